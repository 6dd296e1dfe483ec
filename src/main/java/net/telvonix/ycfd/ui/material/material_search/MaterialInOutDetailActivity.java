/*
 * Lists a material's stock-in or stock-out records page by page. The identifiers come from the
 * Intent. type (0 in, 1 out), page and limit are posted with them to getWzInAndOutInfo. Each
 * reply's item array is parsed with fastjson into InOutDetailBean rows, which are appended to rows
 * and shown by the adapter. The first load, a pull-to-refresh and a radio tab switch all reset
 * page to 1 so the list is replaced; load-more keeps the page that the previous successful reply
 * advanced.
 */
package net.telvonix.ycfd.ui.material.material_search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 出入库明细
 */
public class MaterialInOutDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    private TextView titleText;
    private XListView listView;
    private MaterialInOutDetailAdapter inOutDetailAdapter;

    private String partno, ptsnam, partid;
    /**
     * Shared with the adapter by reference through setList; it is cleared only when a page-1 reply
     * arrives.
     */
    private List<InOutDetailBean> rows = new ArrayList<InOutDetailBean>();
    private int limit = 15;
    /**
     * Next page to request, counted from 1. It advances only after a reply parses, so a failed
     * load-more asks for the same page again.
     */
    private int page = 1;
    private CustomProgressDialog progressDialog;
    private int type = 0;  //0-入库,1-出库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_inout_detail);
        getIntentData();
        initView();
        page = 1;
        getNetData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        partno = intent.getStringExtra("partno");
        ptsnam = intent.getStringExtra("ptsnam");
        partid = intent.getStringExtra("partid");
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("出入库明细");

        ((RadioGroup)findViewById(R.id.activity_material_inout_detail_radioGroup)).setOnCheckedChangeListener(this);

        listView = ((XListView)findViewById(R.id.activity_material_inout_detail_listView));
        inOutDetailAdapter = new MaterialInOutDetailAdapter(this);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        initListHeader();
        listView.setAdapter(inOutDetailAdapter);
        ListEmptyFiller.fill(this, listView, "暂无数据");
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a reply shows that more records exist than have been
        // requested.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getNetData();
            }

            @Override
            public void onLoadMore() {
                // page is not reset here because it already points one past the last page loaded.
                getNetData();
            }
        });
    }

    private void initListHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.activity_material_inout_detail_list_header, null);
        titleText = ((TextView)header.findViewById(R.id.activity_material_inout_detail_list_header_title));
        listView.addHeaderView(header);
    }

    private void getNetData() {
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据……");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partno", partno);
        params.addBodyParameter("partid", partid);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        new NetRequestUtil() {
            @Override
            public void rendView(String responseResult) {
                if(responseResult != null){
                    parseResponseResult(responseResult);
                }
                progressDialog.dismiss();
            }
        }.post("getWzInAndOutInfo", params);
    }

    private void parseResponseResult(String responseResult) {
        try {
            // Clearing happens before parsing, so a page-1 reply that fails to parse leaves the
            // list empty.
            if(page == 1){
                rows.clear();
            }
            JSONObject jsonObject = new JSONObject(responseResult);
            String total = jsonObject.optString("total");
            // A missing or non-numeric total throws here, so nothing is appended and page stays
            // unchanged.
            int totalNum = Integer.parseInt(total);
            // Uses page before the increment. With limit 15 and total 40, page 1 gives 15 and page
            // 2 gives 30, both below 40, so load-more is enabled. Page 3 gives 45, which is not
            // below 40, so load-more is disabled.
            listView.setPullLoadEnable((page * limit < totalNum) ? true : false);
            List<InOutDetailBean> temp = JSON.parseArray(jsonObject.optString("item"), InOutDetailBean.class);
            rows.addAll(temp);
            page ++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, so the adapter redraws whatever rows now holds.
        inOutDetailAdapter.setList(rows);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.activity_material_inout_detail_tabs_in://入库
                titleText.setText("入库信息");
                type = 0;
                break;
            case R.id.activity_material_inout_detail_tabs_out://出库
                titleText.setText("出库信息");
                type = 1;
                break;
            default:
                break;
        }
        // A tab change restarts at page 1, so the other record type replaces the current rows.
        page = 1;
        getNetData();
    }
}
