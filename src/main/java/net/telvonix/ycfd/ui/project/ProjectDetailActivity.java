/*
 * Shows one project's detail screen: a header block with the project's fields and progress sits
 * above a single list, and the list's adapter switches among four tabs of plans, tasks, people and
 * files. onCreate builds the views and adapters. Each onResume resets paging and reloads both the
 * project detail and the tab on screen from the server. Two tab groups, one inside the list header
 * and one floating copy that appears after scrolling, feed the same onCheckedChanged, which sets
 * tabType and swaps adapters. The project's status code decides which title-bar buttons and menu
 * actions appear, and each confirmed action posts to the server and then updates the in-memory
 * project through changeStatus, which redraws the header.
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.PlanItem;
import net.telvonix.ycfd.entity.PopupMenuItem;
import net.telvonix.ycfd.entity.ProjectEntity;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.contact.FriendDetails;
import net.telvonix.ycfd.ui.contact.UserFriendAdapter;
import net.telvonix.ycfd.ui.filemanager_activity.FileOpenUtil;
import net.telvonix.ycfd.ui.task.TaskCreateActivity;
import net.telvonix.ycfd.ui.task.TaskDetailActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.PopupMenu;
import net.telvonix.ycfd.ui.view.ProgressEditDialog;
import net.telvonix.ycfd.ui.view.ReportDialog;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.FirstLetterUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.PinyinComparator;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 项目详情页
 */

public class ProjectDetailActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, View.OnClickListener {
    /**
     * Tag used by the list-fetch callbacks when logging raw responses.
     */
    private static final String TAG = "ProjectDetailActivity";
    /**
     * Holds the last network-failure toast from a list fetch, so the next list fetch can cancel it
     * before showing its progress dialog and repeated failures do not stack toasts.
     */
    private Toast myToast = null;
    private App app;
    private HeaderLayout mHeaderLayout;
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private ImageView project_rightcontainer_add;
    private TextView project_rightcontainer_operate;
    private XListView listView;
    private RadioGroup header_tabs;
    /**
     * Replaced in getIntentData by the serialized extra the caller passed. parseDetailResult later
     * overwrites its fields from the server, and every request in this class reads projectno from
     * it.
     */
    private ProjectEntity currentProject = new ProjectEntity();

    //拖动头
    private RadioGroup drift_tabs;

    /**
     * Chooses which row list the shared XListView shows and which request getNetData sends. It is
     * set only in onCheckedChanged and read by setListviewClickListener to pick the row list for a
     * tapped position.
     */
    private int tabType = 0;// 0 计划   1 任务   2 人员  3 文件
    /**
     * Sent as the parent key of the plan request; nothing here changes it, so only the top level
     * is fetched.
     */
    private String ptkuid = "";// ""  顶层wbs

    /**
     * Rows for tab 0. It holds plan rows, or task rows when the server returns no plans, and the
     * two are told apart by PlanItem.type.
     */
    private List<PlanItem> rows_plan = new ArrayList<PlanItem>();
    private List<PlanItem> rows_task = new ArrayList<PlanItem>();
    /**
     * Reassigned to the sorted copy in parseParticipantResponse, so any holder of the earlier list
     * reference does not see later rows; updateDatas hands over the new list each time.
     */
    private List<SortUser> rows_user = new ArrayList<SortUser>();
    private List<AttachEntity> rows_file = new ArrayList<AttachEntity>();

    /**
     * Created once in initAdapter over the row lists above. Tab switching only calls
     * listView.setAdapter, so each tab keeps its rows between switches and the parsers only need
     * to call setList or updateDatas.
     */
    private PlanAdapter adapter_plan;
    private PlanAdapter adapter_task;
    private UserFriendAdapter adapter_user;
    private DocumentListAdapter adapter_file;

    /**
     * Next page to request for each paged tab. Each starts at 1, is reset to 1 in onResume and
     * when a tab without data is opened, and is incremented after each parsed page. The plan tab
     * has no counter and is always fetched whole.
     */
    private int page_task = 1;
    private int page_user = 1;
    private int page_file = 1;
    /**
     * Page size sent with every paged request and also used to decide whether a further page
     * exists.
     */
    private int limit = 50;
    /**
     * Set true after a tab's response parses to the end. Opening a tab fetches only while its flag
     * is false, so switching back to a loaded tab does not refetch. Nothing here sets them false
     * again, so after the first load only onResume refreshes a tab, and only the one on screen.
     */
    private boolean hasdata_plan = false;
    private boolean hasdata_task = false;
    private boolean hasdata_user = false;
    private boolean hasdata_file = false;

    /**
     * One dialog shared by every request. Each callback dismisses it, and each request recreates
     * it first if it is null.
     */
    private CustomProgressDialog progressDialog = null;

