/*
 * Displays one plan fetched from the server and lets the user filter its detail items by category
 * tab. The plan number comes from the starting intent; onResume, gated by the static fresh flag,
 * posts it to getPlanInfo, and parseDetailResult fills the header, the rows list, the project
 * spinner data and the participant string xzparts before it picks a tab. sortPlanInfos then
 * narrows rows by tabNam and the optional project number prono and hands the result to the
 * adapter. creatorid, xzparts and statusCode decide who may act on items or open the header menu,
 * whose finish action posts a summary and reloads.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import net.telvonix.ycfd.entity.PlanDetailEntity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.Participant;
import net.telvonix.ycfd.ui.task.TaskCreateActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.ListEmptyFiller;
import net.telvonix.ycfd.ui.view.ReportDialog;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpRequestLog;
import net.telvonix.ycfd.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计划详情界面
 */
public class PlanDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Same object as the activity; the anonymous listeners below use it to build dialogs and load
     * resources.
     */
    private Context context = this;
    private View plansearch_tabs_projectgroup_line;
    private View plansearch_tabs_projectgroup_line2;
    private View plan_detail_view;
    private TextView plandetail_content;
    private TextView plandetail_icon;
    private TextView plandetail_status;
    private TextView plandetail_date;
    private TextView plandetail_name;
    private TextView plandetail_zongjie;
    private TextView plandetail_tabs_project_choose;
    private TextView plandetail_tabs_zonghe_choose;
    private TextView plandetail_tabs_other_choose;
    private LinearLayout plan_zongjie_layout;
    private LinearLayout plandetail_tabs;
    private RelativeLayout plan_project_radio;
    private RelativeLayout plan_all_radio;
    private RelativeLayout plan_other_radio;
    private XListView mdetailListView;
    private PlanDetailAdapter mAdapter;
    private int page = 1;
    private int limit = 15;
    private Toast myToast = null;
    /**
     * Set by pull-to-refresh, load-more and every child-screen result. When it is set,
     * parseDetailResult keeps the current tab instead of simulating a click on the default one.
     * Both request callbacks clear it again.
     */
    private boolean isRefresh = false;
    /**
     * Plan number sent as the body parameter of getPlanInfo and finishReportOfPlan, and passed on
     * to the edit screen.
     */
    private String planno = "";
    private String detailplanno = "";
    private boolean isNeedRefresh;
    /**
     * Static, so every instance shares it. onCreate sets it so that the first onResume loads the
     * plan. The edit menu item sets it again so that the next onResume reloads after the edit
     * screen closes, whatever result that screen returns.
     */
    public static boolean fresh = false;
    /**
     * Id part of the plan status as returned by SplitUtil.getIdBy1. For the creator, "0" and "1"
     * enable the header menu's edit and finish items, and "2" hides the header action entirely.
     */
    private String statusCode = "";


    public PlanDetailEntity eventDetailEntity = null;


    /**
     * Request codes for the child screens. When a child returns RESULT_OK, onActivityResult
     * reloads the plan for all five codes.
     */
    private static final int REQUEST_EVENT = 1;
    private static final int REQUEST_EVENTS = 4;
    private static final int REQUEST_COMMENT = 0;
    private static final int REQUEST_EVENTEDIT = 3;
    private static final int REQUEST_EXCUTION = 2;


    private CustomProgressDialog progressDialog;
    /**
     * Every detail item of the plan across all tabs, rebuilt on each successful parse. The adapter
     * receives only filtered lists that sortPlanInfos builds from it.
     */
    private ArrayList<PlanInfoBean> rows = new ArrayList<PlanInfoBean>();
    private PlanInfoBean currentPlanInfoBean;

    /**
     * Concatenation of the non-empty participants arrays of all items, merged into one array-like
     * string. A user counts as a participant when their id, wrapped in double quotes, occurs in
     * it.
     */
    private String xzparts = "";
    /**
     * True after the user switches to the 综合类 or 其他 tab. The next project-tab click then drops any
     * project filter chosen earlier.
     */
    private boolean isCheckChanged;
    /**
     * Per-tab counts shown in the tab labels. The project count is the number of project rows, not
     * the number of items under them.
     */
    private Integer projectCount;
    private Integer zongheCount;
    private Integer otherCount;


    private HeaderLayout mHeaderLayout;

    private ArrayList<Participant> parts = new ArrayList<Participant>();
    private App app;
    private ArrayList<String> eventcategoryList = new ArrayList<String>();
    private ArrayList<String> eventcategoryNo = new ArrayList<String>();
    private ArrayList<String> eventfromList = new ArrayList<String>();
    private ArrayList<String> eventfromNo = new ArrayList<String>();
    private ArrayList<String> eventdegreeList = new ArrayList<String>();
    private ArrayList<String> eventdegreeNo = new ArrayList<String>();

    /**
     * Forwarded to PlanChangeActivity by the edit menu item.
     */
    private ArrayList<String> plancreatetypeList = new ArrayList<String>();
    private ArrayList<String> plancreateNo = new ArrayList<String>();
    private ArrayList<String> detailcategoryList = new ArrayList<String>();
    private ArrayList<String> detailcategoryNo = new ArrayList<String>();
    /**
     * Parallel lists of project names and numbers for the project spinner: index i of one matches
     * index i of the other.
     */
    private ArrayList<String> planprojectList = new ArrayList<String>();
    private ArrayList<String> planprojectNo = new ArrayList<String>();
    /**
     * Project number filter for the project tab. Null or empty means all projects, because
     * sortPlanInfos tests it with TextUtils.isEmpty.
     */
    private String prono;
    private SpinerPopWindow plandetailtypeSpinerPopWindow = null;

    private static final String TAG = "PlanDetailActivity";
    /**
     * Name of the selected tab, compared verbatim with each bean's detailcategory name in
     * sortPlanInfos.
     */
    private String tabNam = "";
    private String loginuserid = "";
    /**
     * Filled from the response. When it equals loginuserid, the user gets the creator's rights in
     * the item and menu checks.
     */
    private String creatorid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        // The login user id is read before any listener can run, because every permission check
        // compares against it.
        app = (App) getApplicationContext();
        loginuserid = app.getUserId_2();
        // Must run before the first load, because getPLanDetail posts planno.
        getIntentData();
        initView();
        initListView();
        // Arms the first load. The request itself is sent from onResume, which runs after
        // initHeaderView, so mHeaderLayout is already set when parseDetailResult uses it.
        fresh = true;
        initSpinnerdata();
        initHeaderView();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when fresh is set, so coming back to this screen does not reload unless
        // something asked for it. page is reset because this is a full reload.
        if (fresh) {
            page = 1;
            getPLanDetail();
            fresh = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending toast so it does not stay over the next screen.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Called by the pull-down gesture and by onActivityResult. isRefresh makes
        // parseDetailResult keep the user's tab rather than jump back to the default.
        page = 1;
        isRefresh = true;
        getPLanDetail();
    }

    @Override
    public void onLoadMore() {
        // Refetches the whole plan like onRefresh, but leaves page as it is.
        isRefresh = true;
        getPLanDetail();
    }

    /**
     * 获取传递过来的数据
     */
    private void getIntentData() {
        planno = getIntent().getStringExtra("planno");
    }

    private void initSpinnerdata() {

        // Created once and reused. refreshData receives the same planprojectList object that
        // parseDetailResult later clears and refills.
        plandetailtypeSpinerPopWindow = new SpinerPopWindow(PlanDetailActivity.this);
        plandetailtypeSpinerPopWindow.setFocusable(false);
        plandetailtypeSpinerPopWindow.refreshData(planprojectList, 0);
        plandetailtypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int postion) {
                if (postion >= 0 && postion <= planprojectList.size()) {
                    // planprojectNo is parallel to planprojectList, so the same index gives the
                    // number of the project the user tapped.
                    prono = planprojectNo.get(postion);
                }
                // Filters with the current tab name. In this class the spinner is opened only from
                // the project tab, so the name is 工程类 here.
                sortPlanInfos(tabNam, prono);


            }
        });


    }


    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses finishActivity rather than a bare finish, so the caller receives RESULT_OK.
                finishActivity();
            }
        });
        mHeaderLayout.showTitle("计划详情");
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("更多操作");
        mHeaderLayout.setRightTextSize(16);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View rightText = mHeaderLayout.findViewById(R.id.right_sure_text);
                // Anchors the popup under the header's right-hand text view.
                showOrderPopupWindow(rightText);
            }
        });
    }

    private void finishActivity() {
        Intent intent = new Intent();
        // Returns RESULT_OK together with a non-null intent, so the calling screen's result
        // handler sees a success code.
        intent.putExtra("123", "123");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        plansearch_tabs_projectgroup_line = findViewById(R.id.plansearch_tabs_projectgroup_line);
        plansearch_tabs_projectgroup_line2 = findViewById(R.id.plansearch_tabs_projectgroup_line2);
        plan_detail_view = findViewById(R.id.plan_detail_view);
        plandetail_content = (TextView) findViewById(R.id.plandetail_content);
        plandetail_icon = (TextView) findViewById(R.id.plandetail_icon);
        plandetail_status = (TextView) findViewById(R.id.plandetail_status);
        plandetail_date = (TextView) findViewById(R.id.plandetail_date);
        plandetail_name = (TextView) findViewById(R.id.plandetail_name);
        plandetail_zongjie = (TextView) findViewById(R.id.plandetail_zongjie);
        plandetail_tabs_project_choose = (TextView) findViewById(R.id.plandetail_tabs_project_choose);
        plandetail_tabs_zonghe_choose = (TextView) findViewById(R.id.plandetail_tabs_zonghe_choose);
        plandetail_tabs_other_choose = (TextView) findViewById(R.id.plandetail_tabs_other_choose);

        plan_zongjie_layout = (LinearLayout) findViewById(R.id.plan_zongjie_layout);
        plandetail_tabs = (LinearLayout) findViewById(R.id.plandetail_tabs);
        // The tab bar starts hidden. Later, parseDetailResult reveals only the tabs whose category
        // appears in the response.
        plandetail_tabs.setVisibility(View.GONE);

        plan_project_radio = (RelativeLayout) findViewById(R.id.plan_project_radio);
        plan_project_radio.setOnClickListener(this);
        plan_all_radio = (RelativeLayout) findViewById(R.id.plan_all_radio);
        plan_all_radio.setOnClickListener(this);
        plan_other_radio = (RelativeLayout) findViewById(R.id.plan_other_radio);
        plan_other_radio.setOnClickListener(this);
        plansearch_tabs_projectgroup_line.setVisibility(View.GONE);
        // The divider lines also start hidden; parseDetailResult shows the ones that sit between
        // visible tabs.
        plansearch_tabs_projectgroup_line2.setVisibility(View.GONE);


    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        mdetailListView = (XListView) findViewById(R.id.plandetail_list);
        mdetailListView.setPullRefreshEnable(true);
        // Pull-down refresh only. Both gestures report to this activity's onRefresh and
        // onLoadMore.
        mdetailListView.setPullLoadEnable(false);
        mdetailListView.setXListViewListener(this);

        // The item-button callbacks open child screens for a result, each with its own request
        // code, so onActivityResult can reload afterwards.
        mAdapter = new PlanDetailAdapter(this, new PlanDetailAdapter.ItemBottomClickListener() {
            @Override
            public void commentClick(String aplanno, String adetailplanno) {
                Intent intent = new Intent(PlanDetailActivity.this, PlanCategoryCommentActivity.class);
                intent.putExtra("planno", aplanno);
                intent.putExtra("detailplanno", adetailplanno);
                startActivityForResult(intent, REQUEST_COMMENT);
            }

            @Override
            public void eventsClick(String aplanno, String adetailplanno) {
                Intent intent = new Intent(PlanDetailActivity.this, PlanCategoryEventsActivity.class);
                intent.putExtra("planno", aplanno);
                intent.putExtra("detailplanno", adetailplanno);
                startActivityForResult(intent, REQUEST_EVENTS);
            }

            @Override
            public void createexecutionsClick(PlanInfoBean bean, String participants) {
                AlertDialog dialog = new AlertDialog.Builder(context).
                        setPositiveButton("确定", null).create();
                // Only the plan creator or a listed participant may act. The id is wrapped in
                // quotes so that id 12 does not match a participants string containing "123".
                if (!loginuserid.equals(creatorid) && !participants.contains("\"" + loginuserid + "\"")) {
                    dialog.setMessage("您没有权限执行此操作");
                    dialog.show();
                } else if ("已完成".equals(SplitUtil.getNameBy1(bean.detailstatus))) {
                    dialog.setMessage("计划明细已经完成！无法执行此操作");
                    dialog.show();
                } else {
                    Intent intent = new Intent(PlanDetailActivity.this, TaskCreateActivity.class);
                    // Passes the whole bean to the task screen, so PlanInfoBean must be a type
                    // that putExtra accepts.
                    intent.putExtra("PlanInfoBean", bean);
                    intent.putExtra("edit", true);
                    startActivityForResult(intent, REQUEST_EVENT);
                }


            }

            @Override
            public void zhixingClick(String aplanno, String adetailplanno, String detailstatus, String participants) {
                AlertDialog dialog = new AlertDialog.Builder(context).
                        setPositiveButton("确定", null).create();
                // Same two checks as in createexecutionsClick. This one works from the plan and
                // detail numbers instead of the bean and opens the report screen.
                if (!loginuserid.equals(creatorid) && !participants.contains("\"" + loginuserid + "\"")) {
                    dialog.setMessage("您没有权限执行此操作");
                    dialog.show();
                } else if ("已完成".equals(SplitUtil.getNameBy1(detailstatus))) {
                    dialog.setMessage("计划明细已经完成！无法执行此操作");
                    dialog.show();
                } else {
                    Intent intent = new Intent(PlanDetailActivity.this, PlanDetailReportActivity.class);

                    intent.putExtra("planno", aplanno);
                    intent.putExtra("detailplanno", adetailplanno);
                    startActivityForResult(intent, REQUEST_EXCUTION);
                }


            }
        });
        mdetailListView.setAdapter(mAdapter);
        // Shows 暂无数据 when the adapter has no items.
        ListEmptyFiller.fill(this, mdetailListView, "暂无数据");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a back press in the child, leave the list as it
        // is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_COMMENT: {
                    onRefresh();
                    break;
                }
                case REQUEST_EVENT: {
                    onRefresh();
                    break;
                }
                case REQUEST_EXCUTION: {
                    onRefresh();
                    break;
                }
                case REQUEST_EVENTEDIT: {
                    // After an edit the categories may have changed. The tabs are hidden first,
                    // and parseDetailResult shows only those present in the new response.
                    plandetail_tabs.setVisibility(View.GONE);
                    plan_project_radio.setVisibility(View.GONE);
                    plan_all_radio.setVisibility(View.GONE);
                    plan_other_radio.setVisibility(View.GONE);
                    onRefresh();
                    break;
                }
                case REQUEST_EVENTS: {
                    onRefresh();
                    break;
                }

            }
        }

    }

    /**
     * 更多操作弹框
     *
     * @param view
     */
    private void showOrderPopupWindow(View view) {

        // Inflated afresh on each tap, so the visibility decisions below use the current
        // statusCode, creatorid and xzparts.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.plan_head_pop_menu, null);
        final PopupWindow popMenu = new PopupWindow(contentView,
                getResources().getDimensionPixelSize(R.dimen.pop_menu_size), -2);
        // An empty background drawable together with outside-touchable lets a tap outside the
        // window dismiss it.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so width is the
        // dimension resource in pixels, truncated to int.
        int width = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.eventmenu_width120),
                getResources().getDisplayMetrics()));
        popMenu.setWidth(width);
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        // Aligns the popup's right edge with the anchor's right edge, just below the anchor. For
        // example, an anchor at x=900 with width 120 and a popup 240 wide gives x = 900 - 240 +
        // 120 = 780.
        popMenu.showAtLocation(view, Gravity.NO_GRAVITY,
                position[0] - width + view.getWidth(), position[1]
                        + view.getHeight());
        //编辑
        RelativeLayout event_head_pop_menu_edit = (RelativeLayout) contentView.findViewById(R.id.plan_head_pop_menu_edit);
        RelativeLayout event_head_pop_menu_over = (RelativeLayout) contentView.findViewById(R.id.plan_head_pop_menu_over);

        // A participant who is not the creator gets edit but not finish. The creator block below
        // runs afterwards and overrides these choices for the creator.
        if (!TextUtils.isEmpty(xzparts) && xzparts.contains("\"" + loginuserid + "\"")) {
            event_head_pop_menu_edit.setVisibility(View.VISIBLE);
            event_head_pop_menu_over.setVisibility(View.GONE);
        }
        // For the creator, both items follow the plan status: shown for "0" and "1", hidden
        // otherwise.
        if (loginuserid.equals(creatorid)) {
            if (statusCode.equals("0") || statusCode.equals("1")) {
                event_head_pop_menu_edit.setVisibility(View.VISIBLE);
            } else {
                event_head_pop_menu_edit.setVisibility(View.GONE);
            }

            if (statusCode.equals("0") || statusCode.equals("1")) {
                event_head_pop_menu_over.setVisibility(View.VISIBLE);
            } else {
                event_head_pop_menu_over.setVisibility(View.GONE);
            }

        }
        event_head_pop_menu_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving, so onResume reloads the plan when this screen comes back.
                fresh = true;
                Intent intent = new Intent(PlanDetailActivity.this, PlanChangeActivity.class);
                intent.putExtra("EventDetailEntity", eventDetailEntity);
                intent.putExtra("planno", planno);
                intent.putExtra("status", statusCode);
                intent.putStringArrayListExtra("eventcategoryList", plancreatetypeList);
                intent.putStringArrayListExtra("eventcategoryNo", plancreateNo);
                intent.putStringArrayListExtra("detailcategoryList", detailcategoryList);
                intent.putStringArrayListExtra("detailcategoryNo", detailcategoryNo);
                startActivityForResult(intent, REQUEST_EVENTEDIT);

                popMenu.dismiss();
            }
        });

       /* 完成*/
        event_head_pop_menu_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For status 0 or 1, the user is warned that unfinished items remain before the
                // summary dialog opens. Other statuses go straight to the dialog.
                if (statusCode.equals("0") || statusCode.equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PlanDetailActivity.this).setTitle("提示").setMessage("有计划明细未完成，是否填写计划总结？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            wc_dialog();
                            popMenu.dismiss();

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            popMenu.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    wc_dialog();
                    popMenu.dismiss();
                }

            }


        });
    }

    private void wc_dialog() {
        // An empty summary is refused with a message; any other text is posted by
        // finishReportPLan.
        ReportDialog.report(this, "请填写计划总结", new ReportDialog.ReportRequest() {
            @Override
            public void request(String replyreason) {
                AlertDialog dialog = new AlertDialog.Builder(context).setPositiveButton("确定", null).create();
                if (TextUtils.isEmpty(replyreason)) {
                    dialog.setMessage("计划总结不能为空");
                    dialog.show();
                } else {
                    finishReportPLan(replyreason);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.plan_project_radio:

                plandetail_tabs_project_choose.setTextColor(getResources().getColor(R.color.common_blue));
                plandetail_tabs_zonghe_choose.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
                plandetail_tabs_other_choose.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
                plan_project_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_pressed));
                plan_all_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_normal));
                plan_other_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_normal));
                Drawable drawable = getResources().getDrawable(R.drawable.blue_plan_xiala2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                plandetail_tabs_project_choose.setCompoundDrawables(null, null, drawable, null);

                tabNam = "工程类";
                // Coming from another tab clears the project filter. Repeated clicks on the
                // project tab keep the filter and only toggle the spinner.
                if (isCheckChanged) {
                    prono = "";
                }
                sortPlanInfos(tabNam, prono);
                // A click while the spinner is open closes it; otherwise the spinner opens under
                // the tab at the tab's width.
                if (plandetailtypeSpinerPopWindow != null) {
                    if (plandetailtypeSpinerPopWindow.isShowing()) {
                        plandetailtypeSpinerPopWindow.dismiss();
                    } else {
                        plandetailtypeSpinerPopWindow.setWidth(plan_project_radio.getWidth());
                        plandetailtypeSpinerPopWindow.showAsDropDown(plan_project_radio);
                    }
                }

                // Reset after the filter decision, so the next click on this tab keeps the chosen
                // project.
                isCheckChanged = false;
                break;
            case R.id.plan_all_radio:
                // Marks that the project filter should be dropped on the next project-tab click.
                isCheckChanged = true;
                if (plandetailtypeSpinerPopWindow != null) {
                    plandetailtypeSpinerPopWindow.dismiss();
                }

                plandetail_tabs_project_choose.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
                plandetail_tabs_zonghe_choose.setTextColor(getResources().getColor(R.color.common_blue));
                plandetail_tabs_other_choose.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
                plan_project_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_normal));
                plan_all_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_pressed));
                plan_other_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_normal));
                // The project tab's arrow switches to the white variant while that tab is not
                // selected.
                Drawable drawable1 = getResources().getDrawable(R.drawable.plan_white_expand);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                plandetail_tabs_project_choose.setCompoundDrawables(null, null, drawable1, null);
                tabNam = "综合类";
                // This tab and 其他 always pass an empty project number, so every item of the
                // category is listed.
                sortPlanInfos(tabNam, "");

                break;
            case R.id.plan_other_radio:
                isCheckChanged = true;
                if (plandetailtypeSpinerPopWindow != null) {
                    plandetailtypeSpinerPopWindow.dismiss();
                }

                plandetail_tabs_project_choose.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
                plandetail_tabs_zonghe_choose.setTextColor(getResources().getColor(R.color.eventmultisearch_tool_bg));
                plandetail_tabs_other_choose.setTextColor(getResources().getColor(R.color.common_blue));
                plan_project_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_normal));
                plan_all_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_normal));
                plan_other_radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.sortbar_pressed));
                Drawable drawable2 = getResources().getDrawable(R.drawable.plan_white_expand);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                plandetail_tabs_project_choose.setCompoundDrawables(null, null, drawable2, null);
                tabNam = "其他";
                sortPlanInfos(tabNam, "");

                break;

        }
    }

    /**
     * Posts the plan number and the summary text to finishReportOfPlan, with the same progress
     * dialog and toast handling as getPLanDetail.
     */
    private void finishReportPLan(String replyreason) {
        if (myToast != null) {
            myToast.cancel();
        }
        // Shares progressDialog with getPLanDetail. It is created on first use and reused by both
        // requests.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("planno", planno);
        params.addBodyParameter("content", replyreason);
        HttpRequestLog.e("0000", app.getUrl("finishReportOfPlan"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("finishReportOfPlan"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is dismissed before parsing, so an exception during parsing
                        // cannot leave it on screen.
                        progressDialog.dismiss();
                        Log.e("NewDailyActivity", "result = " + responseInfo.result);
                        parsefinishReportResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        myToast = Toast.makeText(PlanDetailActivity.this, "请求网络失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parsefinishReportResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                String ret = object.optString("result");
                // Only the literal result "success" counts. rows is cleared and the plan reloaded,
                // so the status, summary and header menu reflect the finished plan.
                // PlanHomeActivity.fresh is raised as well.
                if ("success".equals(ret)) {
                    rows.clear();
                    getPLanDetail();
                    PlanHomeActivity.fresh = true;


                } else {
                    Toast.makeText(PlanDetailActivity.this, "计划完成总结失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取数据
     */
    private void getPLanDetail() {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("planno", planno);
        HttpRequestLog.e("0000", app.getUrl("getPlanInfo"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getPlanInfo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        // stopRefresh ends the pull-to-refresh header before parsing, whether or
                        // not the parse succeeds.
                        mdetailListView.stopRefresh();
                        Log.e("PlanDetailActivity", "response = " + responseInfo.result);
                        // The field value is passed in and then cleared, so the next load without
                        // a refresh request picks a default tab again.
                        parseDetailResult(responseInfo.result, isRefresh);
                        isRefresh = false;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // Cleared on failure too, so a failed refresh does not change how the next
                        // successful load chooses its tab.
                        isRefresh = false;
                        mdetailListView.stopRefresh();
                        myToast = Toast.makeText(PlanDetailActivity.this, "请求服务器失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    private void parseDetailResult(String response, boolean isRefresh) {
        System.out.println("leave detail result is: " + response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject object = new JSONObject(response);
                String ret = object.optString("result");
                // A "fail" result returns early and leaves the plan already on screen untouched.
                // Any other value, including a missing result key, is parsed as plan data.
                if ("fail".equals(ret)) {
                    return;
                }
                String plancategory = object.optString("plancategory", "");
                String plancategorycode = SplitUtil.getIdBy1(plancategory);
                String plancategorywz = SplitUtil.getNameBy1(plancategory);
                // Category id 1 gets a different background. Both branches show the same
                // two-character label.
                if ("1".equals(plancategorycode)) {
                    plan_detail_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sign_node_circle2));
                    // Takes the two characters after the first '|'. Without a '|', indexOf returns
                    // -1, so the first two characters are used. A shorter string throws, and the
                    // outer catch stops the parse at this point.
                    plandetail_icon.setText(plancategorywz.substring(plancategorywz.indexOf('|') + 1, plancategorywz.indexOf('|') + 3));
                } else {
                    plan_detail_view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.plan_list_drawable));
                    plandetail_icon.setText(plancategorywz.substring(plancategorywz.indexOf('|') + 1, plancategorywz.indexOf('|') + 3));
                }

                plandetail_content.setText(object.optString("planname", ""));
                String done = object.optString("done", "");
                String total = object.optString("total", "");

                String status = object.optString("status", "");
                String statuscode = SplitUtil.getIdBy1(status);
                // statusCode keeps the id for the header menu. statuscode holds the same value and
                // is used only for colouring below.
                statusCode = SplitUtil.getIdBy1(status);
                // Status 2 hides the header action. The permission check after the loop can also
                // hide it, and nothing in this method shows it again.
                if (statusCode.equals("2")) {
                    mHeaderLayout.isShowRightText(false);
                    mHeaderLayout.setRightText("");
                }
                String statuswz = SplitUtil.getNameBy1(status);
                if ("0".equals(statuscode)) {

                    // The label is the status name followed by done/total, for example name(3/5).
                    // Only the colour differs between status 0, status 1 and the rest.
                    plandetail_status.setText(statuswz + "(" + done + "/" + total + ")");
                    plandetail_status.setTextColor(context.getResources().getColor(R.color.event_detail_label));
                } else if ("1".equals(statuscode)) {

                    plandetail_status.setText(statuswz + "(" + done + "/" + total + ")");
                    plandetail_status.setTextColor(context.getResources().getColor(R.color.event_detail_orange));
                } else {

                    plandetail_status.setText(statuswz + "(" + done + "/" + total + ")");
                    plandetail_status.setTextColor(context.getResources().getColor(R.color.btn_green1));
                }
                String planstartdate = object.optString("planstartdate", "");
                String plandetailstarttime = DateUtil.getDate(planstartdate);
                String planenddate = object.optString("planenddate", "");
                String plandetailendtime = DateUtil.getDate(planenddate);


                plandetail_date.setText(plandetailstarttime + "至" + plandetailendtime);

                plandetail_name.setText(object.optString("creator", ""));
                // creatorid must be set before the permission check after the loop and before any
                // item button is tapped.
                creatorid = object.optString("creatorid", "");
                String summary = object.optString("summary", "");

                if (TextUtils.isEmpty(summary)) {
                    plan_zongjie_layout.setVisibility(View.GONE);
                } else {
                    plan_zongjie_layout.setVisibility(View.VISIBLE);
                    plandetail_zongjie.setText(summary);

                    // lineCount is captured once per parse. The click listener below toggles
                    // between three lines and this count.
                    final int lineCount = plandetail_zongjie.getLineCount();

                    // Summaries of up to three lines are shown in full and get no toggle.
                    if (lineCount > 3) {
                        plandetail_zongjie.setMaxLines(3);
                        plandetail_zongjie.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (plandetail_zongjie.getMaxLines() == lineCount) {
                                    plandetail_zongjie.setMaxLines(3);
                                } else {
                                    plandetail_zongjie.setMaxLines(lineCount);
                                }
                            }
                        });
                    }

                }

                // getJSONArray throws when plans is missing, so the catch skips all tab building
                // in that case.
                JSONArray array = object.getJSONArray("plans");
                // rows and the project spinner lists are rebuilt from scratch on every parse.
                rows.clear();
                List<String> tabList = new ArrayList<>();
                planprojectList.clear();
                planprojectNo.clear();
                for (int i = 0; i < array.length(); i++) {

                    JSONObject jsonObject = array.getJSONObject(i);
                    // This local tabNam shadows the field inside the loop; the field keeps the
                    // selected tab.
                    String tabNam = SplitUtil.getNameBy1(jsonObject.optString("detailcategory"));
                    tabList.add(tabNam);
                    if (tabNam.equals("工程类")) {
                        // Project items are nested one level deeper: each row is a project with
                        // its own items array, and every item becomes one bean.
                        JSONArray aray = jsonObject.getJSONArray("rows");

                        for (int j = 0; j < aray.length(); j++) {
                            // Counts project rows, not items. Two projects with three items each
                            // give 工程类(2), while six beans are added.
                            projectCount = aray.length();
                            JSONObject arr = aray.getJSONObject(j);


                            String projno = arr.optString("projectno", "");
                            // A project number seen in an earlier row is not added again. This
                            // keeps duplicates out of the spinner and keeps its two lists aligned.
                            if (!planprojectNo.contains(projno)) {
                                planprojectList.add(arr.optString("projectname", ""));
                                planprojectNo.add(projno);
                            }


                            JSONArray arrays = arr.getJSONArray("items");

                            for (int k = 0; k < arrays.length(); k++) {
                                JSONObject childObject = arrays.getJSONObject(k);
                                PlanInfoBean bean = new PlanInfoBean();
                                bean.planno = childObject.optString("planno", "");
                                bean.projectno = childObject.optString("projectno", "");
                                bean.projectname = childObject.optString("projectname", "");
                                bean.detailplanno = childObject.optString("detailplanno", "");
                                bean.detailcategory = SplitUtil.getNameBy1(childObject.optString("detailcategory", ""));
                                bean.detailcategoryno = SplitUtil.getIdBy1(childObject.optString("detailcategory", ""));
                                bean.projectperiod = SplitUtil.getNameBy1(childObject.optString("projectperiod", ""));
                                bean.projecttype = SplitUtil.getNameBy1(childObject.optString("projecttype", ""));
                                bean.projectperiodno = SplitUtil.getIdBy1(childObject.optString("projectperiod", ""));
                                bean.projecttypeno = SplitUtil.getIdBy1(childObject.optString("projecttype", ""));
                                // Only project-category items pass their dates through
                                // DateUtil.getDate; the other two categories keep the raw strings.
                                bean.startdate = DateUtil.getDate(childObject.optString("startdate", ""));
                                bean.enddate = DateUtil.getDate(childObject.optString("enddate", ""));
                                bean.plancontent = childObject.optString("plancontent", "");
                                bean.planplace = childObject.optString("planplace", "");
                                bean.ismeeting = childObject.optString("ismeeting", "");
                                bean.meetingtime = childObject.optString("meetingstarttime", "");
                                bean.detailstatus = childObject.optString("detailstatus", "");
                                bean.participants = childObject.optString("participants", "");
                                bean.comments = childObject.optString("comments", "");
                                bean.events = childObject.optString("events", "");
                                bean.executions = childObject.optString("executions", "");

                                rows.add(bean);

                                // Merges participant arrays as text. ["a"] followed by ["b"]
                                // becomes ["a"]["b"], and replacing ][ with a comma gives
                                // ["a","b"]. Empty arrays are skipped so no stray [] is appended.
                                if (!bean.participants.trim().equals("[]")) {
                                    xzparts += bean.participants.trim();
                                    xzparts = xzparts.replaceAll("\\]\\[", ",");
                                }
                            }

                        }

                        // The label and tab are updated once per project category block, after all
                        // its rows are read.
                        plandetail_tabs_project_choose.setText("工程类(" + projectCount + ")");
                        plandetail_tabs.setVisibility(View.VISIBLE);
                        plan_project_radio.setVisibility(View.VISIBLE);
                        plansearch_tabs_projectgroup_line.setVisibility(View.GONE);
                    }

                    if (tabNam.equals("综合类")) {
                        // Here each row is itself an item with no project level. These beans carry
                        // no projectno, and this tab never filters by project.
                        JSONArray aray = jsonObject.getJSONArray("rows");

                        for (int j = 0; j < aray.length(); j++) {
                            zongheCount = aray.length();
                            PlanInfoBean bean = new PlanInfoBean();
                            JSONObject childObject = aray.getJSONObject(j);

                            bean.planno = childObject.optString("planno", "");
                            bean.detailplanno = childObject.optString("detailplanno", "");
                            bean.detailcategory = SplitUtil.getNameBy1(childObject.optString("detailcategory", ""));
                            bean.detailcategoryno = SplitUtil.getIdBy1(childObject.optString("detailcategory", ""));
                            bean.startdate = childObject.optString("startdate", "");
                            bean.enddate = childObject.optString("enddate", "");
                            bean.plancontent = childObject.optString("plancontent", "");
                            bean.planplace = childObject.optString("planplace", "");
                            bean.ismeeting = childObject.optString("ismeeting", "");
                            bean.meetingtime = childObject.optString("meetingstarttime", "");
                            bean.detailstatus = childObject.optString("detailstatus", "");
                            bean.participants = childObject.optString("participants", "");
                            bean.comments = childObject.optString("comments", "");
                            bean.events = childObject.optString("events", "");
                            bean.executions = childObject.optString("executions", "");

                            rows.add(bean);

                            if (!bean.participants.trim().equals("[]")) {
                                xzparts += bean.participants.trim();
                                xzparts = xzparts.replaceAll("\\]\\[", ",");
                            }

                        }

                        plandetail_tabs.setVisibility(View.VISIBLE);
                        plan_all_radio.setVisibility(View.VISIBLE);
                        plansearch_tabs_projectgroup_line.setVisibility(View.GONE);
                        plansearch_tabs_projectgroup_line2.setVisibility(View.GONE);
                        plandetail_tabs_zonghe_choose.setText("综合类(" + zongheCount + ")");
                    }
                    if (tabNam.equals("其他")) {
                        // Same flat layout as 综合类: one bean per row, with no project number.
                        JSONArray aray = jsonObject.getJSONArray("rows");

                        for (int h = 0; h < aray.length(); h++) {
                            PlanInfoBean bean = new PlanInfoBean();
                            otherCount = aray.length();
                            JSONObject childObject = aray.getJSONObject(h);
                            bean.planno = childObject.optString("planno", "");
                            bean.detailplanno = childObject.optString("detailplanno", "");
                            bean.detailcategory = SplitUtil.getNameBy1(childObject.optString("detailcategory", ""));
                            bean.detailcategoryno = SplitUtil.getIdBy1(childObject.optString("detailcategory", ""));
                            bean.startdate = childObject.optString("startdate", "");
                            bean.enddate = childObject.optString("enddate", "");
                            bean.plancontent = childObject.optString("plancontent", "");
                            bean.planplace = childObject.optString("planplace", "");
                            bean.ismeeting = childObject.optString("ismeeting", "");
                            bean.meetingtime = childObject.optString("meetingstarttime", "");
                            bean.detailstatus = childObject.optString("detailstatus", "");
                            bean.participants = childObject.optString("participants", "");
                            bean.comments = childObject.optString("comments", "");
                            bean.events = childObject.optString("events", "");
                            bean.executions = childObject.optString("executions", "");

                            rows.add(bean);

                            if (!bean.participants.trim().equals("[]")) {
                                xzparts += bean.participants.trim();
                                xzparts = xzparts.replaceAll("\\]\\[", ",");
                            }

                        }

                        plandetail_tabs.setVisibility(View.VISIBLE);
                        plan_other_radio.setVisibility(View.VISIBLE);
                        plansearch_tabs_projectgroup_line2.setVisibility(View.GONE);
                        plandetail_tabs_other_choose.setText("其他(" + otherCount + ")");
                    }

                }

                System.err.println("xzparts222" + xzparts);
                System.err.println("loginuserid" + loginuserid);
                System.err.println("creatorid" + creatorid);

                // Hides the header menu for anyone who is neither the creator nor a participant of
                // any item.
                if (!loginuserid.equals(creatorid) && !xzparts.contains("\"" + loginuserid + "\"")) {
                    mHeaderLayout.isShowRightText(false);
                    mHeaderLayout.setRightText("");
                }

                // line sits between the project and 综合类 tabs, and line2 sits before 其他. All three
                // tabs show both lines, and any two tabs show the line between them.
                if (tabList.contains("工程类") && tabList.contains("综合类") && tabList.contains("其他")) {
                    plansearch_tabs_projectgroup_line.setVisibility(View.VISIBLE);
                    plansearch_tabs_projectgroup_line2.setVisibility(View.VISIBLE);
                } else if (tabList.contains("工程类")&&tabList.contains("综合类")) {
                    plansearch_tabs_projectgroup_line.setVisibility(View.VISIBLE);

                } else if (tabList.contains("综合类") && tabList.contains("其他")) {
                    plansearch_tabs_projectgroup_line2.setVisibility(View.VISIBLE);
                } else if (tabList.contains("工程类") && tabList.contains("其他")) {
                    plansearch_tabs_projectgroup_line2.setVisibility(View.VISIBLE);
                }
                // On a first load, or after finishing the plan, the first present tab is clicked,
                // which also sets tabNam. On a refresh, the current tab is re-filtered with no
                // project filter.
                if (!isRefresh) {
                    if (tabList.contains("工程类")) {
                        // performClick runs onClick, which also opens the project spinner if it is
                        // closed.
                        plan_project_radio.performClick();
                    } else if (tabList.contains("综合类")) {
                        plan_all_radio.performClick();
                    } else {
                        plan_other_radio.performClick();
                    }
                } else {
                    // Here tabNam is the field, because the loop variable of the same name is out
                    // of scope.
                    sortPlanInfos(tabNam, "");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    /**
     * Keeps rows whose category name equals name. With a non-empty prono, the bean's projectno
     * must also match. An unknown tab name or an empty rows list gives the adapter an empty list.
     */
    private void sortPlanInfos(String name, String prono) {

        List<PlanInfoBean> searchPlanInfoBeans = new ArrayList<>();
        for (PlanInfoBean detail : rows) {
            System.err.println("detail category is " + detail.detailcategory + " , tab is " + name + " ,prono is " + prono);
            if (detail.detailcategory.equals(name)) {
                if (!TextUtils.isEmpty(prono)) {
                    if (prono.equals(detail.projectno)) {
                        searchPlanInfoBeans.add(detail);
                    }
                } else {
                    searchPlanInfoBeans.add(detail);
                }

            }
        }
        // A new list is built on every call, so rows itself is never handed to the adapter.
        mAdapter.setList(searchPlanInfoBeans);
    }


}
