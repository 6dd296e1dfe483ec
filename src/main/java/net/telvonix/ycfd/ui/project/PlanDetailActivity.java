/*
 * Shows one plan of a project: a list header with the plan's progress, dates and counts, and four
 * switchable lists below it for child plans or tasks, project tasks, project members and project
 * files. The plan passed in the intent fills the header at once. onResume then posts to
 * getWBSDetail to refresh the header and decide which title-bar buttons the current user sees, and
 * it reloads the selected tab. tabType is shared by the tab handlers, getNetData and the item
 * click handler, and picks which request, row list and adapter are in use; each list keeps its own
 * page counter and loaded flag. Title-bar menus open the plan editor, delete the plan after a
 * confirmation, or start creating a child plan or task.
 */
package net.telvonix.ycfd.ui.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.PlanEntity2;
import net.telvonix.ycfd.entity.PlanItem;
import net.telvonix.ycfd.entity.PopupMenuItem;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.contact.FriendDetails;
import net.telvonix.ycfd.ui.contact.UserFriendAdapter;
import net.telvonix.ycfd.ui.evnet.DocumentAdapter;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.ui.task.TaskCreateActivity;
import net.telvonix.ycfd.ui.task.TaskDetailActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.PopupMenu;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the listener for both tab radio groups, for the list's load-more callback, and for the
 * expand bar and the two new-item buttons, so each of those routes lands in one of the interface
 * methods below.
 */
public class PlanDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, View.OnClickListener {
    private static final String TAG = "PlanDetailActivity";
    /**
     * Holds the last network-failure toast so each list request can cancel it first; repeated
     * failures then replace the message instead of queuing several toasts.
     */
    private Toast myToast = null;
    private TextView header_radio;
    private TextView header_time;
    private TextView header_circle_number;
    private TextView header_wbstitle;
    private CircleView header_circle_progress;
    private LinearLayout header_lnr;
    private TextView header_parentwbs;
    private TextView header_startdate;
    private TextView header_enddate;
    private TextView header_plandays;
    private TextView header_planhours;
    private TextView header_actualstartdate;
    private TextView header_actualenddate;
    private TextView header_actualdays;
    private TextView header_actualhours;
    private TextView header_progress;
    /**
     * Tab group inside the list header, so it scrolls away with the header.
     */
    private RadioGroup header_tabs;

    /**
     * Second copy of the tabs that floats over the list; onScroll shows it once the header is
     * scrolled off, and its checks go to the same handlers as header_tabs.
     */
    private RadioGroup drift_tabs;

    /**
     * Extra detail rows in the header, folded and unfolded by the expand bar in onClick.
     */
    private LinearLayout plandetail_expand;
    private RelativeLayout expand_bar_lnr;
    private ImageView expand_bar_img;
    private TextView expand_bar_tv;
    private TextView plandetail_list_title;
    private ImageView plandetail_list_img;

    private RelativeLayout project_new_plan, project_new_task;
    /**
     * The plan on screen; replaced in getIntentData by the intent's object, overwritten field by
     * field by parseDetailResult, and passed on to the editor and to the new-plan and new-task
     * screens.
     */
    private PlanEntity2 currentPlan = new PlanEntity2();
    private int tabType = 0; // 0计划 1任务 2人员 3文件

    private String ptkuid = "";
    /**
     * One dialog shared by the detail, delete and list requests; each request shows it and both of
     * its callbacks dismiss it.
     */
    CustomProgressDialog progressDialog;
    /**
     * Backing lists for the four tabs; each adapter is handed its list in initAdapter, and the
     * parsers fill these same lists before calling setList or updateDatas.
     */
    private List<PlanItem> rows_plan = new ArrayList<PlanItem>();
    private List<PlanItem> rows_task = new ArrayList<PlanItem>();
    private List<SortUser> rows_user = new ArrayList<SortUser>();
    private List<AttachEntity> rows_file = new ArrayList<AttachEntity>();
    private PlanAdapter adapter_plan;
    private PlanAdapter adapter_task;
    private UserFriendAdapter adapter_user;
    private DocumentAdapter adapter_file;
    private XListView listView;
    private App app;
    /**
     * Next page to request for each paged tab; reset to 1 on resume or when an unloaded tab is
     * opened, and advanced only after a page parses.
     */
    private int page_task = 1;
    private int page_user = 1;
    private int page_file = 1;
    /**
     * Page size sent with the paged requests and used to decide whether more pages remain.
     */
    private int limit = 15;
    /**
     * Set once a tab's first response parses, so a tab switch refetches only tabs that never
     * loaded; onResume does not clear them and reloads just the current tab.
     */
    private boolean hasdata_plan = false;
    private boolean hasdata_task = false;
    private boolean hasdata_user = false;
    private boolean hasdata_file = false;

