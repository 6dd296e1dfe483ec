/*
 * Shows a paged, searchable stock list filled from "getWhildmstInfo" posts. Each post carries the
 * org number, the search text as "pstnam", and the page and limit. Parsed items go into a list
 * that the adapter shares, followed by notifyDataSetChanged. page always holds the next page to
 * fetch: pull-to-refresh and the search button reset it to 1, while pull-up continues from where
 * it stopped.
 */
package net.telvonix.ycfd.ui.material.material_storage_analysis;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.dynamic2.NetRequestUtil;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONObject;

public class MaterialStorageListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {
    private XListView listView;
    private CustomProgressDialog progressDialog;
    /**
     * This same ArrayList instance is handed to the adapter, so changes made here show once
     * notifyDataSetChanged is called.
     */
    private ArrayList<StorageListItem> list=new ArrayList<>();
    private MaterialStorageListAdapter adapter;
    /**
     * The next page to request, starting at 1; it advances only after a successful reply.
     */
    private int page=1;
    /**
     * Five rows are requested per page.
     */
    private int limit=5;
    private EditText search_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_storage_list);
        initView();
        initData();
    }
    private void initView(){
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("库存查询");
        listView=(XListView)findViewById(R.id.activity_material_storage_list_listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a reply shows that the server has more rows than are loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter=new MaterialStorageListAdapter(this,list));
        search_text=(EditText)findViewById(R.id.activity_material_storage_list_search_text);
        findViewById(R.id.activity_material_storage_list_sure).setOnClickListener(this);
    }
    private void initData(){
        if (progressDialog==null){
            progressDialog=new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        RequestParams params=new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("pstnam",search_text.getText().toString());
        params.addBodyParameter("page",page+"");
        params.addBodyParameter("limit",limit+"");
        NetRequestUtil netRequestUtil=new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("1".equals(jsonObject.optString("result"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MaterialStorageListActivity.this);
                            builder.setTitle("错误信息");
                            builder.setMessage(jsonObject.optString("msg"));
                            builder.setNeutralButton("确定", null);
                            builder.create().show();
                        } else {
                            // Page 1 replaces the list (a refresh or new search); later pages
                            // append to it.
                            if (page==1)
                                list.clear();
                            list.addAll(JSON.parseArray(jsonObject.optString("item"), StorageListItem.class));
                            // Load-more stays on while loaded rows are fewer than "total". With
                            // total "12", pages one and two leave 5 and 10 rows and keep it on;
                            // page three brings 12 and turns it off.
                            listView.setPullLoadEnable((list.size()>=Integer.valueOf(jsonObject.optString("total")))?false:true);
                            adapter.notifyDataSetChanged();
                            // page is not advanced on an error reply or an exception, so the next
                            // load asks for the same page again.
                            page++;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // The dialog and both pull indicators are stopped whatever the outcome, including
                // a null result.
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        };
        netRequestUtil.post("getWhildmstInfo",params);
    }
    @Override
    public void onRefresh() {
        page=1;
        initData();
    }

    @Override
    public void onLoadMore() {
        initData();
    }

    @Override
    public void onClick(View v) {
        // The search button runs onRefresh, so new search text always starts again from page 1.
        switch (v.getId()){
            case R.id.activity_material_storage_list_sure:
                onRefresh();
                break;
        }
    }
}
