/*
 * Lets the user pick a warehouse from a paged, searchable server list and returns the chosen
 * warehouse's number and name to the calling activity as its result. Typing in the search box,
 * pull-to-refresh, load-more and resuming all lead to getNetData, which posts the organisation
 * number, search text, page and limit to "getCmwhsmstInfo". The response callback either replaces
 * the shared list (page 1) or appends to it, enables load-more by comparing against the server's
 * total, and advances page. A request counter lets only the most recent request's response take
 * effect, so an older search answer cannot overwrite a newer one.
 */
package net.telvonix.ycfd.ui.material.material_checkstorage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;

import org.json.JSONObject;

public class WhsChoseActivity extends BaseActivity {

    private EditText whs_search;
    private XListView listView;
    private WhsChoseAdapter whsChoseAdapter;
    private ArrayList<WhsBean> list = new ArrayList<WhsBean>();
    private CustomProgressDialog progressDialog;
    private int limit = 15;
    /**
     * Next page to request: reset to 1 for a new search, refresh or resume, and set to the fetched
     * page plus one after a successful response.
     */
    private int page = 1;
    /**
     * Incremented by every request; a response whose captured number no longer matches this value
     * is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whs_chose_activity);
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("选择仓库");
        whs_search= (EditText) findViewById(R.id.whs_search);
        whs_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so each keystroke starts a fresh page-1 request; the
                // sequence check discards answers to earlier keystrokes.
                page = 1;
                getNetData();
            }
        });
        listView= (XListView) findViewById(R.id.instorage_listview);
        whsChoseAdapter = new WhsChoseAdapter(this, list);
        listView.setAdapter(whsChoseAdapter);
        ListEmptyFiller.fill(this, listView, "暂无数据");
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that fewer rows than the total are loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getNetData();
            }
            @Override
            public void onLoadMore() {
                getNetData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing list, so row position
                // 1 maps to list element 0.
                position=position-1;
                Intent intent=new Intent();
                intent.putExtra("whsno",list.get(position).getWhsno());
                intent.putExtra("whsnam",list.get(position).getWhsnam());
                // The caller receives the choice as the extras "whsno" and "whsnam" with
                // RESULT_OK, and finish hands control back to it.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads from page 1 every time the screen comes to the front, including the first load,
        // because onResume follows onCreate.
        page = 1;
        getNetData();
        super.onResume();
    }

    private void getNetData() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        // Captured now so the callback can tell whether a newer request has started and know which
        // page this request asked for, even if page changes in the meantime.
        final int seq = ++requestSeq;
        final int reqPage = page;
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("whsnam", whs_search.getText().toString());
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("limit", limit + "");
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                // A newer request exists, so this response is dropped without touching the list.
                // The dialog and pull indicators are left for the newer response to close.
                if (seq != requestSeq) {
                    return;
                }
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A result of "1" is treated as an error: the server's msg is shown in a
                        // dialog and the list is left as it was.
                        if ("1".equals(jsonObject.optString("result"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    WhsChoseActivity.this);
                            builder.setTitle("错误信息");
                            builder.setMessage(jsonObject.optString("msg"));
                            builder.setNeutralButton("确定", null);
                            builder.create().show();
                        } else {
                            // Page 1 replaces the list and later pages append to it.
                            if (reqPage == 1) {
                                list.clear();
                            }
                            list.addAll(JSON.parseArray(jsonObject.optString("item"), WhsBean.class));
                            // Example with limit 15 and total 40: after page 1 the list holds 15,
                            // which is below 40, so load-more is on; after page 3 it holds 40, so
                            // it turns off. If total is missing or not a number, valueOf throws
                            // after the rows were added, and the catch skips the notify and the
                            // page advance.
                            if (list.size() >= Integer.valueOf(jsonObject.optString("total"))) {
                                // 已加载全部数据，关闭加载更多
                                listView.setPullLoadEnable(false);
                            } else {
                                // 还有未加载的数据，允许加载更多
                                listView.setPullLoadEnable(true);
                            }
                            whsChoseAdapter.notifyDataSetChanged();
                            // Counting from reqPage instead of page ties the next load-more to the
                            // page this response actually contained.
                            page = reqPage + 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for null results, server errors and parse failures alike, so the spinner
                // and pull indicators stop in each of those cases.
                progressDialog.dismiss();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }.post("getCmwhsmstInfo", params);
    }

}
