/*
 * Shows the user's project list, filtered by a header popup menu and by two status tabs, and pages
 * it from the getProjectManageList endpoint into a pull-to-refresh list. Every reload goes through
 * getDataFromService: a filter change, a pull refresh, a load-more or the first resume. That
 * method posts projectfrom, handlesta, page and limit, then parseResponse fills the shared beans
 * list and advances page. page is the shared cursor: callers set it to 1 to start over, and only a
 * parse that completes moves it forward. The header's search and add icons and list-item taps open
 * other project screens.
 */
package net.telvonix.ycfd.ui.project;

import android.content.Intent;
import android.os.Bundle;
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
import net.telvonix.ycfd.entity.ProjectItem;
import net.telvonix.ycfd.ui.Daily.DailyCommentActivity;
import net.telvonix.ycfd.ui.Daily.DailyCountActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.PopupMenu;
import net.telvonix.ycfd.ui.view.calendarView.ExtendedCalendarView;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectHomeActivity
        extends BaseActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, XListView.IXListViewListener {

    private static final String TAG = "ProjectHomeActivity";
    /**
     * Static flag checked in onResume. When it is true the list is reloaded from page 1 and the
     * flag is cleared, so the reload happens once each time the flag is set. onCreate sets it,
     * which makes the first resume load the list.
     */
    public static boolean fresh = false;
    private HeaderLayout mHeaderLayout;
    private LinearLayout centerContainer;//前面标题布局
    private View centerContainerLayout;//前面标题布局
    private LinearLayout dynamic_center_title;//布局
    private TextView dynamic_titleView;//布局


    private LinearLayout rightContainer;//标题栏右侧布局
    private View rightContainerLayout;//标题栏右侧布局
    private ImageView dynamichome_rightcontainer_seach;//右侧按钮
    private ImageView dynamichome_rightcontainer_add;//右侧按钮

    private App app;

    private List<PopupMenuItem> items = new ArrayList<PopupMenuItem>(); //popupmenu的菜单

    private ExtendedCalendarView calendarView;

    private RadioGroup tabs;
    private RadioButton projecthome_doing;
    private RadioButton projecthome_done;

    private XListView listview;
    private ProjectListAdapter mAdapter;
    private List<ProjectItem> beans = new ArrayList<>();

    /**
     * Next page to request, 1-based. It is reset to 1 before a fresh load and incremented in
     * parseResponse after each page parses without an exception.
     */
    private int page = 1;
    /**
     * Page size sent to the server, and used with the server's total to decide whether more pages
     * exist.
     */
    private int limit = 50;
    /**
     * Set by onRefresh and cleared after any response, success or failure; it is passed through to
     * parseResponse.
     */
    private boolean isRefresh = true;
    private Toast myToast = null;
    private int projectfrom = 0;//0-我负责的项目 1-我参与的项目 2-所有项目
    private int handlesta = 0;//0-进行中 1-已完成

    CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projecthome_activity);
        progressDialog = new CustomProgressDialog(this);
        app = (App) getApplication();

        initHeaderView();
        initView();
        fresh=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(fresh){
            Log.e("0000000","onResume");
            // Restarting at page 1 makes parseResponse replace the list instead of appending to
            // it.
            page = 1;
            getDataFromService();
            fresh=false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any network-error toast still showing when the screen leaves the foreground.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        //左边只有个返回功能
        mHeaderLayout.showLeftBackButton();
        //中间
        centerContainer = mHeaderLayout.getCenterContainer();
        centerContainerLayout = LayoutInflater.from(this).inflate(R.layout.dynamic_header_centercontainer, null);
        dynamic_center_title = (LinearLayout) centerContainerLayout.findViewById(R.id.dynamic_center_title);
        dynamic_titleView = (TextView) centerContainerLayout.findViewById(R.id.dynamic_titleView);
        // The default title matches projectfrom's initial value of 0.
        dynamic_titleView.setText("我负责的项目");
        // Menu order must match the projectfrom codes, because the tapped position is sent as
        // projectfrom. Reordering these entries changes the filter sent to the server.
        items.add(new PopupMenuItem("0", R.drawable.myrc, "我负责的项目", 0));
        items.add(new PopupMenuItem("1", R.drawable.zhrc, "我参与的项目", 0));
        items.add(new PopupMenuItem("2", R.drawable.syrc, "所有项目", 0));
        dynamic_center_title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // COMPLEX_UNIT_PX returns the value unchanged, and getDimension already yields
                // pixels, so width is simply the 200dp dimension converted to pixels.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_200dp), getResources().getDisplayMetrics());
                PopupMenu dynamicMenu = new PopupMenu();
                dynamicMenu.showPopupWindow(ProjectHomeActivity.this, centerContainer, width, 1, items, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tapped position becomes the filter code directly, and its menu name
                        // becomes the title.
                        projectfrom = position;
                        dynamic_titleView.setText(items.get(position).name);
                        // A new filter starts from the first page, so parseResponse clears the old
                        // rows.
                        page = 1;
                        getDataFromService();
                    }
                });
            }
        });
        centerContainer.addView(centerContainerLayout);

        //右边
        rightContainer = mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.daily_header_rightcontainer_layout, null);
        dynamichome_rightcontainer_seach = (ImageView) rightContainerLayout.findViewById(R.id.dynamichome_rightcontainer_seach);
        dynamichome_rightcontainer_seach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectHomeActivity.this, ProjectSearcheActivity.class);
                startActivity(intent);
            }
        });
        dynamichome_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.dynamichome_rightcontainer_add);
        dynamichome_rightcontainer_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectHomeActivity.this, ProjectAddActivity.class);
                intent.putExtra("edit",false);
                startActivity(intent);
            }
        });
        rightContainer.addView(rightContainerLayout);

    }

    private void initView() {

        tabs = (RadioGroup) findViewById(R.id.projecthome_tabs);
        tabs.setOnCheckedChangeListener(this);

        projecthome_doing = (RadioButton) findViewById(R.id.projecthome_doing);
        projecthome_done = (RadioButton) findViewById(R.id.projecthome_done);

        listview = (XListView) findViewById(R.id.projecthome_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until parseResponse sees that the server reports more rows than have
        // been fetched.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ProjectHomeActivity.this, ProjectDetailActivity.class);

                // List positions run one past the bean index, so position 1 maps to beans.get(0).
                intent.putExtra("ProjectEntity", beans.get(position - 1).toProjectEntity());
                startActivity(intent);

            }
        });

        // parseResponse hands beans itself to this adapter, so later clears and adds on beans are
        // what the list shows.
        mAdapter = new ProjectListAdapter(this);
        listview.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, listview, "暂无数据");

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked tab to handlesta: doing is 0 and done is 1. Any other id leaves
        // handlesta unchanged but still reloads from page 1.
        switch (checkedId) {
            case R.id.projecthome_doing:
                handlesta = 0;
                break;
            case R.id.projecthome_done:
                handlesta = 1;
                break;
        }
        page = 1;
        getDataFromService();
    }

    @Override
    public void onClick(View v) {

        // Routes clicks by view id to DailyCountActivity or DailyCommentActivity; any other id
        // does nothing.
        switch (v.getId()) {
            case R.id.tongji_fenxi:
                Intent intent = new Intent(ProjectHomeActivity.this, DailyCountActivity.class);
                startActivity(intent);

                break;

            case R.id.baogao_dianping:
                Intent intentComment = new Intent(ProjectHomeActivity.this, DailyCommentActivity.class);
                startActivity(intentComment);

                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        getDataFromService();
    }

    private void getDataFromService() {
        // Cancels the previous error toast so messages do not pile up across rapid requests.
        if (myToast != null) {
            myToast.cancel();
        }
        progressDialog.show("获取项目列表...");
        HttpUtils httpUtils = new HttpUtils();

        // Starts from the parameters returned by app.getParams_2() and adds the filter and paging
        // fields to them.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("projectfrom", projectfrom + "");
        params.addBodyParameter("handlesta", handlesta + "");
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getProjectManageList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                // Both stop calls run whichever gesture started the request, so whichever
                // indicator is active ends.
                listview.stopRefresh();
                listview.stopLoadMore();
                Log.e(TAG, "result = " + responseInfo.result);
                parseResponse(responseInfo.result, isRefresh);
                isRefresh = false;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure page is not advanced, so the next load-more asks for the same page
                // again.
                isRefresh = false;
                progressDialog.dismiss();
                listview.stopRefresh();
                listview.stopLoadMore();
                myToast = Toast.makeText(ProjectHomeActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String response, boolean isRefresh) {
        ProjectItem infoBean;
        JSONObject jsonObject;
        // An empty or null body changes nothing, and the adapter is not notified.
        if (!TextUtils.isEmpty(response)) {
            try {
                // Page 1 means a fresh load, so old rows are dropped before parsing; later pages
                // append.
                if (page == 1) {
                    beans.clear();
                }
                jsonObject = new JSONObject(response);
                // optString returns an empty string when total is missing. parseInt then throws,
                // and the catch skips the rest. On page 1 the list is left empty.
                int total = Integer.parseInt(jsonObject.optString("total"));
                // Load-more stays available while the rows fetched so far are fewer than total.
                // With limit 50 and total 120, page 1 gives 50 < 120 (on), page 2 gives 100 < 120
                // (on), and page 3 gives 150 >= 120 (off).
                listview.setPullLoadEnable(page * limit >= total ? false : true);
                // A missing rows array gives null, and the loop then throws into the catch;
                // load-more has already been set by that point.
                JSONArray array = jsonObject.optJSONArray("rows");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject dataObject = array.getJSONObject(i);
                    infoBean = new ProjectItem();
                    infoBean.projectno = dataObject.optString("projectno");//项目编号
                    infoBean.projecttitle = dataObject.optString("projecttitle");//项目标题
                    infoBean.progress = dataObject.optString("progress");//进度
                    // A blank progress becomes "0" so the adapter can parse it as a number.
                    if(TextUtils.isEmpty(infoBean.progress)){
                        infoBean.progress = "0";
                    }
                    infoBean.totalcount = dataObject.optString("totalcount");//总任务数
                    infoBean.todocount = dataObject.optString("todocount");//待办任务数
                    infoBean.remain = dataObject.optString("remain");//剩余天数
                    beans.add(infoBean);
                }
                // Reached only when the whole page parsed, so an exception leaves page pointing at
                // the same page.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so rows added before the failure are still shown.
            mAdapter.setBeans(beans);
        }
    }
}
