/*
 * Shows the signed-in user's work plans in one of two modes, a paged list or a month calendar,
 * switched by the radio group in the header. The filter tabs, the department picker and the
 * PricePopup inner class only store filter values in fields. onRefresh reads those fields and
 * sends them to one of two POST endpoints, getPlanManagerList for the list and
 * getPlanManagerCalendarList for the calendar. The matching parser fills the shared lists rows,
 * rows_all and mbeans and hands them to PlanHomeAdapter_group or PlanHomeAdapter. The fields page
 * and isRefresh tie the requests together: onRefresh resets them before a fetch, and the list
 * parser advances page so that pull-to-load-more appends the next page. A long press by the plan's
 * responsor opens a delete popup, and a successful delete removes the bean from the shared lists
 * in place.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DynamicInfoBean;
import net.telvonix.ycfd.entity.PopupMenuItem;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.CenterPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.ui.view.plcalendarView.Day;
import net.telvonix.ycfd.ui.view.plcalendarView.ExtendedCalendarView;
import net.telvonix.ycfd.ui.view.xlist.XListView;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.HttpRequestLog;
import net.telvonix.ycfd.util.PixelUtils;
import net.telvonix.ycfd.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for three things: the header radio group (list or calendar
 * mode), the XListView pull actions (refresh and load more) and clicks on the filter tabs and
 * month arrows.
 */
public class PlanHomeActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener, View.OnClickListener {

    private static final String TAG = "PlanHomeActivity";
    public static final int SNAP_VELOCITY = 200;
    /**
     * Static flag that makes onResume load data once. onCreate and initHeaderView set it, and
     * onResume clears it after calling onRefresh. Because it is public and static, code outside
     * this class can also set it so that the next resume reloads.
     */
    public static boolean fresh = false;
    private HeaderLayout mHeaderLayout;
    private XListView mPlanListView;
    private RadioGroup eventhome_centercontainer_radios;
    private TextView eventhome_centercontainer_titleView;
    private ImageView eventhome_rightcontainer_seach;
    private List<PopupMenuItem> items = new ArrayList<>();
    private App app;

    private LinearLayout centerContainer;
    private View centerContainerLayout;
    private LinearLayout rightContainer;

    private View rightContainerLayout;
    private CustomProgressDialog progressDialog;
    /**
     * Plans for the selected calendar day, shown through mAdapter. getDayEvents and the day-click
     * listener replace the reference, so always read the field itself rather than a copy saved
     * earlier.
     */
    private List<PlanInfoBean> mbeans = new ArrayList<PlanInfoBean>();
    /**
     * In list mode this holds the plans of every page loaded so far. In calendar mode it holds the
     * fetched plans whose day falls inside the calendar's valid range. groupAdapter is built on
     * this list.
     */
    private List<PlanInfoBean> rows = new ArrayList<PlanInfoBean>();
    /**
     * Every plan from the last calendar response, whatever its day. queryBeans searches this list,
     * so it is what the calendar day cells are built from.
     */
    private List<PlanInfoBean> rows_all = new ArrayList<PlanInfoBean>();
    private PlanHomeAdapter_group groupAdapter;

    private String loginuserid = "";
    private String selectdeptno = "";
    private String CstatusCode = "";
    private String statusCode = "";
    /**
     * Comma-separated status values sent as the status parameter in list mode. The default "0,1"
     * matches the values of the first two entries in data, so the list starts with those two
     * statuses until the popup's OK button rebuilds the value.
     */
    private String statusid = "0,1";
    private String canresponsorid;
    private String responsorid;
    private boolean isNeedRefresh;
    /**
     * Each label list below has a matching id list (the ones ending in No) with the same index. A
     * selection at position pos shows List.get(pos) and sends No.get(pos), so any insert must be
     * made in both lists.
     */
    private ArrayList<String> plancategoryList = new ArrayList<>();
    private ArrayList<String> plancategoryNo = new ArrayList<>();
    private String plancategoryid = "";

    private ArrayList<String> plantypesList = new ArrayList<>();
    private ArrayList<String> plantypesNo = new ArrayList<>();
    private String plantypesid = "";

    private ArrayList<String> planprojectList = new ArrayList<>();
    private ArrayList<String> planprojectNo = new ArrayList<>();
    private String planprojectid = "";

    private ArrayList<String> planxiezuoList = new ArrayList<>();
    private ArrayList<String> planxiezuoNo = new ArrayList<>();
    private String planxiezuoid = "";
    private SpinerPopWindow plancategorySpinerPopWindow = null;
    private SpinerPopWindow plantypesSpinerPopWindow = null;
    private SpinerPopWindow planprojectSpinerPopWindow = null;
    private SpinerPopWindow planxiezuoSpinerPopWindow = null;

    /**
     * page is 1-based and goes up by one after each list response that parses. limit is the page
     * size sent to the server, and together they decide whether load-more stays enabled.
     */
    private int page = 1;
    private int limit = 30;
    private LinearLayout dailyhome1;
    private LinearLayout dailyhome;
    private Toast myToast = null;
    /**
     * Tells parseResponse whether to clear the lists before adding rows. onRefresh sets it to
     * true, and each response callback sets it back to false, so a later onLoadMore appends.
     */
    private boolean isRefresh = true;
    private boolean isCalendarView = false;
    private int type = 0;
    private ExtendedCalendarView<PlanInfoBean> calendarView;
    private List<Day<PlanInfoBean>> dayList = new ArrayList<Day<PlanInfoBean>>();
    private PlanHomeAdapter mAdapter;
    /**
     * Day string of the most recently clicked or changed calendar day. parseCalendarResponse uses
     * it to pick that day's plans again after a reload.
     */
    private String dateTime;

    private Calendar calendar;

    private ImageView plan_list_arrow_left;
    private ImageView plan_list_arrow_right;
    private RadioGroup eventhome_progress;
    private RadioGroup eventhome_starttime;

    /**
     * Options shown by PricePopup: data holds the statuses, tdata the twelve months and xdata the
     * cooperation choices. Each Vo carries its own checked flag, so a selection lasts between
     * openings of the popup.
     */
    private List<Vo> data = new ArrayList<Vo>();
    private List<Vo> tdata = new ArrayList<Vo>();
    private List<Vo> xdata = new ArrayList<Vo>();
    private List<Vo> changedata = new ArrayList<Vo>();
    private List<Vo> changetdata = new ArrayList<Vo>();
    private List<Vo> changexdata = new ArrayList<Vo>();

    private TextView plan_list_month;

    private RelativeLayout eventhome_eventcategory;
    private RelativeLayout eventhome_eventdegree;
    /**
     * Date range sent as startdate and enddate in list mode. The month arrows fill it from the
     * calendar's valid range, PricePopup's OK fills it from a chosen month, and reset sets it to
     * empty strings. Before any of these it is null.
     */
    private String start;
    private String end;

