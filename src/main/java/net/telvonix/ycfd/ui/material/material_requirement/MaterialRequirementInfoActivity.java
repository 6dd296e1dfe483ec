/*
 * Shows the tracking stages of one requirement: a header filled from the RequirementBean passed
 * under the requirement key, and a list of RequirementInfoBean stages loaded from getPoreqlinInfo
 * by the requirement's reqno. A missing extra finishes the activity before any view or request.
 * The adapter receives the requirement bean as well, and each successful response replaces its
 * list wholesale; a non-zero result shows the server msg instead.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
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
import net.telvonix.ycfd.util.PixelUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求跟踪
 */
public class MaterialRequirementInfoActivity extends BaseActivity {

    private TextView numberText;
    private TextView departmentText;
    private TextView nameText;
    private TextView applyDateText;
    private TextView requirementDateText;
    private ListView listView;
    private RequirementInfoListAdapter listAdapter;
    private RequirementBean requirementBean;
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_info);
        requirementBean = (RequirementBean) getIntent().getSerializableExtra("requirement");
        if (requirementBean == null) {
            finish();
        } else {
            initViews();
            getDataFromService();
        }
    }

    /**
     * Builds random sample stages locally. Both loop bounds draw a new random number at each
     * check, so the stage count varies and can be zero; each stage takes its name from words by
     * index, and each item's dsc joins one or more lines.
     */
    private void initTempData() {
        String[] words = new String[]{
                "申请", "计划", "询价", "采购", "到货", "发票", "领用"
        };
        Random random = new Random();
        ArrayList<RequirementInfoBean> beanList = new ArrayList<>();
        for (int i = 0; i < random.nextInt(3); i++) {
            RequirementInfoBean infoBean = new RequirementInfoBean();
            infoBean.setLcnam(words[i % 7]);
            ArrayList<RequirementInfoItemBean> itemBeanList = new ArrayList<>();
            infoBean.setLcinfo(itemBeanList);
            for (int j = 0; j < random.nextInt(5) + 1; j++) {
                RequirementInfoItemBean itemBean = new RequirementInfoItemBean();
                String s1 = "";
                // k < nextInt(5) + 1 holds for k = 0 whatever the draw, so at least one line is
                // added and s1 is never empty before the substring below.
                for (int k = 0; k < random.nextInt(5) + 1; k++) {
                    s1 = s1 + "2016-08-26 测试用户13800000000 10项物料已形成采购计划，正在安排采购" + k + "\n";
                }
                // Drops the newline added after the last line.
                itemBean.setDsc(s1.substring(0, s1.length() - 1));
                itemBean.setNo("1");
                itemBean.setType("2");
                infoBean.getLcinfo().add(itemBean);
            }
            beanList.add(infoBean);
        }
        listAdapter.setList(beanList);
    }

    private void initViews() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("需求跟踪");
        numberText = (TextView) findViewById(R.id.activity_requirement_number);
        departmentText = (TextView) findViewById(R.id.activity_requirement_department);
        nameText = (TextView) findViewById(R.id.activity_requirement_name);
        applyDateText = (TextView) findViewById(R.id.activity_requirement_apply_date);
        requirementDateText = (TextView) findViewById(R.id.activity_requirement_requirement_date);
        listView = (ListView) findViewById(R.id.activity_requirement_info_list);
        // A 16dp spacer row tinted with event_line_bg is added as the list header.
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PixelUtils.dp2px(16)));
        view.setBackgroundResource(R.color.event_line_bg);
        // Added before setAdapter, which older ListView versions require; the header also takes
        // position 0, so item click positions are one above adapter indexes.
        listView.addHeaderView(view);
        // The adapter gets the requirement bean as well as the stage rows.
        listView.setAdapter(listAdapter = new RequirementInfoListAdapter(this, requirementBean));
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
        // Only reqno is sent; with no paging parameters, one response fills the whole list.
        requestParams.addBodyParameter("reqno", requirementBean.getReqno());
        new NetRequestUtil() {

            @Override
            public void rendView(String s) {
                if (s != null) {
                    parseResponse(s);
                } else {
                    Toast.makeText(MaterialRequirementInfoActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
                // Dismissed after either branch, so the spinner also closes when the request
                // fails.
                customProgressDialog.dismiss();
            }
        }.post("getPoreqlinInfo", requestParams);
    }

    /**
     * A non-zero result shows msg and leaves the list unchanged; an empty body or a JSON error,
     * including a missing item key, is dropped after printing the trace.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int resultCode = jsonObject.optInt("result");
                if (resultCode != 0) {
                    Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    listAdapter.setList(JSON.parseArray(jsonObject.getString("item"), RequirementInfoBean.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