    //listview header
    private CircleView header_circle_progress;
    /**
     * Views inside the inflated list header, bound in setListviewHeader and filled by
     * fillHeaderData, changeStatus and postDataToService.
     */
    private TextView header_circle_number;
    private TextView header_title;
    private TextView header_time;
    private TextView header_radio;
    private TextView header_projectcontent;
    private TextView header_projecttype;
    private TextView header_projectstatus;
    private TextView header_responsorname;
    private TextView header_cstname;
    private TextView header_budget;
    private TextView header_startdate;
    private TextView header_enddate;
    private TextView header_progress;
    private TextView header_summary;
    private View header_summary_line;
    private LinearLayout header_summary_lnr;
    /**
     * Rows in the activity layout for creating a plan or a task; both taps route through onClick.
     */
    private RelativeLayout project_new_plan;
    private RelativeLayout project_new_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.projectdetail_activity);
        app = (App) getApplicationContext();
        progressDialog = new CustomProgressDialog(this);
        // The project entity must be read before onResume, whose getDetail and list requests send
        // its projectno.
        getIntentData();
        initHeaderView();
        // initView adds the list header and creates the adapters, so the first onResume fetch has
        // adapter_plan ready to fill.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paging restarts on every resume, so a paged tab comes back from page 1, for example
        // after returning from creating a task, and its parser clears the old rows.
        page_task = 1;
        page_user = 1;
        page_file = 1;
        // Detail and list requests run at the same time and share progressDialog, so whichever
        // response arrives first dismisses it.
        getDetail();
        getNetData();
    }

    private void getIntentData() {
        // The default instance from the field declaration is replaced by the caller's
        // ProjectEntity extra.
        currentProject = (ProjectEntity) this.getIntent().getSerializableExtra("ProjectEntity");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("项目详情");
        mHeaderLayout.showLeftBackButton();

        // The inflated layout holds two buttons, both hidden here until showHeaderOperate decides
        // from the status and the responsor.
        rightContainer = mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.project_header_rightcontainer, null);
        project_rightcontainer_add = (ImageView) rightContainerLayout.findViewById(R.id.project_rightcontainer_add);
        project_rightcontainer_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPopwindow();
            }
        });
        // Shown later by showHeaderOperate only for the responsor of a project whose status code
        // is 00.
        project_rightcontainer_add.setVisibility(View.GONE);
        project_rightcontainer_operate = (TextView) rightContainerLayout.findViewById(R.id.project_rightcontainer_operate);
        project_rightcontainer_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPop(project_rightcontainer_operate);
            }
        });
        // Shown later by showHeaderOperate for the responsor whenever the status code is not 50.
        project_rightcontainer_operate.setVisibility(View.GONE);
        rightContainer.addView(rightContainerLayout);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.projectdetail_list);
        // Pull-to-refresh stays off. Pull-to-load is turned on only by the paged parsers when more
        // rows exist, and onLoadMore then fetches the next page.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The first two positions are treated as header rows, so only positions from 2 map
                // to data; for example position 2 opens row 0 of the current tab's list.
                if (i >= 2)
                    setListviewClickListener(i);
            }
        });

        setListviewHeader();

        drift_tabs = (RadioGroup) findViewById(R.id.projectdetail_drift_tabs);
        drift_tabs.setOnCheckedChangeListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The first argument is the first visible position. Once it passes 1, the inline
                // tabs in the list header have scrolled away, so the floating drift_tabs copy is
                // shown, and it is hidden again when scrolling back up.
                if (i > 1) {
                    drift_tabs.setVisibility(View.VISIBLE);
                } else {
                    drift_tabs.setVisibility(View.GONE);
                }
            }
        });
        // Adapters must exist before any fetch, since every parser calls setList or updateDatas on
        // them.
        initAdapter();

        project_new_plan = (RelativeLayout) findViewById(R.id.project_new_plan);
        project_new_plan.setOnClickListener(this);

        project_new_task = (RelativeLayout) findViewById(R.id.project_new_task);
        project_new_task.setOnClickListener(this);
    }

    private void initAdapter() {
        adapter_plan = new PlanAdapter(this);
        adapter_plan.setList(rows_plan);
        adapter_task = new PlanAdapter(this);
        adapter_task.setList(rows_task);
        adapter_user = new UserFriendAdapter(this, rows_user);
        adapter_file = new DocumentListAdapter(this);
        adapter_file.setList(rows_file);

        // The plan tab is shown first, matching the initial tabType of 0.
        listView.setAdapter(adapter_plan);
    }

    private void setListviewClickListener(int i) {
        listView.setSelector(this.getResources().getDrawable(R.drawable.listview_selector));
        Intent intent = new Intent();
        switch (tabType) {
            case 0:
                // Returns on an empty list; each case then maps the position to row index i - 2.
                if (rows_plan.size() == 0)
                    return;
                PlanItem planItem = rows_plan.get(i - 2);
                // Rows of type "plan" open the plan screen; other rows in this list come from the
                // task fallback in parsePlanResponse and open the task screen.
                if (planItem.type.equals("plan")) {
                    intent.setClass(this, PlanDetailActivity.class);
                    intent.putExtra("PlanEntity", planItem.toPlanEntity());
                    startActivity(intent);
                } else {
                    intent.setClass(this, TaskDetailActivity.class);
                    intent.putExtra("TaskEntity", planItem.toTaskEntity());
                    // Tasks opened from the plan tab and from the task tab pass the same "type"
                    // value of "0".
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
                break;
            case 1:
                if (rows_task.size() == 0)
                    return;
                PlanItem taskItem = rows_task.get(i - 2);
                intent.setClass(this, TaskDetailActivity.class);
                intent.putExtra("TaskEntity", taskItem.toTaskEntity());
                intent.putExtra("type", "0");
                startActivity(intent);
                break;
            case 2:
                if (rows_user.size() == 0)
                    return;
                // The user id is logged and then passed under the "username" key to the friend
                // detail screen.
                SortUser sortUser = rows_user.get(i - 2);
                intent.setClass(this, FriendDetails.class);
                Log.e("UserId()",sortUser.getUserId());
                intent.putExtra("username", sortUser.getUserId());
                startActivity(intent);
                break;
            case 3:
                if (rows_file.size() == 0)
                    return;
                AttachEntity fileEntity = rows_file.get(i - 2);
                // Opens the attachment through FileOpenUtil with its file entity, the "pojectdoc"
                // name and -100 as the last argument, all passed as they stand.
                FileOpenUtil.openFileDialog(this, fileEntity.toFileEntity(),"pojectdoc",-100);
                break;
            default:
                break;
        }
    }

    private void setListviewHeader() {
        View headerview = LayoutInflater.from(this).inflate(R.layout.projectdetail_header, null);
        header_circle_progress = (CircleView) headerview.findViewById(R.id.projectdetail_header_circle_progress);
        header_circle_number = (TextView) headerview.findViewById(R.id.projectdetail_header_circle_number);
        header_title = (TextView) headerview.findViewById(R.id.projectdetail_header_title);
        header_time = (TextView) headerview.findViewById(R.id.projectdetail_header_time);
        header_radio = (TextView) headerview.findViewById(R.id.projectdetail_header_radio);
        header_projectcontent = (TextView) headerview.findViewById(R.id.projectdetail_header_projectcontent);
        header_projecttype = (TextView) headerview.findViewById(R.id.projectdetail_header_projecttype);
        header_projectstatus = (TextView) headerview.findViewById(R.id.projectdetail_header_projectstatus);
        header_responsorname = (TextView) headerview.findViewById(R.id.projectdetail_header_responsorname);
        header_cstname = (TextView) headerview.findViewById(R.id.projectdetail_header_cstname);
        header_budget = (TextView) headerview.findViewById(R.id.projectdetail_header_budget);
        header_startdate = (TextView) headerview.findViewById(R.id.projectdetail_header_startdate);
        header_enddate = (TextView) headerview.findViewById(R.id.projectdetail_header_enddate);
        header_progress = (TextView) headerview.findViewById(R.id.projectdetail_header_progress);
        header_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = app.getUserId_2();
                // Only the project's responsor can edit progress by tapping this field; a tap by
                // anyone else does nothing. The dialog is seeded with the shown progress and posts
                // the new value through postDataToService.
                if (currentProject.responsorid.equals(userid)){
                    ProgressEditDialog.modifyEventProgress(ProjectDetailActivity.this, header_progress.getText().toString(), new ProgressEditDialog.ProgressEditRequest() {
                        @Override
                        public void request(String progress) {
                            postDataToService(progress);
                        }
                    });
                }
            }
        });
        header_summary_line = headerview.findViewById(R.id.projectdetail_header_summary_line);
        header_summary_lnr = (LinearLayout) headerview.findViewById(R.id.projectdetail_header_summary_lnr);
        header_summary = (TextView) headerview.findViewById(R.id.projectdetail_header_summary);

        // Collapsible part of the header, toggled by the expand bar in onClick.
        projectdetail_expand = (LinearLayout) headerview.findViewById(R.id.projectdetail_expand);

        expand_bar_lnr = (RelativeLayout) headerview.findViewById(R.id.expand_bar_lnr);
        expand_bar_lnr.setOnClickListener(this);
        expand_bar_img = (ImageView) headerview.findViewById(R.id.expand_bar_img);
        expand_bar_tv = (TextView) headerview.findViewById(R.id.expand_bar_tv);
        // header_tabs and drift_tabs both use this activity as listener, so a change in either
        // group runs the same tab logic.
        header_tabs = (RadioGroup) headerview.findViewById(R.id.projectdetail_header_tabs);
        header_tabs.setOnCheckedChangeListener(this);

        // Attached as a list header so the project fields scroll together with the rows of every
        // tab.
        listView.addHeaderView(headerview);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Only reachable after a paged parser enabled pull-load. That tab's page counter already
        // points at the next page, so getNetData fetches it and the parser appends to the rows.
        getNetData();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Floating and header tab ids map pairwise to the same tabType and handler: 0 plans, 1
        // tasks, 2 people, 3 files.
        switch (i) {
            //drift_tab
            case R.id.projectdetail_tabs_jh:
                tabType = 0;
                click_tabs_jh();
                break;
            case R.id.projectdetail_tabs_rw:
                tabType = 1;
                click_tabs_rw();
                break;
            case R.id.projectdetail_tabs_ry:
                tabType = 2;
                click_tabs_ry();
                break;
            case R.id.projectdetail_tabs_wj:
                tabType = 3;
                click_tabs_wj();
                break;
            //header_tab
            case R.id.projectdetail_header_tabs_jh:
                tabType = 0;
                click_tabs_jh();
                break;
            case R.id.projectdetail_header_tabs_rw:
                tabType = 1;
                click_tabs_rw();
                break;
            case R.id.projectdetail_header_tabs_ry:
                tabType = 2;
                click_tabs_ry();
                break;
            case R.id.projectdetail_header_tabs_wj:
                tabType = 3;
                click_tabs_wj();
                break;
        }
    }

    private void click_tabs_jh() {
        // The plan tab has no page counter; parsePlanResponse clears and reloads the whole list.
        listView.setAdapter(adapter_plan);
        if (!hasdata_plan)
            getNetData();
    }

    private void click_tabs_rw() {
        listView.setAdapter(adapter_task);
        if (!hasdata_task) {
            // The page is reset only before a first fetch; a loaded tab keeps its rows and its
            // page counter.
            page_task = 1;
            getNetData();
        }
    }

    private void click_tabs_ry() {
        listView.setAdapter(adapter_user);
        if (!hasdata_user) {
            page_user = 1;
            getNetData();
        }
    }

    private void click_tabs_wj() {
        listView.setAdapter(adapter_file);
        if (!hasdata_file) {
            page_file = 1;
            getNetData();
        }
    }

    /**
     * Expand area and its bar, bound in setListviewHeader and toggled in onClick.
     */
    private LinearLayout projectdetail_expand;
    private RelativeLayout expand_bar_lnr;
    private ImageView expand_bar_img;
    private TextView expand_bar_tv;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expand_bar_lnr:
                // Toggles the expand area and swaps the arrow image and label to match the new
                // state.
                if (projectdetail_expand.getVisibility() == View.VISIBLE) {
                    projectdetail_expand.setVisibility(View.GONE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_down);
                    expand_bar_tv.setText("查看更多");
                } else {
                    projectdetail_expand.setVisibility(View.VISIBLE);
                    expand_bar_img.setBackgroundResource(R.drawable.expand_bar_up);
                    expand_bar_tv.setText("收起");
                }
                break;
            case R.id.project_new_plan:
                new_plan();
                break;
            case R.id.project_new_task:
                new_task();
                break;
            default:
                break;
        }
    }

    private void new_plan() {
        Intent intent = new Intent();
        intent.setClass(this, PlanAddActivity.class);
        intent.putExtra("edit", false);
        intent.putExtra("projectno", currentProject.projectno);
        // Empty parent wbs values ask the plan form for a top-level plan under this project.
        intent.putExtra("parentwbsno", "");
        intent.putExtra("parentwbs", "");
        startActivity(intent);
    }

    private void new_task() {
        Intent intent = new Intent();
        intent.setClass(this, TaskCreateActivity.class);
        // "child" and "edit" both false ask the task form for a new task in this project, with its
        // number and title.
        intent.putExtra("child", false);
        intent.putExtra("edit", false);
        intent.putExtra("projectno", currentProject.projectno);
        intent.putExtra("projecttitle", currentProject.projecttitle);
        startActivity(intent);
    }

    private void getDetail() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // Posts projectno to getProjectDetail. On success parseDetailResult fills currentProject
        // and the header; a failure only shows a toast and leaves the header as it was.
        progressDialog.show("正在项目详情...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("projectno", currentProject.projectno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getProjectDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("result", responseInfo.result);
                parseDetailResult(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.showCustomToast(ProjectDetailActivity.this, R.string.request_failed);
            }
        });
    }

    private void parseDetailResult(String result) {
        System.out.println("leave detail result is: " + result);
        try {
            JSONObject resultObj = new JSONObject(result);
            String success = resultObj.optString("result");
            // Only a "result" of "success" updates the project and redraws the header; any other
            // result, or an exception while reading, changes nothing.
            if (success.equals("success")) {
                // optString with a "" default turns missing keys into empty strings, so the string
                // checks in fillHeaderData and showHeaderOperate get a value.
                currentProject.projectno = resultObj.optString("projectno", "");
                currentProject.projectstatus = resultObj.optString("projectstatus", "");
                currentProject.projecttitle = resultObj.optString("projecttitle", "");
                currentProject.projectcontent = resultObj.optString("projectcontent", "");
                currentProject.projecttype = resultObj.optString("projecttype", "");
                currentProject.responsorid = resultObj.optString("responsorid", "");
                currentProject.responsorname = resultObj.optString("responsorname", "");
                currentProject.cstname = resultObj.optString("cstname", "");
                currentProject.cstno = resultObj.optString("cstno", "");
                currentProject.budget = resultObj.optString("budget", "");
                currentProject.startdate = resultObj.optString("startdate", "");
                currentProject.progress = resultObj.optString("progress", "");
                currentProject.enddate = resultObj.optString("enddate", "");

                // Summary, participants and the counts are replaced only when their keys are
                // present; otherwise the values from the passed-in entity or an earlier load
                // remain. Participants are kept as JSON array text.
                if (resultObj.has("summary"))
                    currentProject.summary = resultObj.optString("summary", "");
                if (resultObj.has("participants"))
                    currentProject.participants = resultObj.getJSONArray("participants").toString();
                if (resultObj.has("todocount")) {
                    currentProject.todocount = resultObj.optString("todocount", "");
                    currentProject.totalcount = resultObj.optString("totalcount", "");
                    currentProject.remain = resultObj.optString("remain", "");
                }

                fillHeaderData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillHeaderData() {
        // The circle is drawn only for a non-empty progress, after stripping any "%": for example
        // "45%" draws 45 and "60" draws 60.
        if (!TextUtils.isEmpty(currentProject.progress)) {
            header_circle_number.setTextColor(getResources().getColor(R.color.event_detail_dot_green));
            header_circle_progress.setValue(Integer.parseInt(currentProject.progress.replace("%", "")), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        }

        // The label always appends "%", so a progress of "60" shows "60%".
        header_circle_number.setText(currentProject.progress + "%");
        header_title.setText(currentProject.projecttitle);
        // For example a remain of "12" shows "剩余12天".
        header_time.setText("剩余" + currentProject.remain + "天");
        header_radio.setText(currentProject.todocount + "/" + currentProject.totalcount);

        header_projectstatus.setText(SplitUtil.getNameBy1(currentProject.projectstatus));
        header_projectcontent.setText(currentProject.projectcontent);
        header_projecttype.setText(SplitUtil.getNameBy1(currentProject.projecttype));
        header_responsorname.setText(currentProject.responsorname);
        header_cstname.setText(currentProject.cstname);
        header_budget.setText(currentProject.budget);
        header_progress.setText(currentProject.progress);
        header_startdate.setText(currentProject.startdate);
        header_enddate.setText(currentProject.enddate);

        header_summary.setText(currentProject.summary);

        // The summary row is shown only when the raw status string contains "50", which
        // changeStatus sets as "50|完成" after finishing.
        header_summary_line.setVisibility(currentProject.projectstatus.contains("50") ? View.VISIBLE : View.GONE);
        header_summary_lnr.setVisibility(currentProject.projectstatus.contains("50") ? View.VISIBLE : View.GONE);

        showHeaderOperate();
    }

    private void showHeaderOperate() {
        String userid = app.getUserId_2();
        String status = SplitUtil.getIdBy1(currentProject.projectstatus);
        // Both buttons are hidden first so that a status change, such as cancelling, removes
        // buttons shown earlier. For example the responsor of a "20|发布执行" project then gets only
        // the operate button.
        project_rightcontainer_operate.setVisibility(View.GONE);
        project_rightcontainer_add.setVisibility(View.GONE);
        if (currentProject.responsorid.equals(userid) && !status.equals("50")) {
            // 设置编辑按钮
            project_rightcontainer_operate.setVisibility(View.VISIBLE);
            // 设置新建按钮
            if (status.equals("00"))
                project_rightcontainer_add.setVisibility(View.VISIBLE);
        }
    }

    private void showMenuPop(View textView) {
        // With COMPLEX_UNIT_PX applyDimension returns its value unchanged, so the height is the
        // pixel size of dimen_120dp.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_120dp), getResources().getDisplayMetrics());
        final List<PopupMenuItem> items = new ArrayList<PopupMenuItem>();
        String status = SplitUtil.getIdBy1(currentProject.projectstatus);// 状态00 20 40 50
        // Items per status code: 00 edit, release, cancel, delete; 20 progress, finish, unrelease,
        // cancel; 40 restore. Any other code gives an empty menu.
        if (status.equals("00")) {
            items.add(new PopupMenuItem("bj", -1, "项目编辑", 0));
            items.add(new PopupMenuItem("zx", -1, "发布执行", 0));
            items.add(new PopupMenuItem("qx", -1, "项目取消", 0));
            items.add(new PopupMenuItem("sc", -1, "项目删除", 0));
        } else if (status.equals("20")) {
            items.add(new PopupMenuItem("jd", -1, "更新进度", 0));
            items.add(new PopupMenuItem("wc", -1, "完成总结", 0));
            items.add(new PopupMenuItem("fb", -1, "取消发布", 0));
            items.add(new PopupMenuItem("qx", -1, "项目取消", 0));
        } else if (status.equals("40")) {
            items.add(new PopupMenuItem("hf", -1, "项目恢复", 0));
        }
        PopupMenu popupMenu = new PopupMenu();
        popupMenu.showPopupWindow(this, textView, height, 2, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Set as soon as any item is chosen, before a confirm dialog is answered, so it is
                // set even when the action is then declined.
                ProjectHomeActivity.fresh = true;//列表需要刷新
                if (items.get(i).no.equals("bj")) {
                    // 编辑按钮
                    Intent intent = new Intent(ProjectDetailActivity.this, ProjectAddActivity.class);
                    intent.putExtra("edit", true);
                    intent.putExtra("ProjectEntity", currentProject);
                    // Edit opens the project form with the current entity; changes made there show
                    // here through getDetail, which onResume runs on return.
                    ProjectDetailActivity.this.startActivityForResult(intent, 0);
                } else if (items.get(i).no.equals("qx")) {
                    // Each confirmed action passes its item code, the server action name and a
                    // tip; operateProject posts it, and on success changeStatus applies the code
                    // locally.
                    alert_operate("取消项目", items.get(i).no, "cancelProject", "项目取消");
                } else if (items.get(i).no.equals("hf")) {
                    alert_operate("恢复项目", items.get(i).no, "recoverProject", "项目恢复");
                } else if (items.get(i).no.equals("sc")) {
                    alert_operate("删除项目", items.get(i).no, "deleteProject", "删除项目");
                } else if (items.get(i).no.equals("zx")) {
                    alert_operate("执行项目", items.get(i).no, "releaseProject", "项目执行");
                } else if (items.get(i).no.equals("fb")) {
                    alert_operate("取消发布", items.get(i).no, "cancelReleaseProject", "项目取消发布");
                } else if (items.get(i).no.equals("wc")) {
                    // Finishing asks for a summary text first instead of a yes or no confirm.
                    wc_dialog();
                } else if (items.get(i).no.equals("jd")) {
                    // Same progress dialog and post as a tap on the header progress field.
                    ProgressEditDialog.modifyEventProgress(ProjectDetailActivity.this, header_progress.getText().toString(), new ProgressEditDialog.ProgressEditRequest() {
                        @Override
                        public void request(String progress) {
                            postDataToService(progress);
                        }
                    });
                }
            }
        });
    }

    private void alert_operate(String msg, final String no, final String service, final String tip) {
        // The message reads "是否" + msg + "？", for example "是否删除项目？"; only the positive button
        // sends anything.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("是否" + msg + "？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                operateProject(no, service, tip);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create();
        alertDialog.show();
    }

    private void wc_dialog() {
        // The entered text is posted by finishProject and stored as the summary on success.
        ReportDialog.report(this, "项目完成总结", new ReportDialog.ReportRequest() {
            @Override
            public void request(String content) {
                finishProject(content);
            }
        });
    }

    private void addPopwindow() {
        String status = SplitUtil.getIdBy1(currentProject.projectstatus);// 状态00 20 40 50
        final ArrayList<String> items = new ArrayList<String>();
        // Status code 00 offers a new plan and 20 a new task; any other code returns without a
        // popup. The label compared in the click callback must match the label added here.
        if (status.equals("00")) {
            items.add("新建计划");
        } else if (status.equals("20")) {
            items.add("新建任务");
        } else {
            return;
        }
        BottomPopupWindow window = new BottomPopupWindow();
        window.showPopupWindow(this, mHeaderLayout, items, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (items.get(i).equals("新建计划")) {
                    new_plan();
                } else if (items.get(i).equals("新建任务")) {
                    new_task();
                }
            }
        });
    }

    private void getNetData() {
        // Dispatches on tabType; called from onResume, from tab opens and from load-more.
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
        }
    }

    private void getPlanFromService() {
        HttpUtils httpUtils;
        RequestParams params;
        // Cancels any earlier failure toast so it does not linger over the new request.
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取计划列表...");
        httpUtils = new HttpUtils();
        params = app.getParams_2();
        params.addBodyParameter("projectno", currentProject.projectno);//项目编号
        params.addBodyParameter("ptkuid", ptkuid);//（wbs顶层ptkuid：""）
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getWBSOfProjectList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e(TAG, "result = " + responseInfo.result);
                        // Parsed on success whatever its content; an empty body is ignored by the
                        // parser.
                        parsePlanResponse(responseInfo.result);// 解析计划数据
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(ProjectDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parsePlanResponse(String result) {
        // An empty body leaves the rows and the adapter untouched.
        if (!TextUtils.isEmpty(result)) {
            try {
                // Clears before parsing, so if parsing throws partway the list keeps only the rows
                // added before the exception.
                rows_plan.clear();
                JSONObject resultObj = new JSONObject(result);
                boolean hasplan = false;
                // The plan list is never paged, so load-more is switched off whichever tab set it
                // before.
                listView.setPullLoadEnable(false);
                JSONArray jsonArray;
                JSONObject jsonObj;
                PlanItem infoBean;
                if (resultObj.has("wbs")) {
                    jsonArray = resultObj.optJSONArray("wbs");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        infoBean = new PlanItem();
                        infoBean.type = "plan";
                        infoBean.ptkuid = jsonObj.optString("ptkuid");
                        infoBean.projectno = jsonObj.optString("projectno");
                        infoBean.wbsno = jsonObj.optString("wbsno");
                        infoBean.wbstitle = jsonObj.optString("wbstitle");
                        infoBean.progress = jsonObj.optString("progress");
                        infoBean.totalcount = jsonObj.optString("totalcount");
                        infoBean.todocount = jsonObj.optString("todocount");
                        infoBean.startdate = jsonObj.optString("startdate");
                        infoBean.enddate = jsonObj.optString("enddate");
                        infoBean.leafage = jsonObj.optString("leafage");
                        rows_plan.add(infoBean);
                    }
                    // hasplan is true only when the wbs array has entries; an empty or missing
                    // array lets task rows fill the list instead.
                    hasplan = jsonArray.length() > 0;
                }
                // 有计划时只显示计划，否则显示任务
                if (resultObj.has("task") && !hasplan) {
                    jsonArray = resultObj.optJSONArray("task");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        infoBean = new PlanItem();
                        infoBean.type = "task";
                        infoBean.taskno = jsonObj.optString("taskno");
                        infoBean.tasktitle = jsonObj.optString("tasktitle");
                        infoBean.taskplanstarttime = jsonObj.optString("taskplanstarttime");
                        infoBean.taskplanendtime = jsonObj.optString("taskplanendtime");
                        infoBean.taskcreator = jsonObj.optString("taskcreator");
                        infoBean.taskcreatorid = jsonObj.optString("taskcreatorid");
                        infoBean.taskprogress = jsonObj.optString("taskprogress");
                        infoBean.groupid = jsonObj.optString("groupid");
                        infoBean.taskapprovestatus = jsonObj.optString("taskapprovestatus");
                        if (jsonObj.has("todolistno"))
                            infoBean.todolistno = jsonObj.optString("todolistno", "");
                        rows_plan.add(infoBean);
                    }
                }
                // Reached only when parsing ends without an exception.
                hasdata_plan = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so the adapter shows whatever rows were added.
            adapter_plan.setList(rows_plan);
        }
    }

    private void getTaskFromService() {
        HttpUtils httpUtils;
        RequestParams params;
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取任务列表...");
        httpUtils = new HttpUtils();
        params = app.getParams_2();
        params.addBodyParameter("projectno", currentProject.projectno);//项目编号
        params.addBodyParameter("page", Integer.toString(page_task));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskOfProjectList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e(TAG, "result = " + responseInfo.result);
                        parseTaskResponse(responseInfo.result);// 解析任务数据
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(ProjectDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseTaskResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // The first page replaces the list; later pages append to it.
                if (page_task == 1) {
                    rows_task.clear();
                }
                JSONObject resultObj = new JSONObject(result);
                // For example page 1, limit 50 and total 120 give 50 < 120, so load-more is on;
                // after page 3, 150 < 120 is false and it is off. A total that does not parse
                // throws before any row is read.
                int total = Integer.parseInt(resultObj.optString("total"));// 总条数
                listView.setPullLoadEnable(page_task * limit < total);
                JSONArray jsonArray = resultObj.optJSONArray("rows");
                JSONObject jsonObj;
                PlanItem infoBean;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.getJSONObject(i);
                    infoBean = new PlanItem();
                    infoBean.type = "task";
                    infoBean.taskno = jsonObj.optString("taskno");
                    infoBean.tasktitle = jsonObj.optString("tasktitle");
                    infoBean.taskplanstarttime = jsonObj.optString("taskplanstarttime");
                    infoBean.taskplanendtime = jsonObj.optString("taskplanendtime");
                    infoBean.taskcreator = jsonObj.optString("taskcreator");
                    infoBean.taskcreatorid = jsonObj.optString("taskcreatorid");
                    infoBean.taskprogress = jsonObj.optString("taskprogress");
                    infoBean.groupid = jsonObj.optString("groupid");
                    infoBean.taskapprovestatus = jsonObj.optString("taskapprovestatus");
                    rows_task.add(infoBean);
                }
                // Incremented after parsing, so onLoadMore requests the following page.
                page_task++;
                hasdata_task = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so the adapter shows whatever rows were added.
            adapter_task.setList(rows_task);
        }
    }

    private void getAttachFromService() {
        HttpUtils httpUtils;
        RequestParams params;
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取附件列表...");
        httpUtils = new HttpUtils();
        params = app.getParams_2();
        params.addBodyParameter("projectno", currentProject.projectno);//项目编号
        params.addBodyParameter("page", Integer.toString(page_file));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getProjectFileList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e(TAG, "result = " + responseInfo.result);
                        parseAttachResponse(responseInfo.result);// 解析附件数据
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(ProjectDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseAttachResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                // Same paging rule as tasks: page 1 replaces, later pages append.
                if (page_file == 1) {
                    rows_file.clear();
                }
                JSONObject resultObj = new JSONObject(result);
                int total = Integer.parseInt(resultObj.optString("total"));// 总条数
                listView.setPullLoadEnable(page_file * limit < total);
                JSONArray jsonArray = resultObj.optJSONArray("rows");
                JSONObject jsonObj;
                AttachEntity fileEntity;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.getJSONObject(i);
                    fileEntity = new AttachEntity();
                    // getString is used here, so a row missing any of these keys throws and ends
                    // the loop, keeping the rows added so far.
                    fileEntity.fileno = jsonObj.getString("fileno");
                    fileEntity.filename = jsonObj.getString("filename");
                    // The type is fixed to "file" for every attachment row.
                    fileEntity.filetype = "file";
                    fileEntity.fileext = jsonObj.getString("fileext");
                    fileEntity.filesize = jsonObj.getString("filesize");
                    fileEntity.modifytime = jsonObj.getString("modifytime");
                    fileEntity.uploadtime = jsonObj.getString("uploadtime");
                    fileEntity.ownername = jsonObj.getString("ownername");
                    rows_file.add(fileEntity);
                }
                // Incremented after parsing, so onLoadMore requests the following page.
                page_file++;
                hasdata_file = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter_file.setList(rows_file);
        }
    }

    private void getParticipantFromService() {
        HttpUtils httpUtils;
        RequestParams params;
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在获取人员列表...");
        httpUtils = new HttpUtils();
        params = app.getParams_2();
        params.addBodyParameter("projectno", currentProject.projectno);//项目编号
        params.addBodyParameter("page", Integer.toString(page_user));
        params.addBodyParameter("limit", Integer.toString(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getProjectPersonList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e(TAG, "result = " + responseInfo.result);
                        parseParticipantResponse(responseInfo.result);// 解析人员数据
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(ProjectDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseParticipantResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (page_user == 1) {
                    rows_user.clear();
                }
                SortUser tempUser;
                // Page rows are first collected in friends and then added to rows_user, after
                // which the whole list is sorted again, so a later page's names merge into order
                // rather than append at the end.
                List<SortUser> friends = new ArrayList<SortUser>();
                JSONObject resultObj = new JSONObject(result);
                int total = Integer.parseInt(resultObj.optString("total"));// 总条数
                listView.setPullLoadEnable(page_user * limit < total);
                JSONArray jsonArray = resultObj.optJSONArray("rows");
                JSONObject jsonObj;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObj = jsonArray.getJSONObject(i);
                    tempUser = new SortUser();
                    tempUser.setUserId(jsonObj.getString("id"));
                    tempUser.setUserName(jsonObj.getString("name"));
                    tempUser.setDept(jsonObj.getString("dept"));
                    //拼音
                    String firstletter = FirstLetterUtil.getFirstSpell(tempUser.getUserName());
                    tempUser.setFirstLetters(firstletter);
                    tempUser.setPosition(tempUser.getPosition());
                    friends.add(tempUser);
                }
                page_user++;
                hasdata_user = true;
                rows_user.addAll(friends);
                // sortContacts returns a new list; rows_user now refers to it, and updateDatas
                // below gives it to the adapter.
                rows_user = sortContacts(rows_user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, handing over the list as it stood.
            adapter_user.updateDatas(rows_user);
        }
    }

    /**
     * 对人员信息进行排序
     *
     * @param datas
     */
    private List<SortUser> sortContacts(List<SortUser> datas) {
        // Builds a new list holding the same entries, each tagged with a sort letter and
        // recomputed first letters, then sorts it with PinyinComparator.
        List<SortUser> sortUsers = new ArrayList<SortUser>();
        sortUsers.clear();
        Iterator<SortUser> iterator = datas.iterator();
        PinyinComparator pinyinComparator = new PinyinComparator();
        while (iterator.hasNext()) {
            SortUser sortuser = iterator.next();
            String userName = sortuser.getUserName();
            if (userName != null) {
                // The sort letter is the first character of the name's full spelling, uppercased;
                // A to Z is kept and anything else becomes "#", for example a name spelled from a
                // digit. A user with no name keeps its earlier sort letter.
                String sortString = FirstLetterUtil.getFullSpell(userName).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortuser.setSortLetters(sortString.toUpperCase());
                } else {
                    sortuser.setSortLetters("#");
                }
            }
            sortuser.setUserName(sortuser.getUserName());
            // First letters are recomputed from the name for every entry, including those already
            // set by the parser.
            String firstletter = FirstLetterUtil.getFirstSpell(userName);
            sortuser.setFirstLetters(firstletter);
            sortuser.setPosition(sortuser.getPosition());
            sortuser.setCloudSta(sortuser.getCloudSta());
            sortuser.setDept(sortuser.getDept());
            sortuser.setEmail(sortuser.getEmail());
            sortuser.setOrgName(sortuser.getOrgName());
            sortuser.setPhone(sortuser.getPhone());
            sortUsers.add(sortuser);
        }
        // Sorted in place on the new list; the input list keeps its order.
        Collections.sort(sortUsers, pinyinComparator);
        return sortUsers;
    }

    private void operateProject(final String no, String service, final String tip) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // The dialog text is the tip plus "...", for example "项目取消...".
        progressDialog.show(tip + "...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("projectno", currentProject.projectno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(service), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                // Success is detected by the word "success" anywhere in the raw body. Otherwise
                // the server's "msg" is shown if the body is JSON with that key, else tip + "失败",
                // for example "项目取消失败".
                if (responseInfo.result.contains("success")) {
                    // The status is changed locally without fetching the detail again.
                    changeStatus(no);
                    Toast.makeText(ProjectDetailActivity.this, tip + "成功", Toast.LENGTH_SHORT).show();
                } else {
                    String msg = tip + "失败";
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result);
                        msg = obj.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ProjectDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(ProjectDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void finishProject(final String content) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("项目正在完成...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("projectno", currentProject.projectno);
        // The summary text entered in the report dialog is sent as "content".
        params.addBodyParameter("content", content);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("finishProject"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                if (responseInfo.result.contains("success")) {
                    // Stored before changeStatus so the redraw shows the entered summary.
                    currentProject.summary = content;
                    changeStatus("wc");
                    Toast.makeText(ProjectDetailActivity.this, "项目完成成功", Toast.LENGTH_SHORT).show();
                } else {
                    String msg = "项目完成失败";
                    try {
                        JSONObject obj = new JSONObject(responseInfo.result);
                        msg = obj.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(ProjectDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(ProjectDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps an action code to a new status string of the form "code|name" and redraws the
     * status-dependent header parts; unknown codes leave the status as it was. For example "zx"
     * sets "20|发布执行", and showHeaderOperate then hides the add button because the code is no
     * longer 00.
     */
    private void changeStatus(String no) {
        if (no.equals("qx")) {
            //项目取消--00/20->40
            currentProject.projectstatus = "40|取消";
        } else if (no.equals("hf")) {
            //项目恢复--40->00
            currentProject.projectstatus = "00|编辑";
        } else if (no.equals("sc")) {
            //删除项目--00->
            this.finish();
        } else if (no.equals("zx")) {
            //项目执行--00->20
            currentProject.projectstatus = "20|发布执行";
        } else if (no.equals("fb")) {
            //取消发布--20->00
            currentProject.projectstatus = "00|编辑";
        } else if (no.equals("wc")) {
            //完成总结--20->50
            currentProject.projectstatus = "50|完成";
        }
        // Runs for every code, including "sc" after finish() has been called, since finish only
        // schedules the close.
        header_projectstatus.setText(SplitUtil.getNameBy1(currentProject.projectstatus));
        header_summary.setText(currentProject.summary);
        // Same "50" test as fillHeaderData, so the summary row appears right after finishing.
        header_summary_line.setVisibility(currentProject.projectstatus.contains("50") ? View.VISIBLE : View.GONE);
        header_summary_lnr.setVisibility(currentProject.projectstatus.contains("50") ? View.VISIBLE : View.GONE);
        showHeaderOperate();
    }

    private void postDataToService(final String progress) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // Posts projectno and the new progress to updateProjectProgress.
        progressDialog.show("正在提交...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("projectno", currentProject.projectno);//项目编号
        params.addBodyParameter("progress", progress);//进度

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("updateProjectProgress"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.d("Event", "response = " + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String resultStr = jsonObject.optString("result");
                    // On success the stored progress, the editable field and the number label
                    // change; the circle keeps its old drawing until the next getDetail redraws
                    // it.
                    if (resultStr.equals("success")) {
                        currentProject.progress = progress;
                        header_progress.setText(progress);
                        header_circle_number.setText(currentProject.progress + "%");
                        Toast.makeText(ProjectDetailActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ProjectDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A body that is not JSON shows no toast at all.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Toast.makeText(ProjectDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
