/*
 * Shows the material lines of one requirement entry: the header fields come from the
 * RequirementBean passed in, and the list comes from the getWzmxInfo service. Both the requirement
 * and requirement_info extras must be present, otherwise the activity finishes before any view is
 * set up or any request is sent. The request combines reqno from the requirement with no and type
 * from the info item, and parseResponse replaces the whole adapter list with the parsed
 * RequirementDetailBean rows.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Random;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物料明细
 */
public class MaterialRequirementDetailActivity extends BaseActivity {

    private TextView numberText;
    private TextView departmentText;
    private TextView nameText;
    private TextView applyDateText;
    private TextView requirementDateText;
    private ListView listView;
    private RequirementDetailListAdapter listAdapter;
    private RequirementBean requirementBean;
    private RequirementInfoItemBean requirementInfoItemBean;
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_requirement_detail);
        // Both beans arrive as Serializable extras; a missing key yields null and leads to finish
        // below.
        requirementBean = (RequirementBean) getIntent().getSerializableExtra("requirement");
        requirementInfoItemBean = (RequirementInfoItemBean) getIntent().getSerializableExtra("requirement_info");
        if (requirementBean == null || requirementInfoItemBean == null) {
            finish();
        } else {
            initViews();
            getDataFromService();
        }
    }

    private void initViews() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("物料明细");
        numberText = (TextView) findViewById(R.id.activity_requirement_number);
        departmentText = (TextView) findViewById(R.id.activity_requirement_department);
        nameText = (TextView) findViewById(R.id.activity_requirement_name);
        applyDateText = (TextView) findViewById(R.id.activity_requirement_apply_date);
        requirementDateText = (TextView) findViewById(R.id.activity_requirement_requirement_date);
        listView = (ListView)findViewById(R.id.activity_requirement_detail_list);
        listView.setAdapter(listAdapter = new RequirementDetailListAdapter(this));
        // The header shows reqid while the request below sends reqno; they are separate fields of
        // RequirementBean.
        numberText.setText(requirementBean.getReqid());
        departmentText.setText(requirementBean.getCstnam());
        nameText.setText(requirementBean.getReusrid());
        applyDateText.setText(requirementBean.getFstusrdat());
        requirementDateText.setText(requirementBean.getRecdat());
    }

    private void getDataFromService() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        RequestParams requestParams = new RequestParams();
        // no and type come from the requirement_info extra, so the same requirement can yield
        // different material lists depending on which info item was passed.
        requestParams.addBodyParameter("reqno", requirementBean.getReqno());
        requestParams.addBodyParameter("no", requirementInfoItemBean.getNo());
        requestParams.addBodyParameter("type", requirementInfoItemBean.getType());
        new NetRequestUtil() {

            @Override
            public void rendView(String s) {
                if (s != null) {
                    parseResponse(s);
                } else {
                    Toast.makeText(MaterialRequirementDetailActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after either branch, so the dialog closes on failure as well as
                // success.
                customProgressDialog.dismiss();
            }
        }.post("getWzmxInfo", requestParams);
    }

    /**
     * No state is kept here, unlike the paged list: each successful response replaces the adapter
     * list outright. A non-zero result shows msg, and an empty body or a JSON error leaves the
     * list as it was.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int resultCode = jsonObject.optInt("result");
                if (resultCode != 0) {
                    Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    listAdapter.setList(JSON.parseArray(jsonObject.getString("item"), RequirementDetailBean.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds sample rows locally. The loop bound calls new Random().nextInt(5) + 1 on every check,
     * so the row count is random and the loop stops at the first fresh value not above i;
     * quantities run 0 to 4 and units alternate between 吨 and 个 by index parity.
     */
    private void tempData() {
        ArrayList<RequirementDetailBean> beanList = new ArrayList<>();
        for (int i = 0; i < new Random().nextInt(5) + 1; i++) {
            RequirementDetailBean bean = new RequirementDetailBean();
            bean.setPstnam("不锈钢管" + i);
            bean.setPstid("020001001" + i);
            bean.setQty(new Random().nextInt(5) + "");
            bean.setUninam(i % 2 == 0 ? "吨" : "个");
            beanList.add(bean);
        }
        listAdapter.setList(beanList);
    }
}
