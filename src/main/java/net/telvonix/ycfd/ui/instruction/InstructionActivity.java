/*
 * Paged list of instructions loaded from the server, with pull-to-refresh, load-more and a header
 * button for creating a new one. onCreate wires the views and listeners and fetches the first
 * page. Refresh, load-more and a successful return from the create screen all set page and call
 * getDataFromService, whose POST callback hands the body to parseResponse. parseResponse replaces
 * the adapter's list on page 1 or appends to it otherwise, and turns load-more on only while fewer
 * rows are held than the server's total. Tapping a row opens its detail screen.
 */
package net.telvonix.ycfd.ui.instruction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.InstructionBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONObject;

public class InstructionActivity extends BaseActivity {

    private XListView listView;
    private InstructionListAdapter listAdapter;

    private CustomProgressDialog progressDialog;
    /**
     * Page number sent with the next request; 1 means the list is rebuilt, and higher values
     * append. limit is the page size sent with it.
     */
    private int page = 1;
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        initView();
        initEvent();
        getDataFromService();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("内部请示列表");
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InstructionActivity.this,InstructionNewActivity.class);
                // Request code 0; onActivityResult reloads page 1 on RESULT_OK whatever the
                // request code.
                startActivityForResult(intent,0);
            }
        });

        listView = (XListView) findViewById(R.id.activity_instruction_listView);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until parseResponse learns the server total.
        listView.setPullLoadEnable(false);
        listAdapter = new InstructionListAdapter(this);
        listView.setAdapter(listAdapter);
    }

    private void initEvent() {
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                page = 1;
                getDataFromService();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request, so the response is appended to the list rather
                // than replacing it.
                page++;
                getDataFromService();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // list positions are shifted by one for the pull-to-refresh header
                InstructionDetailActivity.goMyActivity(InstructionActivity.this, listAdapter.beanList.get(position - 1));
            }
        });
    }

    private void getDataFromService() {
        // The dialog is created once and reused for every later request.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getInstructionList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both outcomes stop the refresh and load-more indicators and dismiss the dialog,
                // so the list can take the next pull whichever gesture started this request.
                listView.stopLoadMore();
                listView.stopRefresh();
                progressDialog.dismiss();
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listView.stopLoadMore();
                listView.stopRefresh();
                progressDialog.dismiss();
                Utils.toast("请求服务器失败");
            }
        });
    }

    private void parseResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject obj = new JSONObject(response);
                if (!"success".equals(obj.optString("result"))) {
                    Utils.toast("请求失败");
                } else {
                    // Page 1 comes from a refresh or a reload, so older rows are dropped before
                    // the new ones are added.
                    if (page == 1) {
                        listAdapter.beanList.clear();
                    }
                    listAdapter.addDate(JSON.parseArray(obj.optString("rows"),InstructionBean.class));
                    // Example: total 40 with limit 15 gives 15 rows after page 1 and 30 after page
                    // 2, so load-more stays on; after page 3 there are 40, 40 < 40 is false, and
                    // load-more switches off.
                    listView.setPullLoadEnable(listAdapter.getCount() < obj.optInt("total"));
                }

            } catch (Exception e) {
                // Parse errors end here and only print the trace, leaving the list as it was.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            page = 1;
            getDataFromService();
        }
    }
}
