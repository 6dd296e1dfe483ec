/*
 * Shows the current user's reports awaiting review or already reviewed, as a paged,
 * pull-to-refresh list that comes from a POST to the getCommentReportList action. The radio tabs
 * choose the type, and pull-to-refresh, load-more and a result from a started screen all call
 * getCommentReportList. Each request carries the shared page and type fields. parseListResult
 * rebuilds or extends the shared beans list, updates the tab counters and advances page. It then
 * hands the list to DailyCommentAdapter, and tapping a row opens DailyDetailActivity for that
 * report number.
 */
package net.telvonix.ycfd.ui.Daily;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyCommentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    private static final String TAG = "DailyCommentActivity";
    private HeaderLayout mHeaderLayout;

    private XListView mLeaveListView;
    private List<DailyInfoBean> beans = new ArrayList<DailyInfoBean>();
    private DailyCommentAdapter mAdapter;
    /**
     * Set to true by pull-to-refresh and by a refresh request from a returning screen, and cleared
     * after each response, whether it succeeds or fails.
     */
    private boolean isRefresh = true;
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;

    private boolean isNeedRefresh;// 从详情页面回来是否刷新列表页面


    private RadioGroup dailys_tabs;
    private RadioButton my_isdong_daily, my_over_daily;

    /**
     * Sent as the request's type parameter: 0 for the awaiting-review tab and 1 for the reviewed
     * tab, as set in onCheckedChanged.
     */
    private int type = 0;
    private String order = "1";

    /**
     * The next page to request, starting at 1. parseListResult increments it after each parsed
     * response, and a tab change or pull-to-refresh resets it to 1 so that the list is replaced
     * rather than appended to.
     */
    private int page = 1;
    private int limit = 30;
    private App app;

    /**
     * 刷新标识 true：需要刷新 false: 不需要
     */
    public static boolean fresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_comment);
        app = (App) getApplication();
        initView();
        // Set here so that the onResume that follows creation performs the first load.
        fresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fresh) {
            getCommentReportList();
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

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("报告点评");

        mLeaveListView = (XListView) findViewById(R.id.daily_comment_list);
        mLeaveListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that there are more rows than the pages
        // already fetched.
        mLeaveListView.setPullLoadEnable(false);
        mLeaveListView.setXListViewListener(this);
        mLeaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 报告点评查看详情
                Log.e("ItemClick", "ItemClick");


                // The list reports positions offset by one, so row position 1 maps to index 0 of
                // beans.
                Intent detailIntent = new Intent(DailyCommentActivity.this, DailyDetailActivity.class);
                detailIntent.putExtra("reportno", beans.get(position - 1).no);
                startActivity(detailIntent);
            }
        });
        mAdapter = new DailyCommentAdapter(this);
        mLeaveListView.setAdapter(mAdapter);


        dailys_tabs = (RadioGroup) findViewById(R.id.dailys_tabs);
        dailys_tabs.setOnCheckedChangeListener(this);

        my_isdong_daily = (RadioButton) findViewById(R.id.my_isdoing_daily);
        my_over_daily = (RadioButton) findViewById(R.id.my_over_daily);
        ListEmptyFiller.fill(this, mLeaveListView, "无数据");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id leaves type unchanged, but the list is still reloaded from page 1.
        switch (checkedId) {
            case R.id.my_isdoing_daily:// 待点评
                type = 0;
                break;
            case R.id.my_over_daily: // 已点评
                type = 1;
                break;
            default:
                break;
        }
        page = 1;
        getCommentReportList(); // 根据type 获取数据
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        getCommentReportList();
    }

    @Override
    public void onLoadMore() {
        // Requests the page that the last successful parse already advanced to, so the new rows
        // are appended.
        getCommentReportList();
    }

    private void getCommentReportList() {

        if (myToast != null) {
            myToast.cancel();
        }
        // Created on first use and reused by every later request.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // The shared base parameters from App are extended with type, order, limit and page.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("order", order + "");
        params.addBodyParameter("limit", Integer.toString(limit));
        params.addBodyParameter("page", Integer.toString(page));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getCommentReportList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // Both indicators are stopped because either pull-to-refresh or load-more may have
                // started this request.
                progressDialog.dismiss();
                mLeaveListView.stopRefresh();
                mLeaveListView.stopLoadMore();
                Log.e(TAG, "result = " + result.result);
                parseListResult(result.result, isRefresh);
                isRefresh = false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                isRefresh = false;
                mLeaveListView.stopRefresh();
                mLeaveListView.stopLoadMore();
                Utils.showCustomToast(DailyCommentActivity.this, R.string.request_failed);
                if (myToast != null) {
                    myToast.show();
                }
            }
        });
    }

    private void parseListResult(String result, boolean isRefresh) {
        System.out.println("list result is: " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                // 第一页时清空列表数据
                if (page == 1) {
                    beans.clear();
                }

                JSONObject obj = new JSONObject(result);
                // For the JSON library in use, optString returns an empty string for a missing
                // key. parseInt then throws, and the catch below skips the rest of the parse,
                // including the page increment.
                int todoTotal = Integer.parseInt(obj.optString("todocount")); // 待点评数
                mLeaveListView.setPullLoadEnable(page * limit < todoTotal ? true : false);
                String num1 = obj.optString("todocount");
                // The count is shown in the tab label only when it is non-empty and not "0";
                // otherwise the plain label is restored.
                if (num1 != null && !num1.equals("") && !num1.equals("0")) {
                    my_isdong_daily.setText("我的待评" + "(" + num1 + ")");
                } else {
                    my_isdong_daily.setText("我的待评");
                }

                int doneTotal = Integer.parseInt(obj.optString("donecount")); // 已点评数
                // On the reviewed tab, the reviewed total overrides the load-more decision made
                // from the awaiting-review total.
                if (type == 1) {
                    mLeaveListView.setPullLoadEnable(page * limit < doneTotal ? true : false);
                }
                String num2 = obj.optString("donecount");
                if (num2 != null && !num2.equals("") && !num2.equals("0")) {
                    my_over_daily.setText("我的已评" + "(" + num2 + ")");
                } else {
                    my_over_daily.setText("我的已评");
                }
                JSONArray jsonArray = obj.optJSONArray("rows");

                // Each row becomes a DailyInfoBean appended after any rows kept from earlier
                // pages.
                for (int i = 0; i < jsonArray.length(); i++) {
                    obj = jsonArray.optJSONObject(i);
                    DailyInfoBean infoBean = new DailyInfoBean();
                    infoBean.no = obj.optString("reportno");
                    infoBean.content = obj.optString("content");
                    infoBean.time = obj.optString("time");
                    infoBean.comments = obj.optString("comments");
                    infoBean.status = obj.optString("status");
                    infoBean.creatorname = obj.optString("creatorname");
                    infoBean.creatorid = obj.optString("creatorid");
                    infoBean.title = obj.optString("title");
                    beans.add(infoBean);
                }
                page++;//加载完数据，页码累加，等待下次请求
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a parse failure, so the adapter shows whatever beans holds at that
            // point, which may be an emptied list.
            mAdapter.setBeans(beans);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the returning screen sets the needRefresh extra. With RESULT_OK, data
        // must not be null.
        if (resultCode == RESULT_OK) {
            isNeedRefresh = data.getBooleanExtra("needRefresh", false);
            if (isNeedRefresh) {
                isRefresh = true;
                getCommentReportList();
            }
        }
    }
}
