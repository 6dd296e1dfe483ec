/*
 * Shows a paged, pull-to-refresh list of tasks fetched from the "getTaskList" endpoint. The list
 * is filtered by a category picked from a header popup (type) and, for two of the three
 * categories, by a status tab (handlestatus). A filter change, a pull-down refresh, or a resume
 * with the static fresh flag set all go through reloadListData, which resets page to 1. Load-more
 * calls getDataFromService without a reset, so it continues from the page that parseResponse
 * already advanced. Tapping a row opens TaskDetailActivity with that TaskEntity.
 */
package net.telvonix.ycfd.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import net.telvonix.ycfd.entity.PopupMenuItem;
import net.telvonix.ycfd.entity.TaskEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.PopupMenu;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskHomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    /**
     * Static, so any code can request a full refetch on the next onResume; it is cleared once the
     * reload has started.
     */
    public static boolean fresh = false;
    /**
     * Static request to only push the current rows to the adapter again on the next onResume,
     * without a network call.
     */
    public static boolean avosfresh = false;
    private HeaderLayout mHeaderLayout;
    private LinearLayout centerContainer, rightContainer, header_center_title;
    private View centerContainerLayout, rightContainerLayout;
    private TextView header_titleView, taskhome_centercontainer_titleView;
    private ImageView taskhome_rightcontainer_add, taskhome_rightcontainer_filter, taskhome_rightcontainer_seach;
    private RadioGroup taskhome_centercontainer_radios, taskhome_tabs;
    private RadioButton taskhome_tabs_isdoing, taskhome_tabs_isover, taskhome_tabs_iscancel;
    private RelativeLayout taskhome_tabtool;
    private List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
    private XListView listview;
    private List<TaskEntity> rows = new ArrayList<TaskEntity>();//数据集合
    private TaskHomeAdapter mAdapter;
    /**
     * Next page to request, starting at 1. It is incremented only after a response has been parsed
     * without an exception.
     */
    private int page = 1;
    private int limit = 15;
    private View bg;
    private static final String TAG = "EventHomeActivity";
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;
    /**
     * Holds the `no` string of the chosen popup item, parsed to an int and sent as the "type" body
     * parameter.
     */
    private int type = 0;//任务类型
    /**
     * Sent to the server as the "handlesta" body parameter.
     */
    private int handlestatus = 0;//任务分状态0是待办1已完成2已取消
    private App app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskhome_activity_layout);
        app = (App) getApplication();
        initHeaderView();
        initListView();
        // onResume always follows onCreate, so setting the flag here makes the first resume load
        // page 1.
        fresh = true;
        avosfresh = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fresh) {
            reloadListData();
            fresh = false;
        }
        if (avosfresh) {
            mAdapter.setList(rows, handlestatus, type);
            avosfresh = false;
        }
    }

    /**
     * Every filter change and every pull-to-refresh goes through here, so a new query always
     * starts from page 1 and replaces rows.
     */
    private void reloadListData() {
        page = 1;
        getDataFromService();//获取网络数据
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
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("任务列表");
        centerContainer = mHeaderLayout.getCenterContainer();//它的内容下面定义
        centerContainerLayout = LayoutInflater.from(this).inflate(R.layout.header_centercontainer, null);
        header_center_title = (LinearLayout) centerContainerLayout.findViewById(R.id.header_center_title);
        header_titleView = (TextView) centerContainerLayout.findViewById(R.id.header_titleView);

        header_titleView.setText("待我处理的任务");//标题中文字的显示

        // Popup position and type differ: positions 0, 1 and 2 carry "0", "2" and "1". For
        // example, picking the second entry sets type to 2.
        items.add(new PopupMenuItem("0", R.drawable.myrc, "待我处理的任务", 0));
        items.add(new PopupMenuItem("2", R.drawable.zhrc, "我参与的任务", 0));
        items.add(new PopupMenuItem("1", R.drawable.syrc, "由我发起的任务", 0));

        header_center_title.setOnClickListener(new View.OnClickListener() {//标题点击效果

            @Override
            public void onClick(View v) {
                // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so the width is
                // the dimension's pixel value truncated to an int.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_200dp), getResources().getDisplayMetrics());
                new PopupMenu().showPopupWindow(TaskHomeActivity.this, centerContainer, width, 1, items, new BottomPopupItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        type = Integer.parseInt(items.get(position).no);
                        header_titleView.setText(items.get(position).name);
                        // The status tabs appear only for the second and third entries; the first
                        // entry always queries status 0.
                        taskhome_tabtool.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                        // Switching back to the first entry forces status 0. The listener is
                        // detached while the tab is checked so onCheckedChanged does not start its
                        // own reload; the single reload below then uses the reset status.
                        if (position == 0 && handlestatus != 0) {
                            handlestatus = 0;
                            taskhome_tabs.setOnCheckedChangeListener(null);
                            taskhome_tabs.check(R.id.taskhome_tabs_isdoing);
                            taskhome_tabs.setOnCheckedChangeListener(TaskHomeActivity.this);
                        }
                        // Reloads even when the entry picked is the one already shown.
                        reloadListData();
                    }
                });
            }
        });
        centerContainer.addView(centerContainerLayout);
        rightContainer = mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(
                R.layout.eventhome_header_rightcontainer_layout, null);
        taskhome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_seach);

        /**
         * 取消搜索事件
         */
        taskhome_rightcontainer_seach.setVisibility(View.GONE);
        // The search icon is hidden and its click handler does nothing.
        taskhome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        taskhome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.eventhome_rightcontainer_add);
        taskhome_rightcontainer_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TaskHomeActivity.this, TaskCreateActivity.class);
                // Opens the create screen as a new top-level task, with both the child and edit
                // flags false.
                intent.putExtra("child", false);
                intent.putExtra("edit", false);
                startActivity(intent);
            }
        });

        rightContainer.addView(rightContainerLayout);
        taskhome_tabtool = (RelativeLayout) findViewById(R.id.taskhome_tabtool);
        taskhome_tabs = (RadioGroup) findViewById(R.id.taskhome_tabs);
        taskhome_tabs.setOnCheckedChangeListener(this);
        taskhome_tabs_isdoing = (RadioButton) findViewById(R.id.taskhome_tabs_isdoing);
        taskhome_tabs_isover = (RadioButton) findViewById(R.id.taskhome_tabs_isover);
        taskhome_tabs_iscancel = (RadioButton) findViewById(R.id.taskhome_tabs_iscancel);
        // Hidden at start to match the initial type 0, which the first popup entry uses.
        taskhome_tabtool.setVisibility(View.GONE);
    }

    private void initListView() {

        listview = (XListView) findViewById(R.id.taskhome_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until parseResponse finds more items than the pages loaded so far.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("ItemClick", "ItemClick");
                Intent intent = new Intent(TaskHomeActivity.this, TaskDetailActivity.class);
                // The code treats the click position as one greater than the rows index, so
                // position 1 maps to rows.get(0).
                intent.putExtra("TaskEntity", (Parcelable) rows.get(position - 1));
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        });
        // The adapter starts with type 0; later type and status changes reach it through setList
        // in parseResponse and onResume.
        mAdapter = new TaskHomeAdapter(this, 0, type);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab sets status 0, 1 or 2 and reloads from page 1. Other ids are ignored.
        switch (checkedId) {
            case R.id.taskhome_tabs_isdoing:
                handlestatus = 0;
                reloadListData();
                break;
            case R.id.taskhome_tabs_isover:
                handlestatus = 1;
                reloadListData();
                break;
            case R.id.taskhome_tabs_iscancel:
                handlestatus = 2;
                reloadListData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        reloadListData();//刷新数据
    }

    @Override
    public void onLoadMore() {
        // Does not reset page, so it requests the page after the last one parsed and appends to
        // rows.
        getDataFromService();//获取网络中的数据
    }


    private void getDataFromService() {
        // Cancels an earlier error toast so toasts do not pile up across requests.
        if (myToast != null) myToast.cancel();
        // Created lazily once and reused for later requests.
        if (progressDialog == null) progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the App's shared parameters and adds the filter and paging fields to them.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("handlesta", "" + handlestatus);
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both callbacks dismiss the dialog and stop the pull-refresh header, so neither
                // stays visible after the request ends.
                progressDialog.dismiss();
                Log.e(TAG, "result = " + responseInfo.result);
                parseResponse(responseInfo.result);
                listview.stopRefresh();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                listview.stopRefresh();
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskHomeActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {
        // An empty response leaves rows, page and the adapter untouched.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Only the first page replaces the list; later pages append to it.
                if (page == 1) {
                    rows.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                // A missing or non-numeric total throws here. The catch below then skips the rest,
                // leaving rows empty on page 1 and page unchanged.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Example: page 2 with limit 15 covers 30 items. With a total of 40, load-more
                // stays on; with a total of 30, it turns off.
                listview.setPullLoadEnable((page * limit) >= total ? false : true);
                // optJSONArray returns null when "rows" is absent; the length call then throws,
                // and the catch handles it.
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    TaskEntity infoBean = new TaskEntity();//在Entity中填数据
                    infoBean.taskno = itemObject.optString("taskno");
                    // The title is taken from the "taskcontent" field.
                    infoBean.tasktitle = itemObject.optString("taskcontent");
                    infoBean.taskplanstarttime = itemObject.optString("taskplanstarttime");
                    infoBean.taskplanendtime = itemObject.optString("taskplanendtime");
                    infoBean.taskcreator = itemObject.optString("taskcreator");
                    infoBean.taskexecutor = itemObject.optString("taskexecutor");
                    infoBean.taskdegree = itemObject.optString("taskdegree");
                    infoBean.taskprogress = itemObject.optString("taskprogress");
                    infoBean.taskprogress = itemObject.optString("taskprogress");
                    infoBean.taskstatus = itemObject.optString("taskstatus");
                    infoBean.groupid = itemObject.optString("groupid");
                    infoBean.taskcreatorid = itemObject.optString("taskcreatorid");
                    infoBean.taskexecutorid = itemObject.optString("taskexecutorid");
                    // When a key is absent, the field keeps the value TaskEntity gives it by
                    // default.
                    if (itemObject.has("taskapprovestatus")) {
                        infoBean.taskapprovestatus = itemObject.optString("taskapprovestatus", "");//上级主管领导审批状态
                    }
                    if (itemObject.has("todolistno")) {
                        infoBean.todolistno = itemObject.optString("todolistno", "");//任务待办编号
                    }
                    rows.add(infoBean);
                }
                // page advances only when the whole response parsed, so after a failure a retry
                // requests the same page again.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, passing the current status and type so the adapter
            // matches the active filters.
            mAdapter.setList(rows, handlestatus, type);

        }
    }

}
