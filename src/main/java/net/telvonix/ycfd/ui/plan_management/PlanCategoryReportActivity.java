/*
 * Shows a paged, pull-to-refresh list of the reports filed under one plan detail, chosen by the
 * detailplanno and planno intent extras. Each load posts both numbers with page and limit to
 * getDetailPlanReportList. The JSON total and rows are parsed into ReportEntity objects in the
 * beans list, which is then passed to PlanCategoryReportAdapter. A refresh or a flagged resume
 * resets page to 1, which clears beans, and each fully parsed response advances it. Rows get no
 * click handling here.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.ReportEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpRequestLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明：已执行汇报
 */
public class PlanCategoryReportActivity extends BaseActivity implements XListView.IXListViewListener {
    private App app;
    private XListView listview;
    private HeaderLayout mHeaderLayout;
    private PlanCategoryReportAdapter mAdapter;
    private CustomProgressDialog progressDialog;
    private static final String TAG = "DailyActivity";
    /**
     * Shared list handed to the adapter on every parse; it is cleared only when a first page
     * arrives.
     */
    private List<ReportEntity> beans = new ArrayList<ReportEntity>();
    private int page = 1;//第i页
    /**
     * Page size of 50; compared with the server total to enable load-more.
     */
    private int limit = 50;//每页m条数
    private boolean isRefresh = true;//刷新
    private boolean isNeedRefresh;
    private Toast myToast = null;
    /**
     * Static reload flag. onCreate sets it and onResume clears it after loading page 1, so a set
     * flag triggers one reload on the next resume.
     */
    public static boolean fresh = false;
    private String detailplanno = "", planno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_category_report);
        app = (App) getApplication();
        Intent intent = getIntent();
        detailplanno = intent.getStringExtra("detailplanno");
        planno = intent.getStringExtra("planno");
        initHeaderView();
        initView();
        fresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fresh) {
            page = 1;
            getDataFromService();
            fresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("已执行汇报");
        // Registers the back button without passing a listener of its own, so no result is set
        // here for the caller.
        mHeaderLayout.showLeftBackButton();
    }

    private void initView() {
        listview = (XListView) findViewById(R.id.report_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new PlanCategoryReportAdapter(PlanCategoryReportActivity.this);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last one parsed, because page was advanced when that page
        // was parsed.
        getDataFromService();
    }


    /**
     * Cancels any pending error toast and shows one lazily created dialog reused across calls. It
     * then posts the plan numbers and paging values on top of the app's base parameters.
     */
    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = app.getParams_2();
        rp.addBodyParameter("detailplanno", detailplanno);
        rp.addBodyParameter("planno", planno);
        rp.addBodyParameter("page", Integer.toString(page));
        rp.addBodyParameter("limit", Integer.toString(limit));
        HttpRequestLog.e("0000", app.getUrl("getDetailPlanReportList"), rp);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getDetailPlanReportList"), rp
                , new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        listview.stopRefresh();
                        Log.e(TAG, "result = " + responseInfo.result);
                        // isRefresh is cleared only after parsing, and also on failure, so each
                        // pull starts with it set to true.
                        parseResponse(responseInfo.result, isRefresh);
                        isRefresh = false;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        isRefresh = false;
                        listview.stopRefresh();
                        // A failure keeps page and beans as they were, so the next pull or
                        // load-more repeats the same page.
                        myToast = Toast.makeText(PlanCategoryReportActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseResponse(String reponse, boolean refresh) {

        if (!TextUtils.isEmpty(reponse)) {
            try {
                // Page 1 means a reset, so older reports are dropped before the new rows are
                // added.
                if (page == 1) {
                    beans.clear();
                }
                JSONObject journal = new JSONObject(reponse);
                int total = Integer.parseInt(journal.optString("total"));
                // With limit 50 and total 120, pages 1 and 2 request 50 and 100 and keep load-more
                // on; page 3 requests 150 and turns it off. A missing total makes parseInt throw
                // into the catch.
                listview.setPullLoadEnable(page * limit >= total ? false : true);
                JSONArray jsonArray = journal.optJSONArray("rows");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject whole = jsonArray.getJSONObject(i);
                    ReportEntity infoBean = new ReportEntity();
                    infoBean.planno = whole.optString("planno");
                    infoBean.detailplanno = whole.optString("detailplanno");
                    infoBean.reportcontent = whole.optString("reportcontent");
                    // The server's creator field becomes reportname.
                    infoBean.reportname = whole.optString("creator");
                    infoBean.time = whole.optString("time");
                    beans.add(infoBean);
                }
                // Advanced only when all rows parsed, so an error retries the same page.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Called even after an exception, so any rows added before the exception still show.
            mAdapter.setBeans(beans);
        }
    }

}