    private RelativeLayout eventhome_eventfrom;
    private TextView eventhome_menu_cancel;
    private TextView eventhome_menu_ok;
    private ImageView eventhome_menu_iocn;

    private CheckBox[] categoryCheck = null;
    private CheckBox[] eventdegreeCheck = null;
    private CheckBox[] eventfromRadio = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the user id and organisation number from the App instance before any request,
        // because every fetch below uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_home);
        app = (App) getApplicationContext();
        loginuserid = app.getUserId_2();
        orgno = app.getOrgNo();
        // Makes the first onResume load the plans.
        fresh = true;
        //data准备
        Vo vo1 = new Vo();
        // Status options for PricePopup. The values "0", "1" and "2" are what the OK button joins
        // into statusid.
        vo1.setLabel("待执行");
        vo1.setValue("0");
        Vo vo2 = new Vo();
        vo2.setLabel("执行中");
        vo2.setValue("1");
        Vo vo3 = new Vo();
        vo3.setLabel("已完成");
        vo3.setValue("2");

        data.add(vo1);
        data.add(vo2);
        data.add(vo3);

        //协作数据准备
        Vo xvo1 = new Vo();
        // Cooperation options. The empty value of the first entry means no filter, while "1" and
        // "0" are sent as needcooperration.
        xvo1.setLabel("全部");
        xvo1.setValue("");
        Vo xvo2 = new Vo();
        xvo2.setLabel("需要协作");
        xvo2.setValue("1");
        Vo xvo3 = new Vo();
        xvo3.setLabel("无需协作");
        xvo3.setValue("0");

        xdata.add(xvo1);
        xdata.add(xvo2);
        xdata.add(xvo3);

        //月份数据准备
        Vo tvo1 = new Vo();
        // Month options. Label and value are the same text, but the OK button does not read the
        // value: it uses the popup calendar, whose month the grid sets from the tapped position.
        tvo1.setLabel("一月");
        tvo1.setValue("一月");

        Vo tvo2 = new Vo();
        tvo2.setLabel("二月");
        tvo2.setValue("二月");

        Vo tvo3 = new Vo();
        tvo3.setLabel("三月");
        tvo3.setValue("三月");

        Vo tvo4 = new Vo();
        tvo4.setLabel("四月");
        tvo4.setValue("四月");

        Vo tvo5 = new Vo();
        tvo5.setLabel("五月");
        tvo5.setValue("五月");

        Vo tvo6 = new Vo();
        tvo6.setLabel("六月");
        tvo6.setValue("六月");

        Vo tvo7 = new Vo();
        tvo7.setLabel("七月");
        tvo7.setValue("七月");

        Vo tvo8 = new Vo();
        tvo8.setLabel("八月");
        tvo8.setValue("八月");

        Vo tvo9 = new Vo();
        tvo9.setLabel("九月");
        tvo9.setValue("九月");

        Vo tvo10 = new Vo();
        tvo10.setLabel("十月");
        tvo10.setValue("十月");

        Vo tvo11 = new Vo();
        tvo11.setLabel("十一月");
        tvo11.setValue("十一月");

        Vo tvo12 = new Vo();
        tvo12.setLabel("十二月");
        tvo12.setValue("十二月");

