/*
 * Shows the current user's applied seal-usage requests as a paged pull-to-refresh list fetched
 * from the getAppliedPrintList service. onResume, onRefresh and a RESULT_OK from the create screen
 * all reset page to 1 and call getPrintList, while onLoadMore advances page first. Each response
 * goes through parseListInfo, which replaces infos on page 1 and appends to it otherwise, then
 * hands the list to the adapter and decides whether load-more stays enabled. Tapping a row opens
 * the detail screen with that row's cm_no.
 */
package net.telvonix.ycfd.ui.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.CustomCallBack;
import net.telvonix.ycfd.http.CustomHttpClient;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已申请的印章用印列表
 */
public class PrintListActivity extends BaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {
    private HeaderLayout mHeaderLayout;
    private XListView printListView;
    private PrintListAdapter printListAdapter;
    /**
     * Rows gathered across every loaded page; the adapter is given this same list, and row taps
     * index into it.
     */
    private List<PrintListInfo> infos = new ArrayList<PrintListInfo>();
    private CustomProgressDialog progressDialog;
    /**
     * The 1-based page number sent with each request; the reset, increment and failure rollback
     * below keep it in step with what infos holds.
     */
    private int page = 1;
    /**
     * Page size sent as limit, and used with total to decide whether more pages exist.
     */
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getPrintList();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("印章盖用");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 新建印章申请使用单
                Intent intent = new Intent(PrintListActivity.this,
                        PrintCreateActivity.class);
                // Request code 0; onActivityResult checks only resultCode, so any RESULT_OK reply
                // reloads the first page.
                startActivityForResult(intent, 0);
            }
        });

        printListView = (XListView) findViewById(R.id.print_list);
        // Load-more stays off until a response shows that total exceeds what has been fetched.
        printListView.setPullLoadEnable(false);
        printListView.setPullRefreshEnable(true);
        printListView.setXListViewListener(this);
        printListView.setOnItemClickListener(this);
        ListEmptyFiller.fill(this, printListView,
                getResources().getString(R.string.listEmptyHint));

        printListAdapter = new PrintListAdapter(this);
        printListView.setAdapter(printListAdapter);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getPrintList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getPrintList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(this, PrintDetailActivity.class);
        // List positions run one ahead of infos indexes here, so position 1 opens infos.get(0).
        intent.putExtra("cm_no", infos.get(position - 1).cm_no);
        // 查看印章使用单详情
        startActivity(intent);
    }

    // onRefresh (onResume) 执行
    private void getPrintList() {
        // A single dialog is created on first use and reused by every later request.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        CustomHttpClient client = new CustomHttpClient(
                Utils.getServiceUrl("getAppliedPrintList"));
        System.out.println("orgno is " + Utils.getOrgNo());
        client.addParams("orgno", Utils.getOrgNo());
        client.addParams("userid", Utils.getUserId());
        client.addParams("page", String.valueOf(page));
        client.addParams("limit", String.valueOf(limit));
        client.excutePost(new CustomCallBack() {
            @Override
            public void onFailure(String result) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                stopLoading();
                Utils.showCustomToast(PrintListActivity.this,
                        R.string.request_failed);
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("list info " + result);
                parseListInfo(result);
                stopLoading();
            }
        });
    }

    /**
     * Ends both the refresh and the load-more indicator, whichever one started the request.
     */
    private void stopLoading() {
        progressDialog.dismiss();
        printListView.stopRefresh();
        printListView.stopLoadMore();
    }

    private void parseListInfo(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int total = jsonObject.optInt("total");
            JSONArray jsonArray = jsonObject.optJSONArray("rows");
            if (jsonArray != null) {
                // On page 1 the old rows are dropped before adding, and later pages append; if
                // rows is missing, infos is left unchanged.
                if (page == 1) { // 刷新则清楚当前显示信息
                    infos.clear();
                }
                JSONObject obj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.optJSONObject(i);
                    PrintListInfo info = new PrintListInfo();
                    info.cm_no = obj.optString("cm_no");
                    info.cm_name = obj.optString("cm_name");
                    info.cm_date = obj.optString("cm_date");
                    info.valid_sta = obj.optString("valid_sta");
                    infos.add(info);
                }
            }
            printListAdapter.setInfos(infos);
            // Example with limit 15 and total 40: page 2 gives 30 < 40, so load-more stays on, and
            // page 3 gives 45 >= 40, which turns it off. A missing total reads as 0 and disables
            // it.
            printListView.setPullLoadEnable(page * limit >= total ? false : true);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("receive result is " + resultCode);
        if (RESULT_OK == resultCode) {
            page = 1;
            getPrintList();
        }
    }
}