    /**
     * Add and operate buttons in the title bar; both start hidden and showHeaderOperate reveals
     * them after the detail arrives.
     */
    private ImageView project_rightcontainer_add;
    private TextView project_rightcontainer_operate;
    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    private View rightContainerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.plandetail_activity);
        app = (App) getApplicationContext();
        // Created here; the request methods still recreate it if it is null.
        progressDialog = new CustomProgressDialog(this);
        // 获取传过来的参数
        getIntentData();
        // getIntentData must have run first, because initView builds the header through
        // fillDefaultData, which reads currentPlan; the intent therefore has to carry a PlanEntity
        // extra.
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return from the editor or a child screen, so the header
        // and the current tab reload after any change made there; resetting the page counters
        // makes the paged parsers clear their old rows.
        super.onResume();
        getDetail();
        page_task = 1;
        page_user = 1;
        page_file = 1;
        getNetData();
    }

    private void getIntentData() {
        currentPlan = (PlanEntity2) getIntent().getSerializableExtra("PlanEntity");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("计划详情");
        mHeaderLayout.showLeftBackButton();
        rightContainer = mHeaderLayout.getRightContainer();
        // Inflated without a parent and added to the header's right container once both buttons
        // are wired.
        rightContainerLayout = LayoutInflater.from(this).inflate(
                R.layout.project_header_rightcontainer, null);
        project_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.project_rightcontainer_add);
        project_rightcontainer_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPopwindow();
            }
        });
        // Both buttons stay hidden until the detail response shows that the user may act on the
        // plan.
        project_rightcontainer_add.setVisibility(View.GONE);
        project_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.project_rightcontainer_operate);
        project_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPop(project_rightcontainer_operate);
            }
        });
        project_rightcontainer_operate.setVisibility(View.GONE);
        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.plandetail_list);
        // Pull-to-refresh stays off. Load-more stays off until a paged parser finds more rows than
        // it has loaded; onResume does the refreshing instead.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // Positions 0 and 1 are treated as header rows and position i maps to data row i -
                // 2, so taps on the header are ignored; a tap at position 2 opens the first row.
                if (i>=2) {
                    setListviewClickListener(i);
                }
            }
        });
        setListviewHeader();
        drift_tabs = (RadioGroup) findViewById(R.id.plandetail_drift_tabs);
        drift_tabs.setOnCheckedChangeListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The first visible position passes 1 once the inflated header is off screen, so
                // the floating tabs stand in for the header tabs while rows are scrolled.
                if (i > 1) {
                    drift_tabs.setVisibility(View.VISIBLE);
                } else {
                    drift_tabs.setVisibility(View.GONE);
                }
            }
        });

        // Adapters are created after the header is added, and the plan adapter is set first
        // because tabType starts at 0.
        initAdapter();
        ListEmptyFiller.fill(this, listView, "暂无数据");

        project_new_plan = (RelativeLayout) findViewById(R.id.plan_new_plan);
        project_new_plan.setOnClickListener(this);
        project_new_task = (RelativeLayout) findViewById(R.id.plan_new_task);
        project_new_task.setOnClickListener(this);
    }

    /**
     * Each adapter wraps its tab's list field, so later parses into those lists show through
     * setList or updateDatas; switching tabs only swaps which adapter the list view uses.
     */
    private void initAdapter() {
        adapter_plan = new PlanAdapter(this);
        adapter_plan.setList(rows_plan);
        adapter_task = new PlanAdapter(this);
        adapter_task.setList(rows_task);
        adapter_user = new UserFriendAdapter(this, rows_user);
        adapter_file = new DocumentAdapter(this);
        adapter_file.setList(rows_file);
        listView.setAdapter(adapter_plan);
    }

    private void setListviewClickListener(int i) {
        listView.setSelector(getResources().getDrawable(R.drawable.listview_selector));
        Intent intent = new Intent();
        // tabType decides which row list the position indexes; each case checks that its list is
        // not empty before indexing.
        switch (tabType) {
            case 0:
                if (rows_plan.size() != 0) {
                    PlanItem item = rows_plan.get(i - 2);
                    // Rows on the plan tab are either child plans or tasks, told apart by the type
                    // set in parsePlanResponse; plans reopen this same screen one level down, and
                    // anything else opens the task detail.
                    if (item.type.equals("plan")) {
                        intent.setClass(this, PlanDetailActivity.class);
                        intent.putExtra("PlanEntity", item.toPlanEntity());
                        startActivity(intent);
                    } else {
                        intent.setClass(this, TaskDetailActivity.class);
                        intent.putExtra("TaskEntity", item.toTaskEntity());
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                }
                break;
            case 1:
                if (rows_task.size() != 0) {
                    PlanItem item = rows_task.get(i - 2);
                    intent.setClass(this, TaskDetailActivity.class);
                    intent.putExtra("TaskEntity", item.toTaskEntity());
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
                break;
            case 2:
                if (rows_user.size() != 0) {
                    SortUser user = rows_user.get(i - 2);
                    intent.setClass(this, FriendDetails.class);
                    intent.putExtra("username", user.getUserId());
                    startActivity(intent);
                }
                break;
            case 3:
                if (rows_file.size() != 0) {
                    // Opens the tapped file through FileOpenUtil with the row converted to a file
                    // entity.
                    FileOpenUtil.openFileDialog(this, rows_file.get(i - 2).toFileEntity(),"pojectdoc",-100);
                }
                break;
            default:
                break;
        }
    }

    private void setListviewHeader() {
        // Header views are looked up before fillDefaultData so it can write into them, and the
        // header is added to the list before initAdapter sets any adapter.
        View headerview = LayoutInflater.from(this).inflate(R.layout.plandetail_header, null);
        header_circle_progress = (CircleView) headerview.findViewById(R.id.plandetail_header_circle_progress);
        header_circle_number = (TextView) headerview.findViewById(R.id.plandetail_header_circle_number);
        header_wbstitle = (TextView) headerview.findViewById(R.id.plandetail_header_title);
        header_time = (TextView) headerview.findViewById(R.id.plandetail_header_time);
        header_radio = (TextView) headerview.findViewById(R.id.plandetail_header_radio);

        header_parentwbs = (TextView) headerview.findViewById(R.id.plandetail_header_parentwbs);
        header_startdate = (TextView) headerview.findViewById(R.id.plandetail_header_startdate);
        header_enddate = (TextView) headerview.findViewById(R.id.plandetail_header_enddate);
        header_plandays = (TextView) headerview.findViewById(R.id.plandetail_header_plandays);
        header_planhours = (TextView) headerview.findViewById(R.id.plandetail_header_planhours);
        header_actualstartdate = (TextView) headerview.findViewById(R.id.plandetail_header_actualstartdate);
        header_actualenddate = (TextView) headerview.findViewById(R.id.plandetail_header_actualenddate);
        header_actualdays = (TextView) headerview.findViewById(R.id.plandetail_header_actualdays);
        header_actualhours = (TextView) headerview.findViewById(R.id.plandetail_header_actualhours);
        header_progress = (TextView) headerview.findViewById(R.id.plandetail_header_progress);
        header_tabs = (RadioGroup) headerview.findViewById(R.id.plandetail_header_tabs);
        header_tabs.setOnCheckedChangeListener(this);
        plandetail_expand = (LinearLayout) headerview.findViewById(R.id.plandetail_expand);
        expand_bar_lnr = (RelativeLayout) headerview.findViewById(R.id.expand_bar_lnr);
        expand_bar_lnr.setOnClickListener(this);
        expand_bar_img = (ImageView) headerview.findViewById(R.id.expand_bar_img);
        expand_bar_tv = (TextView) headerview.findViewById(R.id.expand_bar_tv);

        plandetail_list_title = (TextView) headerview.findViewById(R.id.plandetail_list_title);
        plandetail_list_img = (ImageView) headerview.findViewById(R.id.plandetail_list_img);

        fillDefaultData();
        listView.addHeaderView(headerview);
    }


    private void fillDefaultData() {
        // Fills the header from the plan passed in, before the detail request returns. A progress
        // of "45" is stripped of any "%" and parsed, giving a green circle at 45; an empty
        // progress leaves the circle and number in their laid-out colours.
        if (!TextUtils.isEmpty(currentPlan.progress)) {
            header_circle_number.setTextColor(getResources().getColor(R.color.event_detail_dot_green));
            header_circle_progress.setValue(Integer.parseInt(currentPlan.progress.replace("%", "")), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        }
        header_circle_number.setText(currentPlan.progress + "%");
        header_wbstitle.setText(currentPlan.wbstitle);
        // The time line is blank only when both dates are empty; with one date present, both are
        // still formatted and joined with " ~ ".
        if (TextUtils.isEmpty(currentPlan.startdate) && TextUtils.isEmpty(currentPlan.enddate)) {
            header_time.setText("");
        } else {
            header_time.setText(DateUtil.getDate(currentPlan.startdate) + " ~ " + DateUtil.getDate(currentPlan.enddate));
        }
        // Shows the to-do count over the total count, for example "3/10".
        header_radio.setText(currentPlan.todocount + "/" + currentPlan.totalcount);
    }

    /**
     * Left empty since pull-to-refresh is disabled in initView.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page of the current tab, since the last parse already advanced its page
        // counter; on the plan tab it reloads the whole list.
        getNetData();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Header and floating tab ids map to the same four handlers, so either group switches the
        // tab.
        switch (i) {
            case R.id.plandetail_tabs_jh:
                click_tabs_jh();
                break;
            case R.id.plandetail_tabs_rw:
                click_tabs_rw();
                break;
            case R.id.plandetail_tabs_ry:
                click_tabs_ry();
                break;
            case R.id.plandetail_tabs_wj:
                click_tabs_wj();
                break;
            case R.id.plandetail_header_tabs_jh:
                click_tabs_jh();
                break;
            case R.id.plandetail_header_tabs_rw:
                click_tabs_rw();
                break;
            case R.id.plandetail_header_tabs_ry:
                click_tabs_ry();
                break;
            case R.id.plandetail_header_tabs_wj:
                click_tabs_wj();
                break;
            default:
                break;
        }
    }

    private void click_tabs_jh() {
        tabType = 0;
        listView.setAdapter(adapter_plan);
        // The plan list is not paged, so only the loaded flag decides whether to fetch.
        if (!hasdata_plan)
            getNetData();
    }

    private void click_tabs_rw() {
        tabType = 1;
        listView.setAdapter(adapter_task);
        // Resets the page before the first fetch so the parser clears the list.
        if (!hasdata_task) {
            page_task = 1;
            getNetData();
        }
    }

    private void click_tabs_ry() {
        tabType = 2;
        listView.setAdapter(adapter_user);
        if (!hasdata_user) {
            page_user = 1;
            getNetData();
        }
    }

    private void click_tabs_wj() {
        tabType = 3;
        listView.setAdapter(adapter_file);
        if (!hasdata_file) {
            page_file = 1;
            getNetData();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.expand_bar_lnr:
                // Toggles the detail rows and swaps the arrow and label between the see-more and
                // collapse states.
                if (plandetail_expand.getVisibility() == View.VISIBLE) {
                    plandetail_expand.setVisibility(View.GONE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_down);
                    expand_bar_tv.setText("查看更多");
                } else {
                    plandetail_expand.setVisibility(View.VISIBLE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_up);
                    expand_bar_tv.setText("收起");
                }
                break;
            case R.id.plan_new_plan:
                // Opens the plan editor in create mode with this plan as parent, the same extras
                // new_plan sends.
                intent.setClass(this, PlanAddActivity.class);
                intent.putExtra("edit", false);
                intent.putExtra("projectno", currentPlan.projectno);
                intent.putExtra("parentwbsno", currentPlan.wbsno);
                intent.putExtra("parentwbs", currentPlan.wbstitle);
                startActivity(intent);
                break;
            case R.id.plan_new_task:
                // Opens task creation with only the child and edit flags; new_task, used from the
                // add popup, also passes the project and plan.
                intent.setClass(this, TaskCreateActivity.class);
                intent.putExtra("child", false);
                intent.putExtra("edit", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 详情
     */
    private void getDetail(){
        if(progressDialog == null){
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("获取计划详情...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Only the plan number goes with the app's base parameters; the callbacks dismiss the
        // dialog before parsing the reply or showing the failure toast.
        params.addBodyParameter("wbsno", currentPlan.wbsno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getWBSDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", responseInfo.result);
                parseDetailResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.showCustomToast(PlanDetailActivity.this, R.string.request_failed);
            }
        });
    }

    /**
     * 解析详情返回值
     *
     * @param result
     */
    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            JSONObject object = new JSONObject(result);
            // Fields change only when the result field reads "success"; any other reply leaves
            // currentPlan, the header and the title-bar buttons as they were.
            if (object.optString("result").equals("success")) {
                // optString with "" means a field missing from the reply blanks the old value
                // rather than keeping it.
                currentPlan.projectno = object.optString("projectno", "");
                currentPlan.projecttitle = object.optString("projecttitle", "");
                currentPlan.wbsno = object.optString("wbsno", "");
                currentPlan.wbstitle = object.optString("wbstitle", "");
                currentPlan.parentwbs = object.optString("parentwbs", "");
                currentPlan.parentwbsno = object.optString("parentwbsno", "");
                currentPlan.startdate = object.optString("startdate", "");
                currentPlan.enddate = object.optString("enddate", "");
                currentPlan.plandays = object.optString("plandays", "");
                currentPlan.planhours = object.optString("planhours", "");
                currentPlan.actualstartdate = object.optString("actualstartdate", "");
                currentPlan.actualenddate = object.optString("actualenddate", "");
                currentPlan.actualdays = object.optString("actualdays", "");
                currentPlan.actualhours = object.optString("actualhours", "");
                currentPlan.progress = object.optString("progress", "");
                currentPlan.projectstatus = object.optString("projectstatus", "");
                currentPlan.responsorid = object.optString("responsorid", "");
                if (object.has("leafage"))
                    currentPlan.leafage = object.optString("leafage");
                if (object.has("todocount")) {
                    currentPlan.todocount = object.optString("todocount", "");
                    currentPlan.totalcount = object.optString("totalcount", "");
                }
                // The header is refilled before the button check, and both run only after every
                // field is copied.
                fillHeaderData();
                showHeaderOperate();
            }
        } catch (Exception e) {
            // A parse error is printed and otherwise ignored, so the header keeps the values it
            // had.
            System.out.println("parse error " + e.getMessage());
        }
    }

    /**
     * 填充头部
     */
    private void fillHeaderData() {
        // Writes the refreshed fields into the title and the expandable detail rows; the progress
        // circle and the date range line set by fillDefaultData are not redrawn here.
        header_enddate.setText(currentPlan.enddate);
        header_wbstitle.setText(currentPlan.wbstitle);
        header_parentwbs.setText(currentPlan.parentwbs);
        header_startdate.setText(currentPlan.startdate);
        header_enddate.setText(currentPlan.enddate);
        header_plandays.setText(currentPlan.plandays);
        header_planhours.setText(currentPlan.planhours);
        header_actualstartdate.setText(currentPlan.actualstartdate);
        header_actualenddate.setText(currentPlan.actualenddate);
        header_actualdays.setText(currentPlan.actualdays);
        header_actualhours.setText(currentPlan.actualhours);
        header_progress.setText(currentPlan.progress);
    }

    /**
     * 控制头部操作按钮的显示隐藏
     */
    private void showHeaderOperate() {
        String userid = app.getUserId_2();
        String status = SplitUtil.getIdBy1(currentPlan.projectstatus);
        project_rightcontainer_operate.setVisibility(View.GONE);
        project_rightcontainer_operate.setVisibility(View.GONE);
        // Edit and delete appear only for the plan's responsible user while the status is "00".
        if (currentPlan.responsorid.equals(userid) && status.equals("00"))
            project_rightcontainer_operate.setVisibility(View.VISIBLE);
        // && binds tighter than ||, so add appears for the responsible user when the status is
        // "00", or when leafage is "0" and the status is "20"; for example, the responsible user
        // with status "20" and leafage "0" gets add but not the operate menu.
        if (currentPlan.responsorid.equals(userid) && (status.equals("00") || currentPlan.leafage.equals("0") && status.equals("20")))
            project_rightcontainer_add.setVisibility(View.VISIBLE);
    }

    private void addPopwindow() {
        String status = SplitUtil.getIdBy1(currentPlan.projectstatus);
        final ArrayList<String> items = new ArrayList<String>();
        // Builds a single choice from the same status rules as the add button: "00" offers a new
        // plan, leafage "0" with "20" offers a new task, and any other state returns without a
        // popup.
        if (status.equals("00")) {
            items.add("新建计划");
        } else if (currentPlan.leafage.equals("0") && status.equals("20")) {
            items.add("新建任务");
        } else {
            return;
        }
        new BottomPopupWindow().showPopupWindow(PlanDetailActivity.this, mHeaderLayout, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Dispatches on the item text, so these labels must match the ones added above.
                if (items.get(position).equals("新建计划"))
                    new_plan();
                else if (items.get(position).equals("新建任务"))
                    new_task();
            }
        });
    }

    private void new_plan() {
        Intent intent = new Intent();
        intent.setClass(this, PlanAddActivity.class);
        intent.putExtra("edit", false);
        intent.putExtra("projectno", currentPlan.projectno);
        // The current plan is sent as the parent of the new plan.
        intent.putExtra("parentwbsno", currentPlan.wbsno);
        intent.putExtra("parentwbs", currentPlan.wbstitle);
        startActivity(intent);
    }

    private void new_task() {
        Intent intent = new Intent();
        intent.setClass(PlanDetailActivity.this, TaskCreateActivity.class);
        intent.putExtra("child", false);
        intent.putExtra("edit", false);
        // Unlike the onClick path, this passes the project and the plan to task creation.
        intent.putExtra("projectno", currentPlan.projectno);
        intent.putExtra("projecttitle", currentPlan.projecttitle);
        intent.putExtra("wbsno", currentPlan.wbsno);
        intent.putExtra("wbstitle", currentPlan.wbstitle);
        startActivity(intent);
    }

    private void showMenuPop(View view) {
        final List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        // COMPLEX_UNIT_PX returns the value unchanged, so the width is just the 120dp dimension
        // already converted to pixels.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_120dp), getResources().getDisplayMetrics());
        // Each item carries a code, "bj" for edit and "sc" for delete, which the click handler
        // matches instead of the label.
        items.add(new PopupMenuItem("bj", -1, "计划编辑", 0));
        items.add(new PopupMenuItem("sc", -1, "计划删除", 0));
        new PopupMenu().showPopupWindow(PlanDetailActivity.this, view, width, 2, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The static flag on ProjectHomeActivity is raised before either action, whether
                // or not the edit or delete completes.
                ProjectHomeActivity.fresh = true;
                if (items.get(position).no.equals("bj")) {
                    Intent intent = new Intent(PlanDetailActivity.this, PlanAddActivity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("PlanEntity", currentPlan);
                    // Opens the editor on the current plan; onResume refetches the detail when
                    // this screen returns.
                    startActivityForResult(intent, 0);
                } else if (items.get(position).no.equals("sc")) {
                    // Asks for confirmation first; the service name deleteWBS is passed through to
                    // operatePlan.
                    alert_operate("删除计划", items.get(position).no, "deleteWBS", "删除计划");
                }
            }
        });
    }

    /**
     * 删除确认弹框
     */
    private void alert_operate(String msg_que, final String no, final String service, final String msg_suc) {
        // The question reads "是否" + msg_que + "？", for example "是否删除计划？"; only the positive button
        // sends the request, and the negative one just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("是否" + msg_que + "？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        operatePlan(no, service, msg_suc);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    /**
     * 删除
     */
    private void operatePlan(String no, String service, final String msg) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // With msg "删除计划", the dialog shows "删除计划..." and the toasts append "成功" or "失败".
        progressDialog.show(msg + "...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("wbsno", currentPlan.wbsno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                // Success is judged by the raw body containing "success", not by parsing JSON; the
                // screen then finishes and shows the success toast.
                if (responseInfo.result.contains("success")) {
                    finish();
                    Toast.makeText(PlanDetailActivity.this, msg + "成功", Toast.LENGTH_SHORT).show();
                } else {
                    String msg_err = msg + "失败";
                    // On failure the server's msg field is preferred; if the body is not JSON or
                    // lacks msg, the local fallback text stays.
                    try {
                        msg_err = new JSONObject(responseInfo.result).getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(PlanDetailActivity.this, msg_err, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(PlanDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 点击选项 获取数据
     */
    private void getNetData() {
        // tabType selects which request runs; callers set the tab and page counters first, and
        // each parser reads the same counters.
        switch (tabType) {
            case 0:
                getPlanFromService();
                break;
            case 1:
                getTaskFromService();
                break;
            case 2:
                getParticipantFromService();
                break;
            case 3:
                getAttachFromService();
                break;
            default:
                break;
        }
    }

    /**
     * 获取计划列表
     */
    private void getPlanFromService() {
        // Cancels the previous failure toast so it does not linger over the new request.
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("获取计划列表...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Sends the project number and the plan's ptkuid with no page, so the whole list comes
        // back each time.
        params.addBodyParameter("projectno", currentPlan.projectno);
        params.addBodyParameter("ptkuid", currentPlan.ptkuid);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getWBSOfProjectList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("PlanDetailActivity", "result = " + responseInfo.result);
                parsePlanResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                // Failures keep the toast in myToast so the next request can cancel it.
                myToast = Toast.makeText(PlanDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 解析计划
     *
     * @param result
     */
    private void parsePlanResponse(String result) {
        // An empty body leaves the rows and the adapter untouched.
        if (!TextUtils.isEmpty(result)) {
            try {
                // The plan list is reloaded whole, so old rows are cleared and load-more is
                // switched off.
                rows_plan.clear();
                JSONObject object = new JSONObject(result);
                listView.setPullLoadEnable(false);
                JSONArray array = null;
                boolean showtask = true;
                // Child plans come from the wbs array and are marked "plan", so the click handler
                // reopens this screen for them.
                if (object.has("wbs")) {
                    array = object.optJSONArray("wbs");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        PlanItem pd = new PlanItem();
                        pd.type = "plan";
                        pd.ptkuid = j.optString("ptkuid");
                        pd.projectno = j.optString("projectno");
                        pd.wbsno = j.optString("wbsno");
                        pd.wbstitle = j.optString("wbstitle");
                        pd.progress = j.optString("progress");
                        pd.totalcount = j.optString("totalcount");
                        pd.todocount = j.optString("todocount");
                        pd.startdate = j.optString("startdate");
                        pd.enddate = j.optString("enddate");
                        pd.leafage = j.optString("leafage");
                        rows_plan.add(pd);
                    }
                    // When at least one child plan exists, the title switches to the child-plan
                    // heading and showtask turns false, so the task array below is skipped and the
                    // list never mixes plans and tasks.
                    if(array.length()>0){
                        plandetail_list_title.setText("子计划列表");
                        plandetail_list_img.setImageResource(R.drawable.plan_childplan_icon);
                        showtask = false;
                    }
                }
                if (object.has("task") && showtask) {
                    array = object.optJSONArray("task");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = array.getJSONObject(i);
                        PlanItem pd = new PlanItem();
                        pd.type = "task";
                        pd.taskno = j.optString("taskno");
                        pd.tasktitle = j.optString("tasktitle");
                        pd.taskplanstarttime = j.optString("taskplanstarttime");
                        pd.taskplanendtime = j.optString("taskplanendtime");
                        pd.taskcreator = j.optString("taskcreator");
                        pd.taskcreatorid = j.optString("taskcreatorid");
                        pd.taskprogress = j.optString("taskprogress");
                        pd.groupid = j.optString("groupid");
                        pd.taskapprovestatus = j.optString("taskapprovestatus");
                        if (j.has("todolistno")) {
                            pd.todolistno = j.optString("todolistno", "");
                        }
                        rows_plan.add(pd);
                    }
                    // If neither array has rows, the title and icon keep whatever they showed
                    // before.
                    if(array.length()>0){
                        plandetail_list_title.setText("任务列表");
                        plandetail_list_img.setImageResource(R.drawable.plan_childtask_icon);
                    }
                }
                // Set only after the whole reply parses; after an exception the flag stays false
                // and the tab refetches the next time it is opened.
                hasdata_plan=true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs even after a parse error, so the adapter shows whatever rows were added before
            // the failure.
            adapter_plan.setList(rows_plan);
        }
    }

    /**
     * 获取任务列表
     */
    private void getTaskFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("获取任务列表...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Tasks are requested by project number with page and limit, not by this plan's number.
        params.addBodyParameter("projectno", currentPlan.projectno);
        params.addBodyParameter("page", Integer.toString(page_task));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskOfProjectList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("PlanDetailActivity", "result = " + responseInfo.result);
                parseTaskResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(PlanDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 解析任务列表返回结果
     *
     * @param result
     */
    private void parseTaskResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Only page 1 clears the list; later pages append to it.
                if (page_task == 1)
                    rows_task.clear();
                JSONObject object = new JSONObject(result);
                // total is read as a string; if it is missing, parseInt throws, the catch skips
                // the rows and the page counter stays where it was.
                int itemCount = Integer.parseInt(object.optString("total"));
                // Load-more stays on while the rows requested so far are fewer than total: with
                // limit 15 and total 40, pages 1 and 2 give 15 and 30 and keep it on, and page 3
                // gives 45 and turns it off.
                listView.setPullLoadEnable(page_task * limit < itemCount ? true : false);
                JSONArray array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.getJSONObject(i);
                    PlanItem pd = new PlanItem();
                    pd.type = "task";
                    pd.taskno = j.optString("taskno");
                    pd.tasktitle = j.optString("tasktitle");
                    pd.taskplanstarttime = j.optString("taskplanstarttime");
                    pd.taskplanendtime = j.optString("taskplanendtime");
                    pd.taskcreator = j.optString("taskcreator");
                    pd.taskcreatorid = j.optString("taskcreatorid");
                    pd.taskprogress = j.optString("taskprogress");
                    pd.groupid = j.optString("groupid");
                    pd.taskapprovestatus = j.optString("taskapprovestatus");
                    rows_task.add(pd);
                }
                // Advanced only after the rows are added, so onLoadMore asks for the following
                // page.
                page_task++;
                hasdata_task=true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            adapter_task.setList(rows_task);
        }
    }

    /**
     * 获取附件列表
     */
    private void getAttachFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("获取附件列表...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Files are listed for the whole project, paged by page_file and limit.
        params.addBodyParameter("projectno", currentPlan.projectno);
        params.addBodyParameter("page", Integer.toString(page_file));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getProjectFileList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("PlanDetailActivity", "result = " + responseInfo.result);
                parseAttachResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(PlanDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 解析附件列表
     *
     * @param result
     */
    private void parseAttachResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page_file == 1)
                    rows_file.clear();
                JSONObject object = new JSONObject(result);
                int itemCount = Integer.parseInt(object.optString("total"));
                // Same paging rule as the task list, using page_file in place of page_task.
                listView.setPullLoadEnable(page_file * limit < itemCount ? true : false);
                JSONArray array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.getJSONObject(i);
                    AttachEntity pd = new AttachEntity();
                    // getString throws on a missing key, so one incomplete row ends the page at
                    // that row; rows added before it stay, and the page counter is not advanced.
                    pd.fileno = j.getString("fileno");
                    pd.filename = j.getString("filename");
                    // Every entry is typed as a plain file, and both the modify and upload times
                    // take fileuploadtime.
                    pd.filetype = "file";
                    pd.fileext = j.getString("fileext");
                    pd.filesize = j.getString("filesize");
                    pd.modifytime = j.getString("fileuploadtime");
                    pd.uploadtime = j.getString("fileuploadtime");
                    pd.ownername = j.getString("fileowner");
                    rows_file.add(pd);
                }
                page_file++;
                hasdata_file=true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            adapter_file.setList(rows_file);
        }
    }

    /**
     * 获取人员列表
     */
    private void getParticipantFromService() {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("获取人员列表...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Members are listed for the whole project, paged by page_user and limit.
        params.addBodyParameter("projectno", currentPlan.projectno);
        params.addBodyParameter("page", Integer.toString(page_user));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getProjectPersonList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("PlanDetailActivity", "result = " + responseInfo.result);
                parseParticipantResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(PlanDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * 解析人员列表
     *
     * @param result
     */
    private void parseParticipantResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page_user == 1)
                    rows_user.clear();
                JSONObject object = new JSONObject(result);
                int itemCount = Integer.parseInt(object.optString("total"));
                listView.setPullLoadEnable(page_user * limit < itemCount ? true : false);
                JSONArray array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject j = array.getJSONObject(i);
                    SortUser s = new SortUser();
                    // Uses the same strict getString reads as the file list; id becomes the user
                    // id that the click handler passes to FriendDetails as username.
                    s.setUserId(j.getString("id"));
                    s.setUserName(j.getString("name"));
                    s.setDept(j.getString("dept"));
                    rows_user.add(s);
                }
                page_user++;
                hasdata_user=true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The user adapter is refreshed through updateDatas rather than setList, with the same
            // list it was built on.
            adapter_user.updateDatas(rows_user);
        }
    }

}