        tdata.add(tvo1);
        tdata.add(tvo2);
        tdata.add(tvo3);
        tdata.add(tvo4);
        tdata.add(tvo5);
        tdata.add(tvo6);
        tdata.add(tvo7);
        tdata.add(tvo8);
        tdata.add(tvo9);
        tdata.add(tvo10);
        tdata.add(tvo11);
        tdata.add(tvo12);
        // The order matters. initDailyView creates calendarView and mAdapter, and initDynamicView
        // creates groupAdapter, which initListView then attaches to the list. initSpinnerdata runs
        // last because its listeners and default text write to the tab TextViews that initListView
        // looks up.
        initHeaderView();
        initDailyView();
        initDynamicView();
        initListView();
        // Loads the plan types in the background. Its parser appends to plantypesList and
        // plantypesNo, while initSpinnerdata inserts its entry at index 0 with add(0, ...), so
        // that entry stays first whichever runs first.
        getFieldOptionFromService();
        initSpinnerdata();
    }

    @Override
    protected void onResume() {
        // Fetches only while fresh is set, so returning from the detail, add or search screens
        // does not reload unless fresh was set again.
        super.onResume();
        // 加载数据
        if (fresh) {
            onRefresh();
            fresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any toast held in myToast so that it does not stay on screen after the activity
        // leaves the foreground.
        if (myToast != null) {
            myToast.cancel();
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so that parseResponse clears the old rows and asks again from page 1. The
        // current mode decides which endpoint is called.
        isRefresh = true;
        page = 1;
        if (isCalendarView)
            getCalendarDataFromService();
        else
            getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // Leaves page as parseResponse last advanced it, and isRefresh is already false after the
        // previous response, so the list request fetches the next page and its rows are appended.
        if (isCalendarView)
            getCalendarDataFromService();
        else
            getDataFromService();
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // Sets the one-time load flag again, the same value onCreate already gave it.
        fresh = true;
        initHeaderCenter();
        initHeaderRight();
    }

    private void initHeaderCenter() {
        centerContainer = mHeaderLayout.getCenterContainer();
        // The layout is inflated without a parent and then added to the header's center container.
        // The radio group it contains drives the list and calendar mode switch through
        // onCheckedChanged.
        centerContainerLayout = LayoutInflater.from(this).inflate(
                R.layout.planhome_header_centercontainer_layout, null);
        eventhome_centercontainer_titleView = (TextView) centerContainerLayout
                .findViewById(R.id.eventhome_centercontainer_titleView);
        eventhome_centercontainer_radios = (RadioGroup) centerContainerLayout
                .findViewById(R.id.planhome_centercontainer_radios);
        eventhome_centercontainer_radios
                .setOnCheckedChangeListener(PlanHomeActivity.this);
        centerContainer.addView(centerContainerLayout);
    }

    private void initHeaderRight() {
        rightContainer = mHeaderLayout.getRightContainer();
        rightContainerLayout = LayoutInflater.from(this).inflate(
                R.layout.eventhome_header_rightcontainer_layout, null);
        eventhome_rightcontainer_seach = (ImageView) rightContainerLayout
                .findViewById(R.id.eventhome_rightcontainer_seach);
        eventhome_rightcontainer_seach
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The search icon opens PlanSeachActivity with no extras.
                        Intent intent = new Intent();
                        intent.setClass(PlanHomeActivity.this,
                                PlanSeachActivity.class);
                        startActivity(intent);
                    }
                });

        eventhome_rightcontainer_add = (ImageView) rightContainerLayout
                .findViewById(R.id.eventhome_rightcontainer_add);
        eventhome_rightcontainer_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The add icon opens PlanAddActivity. If the new plan should appear here, fresh
                // must be set so that onResume reloads.
                Intent intent = new Intent();
                intent.setClass(PlanHomeActivity.this, PlanAddActivity.class);
                startActivity(intent);
            }
        });
        rightContainer.addView(rightContainerLayout);
    }

    /**
     * Views of the filter tab bar. Each layout is the click target, and its TextView shows the
     * current choice.
     */
    private RelativeLayout planhome_tabs_people_choose_Layout;
    private RelativeLayout planhome_tabs_dept_choose_Layout;
    private RelativeLayout planhome_tabs_time_choose_Layout;
    private RelativeLayout planhome_tabs_date_choose_Layout;
    private RelativeLayout planhome_tabs_time_xiezuo_Layout;
    private TextView planhome_tabs_people_choose;
    private TextView planhome_tabs_dept_choose;
    private TextView planhome_tabs_time_choose;
    private TextView planhome_tabs_date_choose;
    private TextView planhome_tabs_xiezuo_choose;


    private void initListView() {
        // Every tab layout sends its click to this activity's onClick, which opens the matching
        // dropdown or popup.
        planhome_tabs_people_choose_Layout = (RelativeLayout) findViewById(R.id.planhome_tabs_people_choose_Layout);
        planhome_tabs_people_choose_Layout.setOnClickListener(this);
        planhome_tabs_dept_choose_Layout = (RelativeLayout) findViewById(R.id.planhome_tabs_dept_choose_Layout);
        planhome_tabs_dept_choose_Layout.setOnClickListener(this);
        planhome_tabs_time_choose_Layout = (RelativeLayout) findViewById(R.id.planhome_tabs_time_choose_Layout);
        planhome_tabs_time_choose_Layout.setOnClickListener(this);
        planhome_tabs_time_xiezuo_Layout = (RelativeLayout) findViewById(R.id.planhome_tabs_time_xiezuo_Layout);
        planhome_tabs_time_xiezuo_Layout.setOnClickListener(this);
        planhome_tabs_people_choose = (TextView) findViewById(R.id.planhome_tabs_people_choose);
        planhome_tabs_dept_choose = (TextView) findViewById(R.id.planhome_tabs_dept_choose);
        planhome_tabs_time_choose = (TextView) findViewById(R.id.planhome_tabs_time_choose);
        planhome_tabs_xiezuo_choose = (TextView) findViewById(R.id.planhome_tabs_xiezuo_choose);
        mPlanListView = (XListView) findViewById(R.id.planhome_list);
        // Pull-to-refresh is on from the start. Load-more starts off, and parseResponse turns it
        // on only while the server's total shows more rows than have been loaded.
        mPlanListView.setPullRefreshEnable(true);
        mPlanListView.setPullLoadEnable(false);
        mPlanListView.setXListViewListener(this);
        mPlanListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // XListView puts its pull-to-refresh header at position 0, so adapter position i
                // maps to index i - 1 of whichever list backs the current mode.
                PlanInfoBean bean;
                if (isCalendarView) {
                    // Returns when the backing list is empty, so there is no bean to open.
                    if (mbeans.size() == 0) {
                        return;
                    }
                    bean = mbeans.get(i - 1);
                } else {
                    if (rows.size() == 0) {
                        return;
                    }
                    bean = rows.get(i - 1);
                }
                Intent intent = new Intent(PlanHomeActivity.this, PlanDetailActivity.class);
                // Opens the detail screen with the plan number, the status code and the whole
                // bean. Passing the bean as an extra means PlanInfoBean must be Parcelable or
                // Serializable for putExtra to accept it.
                intent.putExtra("planno", bean.planno);
                intent.putExtra("statusCode", bean.statusCode);
                intent.putExtra("PlanInfoBean", bean);
                startActivity(intent);
            }
        });
        // List mode is the starting mode, so the grouped adapter is attached here.
        // onCheckedChanged swaps in mAdapter for calendar mode.
        mPlanListView.setAdapter(groupAdapter);
        mPlanListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view,
                                           int position, long arg3) {
                // Offers deletion when the signed-in user is the plan's responsor and the plan's
                // status code is not "1". Returning true consumes the long press in every branch,
                // so no item click follows it.
                if (isCalendarView) {
                    if (mbeans.size() == 0)
                        return true;
                    System.err.println("CstatusCode" + CstatusCode);
                    // The status code compared here is the one SplitUtil.getIdBy1 took from the
                    // status text during parsing.
                    if (loginuserid.equals(mbeans.get(position - 1).responsorid) && !"1".equals(mbeans.get(position - 1).statusCode)) // 只有负责人本人且计划不在执行中，才能弹出菜单
                        deleteDynamicDialog(mbeans.get(position - 1));
                } else {
                    if (rows.size() == 0)
                        return true;
                    System.err.println("loginuserid" + loginuserid);
                    System.err.println("statusCode" + statusCode);
                    if (loginuserid.equals(rows.get(position - 1).responsorid) && !"1".equals(rows.get(position - 1).statusCode)) // 只有负责人本人且计划不在执行中，才能弹出菜单
                        deleteDynamicDialog(rows.get(position - 1));
                }

                return true;
            }
        });
        // The empty-text view is shown in place of the list whenever the attached adapter has no
        // rows.
        TextView emptyView = (TextView) findViewById(R.id.empty_text);
        mPlanListView.setEmptyView(emptyView);

    }

    /**
     * 删除计划时弹出的dialog
     */
    private void deleteDynamicDialog(final PlanInfoBean bean) {
        // The popup has one entry, so position 0 is the only choice that starts a delete.
        final String[] menu = {"删除计划"};

        new CenterPopupWindow().showPopupWindow(this, mHeaderLayout, menu, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (position == 0)
                    deleteDynamic(bean);
            }
        });
    }

    /**
     * 删除计划
     */
    private void deleteDynamic(final PlanInfoBean bean) {
        // One progress dialog is created on first use and then shared by the delete and both fetch
        // methods.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("planno", bean.planno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("deletePlan"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("Response", "Response is " + responseInfo.result);
                        progressDialog.dismiss();
                        mPlanListView.stopRefresh();
                        // Any response body that contains the substring "success" counts as a
                        // successful delete.
                        if (responseInfo.result.contains("success")) {
                            isNeedRefresh = true;
                            // In calendar mode the bean is removed from all three lists and the
                            // day cells are rebuilt, so the calendar stops showing it. In list
                            // mode only rows holds it. The adapters are notified in place, with no
                            // new request.
                            if (isCalendarView) {
                                mbeans.remove(bean);
                                rows.remove(bean);
                                rows_all.remove(bean);
                                initDayEvents();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                rows.remove(bean);
                                groupAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(PlanHomeActivity.this, "计划已删除", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PlanHomeActivity.this,
                                    "删除计划失败", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a network failure the spinner and refresh header are stopped and a
                        // generic request-failed toast is shown. Nothing is removed.
                        progressDialog.dismiss();
                        mPlanListView.stopRefresh();
                        Toast.makeText(PlanHomeActivity.this,
                                R.string.request_failed,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds the four dropdowns for the tab bar. Picking an entry shows its label on the tab,
     * stores its id in the matching field, colours the tab black for the first entry and blue for
     * any other, and then reloads through onRefresh.
     */
    private void initSpinnerdata() {
        //类别
        plancategoryList.add("我创建的");
        plancategoryList.add("待我协作");
        plancategoryList.add("指定部门");
        plancategoryList.add("全公司");
        plancategoryNo.add("1");
        plancategoryNo.add("0");
        plancategoryNo.add("2");
        plancategoryNo.add("3");
        plancategorySpinerPopWindow = new SpinerPopWindow(this);
        plancategorySpinerPopWindow.refreshData(plancategoryList, 0);
        plancategorySpinerPopWindow
                .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    public void onItemClick(View v, int pos) {
                        if (pos >= 0 && pos <= plancategoryList.size()) {
                            planhome_tabs_people_choose.setText(plancategoryList.get(pos));
                            plancategoryid = plancategoryNo.get(pos);

                            if (pos == 0) {
                                planhome_tabs_people_choose.setTextColor(getResources().getColor(R.color.chat_base_color_text_black));
                            } else {
                                planhome_tabs_people_choose.setTextColor(getResources().getColor(R.color.common_blue));
                            }

                            // Choosing the department entry starts OrgSelectList for a department.
                            // onRefresh still runs at once with the previous selectdeptno, which
                            // is empty until a department has been picked, and onActivityResult
                            // reloads again after the choice.
                            if (pos == 2) {
                                Intent intent = new Intent();
                                intent.setClass(PlanHomeActivity.this, OrgSelectList.class);
                                intent.putExtra("currNo", app.getOrgNo());
                                intent.putExtra("level", "0");
                                intent.putExtra("title", "部门选择");
                                intent.putExtra("type", 0);
                                startActivityForResult(intent, REQUEST_DEPT);
                            }
                            onRefresh();
                        }
                    }
                });

        // Inserted at index 0 with an empty id, so the first entry means all plan types. The
        // server types that parseFieldOptionResponse appends come after it.
        plantypesList.add(0, "所有计划");
        plantypesNo.add(0, "");
        plantypesSpinerPopWindow = new SpinerPopWindow(this);
        plantypesSpinerPopWindow.refreshData(plantypesList, 0);
        plantypesSpinerPopWindow
                .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    public void onItemClick(View v, int pos) {
                        if (pos >= 0 && pos <= plantypesList.size()) {
                            planhome_tabs_dept_choose.setText(plantypesList.get(pos));
                            plantypesid = plantypesNo.get(pos);

                            if (pos == 0) {
                                planhome_tabs_dept_choose.setTextColor(getResources().getColor(R.color.chat_base_color_text_black));
                            } else {
                                planhome_tabs_dept_choose.setTextColor(getResources().getColor(R.color.common_blue));
                            }
                            onRefresh();
                        }
                    }
                });

        // The all-projects entry has an empty id. parseResult appends project ids and names from
        // getEventNextValueList after it.
        planprojectList.add(0, "所有项目");
        planprojectNo.add(0, "");
        planprojectSpinerPopWindow = new SpinerPopWindow(this);
        planprojectSpinerPopWindow.refreshData(planprojectList, 0);
        planprojectSpinerPopWindow
                .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    public void onItemClick(View v, int pos) {
                        if (pos >= 0 && pos <= planprojectList.size()) {
                            planhome_tabs_time_choose.setText(planprojectList.get(pos));
                            planprojectid = planprojectNo.get(pos);

                            if (pos == 0) {
                                planhome_tabs_time_choose.setTextColor(getResources().getColor(R.color.chat_base_color_text_black));
                            } else {
                                planhome_tabs_time_choose.setTextColor(getResources().getColor(R.color.common_blue));
                            }
                            onRefresh();
                        }
                    }
                });

        // The cooperation dropdown, used only in calendar mode. Its ids "", "1" and "0" match the
        // xdata values used by the list-mode popup.
        planxiezuoList.add("协作筛选");
        planxiezuoList.add("需要协作");
        planxiezuoList.add("无需协作");
        planxiezuoNo.add("");
        planxiezuoNo.add("1");
        planxiezuoNo.add("0");
        planxiezuoSpinerPopWindow = new SpinerPopWindow(this);
        planxiezuoSpinerPopWindow.refreshData(planxiezuoList, 0);
        planxiezuoSpinerPopWindow
                .setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                    public void onItemClick(View v, int pos) {
                        if (pos >= 0 && pos <= planxiezuoList.size()) {
                            planhome_tabs_xiezuo_choose.setText(planxiezuoList.get(pos));
                            planxiezuoid = planxiezuoNo.get(pos);

                            if (pos == 0) {
                                planhome_tabs_xiezuo_choose.setTextColor(getResources().getColor(R.color.chat_base_color_text_black));
                            } else {
                                planhome_tabs_xiezuo_choose.setTextColor(getResources().getColor(R.color.common_blue));
                            }
                            onRefresh();
                        }
                    }
                });
        // Sets the starting label and id before the first fetch.
        initSpinnerDefaultData();
    }

    /*
     * 加载的时候选中第一个
     */
    private void initSpinnerDefaultData() {
        // The starting category is the first entry, "1", so the first request uses the type sent
        // for that entry.
        if (plancategoryNo.size() > 0) {
            planhome_tabs_people_choose.setText(plancategoryList.get(0));
            plancategoryid = plancategoryNo.get(0);
        }
    }

    /**
     * Calendar fetch: it sends the same type, no and filter fields as the list fetch, takes its
     * dates from the calendar's displayed range, and sends no status or paging parameters.
     */
    private void getCalendarDataFromService() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", plancategoryid);
        // How no is built: for type "2" it is the picked department; for type "3" it is either the
        // fixed group string below or the user's own organisation; for any other type it is empty.
        if (plancategoryid.equals("2")) {
            params.addBodyParameter("no", selectdeptno);
        } else if (plancategoryid.equals("3")) {
            // If the user's organisation number is one of the seven listed, the whole
            // comma-separated group is sent. Otherwise only the user's own number is sent.
            if (orgno.equals("68") || orgno.equals("6") || orgno.equals("4") || orgno.equals("72") || orgno.equals("9") || orgno.equals("55") || orgno.equals("3")) {
                params.addBodyParameter("no", "68,6,4,72,9,55,3");
            } else {
                params.addBodyParameter("no", orgno);
            }

        } else {
            params.addBodyParameter("no", "");
        }
        params.addBodyParameter("startdate", calendarView.getStartDay());
        params.addBodyParameter("enddate", calendarView.getEndDay());
        params.addBodyParameter("plancategory", plantypesid);
        params.addBodyParameter("projectno", planprojectid);
        params.addBodyParameter("needcooperration", planxiezuoid);
        HttpRequestLog.e("0000", app.getUrl("getPlanManagerCalendarList"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getPlanManagerCalendarList"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        mPlanListView.stopRefresh();
                        Log.e(TAG, "result = " + responseInfo.result);
                        // isRefresh is cleared after parsing, but parseCalendarResponse empties
                        // the lists on every call whatever flag it is given.
                        parseCalendarResponse(responseInfo.result, isRefresh);
                        isRefresh = false;
                    }

                    @Override
                    public void onFailure(HttpException error, String arg1) {
                        progressDialog.dismiss();
                        isRefresh = false;
                        mPlanListView.stopRefresh();
                        Toast.makeText(PlanHomeActivity.this,
                                R.string.request_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Expects an object with result and rows, where each row has a day title and a plans array.
     * Every plan is put in rows_all, and rows also gets the plans whose title lies inside the
     * calendar's valid start and end days.
     */
    private void parseCalendarResponse(String result, boolean isRefresh) {
        if (!TextUtils.isEmpty(result)) {
            try {
                mbeans.clear();
                rows.clear();
                rows_all.clear();
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("result");
                // A "fail" result returns with the lists already emptied and before the day cells
                // are rebuilt below.
                if ("fail".equals(ret)) {
                    return;
                }
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                // If the rows or plans array is missing, optJSONArray gives null and the loop
                // throws into the catch. Execution still continues to rebuild the day cells from
                // whatever was parsed up to that point.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    String title = jsonObject.optString("title");
                    JSONArray itemArray = jsonObject.optJSONArray("plans");
                    for (int j = 0; j < itemArray.length(); j++) {
                        JSONObject itemObject = itemArray.getJSONObject(j);
                        PlanInfoBean infoBean = new PlanInfoBean();
                        infoBean.planno = itemObject.optString("planno");
                        infoBean.planname = itemObject.optString("planname");
                        infoBean.planstartdate = itemObject.optString("planstartdate");
                        infoBean.planenddate = itemObject.optString("planenddate");
                        infoBean.plancategory = itemObject.optString("plancategory");
                        infoBean.status = itemObject.optString("status");  //计划状态
                        String status = itemObject.optString("status"); //计划状态
                        infoBean.statusCode = SplitUtil.getIdBy1(status);
                        // canresponsorid is overwritten for each plan, so after the loop it holds
                        // the responsor of the last plan parsed.
                        canresponsorid = itemObject.optString("responsorid");
                        infoBean.responsorid = itemObject.optString("responsorid");
                        infoBean.responsorname = itemObject.optString("responsorname");
                        infoBean.done = itemObject.optString("done");
                        infoBean.total = itemObject.optString("total");
                        // Each plan takes its group's day title. queryBeans later matches calendar
                        // days against this title with equals.
                        infoBean.title = title;
                        rows_all.add(infoBean);
                        System.err.println("info title is " + infoBean.title + " , start day is " + calendarView.getAvalidStartDay() + " , end day is " + calendarView.getAvalidEndDay());
                        // This is a plain string comparison, so it orders days correctly only when
                        // the title and the range ends use the same zero-padded day format.
                        if (infoBean.title.compareTo(calendarView.getAvalidStartDay()) >= 0 && infoBean.title.compareTo(calendarView.getAvalidEndDay()) <= 0) { //过滤出可用日期范围内的数据
                            rows.add(infoBean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Re-buckets rows_all into the day cells, then reloads mbeans for the last chosen day.
            // If no day has been chosen yet, dateTime is null, no title equals it, and the day
            // list comes out empty.
            initDayEvents();
            getDayEvents(dateTime);
            Log.e("1111", rows.size() + "");
        }
    }

    /**
     * List fetch: it sends the current filter fields plus status, the optional date range, page
     * and limit. The response is handled by parseResponse.
     */
    private void getDataFromService() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", plancategoryid);
        if (plancategoryid.equals("2")) {
            params.addBodyParameter("no", selectdeptno);
        } else if (plancategoryid.equals("3")) {
            if (orgno.equals("68") || orgno.equals("6") || orgno.equals("4") || orgno.equals("72") || orgno.equals("9") || orgno.equals("55") || orgno.equals("3")) {
                params.addBodyParameter("no", "68,6,4,72,9,55,3");
            } else {
                params.addBodyParameter("no", orgno);
            }

        } else {
            params.addBodyParameter("no", "");
        }
        // start and end are null until the month arrows or the popup's OK button set them, and
        // empty strings after reset.
        params.addBodyParameter("startdate", start);
        params.addBodyParameter("enddate", end);
        params.addBodyParameter("plancategory", plantypesid);
        params.addBodyParameter("projectno", planprojectid);
        params.addBodyParameter("needcooperration", planxiezuoid);
        params.addBodyParameter("status", statusid);
        // page goes up after each parsed response, so a load-more sends the next page. For
        // example, after page 1 has loaded, page is 2.
        params.addBodyParameter("page", Integer.toString(page));
        params.addBodyParameter("limit", Integer.toString(limit));

        HttpRequestLog.e("0000", app.getUrl("getPlanManagerList"), params);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getPlanManagerList"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        mPlanListView.stopRefresh();
                        Log.e(TAG, "result = " + responseInfo.result);
                        parseResponse(responseInfo.result, isRefresh);
                        isRefresh = false;
                    }

                    @Override
                    public void onFailure(HttpException error, String arg1) {
                        progressDialog.dismiss();
                        isRefresh = false;
                        mPlanListView.stopRefresh();
                        Toast.makeText(PlanHomeActivity.this,
                                R.string.request_failed,
                                Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Clears the lists only on a refresh, so load-more responses are appended to rows. A
     * successful parse ends by giving rows to groupAdapter.
     */
    private void parseResponse(String result, boolean isRefresh) {
        if (!TextUtils.isEmpty(result)) {
            try {
                if (isRefresh) {
                    mbeans.clear();
                    rows.clear();
                    rows_all.clear();
                }
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("result");
                // Load-more is enabled while the rows requested so far are fewer than total.
                // Example: with limit 30 and total 45, page 1 gives 30 < 45, so it is on; on the
                // next response page is 2, 60 < 45 is false, so it turns off. A missing or
                // non-numeric total throws here and skips the rest of the parse.
                int total = Integer.parseInt(jsonObject.optString("total"));
                mPlanListView.setPullLoadEnable(page * limit < total);
                if ("fail".equals(ret)) {
                    return;
                }
                JSONArray jsonArray = jsonObject.optJSONArray("rows");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject itemObject = jsonArray.getJSONObject(j);
                    PlanInfoBean infoBean = new PlanInfoBean();
                    infoBean.planno = itemObject.optString("planno");
                    infoBean.planname = itemObject.optString("planname");
                    infoBean.plancategory = itemObject.optString("plancategory");
                    infoBean.planstartdate = itemObject.optString("planstartdate");
                    infoBean.planenddate = itemObject.optString("planenddate");
                    infoBean.status = itemObject.optString("status");  //计划状态
                    String status = itemObject.optString("status"); //计划状态
                    // The statusCode and responsorid fields end up holding the values of the last
                    // row in the page.
                    statusCode = SplitUtil.getIdBy1(status);
                    infoBean.statusCode = SplitUtil.getIdBy1(status);
                    infoBean.responsorid = itemObject.optString("responsorid");
                    responsorid = itemObject.optString("responsorid");
                    infoBean.responsorname = itemObject.optString("responsorname");
                    infoBean.done = itemObject.optString("done");
                    infoBean.total = itemObject.optString("total");
                    rows.add(infoBean);
                }
                // page advances only after the whole page has been read without an exception.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            groupAdapter.setBeans(rows);
            Log.e("1111", rows.size() + "");
        }
    }

    /**
     * 把计划分配到当前日历的每一天
     */
    private void initDayEvents() {
        dayList = calendarView.getDayList();
        for (int i = 0; i < dayList.size(); i++) {
            Day<PlanInfoBean> day = dayList.get(i);
            if (day.getDay() != 0) {
                String daytime = Day.getDayString(day);
                //清空原有数据
                day.getmBeans().clear();
                List<PlanInfoBean> beans = queryBeans(daytime);
                day.addBeans(day, beans);
            }
            dayList.set(i, day);
        }
        calendarView.setDayList(dayList);
    }

    /**
     * 查询出同一天的计划
     */
    private List<PlanInfoBean> queryBeans(String daytime) {
        // Scans every bean in rows_all and keeps those whose title equals the day string. The
        // result is a new list each call, so changing it does not touch rows_all.
        List<PlanInfoBean> result = new ArrayList<PlanInfoBean>();
        for (PlanInfoBean bean : rows_all) {
            if (bean.title.equals(daytime)) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * 获取当天计划
     */
    private void getDayEvents(String daytime) {
        // Points mbeans at a fresh list for the day and gives that list to mAdapter.
        mbeans = queryBeans(daytime);
        mAdapter.setBeans(mbeans);
    }

    /**
     * The calendar container starts hidden because list mode is the starting mode. mAdapter is
     * created here so that it exists before calendar mode attaches it.
     */
    private void initDailyView() {
        dailyhome = (LinearLayout) findViewById(R.id.planhome);
        dailyhome.setVisibility(View.GONE);
        mAdapter = new PlanHomeAdapter(this, mbeans);
        initCalendarView();
    }

    /**
     * The list container, with the month arrows, starts visible. groupAdapter wraps rows, so
     * changes made to rows in place appear after a notify.
     */
    private void initDynamicView() {
        dailyhome1 = (LinearLayout) findViewById(R.id.planhome1);
        dailyhome1.setVisibility(View.VISIBLE);
        plan_list_arrow_left = (ImageView) findViewById(R.id.plan_list_arrow_left);
        plan_list_arrow_left.setOnClickListener(this);
        plan_list_arrow_right = (ImageView) findViewById(R.id.plan_list_arrow_right);
        plan_list_arrow_right.setOnClickListener(this);
        groupAdapter = new PlanHomeAdapter_group(this, rows);
    }

    private void initCalendarView() {
        plan_list_month = (TextView) findViewById(R.id.plan_list_month);
        calendarView = (ExtendedCalendarView<PlanInfoBean>) findViewById(R.id.dailyhome_calendarView);
        calendarView.setViewMode(0);
        calendarView.setGesture(1);
        // Tapping a day records its day string and shows that Day's own bean list in mAdapter, not
        // a copy built by queryBeans.
        calendarView.setOnDayClickListener(new ExtendedCalendarView.OnDayClickListener<PlanInfoBean>() {
            @Override
            public void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day<PlanInfoBean> day) {
                Log.d("OnDayClick", "click item is " + position);
                dateTime = Day.getDayString(day);
                mbeans = day.getmBeans();
                mAdapter.setBeans(mbeans);
            }
        });

        // Runs when the calendar changes its view. It records the new day and, in calendar mode
        // only, refetches the new range. The month label is updated in both modes.
        calendarView
                .setOnViewChangedListener(new ExtendedCalendarView.OnViewChangedClickListener<DynamicInfoBean>() {
                    @Override
                    public void onViewChanged(Day<DynamicInfoBean> day) {
                        Log.e("OnDayClick", "setOnViewChangedListener");
                        dateTime = Day.getDayString(day);
                        if (isCalendarView) {

                            // isRefresh is set false, but the calendar parser clears the lists
                            // anyway, so the new month replaces the old one.
                            isRefresh = false;
                            getCalendarDataFromService();

                            plan_list_month.setText(calendarView.getMonthText().getText().toString());
                        } else {
                            plan_list_month.setText(calendarView.getMonthText().getText().toString());
                        }
                    }
                });
    }

    /**
     * Switches between the two containers and their adapters, then always calls onRefresh so that
     * the data matches the new mode.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.planhome_centercontainer_list:
                isCalendarView = false;
                // In list mode the cooperation tab opens PricePopup, so its label changes to the
                // label that reset also writes.
                planhome_tabs_xiezuo_choose.setText("更多筛选");
                dailyhome.setVisibility(View.GONE);
                // Height 0 plus GONE collapses the calendar container. Calendar mode restores it
                // to a fixed height.
                ViewGroup.LayoutParams params = dailyhome.getLayoutParams();
                params.height = 0;
                dailyhome.setLayoutParams(params);
                dailyhome1.setVisibility(View.VISIBLE);
                plan_list_month.setText(calendarView.getMonthText().getText().toString());
                Log.e("000000", rows.size() + "");
                mPlanListView.setAdapter(groupAdapter);
                break;
            case R.id.planhome_centercontainer_canlendar:
                isCalendarView = true;
                planhome_tabs_xiezuo_choose.setText("协作筛选");
                dailyhome1.setVisibility(View.GONE);
                ViewGroup.LayoutParams params1 = dailyhome.getLayoutParams();
                // The calendar container's height is fixed at 310 dp, converted to pixels by
                // PixelUtils.
                params1.height = PixelUtils.dp2px(310f);
                dailyhome.setLayoutParams(params1);
                dailyhome.setVisibility(View.VISIBLE);
                mPlanListView.setAdapter(mAdapter);
                System.err.println("info title is " + calendarView.getAvalidStartDay() + "," + calendarView.getAvalidEndDay());
                break;
            default:
                break;
        }
        onRefresh();
    }

    private PricePopup pricePopup;

    /**
     * Handles the tab and arrow clicks. Each dropdown is sized to the width of its tab and opened
     * below it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.planhome_tabs_people_choose_Layout:
                if (plancategorySpinerPopWindow != null) {
                    plancategorySpinerPopWindow
                            .setWidth(planhome_tabs_people_choose_Layout
                                    .getWidth());
                    plancategorySpinerPopWindow
                            .showAsDropDown(planhome_tabs_people_choose_Layout);
                }
                break;
            case R.id.planhome_tabs_dept_choose_Layout:
                if (plantypesSpinerPopWindow != null) {
                    plantypesSpinerPopWindow
                            .setWidth(planhome_tabs_dept_choose_Layout
                                    .getWidth());
                    plantypesSpinerPopWindow
                            .showAsDropDown(planhome_tabs_dept_choose_Layout);
                }
                break;
            case R.id.planhome_tabs_time_choose_Layout:
                if (planprojectSpinerPopWindow != null) {
                    planprojectSpinerPopWindow
                            .setWidth(planhome_tabs_time_choose_Layout
                                    .getWidth());
                    planprojectSpinerPopWindow
                            .showAsDropDown(planhome_tabs_time_choose_Layout);
                }
                break;
            // The same tab does different things by mode: in calendar mode it opens the
            // cooperation dropdown; in list mode it toggles PricePopup, which is built once and
            // then reused with the same option lists.
            case R.id.planhome_tabs_time_xiezuo_Layout:
                if (isCalendarView) {
                    if (planxiezuoSpinerPopWindow != null) {
                        planxiezuoSpinerPopWindow
                                .setWidth(planhome_tabs_time_xiezuo_Layout
                                        .getWidth());
                        planxiezuoSpinerPopWindow
                                .showAsDropDown(planhome_tabs_time_xiezuo_Layout);
                    }
                } else {
                    if (pricePopup == null) {
                        pricePopup = new PricePopup(this, data, xdata, tdata);

                    }
                    pricePopup.showPricePopup(view, data, xdata, tdata);
                }
                break;
            // The left arrow clicks the calendar's own previous button, copies the calendar's new
            // valid range into start and end for the list request, and updates the month label
            // through a post delayed by 150 ms.
            case R.id.plan_list_arrow_left:
                calendarView.getPrev().performClick();
                start = calendarView.getAvalidStartDay();
                end = calendarView.getAvalidEndDay();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plan_list_month.setText(calendarView.getMonthText().getText().toString());
                    }
                }, 150);
                // The arrows are in the list container, which is visible only in list mode.
                // Setting the flag false makes onRefresh take the list path.
                isCalendarView = false;
                onRefresh();
                break;
            // The right arrow mirrors the left one, using the calendar's next button.
            case R.id.plan_list_arrow_right:
                calendarView.getNext().performClick();
                start = calendarView.getAvalidStartDay();
                end = calendarView.getAvalidEndDay();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        plan_list_month.setText(calendarView.getMonthText().getText().toString());
                    }
                }, 150);
                isCalendarView = false;
                onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Asks getFieldOption for the options of one table field. On success the parser appends the
     * plan types to the type dropdown lists. A failure is ignored, leaving only the all-types
     * entry.
     */
    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("tblfields", "OAPLANMST@@PLAN_TYP");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.d("DynamicMessageActivity", "response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

        });
    }

    private void parseFieldOptionResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                // Expects the options nested under the table name and then the field name. If
                // either key is missing, getJSONObject or getJSONArray throws into the catch and
                // nothing is added.
                JSONArray jsonArrayEVT_FROM = json.getJSONObject("OAPLANMST").getJSONArray("PLAN_TYP");
                for (int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    JSONObject temp = jsonArrayEVT_FROM.getJSONObject(i);
                    // Value and label are appended as a pair, which keeps the id and label lists
                    // at the same index.
                    plantypesNo.add(temp.optString("value"));
                    plantypesList.add(temp.optString("label"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests type "0" with an empty parent from getEventNextValueList and hands the body to
     * parseResult, which fills the project dropdown lists. Failures are ignored.
     */
    private void getRightDataFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", "0");
        params.addBodyParameter("parentno", "");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getEventNextValueList"), params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseResult(responseInfo.result);
            }

        });
    }

    private void parseResult(String result) {
        try {
            // The body must be a top-level JSON array of objects with ID and NAME. Any other body
            // throws here and adds nothing.
            JSONArray array = new JSONArray(result);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    planprojectNo.add(object.optString("ID"));
                    planprojectList.add(object.optString("NAME"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calendar获取月初Calendar
     */
    private Calendar getFirstDayOfMonth(Calendar c) {
        Calendar calendar = (Calendar) c.clone();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }

    /**
     * Calendar获取月末Calendar
     */
    private Calendar getLastDayOfMonth(Calendar c) {
        Calendar calendar = (Calendar) c.clone();
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    private ImageView eventhome_rightcontainer_add;
    private ImageView eventhome_rightcontainer_filter;
    /**
     * Request code that links the department picker started from the category dropdown to
     * onActivityResult.
     */
    private static final int REQUEST_DEPT = 2;

    /**
     * Acts only on an OK result from the department picker. It stores the chosen department number
     * for the no parameter, shows the department name on the category tab, and reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_DEPT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            selectdeptno = bundle.getString("deptno");
            planhome_tabs_people_choose.setText(bundle.getString("deptname"));
            onRefresh();
        }
    }

    private VelocityTracker mVelocityTracker;
    private float xDown;
    private float xMove;
    private float xUp;
    private int leftEdge;
    private int rightEdge;
    private int menuPadding = 160;
    private boolean isMenuVisible;
    private FrameLayout.LayoutParams contentParams;
    private FrameLayout.LayoutParams menuParams;
    private int screenWidth;
    private float yDown;
    private float yMove;
    private float yUp;
    /**
     * The user's organisation number, set in onCreate. The fetch methods use it to build the no
     * parameter for the company category.
     */
    private String orgno;
    private View menu;
    private View content;
    private View bg;

    /**
     * Full-screen filter popup for list mode with three grids (status, cooperation, month) and a
     * year selector. It holds the activity's own Vo lists, so checked states stay between
     * openings. OK writes statusid, planxiezuoid, start and end into the activity and reloads.
     */
    public class PricePopup extends PopupWindow {
        private List<Vo> data;
        private List<Vo> xdata;
        private List<Vo> tdata;

        private PopupAdapter adapter;
        private XiezuoPopupAdapter xadapter;
        private DatePopupAdapter tadapter;
        private View contentView;
        private GridView grid;
        private GridView grid1;
        private GridView grid2;
        private Button reset;
        private Button ok;
        private ImageView left;
        private ImageView right;
        private TextView plan_list_date;

        /**
         * Starts at the current time. The year arrows move its year and the month grid sets its
         * month, and OK turns that month into the start and end dates.
         */
        private Calendar calendar;

        public PricePopup(Activity context, List<Vo> data, List<Vo> xdata, List<Vo> tdata) {
            this.data = data;
            this.xdata = xdata;
            this.tdata = tdata;
            this.adapter = new PopupAdapter(context);
            this.xadapter = new XiezuoPopupAdapter(context);
            this.tadapter = new DatePopupAdapter(context);

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            contentView = inflater.inflate(R.layout.popup, null);

            grid1 = (GridView) contentView.findViewById(R.id.grid1);
            grid = (GridView) contentView.findViewById(R.id.grid);
            grid2 = (GridView) contentView.findViewById(R.id.grid2);

            reset = (Button) contentView.findViewById(R.id.reset);
            ok = (Button) contentView.findViewById(R.id.ok);
            left = (ImageView) contentView.findViewById(R.id.planhome_date_left);
            right = (ImageView) contentView.findViewById(R.id.planhome_date_right);
            plan_list_date = (TextView) contentView.findViewById(R.id.planhome_list_date);

            calendar = Calendar.getInstance();

            calendar.setTime(new Date());

            int year = calendar.get(Calendar.YEAR);

            // Only letters are pattern characters in SimpleDateFormat, so the appended character
            // is printed as a literal after the four-digit year.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy"+"年");

            plan_list_date.setText(simpleDateFormat.format(calendar.getTime()));


            grid.setAdapter(adapter);
            grid1.setAdapter(xadapter);
            grid2.setAdapter(tadapter);

            grid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    // Only the tapped status changes, because the other branch writes each item's
                    // own value back, so several statuses can be checked at once.
                    for (int i = 0; i < data.size(); i++) {
                        if (i == position) {
                            data.get(position).setChecked(!data.get(position).isChecked());
                        } else {
                            data.get(position).setChecked(data.get(position).isChecked());
                        }
                    }
                    adapter.notifyDataSetChanged(data);
                }
            });

            grid1.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    // Cooperation is single-choice: the tapped entry is toggled and all others are
                    // unchecked, so tapping the checked entry again leaves none checked.
                    xdata.get(position).setChecked(
                            !xdata.get(position).isChecked());
                    for (int i = 0; i < xdata.size(); i++) {
                        if (i != position) {
                            xdata.get(i).setChecked(false);
                        }
                    }
                    xadapter.notifyDataSetChanged(xdata);
                }
            });
            grid2.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    // Month is single-choice in the same way as cooperation.
                    tdata.get(position).setChecked(
                            !tdata.get(position).isChecked());

                    for (int i = 0; i < tdata.size(); i++) {
                        if (i != position) {
                            tdata.get(i).setChecked(false);
                        }
                    }
                    // A grid position from 0 to 11 is used directly as Calendar.MONTH, where
                    // January is 0. The month is set even when the tap unchecks the entry.
                    calendar.set(Calendar.MONTH, position);
                    tadapter.notifyDataSetChanged(tdata);
                }
            });
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The year arrows move the year by one and redraw the year label. They do not
                    // change the month selection.
                    calendar.add(Calendar.YEAR, -1);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy"+"年");
                    plan_list_date.setText(simpleDateFormat.format(calendar.getTime()));
                }
            });
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    calendar.add(Calendar.YEAR, 1);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy"+"年");
                    plan_list_date.setText(simpleDateFormat.format(calendar.getTime()));
                }
            });

            // Unchecks every option and clears the date range and the cooperation filter. statusid
            // keeps its last value until OK rebuilds it, and no request is made until OK or
            // another refresh.
            reset.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setChecked(false);
                    }
                    for (int i = 0; i < xdata.size(); i++) {
                        xdata.get(i).setChecked(false);
                    }
                    for (int i = 0; i < tdata.size(); i++) {
                        tdata.get(i).setChecked(false);
                    }
                    start = "";
                    end = "";
                    planxiezuoid = "";
                    planhome_tabs_xiezuo_choose.setText("更多筛选");
                    adapter.notifyDataSetChanged();
                    xadapter.notifyDataSetChanged();
                    tadapter.notifyDataSetChanged();

                }
            });

            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Builds statusid with a leading comma and strips it at the end. Example: with
                    // the first and third statuses checked it becomes ",0,2" and then "0,2"; with
                    // none checked the fallback ",0,1" becomes "0,1".
                    statusid = "";
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).isChecked()) {
                            statusid = statusid + ","
                                    + data.get(i).getValue();
                        }
                    }
                    if ("".equals(statusid)) {
                        statusid = ",0,1";
                    }

                    // Cooperation is single-choice, so at most one entry sets planxiezuoid. With
                    // none checked, the previous value stays.
                    for (int i = 0; i < xdata.size(); i++) {
                        if (xdata.get(i).isChecked()) {
                            planxiezuoid = xdata.get(i).getValue();
                        }
                    }
                    // If a month is checked, start and end come from the popup calendar's year and
                    // month, as elements 0 and 1 of getMonthStartAndEndDay. Otherwise the date
                    // range is left as it was.
                    for (int i = 0; i < tdata.size(); i++) {
                        if (tdata.get(i).isChecked()) {
                            start = DateFormatUtil.getMonthStartAndEndDay(calendar)[0];
                            end = DateFormatUtil.getMonthStartAndEndDay(calendar)[1];
                        }
                    }
                    statusid = statusid.substring(1, statusid.length());
                    // Dismisses through the activity's pricePopup field, which is this same
                    // instance, and then reloads the list from page 1.
                    pricePopup.dismiss();
                    onRefresh();
                }
            });

            // The popup takes the full display size, has a transparent background and is
            // focusable, so it receives input while shown.
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            this.setContentView(contentView);

            this.setWidth(dm.widthPixels);
            this.setHeight(dm.heightPixels);

            ColorDrawable dw = new ColorDrawable(0x00);

            this.setBackgroundDrawable(dw);


            this.setFocusable(true);

            this.setOutsideTouchable(false);

            this.update();
        }

        /**
         * Acts as a toggle: if the popup is hidden it opens below the tab and the grids redraw
         * from the current lists; if it is showing, it is dismissed.
         */
        public void showPricePopup(View parent, List<Vo> data, List<Vo> xdata, List<Vo> tdata) {

            if (!this.isShowing()) {

                this.showAsDropDown(parent);
                adapter.notifyDataSetChanged(data);
                xadapter.notifyDataSetChanged(xdata);
                tadapter.notifyDataSetChanged(tdata);
            } else {
                this.dismiss();
            }
        }
    }

}
