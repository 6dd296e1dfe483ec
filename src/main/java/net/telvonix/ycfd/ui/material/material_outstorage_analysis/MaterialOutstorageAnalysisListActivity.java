/*
 * Lists outbound stock records page by page for the current org, filtered by a period flag. Four
 * radio tabs set type to 0–3, and the confirm button on the date-range panel sets type to 4. Every
 * filter change or pull-to-refresh resets page to 1 and calls initData, while load-more calls it
 * without a reset. initData posts the flag, the two dates, the page and the limit to
 * getWopismstInfo. Its callback replaces or appends rows in the list shared with
 * MaterialOutstorageListAdapter, updates the header totals, turns load-more on while fewer rows
 * than the total are loaded, and advances page.
 */
package net.telvonix.ycfd.ui.material.material_outstorage_analysis;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 出库列表
 */
public class MaterialOutstorageAnalysisListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, View.OnClickListener {
    private HeaderLayout headerLayout;
    private XListView listView;
    /**
     * The adapter holds this same list object, so rows are changed in place and then shown by
     * calling notifyDataSetChanged.
     */
    private ArrayList<OutStorageListBean> list = new ArrayList<>();
    private MaterialOutstorageListAdapter adapter;
    private TextView ljpcqty;
    private TextView ljjeamt;
    private RadioGroup instorage_tabs;
    private String type = "0";//0:今天 1:昨天 2:本月 3:上月 4:按时间段
    /**
     * The next page to request. It is incremented only after a successful reply, so a failed
     * load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Rows requested per page.
     */
    private int limit = 5;
    private CustomProgressDialog progressDialog;
    private View time_ll;
    private TextView time_bgn;
    private TextView time_end;
    private TextView sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_outstorage_analysis_list);
        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("出库查询");
        // The header's right button switches between the period tabs and the date-range panel.
        headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateSearch();
            }
        });

        instorage_tabs = (RadioGroup) findViewById(R.id.activity_material_outstorage_analysis_list_radioGroup);
        instorage_tabs.setOnCheckedChangeListener(this);

        listView = (XListView) findViewById(R.id.activity_material_outstorage_analysis_list_listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a reply shows that the server has more rows than have been
        // loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        View headView = getLayoutInflater().inflate(R.layout.activity_material_outstorage_analysis_list_list_head, null);
        ljpcqty = (TextView) headView.findViewById(R.id.activity_material_outstorage_analysis_list_list_head_ljpcqty);
        ljjeamt = (TextView) headView.findViewById(R.id.activity_material_outstorage_analysis_list_list_head_ljjeamt);
        listView.addHeaderView(headView);
        adapter = new MaterialOutstorageListAdapter(this, list);
        listView.setAdapter(adapter);

        time_ll = findViewById(R.id.activity_material_outstorage_analysis_list_time_ll);
        time_bgn = (TextView) findViewById(R.id.activity_material_outstorage_analysis_list_time_bgn);
        time_end = (TextView) findViewById(R.id.activity_material_outstorage_analysis_list_time_end);
        sure = (TextView) findViewById(R.id.activity_material_outstorage_analysis_list_sure);
        time_bgn.setOnClickListener(this);
        time_end.setOnClickListener(this);
        sure.setOnClickListener(this);

        // Both dates default to today in yyyy-MM-dd form, which is the text later sent as bdtm and
        // edtm.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(new Date());
        time_bgn.setText(time);
        time_end.setText(time);

    }

    /**
     * 切换搜索条件、列表
     */
    private void translateSearch() {
        // Each toggle re-registers the header button with a new icon and the same handler, so the
        // button keeps toggling. Toggling only changes visibility; type moves to 4 only when the
        // confirm button is pressed.
        if (time_ll.getVisibility() == View.VISIBLE) {
            time_ll.setVisibility(View.GONE);
            instorage_tabs.setVisibility(View.VISIBLE);
            headerLayout.showRightImageButton(R.drawable.search_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    translateSearch();
                }
            });
        } else {
            time_ll.setVisibility(View.VISIBLE);
            instorage_tabs.setVisibility(View.GONE);
            headerLayout.showRightImageButton(R.drawable.list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    translateSearch();
                }
            });
        }
    }

    private void initData() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        // The date range is sent with every flag, not only with flag 4.
        params.addBodyParameter("flag", type);
        params.addBodyParameter("bdtm", time_bgn.getText().toString());
        params.addBodyParameter("edtm", time_end.getText().toString());
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        new NetRequestUtil() {

            @Override
            public void rendView(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("1".equals(jsonObject.optString("result"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MaterialOutstorageAnalysisListActivity.this);
                            builder.setTitle("错误信息");
                            builder.setMessage(jsonObject.optString("msg"));
                            builder.setNeutralButton("确定", null);
                            builder.create().show();
                        } else {
                            // On page 1 the list is replaced; on later pages the new rows are
                            // appended.
                            if (page == 1)
                                list.clear();
                            list.addAll(JSON.parseArray(jsonObject.optString("item"), OutStorageListBean.class));
                            // With total "12" and limit 5, load-more stays on after pages 1 and 2
                            // (5 and 10 rows loaded) and turns off after page 3 (12 rows loaded).
                            listView.setPullLoadEnable(list.size() >= Integer.valueOf(jsonObject.optString("total")) ? false : true);
                            ljpcqty.setText(jsonObject.optString("ljpcqty"));
                            ljjeamt.setText(jsonObject.optString("ljjeamt"));
                            adapter.notifyDataSetChanged();
                            page++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The progress dialog and both pull indicators are stopped whatever the outcome,
                // including a null result or a parse error.
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }.post("getWopismstInfo", params);
    }

    /**
     * Any checked-id change reloads from page 1. An id not listed in the switch keeps the previous
     * type.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.activity_material_outstorage_analysis_list_tabs_today:
                type = "0";
                break;
            case R.id.activity_material_outstorage_analysis_list_tabs_yesterday:
                type = "1";
                break;
            case R.id.activity_material_outstorage_analysis_list_tabs_month:
                type = "2";
                break;
            case R.id.activity_material_outstorage_analysis_list_tabs_premonth:
                type = "3";
                break;
            default:
                break;
        }
        page = 1;
        initData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    /**
     * Requests the current page value, which the last successful reply has already advanced.
     */
    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_material_outstorage_analysis_list_time_bgn:
                DateChooseView.pickDate(MaterialOutstorageAnalysisListActivity.this, time_bgn);
                break;
            case R.id.activity_material_outstorage_analysis_list_time_end:
                DateChooseView.pickDate(MaterialOutstorageAnalysisListActivity.this, time_end);
                break;
            // Switches to date-range mode using whatever dates are currently shown in time_bgn and
            // time_end.
            case R.id.activity_material_outstorage_analysis_list_sure:
                type = "4";
                page = 1;
                initData();
                break;
            default:
                break;
        }
    }
}
