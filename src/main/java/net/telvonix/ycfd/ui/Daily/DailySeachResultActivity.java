/*
 * Shows a paged list of reports that match the criteria passed in as intent extras. Each page is
 * fetched by POSTing the criteria, page and limit to getReportList, and the response's rows are
 * appended to mDynamicList. onCreate sets the static fresh flag so that onResume loads page 1
 * once. Pull-to-refresh goes back to page 1, and load-more requests whichever page parseResponse
 * last advanced to. Tapping a row opens the detail screen with that report's number.
 */
package net.telvonix.ycfd.ui.Daily;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DailyInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.calendarView.ExtendedCalendarView;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询结果列表界面
 */
public class DailySeachResultActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Public and static: when it is true on resume, the list is reloaded from page 1.
     */
    public static boolean fresh = false;
    private CustomProgressDialog progressDialog;
    private XListView mDynamicListView;
    /**
     * Holds the rows of every page loaded so far; it is emptied only when page 1 is parsed.
     */
    private List<DailyInfoBean> mDynamicList = new ArrayList<DailyInfoBean>();
    private DailyListAdapter mdailyAdapter;

    private App app;

    private HeaderLayout mHeaderLayout;

    private String type = "";
    private String title = "";
    private String content = "";
    private String startdate = "";
    private String enddate = "";
    /**
     * Sort order sent to the server, always 1 here.
     */
    private String order = "1";
    private String selectuserid, selectusername;
    private Toast myToast = null;
    /**
     * Next page to request, with 15 rows per page.
     */
    private int page = 1;
    private int limit = 15;
    private boolean isRefresh = true;
    private ExtendedCalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_seach_result);

        app = (App) getApplication();
        initHeaderView();
        getIntentData();
        initView();

        // Set once the views exist, so the onResume that follows onCreate loads the first page.
        fresh = true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (fresh) {
            page = 1;
            getDataFromService();
            // Reset after the request starts, so a later resume keeps the current list and does
            // not reload it.
            fresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending network-error toast so it does not stay on screen after leaving.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    /**
     * Any extra that is missing comes back as null and is posted that way.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        selectuserid = intent.getStringExtra("selectuserid");
        startdate = intent.getStringExtra("startdate");
        enddate = intent.getStringExtra("enddate");
        order = "1";
    }

    /**
     * Reads type itself because it runs before getIntentData. The name prefix becomes 我的 when the
     * name is empty or is the current user's, so ZB from another user A gives A周报. A type other
     * than RB, ZB or YB leaves the title unset.
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        selectusername = intent.getStringExtra("selectusername");
        if(TextUtils.isEmpty(selectusername) || selectusername.equals(App.ctx.getUserName())){
            selectusername = "我的";
        }
        if (type.equals("RB")) {
            mHeaderLayout.showTitle(selectusername + "日报");
        }
        if (type.equals("ZB")) {
            mHeaderLayout.showTitle(selectusername + "周报");
        }
        if (type.equals("YB")) {
            mHeaderLayout.showTitle(selectusername + "月报");
        }
        mHeaderLayout.showLeftBackButton();
    }

    private void initView() {

        mDynamicListView = (XListView) findViewById(R.id.daily_seach_list);
        mDynamicListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows there are more rows than those already
        // fetched.
        mDynamicListView.setPullLoadEnable(false);
        mDynamicListView.setXListViewListener(this);

        mdailyAdapter = new DailyListAdapter(this);
        mDynamicListView.setAdapter(mdailyAdapter);

        mDynamicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(DailySeachResultActivity.this, DailyDetailActivity.class);
                // Click positions are one ahead of mDynamicList indexes, so position 1 opens the
                // row at index 0.
                intent.putExtra("reportno", mDynamicList.get(i - 1).no);
                startActivity(intent);
            }
        });
    }

    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        // The dialog is created once and reused for every request.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();


        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        params.addBodyParameter("selectuserid", selectuserid);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("order", order);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));


        // On failure the page counter is left alone, so the next refresh or load-more asks for the
        // same page again.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getReportList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                mDynamicListView.stopRefresh();
                parseResponse(responseInfo.result, isRefresh);
                isRefresh = false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                mDynamicListView.stopRefresh();
                progressDialog.dismiss();
                myToast = Toast.makeText(DailySeachResultActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result, boolean isRefresh) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // On page 1 the old rows are dropped before new ones are added, so a refresh
                // replaces the list instead of growing it.
                if (page == 1) {
                    mDynamicList.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric total throws here, which skips the rows and the page
                // increment but still reaches setBeans below.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Load-more is enabled while rows fetched so far are fewer than the total: page 2
                // with limit 15 and total 40 gives 30 < 40, so it stays on, while page 3 gives 45
                // and turns it off.
                mDynamicListView.setPullLoadEnable(page * limit < total);
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    DailyInfoBean infoBean = new DailyInfoBean();
                    infoBean.no = itemObject.optString("reportno");
                    infoBean.content = itemObject.optString("content");
                    infoBean.title = itemObject.optString("title");
                    infoBean.time = itemObject.optString("time");
                    infoBean.comments = itemObject.optString("comments");
                    infoBean.status = itemObject.optString("status");
                    infoBean.creatorname = itemObject.optString("creatorname");
                    infoBean.creatorid = itemObject.optString("creatorid");
                    mDynamicList.add(infoBean);
                }
                // The page advances only after a fully parsed response, so the next onLoadMore
                // asks for the following page.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is refreshed even after a parse error, showing whatever rows were added
            // before the error.
            mdailyAdapter.setBeans(mDynamicList);
        }
    }


    @Override
    public void onRefresh() {
        isRefresh = true;
        // Going back to page 1 makes parseResponse clear the old rows.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Uses the current page, which parseResponse already moved past the last page loaded.
        getDataFromService();
    }
}
