/*
 * Shows the materials that match the search terms. Title, id, name and spec come from the Intent.
 * Name (percent-encoded as UTF-8), id and spec are posted with page and limit to
 * getPtsNamAndParspeList. Each reply's item array becomes MaterialListItemBean rows appended to
 * rows. Load-more is turned on only while the total exceeds what has been requested. Tapping a row
 * opens MaterialDetailActivity with that row's partno and ptsnam.
 */
package net.telvonix.ycfd.ui.material.material_search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.net.URLEncoder;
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
 * 物资查询列表
 */
public class MaterialListActivity extends BaseActivity implements XListView.IXListViewListener{
    private XListView listView;
    private MaterialListAdapter listAdapter;

    /**
     * Handed to the adapter by reference; page-1 replies clear it and later pages append to it.
     */
    private List<MaterialListItemBean> rows = new ArrayList<MaterialListItemBean>();
    private int limit = 15;
    /**
     * Next page to request, counted from 1. It increments only after a reply parses, so onLoadMore
     * can reuse it directly.
     */
    private int page = 1;

    private String title = "";
    private String id = "";
    private String name = "";
    private String type = "";
    private String spec = "";

    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list);
        getIntentData();
        initView();
        page = 1;
        getNetData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        type = intent.getStringExtra("type");
        spec = intent.getStringExtra("spec");
    }

    private void initView() {
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(title);

        listView = ((XListView)findViewById(R.id.activity_material_list_listView));
        listAdapter = new MaterialListAdapter(this);
        listView.setAdapter(listAdapter);
        ListEmptyFiller.fill(this, listView, "暂无数据");
        // Pull refresh stays disabled, and parseResponseResult enables load-more later when more
        // rows exist.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position includes the list header row
                Intent intent = new Intent(MaterialListActivity.this, MaterialDetailActivity.class);
                // Only partno and ptsnam are forwarded, so the detail screen gets no partid extra.
                intent.putExtra("partno", rows.get(position - 1).getPartno());
                intent.putExtra("ptsnam", rows.get(position - 1).getPtsnam());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getNetData();
    }

    @Override
    public void onLoadMore() {
        getNetData();
    }

    private void getNetData() {
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取数据……");

        RequestParams params = new RequestParams();
        try {
            // The name is percent-encoded as UTF-8 before it is added. If encoding throws, the raw
            // name is sent instead.
            params.addBodyParameter("ptsnam", URLEncoder.encode(name, "UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
            params.addBodyParameter("ptsnam", name);
        }
        // id and spec are added without encoding.
        params.addBodyParameter("partid",id);
        params.addBodyParameter("parspedsc",spec);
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
        }.post("getPtsNamAndParspeList", params);

    }

    private void parseResponseResult(String responseResult) {
        try {
            // Clearing comes before parsing, so a failed page-1 reply leaves an empty list.
            if(page == 1){
                rows.clear();
            }
            JSONObject jsonObject = new JSONObject(responseResult);
            String total = jsonObject.optString("total");
            int totalNum = Integer.parseInt(total);
            // page is still the page just requested. With limit 15 and total 20, page 1 gives 15,
            // which is below 20, so load-more is enabled. Page 2 gives 30, which disables it.
            listView.setPullLoadEnable((page * limit < totalNum) ? true : false);
            List<MaterialListItemBean> temp = JSON.parseArray(jsonObject.optString("item"), MaterialListItemBean.class);
            rows.addAll(temp);
            page ++;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called whether or not parsing succeeded, so the list always reflects rows after a reply.
        listAdapter.setList(rows);
    }
}
