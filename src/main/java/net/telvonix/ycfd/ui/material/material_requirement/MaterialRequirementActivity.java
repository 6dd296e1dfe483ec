/*
 * Shows a paged, searchable list of requirements fetched from the getPoreqmstList service, and
 * opens the tracking screen for a tapped row. Search taps, radio group changes and pull-to-refresh
 * reset page to 1 and refetch, while load-more fetches with the current page. getDataFromService
 * builds the request from the search text, the checked radio button and page, and its callback
 * hands the body to parseResponse. parseResponse clears beanList only on page 1, appends the
 * parsed rows, advances page and pushes the same list into the adapter, so page and beanList
 * together carry the paging state between calls.
 */
package net.telvonix.ycfd.ui.material.material_requirement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Random;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求列表
 */
public class MaterialRequirementActivity extends BaseActivity {

    /**
     * Created in initViews and read again by the item click handler, so initViews has to run
     * before initEvents.
     */
    private RequirementListAdapter listAdapter;
    /**
     * Accumulates rows across pages; the adapter receives this same instance on every update.
     */
    private ArrayList<RequirementBean> beanList = new ArrayList<>();
    private EditText searchEdit;
    private ImageView searchImage;
    private RadioGroup radioGroup;
    private XListView listView;
    /**
     * Rows per request; also used with page to decide whether more pages remain.
     */
    private static final int LIMIT = 20;
    /**
     * Page number to request next; parseResponse increments it after each successful load, so it
     * stays one ahead of the last page shown.
     */
    private int page = 1;
    /**
     * Created lazily on the first request and reused for later ones.
     */
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_requirement);
        initViews();
        initEvents();
        // Views and listeners must exist before the first request, since getDataFromService reads
        // the search box and the radio group.
        getDataFromService();
    }

    private void initViews() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("需求跟踪列表");
        searchEdit = (EditText) findViewById(R.id.activity_requirement_search_edit);
        searchImage = (ImageView) findViewById(R.id.activity_requirement_search_image);
        radioGroup = (RadioGroup) findViewById(R.id.activity_requirement_radioGroup);
        listView = (XListView) findViewById(R.id.activity_requirement_list);
        listView.setAdapter(listAdapter = new RequirementListAdapter(this));
    }

    private void initEvents() {
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to 1 makes parseResponse clear the old rows before adding the new
                // search result.
                page = 1;
                getDataFromService();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                page = 1;
                getDataFromService();
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                // No reset here: page already points one past the last loaded page.
                getDataFromService();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MaterialRequirementActivity.this, MaterialRequirementInfoActivity.class);
                // The clicked position is offset by one from the adapter index before the item is
                // looked up; the bean goes out under the key requirement, which the tracking
                // screen reads with getSerializableExtra and finishes without.
                intent.putExtra("requirement", listAdapter.getItem(i - 1));
                startActivity(intent);
            }
        });
    }

    private void getDataFromService() {
        if (customProgressDialog == null) {
            customProgressDialog = new CustomProgressDialog(this);
        }
        customProgressDialog.show();
        // An empty search box leaves reqnam out of the request instead of sending an empty value.
        String name = searchEdit.getText().toString();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("orgno", App.ctx.getOrgNo());
        if (!TextUtils.isEmpty(name)) {
            requestParams.addBodyParameter("reqnam", name);
        }
        // Sends 0 only when the department button is checked; any other state, including no
        // checked button, sends 1.
        requestParams.addBodyParameter("flag", radioGroup.getCheckedRadioButtonId() == R.id.activity_requirement_department ? "0" : "1");
        requestParams.addBodyParameter("page", page + "");
        requestParams.addBodyParameter("limit", LIMIT + "");
        new NetRequestUtil() {

            @Override
            public void rendView(String s) {
                if (s != null) {
                    parseResponse(s);
                } else {
                    Toast.makeText(MaterialRequirementActivity.this, "请求服务器失败", Toast.LENGTH_SHORT).show();
                }
                // Both are stopped whatever triggered the request, so the refresh or load-more
                // indicator clears on success, error or failure alike.
                listView.stopLoadMore();
                listView.stopRefresh();
                customProgressDialog.dismiss();
            }
        }.post("getPoreqmstList", requestParams);
    }

    /**
     * A non-zero result code shows the server msg and leaves the list and page untouched; an empty
     * body or a JSON error does the same silently, with the stack trace printed.
     */
    private void parseResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int resultCode = jsonObject.optInt("result");
                if (resultCode != 0) {
                    Toast.makeText(this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    if (page == 1) {
                        beanList.clear();
                    }
                    int total = jsonObject.optInt("total");
                    // Computed before page++ so it uses the page just loaded: with total 45, page
                    // 1 gives 20 < 45 and keeps load-more on, while page 3 gives 60 < 45 and turns
                    // it off.
                    listView.setPullLoadEnable(page * LIMIT < total);
                    // getString throws JSONException when item is absent, which jumps to the catch
                    // before page advances.
                    beanList.addAll(JSON.parseArray(jsonObject.getString("item"), RequirementBean.class));
                    page++;
                    listAdapter.setList(beanList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills beanList with 20 locally generated rows, replacing any loaded ones; row 3 gets a very
     * long name, and chgtyp is J only when nextInt(3) returns 0, about one row in three.
     */
    private void tempData() {
        beanList.clear();
        Random random = new Random();
        for (int i = 0; i < 20; i++) {
            RequirementBean requirementBean = new RequirementBean();
            requirementBean.setReqid("2016" + random.nextInt());
            requirementBean.setReqnam("给水泵维修备件需求" + i);
            if (i == 3) {
                requirementBean.setReqnam("给水泵维修备件需求给水泵维修备件需求给水泵维修备件需求给水泵维修备件需求" +
                        "给水泵维修备件需求给水泵维修备件需求给水泵维修备件需求给水泵维修备件需求给水泵维修备件" +
                        "需求给水泵维修备件需求给水泵维修备件需求");
            }
            requirementBean.setReusrid("测试用户" + i);
            requirementBean.setCstnam("生产管理部" + i);
            requirementBean.setFstusrdat("2016-08-25");
            requirementBean.setRecdat("2016-08-25");
            requirementBean.setChgtyp(random.nextInt(3) < 1 ? "J" : "");
            beanList.add(requirementBean);
        }
        listAdapter.setList(beanList);
    }
}
