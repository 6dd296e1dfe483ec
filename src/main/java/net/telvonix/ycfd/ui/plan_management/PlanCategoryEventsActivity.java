/*
 * Shows a paged, pull-to-refresh list of the tasks under one plan detail, chosen by the
 * detailplanno and planno extras of the launching intent. Each load posts both numbers with page
 * and limit to the getDetailPlanTaskList endpoint. parseResponse turns the JSON total and rows
 * into TaskEntity objects in the shared rows list and hands that list to PlanCategoryEventAdapter.
 * page is the shared cursor: a refresh or a flagged resume resets it to 1, which clears rows, and
 * each fully parsed response advances it. Tapping a row opens TaskDetailActivity with that entity.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.ycfd.entity.TaskEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.task.TaskDetailActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpRequestLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类说明：已生成任务
 */
public class PlanCategoryEventsActivity extends BaseActivity implements XListView.IXListViewListener {
    private App app;
    private XListView listview;
    private HeaderLayout mHeaderLayout;
    private PlanCategoryEventAdapter mAdapter;
    private CustomProgressDialog progressDialog;
    private static final String TAG = "DailyActivity";
    private List<TaskEntity> rows = new ArrayList<TaskEntity>();
    /**
     * Next page to request, starting at 1. It advances only after a response parses fully.
     */
    private int page = 1;//第i页
    /**
     * Page size; compared with the server total to decide whether more pages exist.
     */
    private int limit = 20;//每页m条数
    /**
     * Set by pull-to-refresh and cleared after every response, whether it succeeds or fails.
     */
    private boolean isRefresh = true;//刷新
    private boolean isNeedRefresh;
    /**
     * Last error toast, kept so that onPause and the next request can cancel it.
     */
    private Toast myToast = null;
    /**
     * Public and static, so any code can set it to make the next onResume reload from page 1.
     * onCreate sets it so the first resume loads.
     */
    public static boolean fresh = false;
    private final int REQUEST_CODE_ADD_Daily = 1;
    /**
     * Sent with every request. The intent values replace these empty defaults and are null if the
     * extras are absent.
     */
    private String detailplanno = "", planno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_category_events);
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
        // The flag is checked and then cleared, so returning from another screen reloads only when
        // the flag was set.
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
        mHeaderLayout.showTitle("已生成任务");
        mHeaderLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Used by the header's back button; it returns RESULT_OK with one extra to the caller before
     * closing.
     */
    private void finishActivity() {
        Intent intent = new Intent();
        intent.putExtra("123", "123");
        setResult(RESULT_OK, intent);
        finish();
    }


    private void initView() {
        listview = (XListView) findViewById(R.id.event_list);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(PlanCategoryEventsActivity.this, TaskDetailActivity.class);
                // Positions reported by the list count one row ahead of the data, so tap position
                // i maps to rows index i - 1. The cast requires TaskEntity to be Parcelable.
                intent.putExtra("TaskEntity", (Parcelable) rows.get(i - 1));
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
        // Flags 0 and 3 here, and 3 and 3 passed later by parseResponse, both make the adapter
        // show the executor. The adapter shows the creator only when both flags are 0.
        mAdapter = new PlanCategoryEventAdapter(this, 0, 3);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so that parseResponse clears rows before adding the new first page.
        isRefresh = true;
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Keeps the current page, which already points one past the last page parsed.
        getDataFromService();
    }

    private void getDataFromService() {
        // Cancels a leftover error toast, then shows one progress dialog that is created lazily
        // and reused across requests.
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the app's shared request parameters and adds this screen's plan numbers and
        // paging values as form fields.
        RequestParams rp = app.getParams_2();
        rp.addBodyParameter("detailplanno", detailplanno);
        rp.addBodyParameter("planno", planno);
        rp.addBodyParameter("page", Integer.toString(page));
        rp.addBodyParameter("limit", Integer.toString(limit));
        HttpRequestLog.e("0000", app.getUrl("getDetailPlanTaskList"), rp);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getDetailPlanTaskList"), rp
                , new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Hides the dialog and the pull header before parsing, so the UI settles
                        // even if parsing fails.
                        progressDialog.dismiss();
                        listview.stopRefresh();
                        Log.e(TAG, "result = " + responseInfo.result);
                        parseResponse(responseInfo.result, isRefresh);
                        isRefresh = false;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // On failure page and rows stay as they were, so a retry asks for the same
                        // page.
                        isRefresh = false;
                        listview.stopRefresh();
                        myToast = Toast.makeText(PlanCategoryEventsActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseResponse(String result, boolean refresh) {
        // An empty body leaves the list, the page and the load-more state unchanged.
        if (!TextUtils.isEmpty(result)) {
            try {
                // A first-page response replaces the list; later pages append to it.
                if (page == 1) {
                    rows.clear();
                }
                JSONObject journal = new JSONObject(result);
                // total arrives as a string. A missing or non-numeric value makes parseInt throw
                // into the catch below, and by then rows may already have been cleared.
                int total = Integer.parseInt(journal.optString("total"));
                // Load-more stays on while fewer than total rows have been requested. With limit
                // 20 and total 45, page 1 gives 20 and page 2 gives 40, both under 45; page 3
                // gives 60 and turns it off.
                listview.setPullLoadEnable(page * limit >= total ? false : true);
                // A missing rows array gives null here, and the length call then throws into the
                // catch.
                JSONArray jsonArray = journal.optJSONArray("rows");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject whole = jsonArray.getJSONObject(i);
                    TaskEntity infoBean = new TaskEntity();
                    infoBean.taskno = whole.optString("taskno");
                    // The server's taskcontent field feeds the title that the adapter shows.
                    infoBean.tasktitle = whole.optString("taskcontent");
                    infoBean.taskplanstarttime = whole.optString("taskplanstarttime");
                    infoBean.taskplanendtime = whole.optString("taskplanendtime");
                    infoBean.taskcreator = whole.optString("taskcreator");
                    infoBean.taskexecutor = whole.optString("taskexecutor");
                    infoBean.taskdegree = whole.optString("taskdegree");
                    infoBean.taskprogress = whole.optString("taskprogress");
                    infoBean.taskprogress = whole.optString("taskprogress");
                    infoBean.taskstatus = whole.optString("taskstatus");
                    infoBean.groupid = whole.optString("groupid");
                    infoBean.taskcreatorid = whole.optString("taskcreatorid");
                    infoBean.taskexecutorid = whole.optString("taskexecutorid");
                    // These two keys are optional; when a key is absent the entity keeps its own
                    // default for that field.
                    if (whole.has("taskapprovestatus"))
                        infoBean.taskapprovestatus = whole.optString("taskapprovestatus", "");
                    if (whole.has("todolistno")) {
                        infoBean.todolistno = whole.optString("todolistno", "");
                    }
                    rows.add(infoBean);
                }
                // Reached only when every row parsed, so a failed response does not skip a page.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so the adapter shows whatever rows holds, including
            // rows added before the failure. The same list object is passed each time.
            mAdapter.setList(rows, 3, 3);
        }
    }

}
