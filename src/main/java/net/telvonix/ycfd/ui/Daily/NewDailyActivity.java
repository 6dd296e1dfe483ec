/*
 * Drives a screen for writing a daily, weekly or monthly work report, keyed by the codes RB, ZB
 * and YB held in typeid. onCreate reads the starting code from the intent, builds the views,
 * derives a default title from the date field and then posts the date and type to the
 * checkReportByDate endpoint. The reply sets reportno, toggles the header's submit text and opens
 * a bottom menu that can load saved content through getDataFromService, change the date or type,
 * or open the detail screen. Submitting validates the form and posts it with that reportno, and
 * rows1 is the list TaskRelatedAdapter shows.
 */
package net.telvonix.ycfd.ui.Daily;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import net.telvonix.ycfd.entity.DailyInfoBean;
import net.telvonix.ycfd.entity.DynamicCommentInfoBean;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.leave.LeaveType;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.ui.view.calendarView.ExtendedCalendarView;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.LocationManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewDailyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tappable rows of the form; each one that gets this activity as click listener is dispatched
     * by id in onClick.
     */
    private RelativeLayout dynamic_add_starttime_layout,
            daily_type_layout, add_daily_place_layout, daily_pyuser_layout, related_task_layout;
    /**
     * today_zongjie and tomorrow_plan are section captions whose wording is switched between day,
     * week and month by the chosen type; the others show picked values.
     */
    private TextView  start_date, add_daily_type, add_daily_place, related_task,
            today_zongjie, tomorrow_plan,add_py_user;
    private TextView dynamic_add_starttime;
    private EditText dynamic_add_content;
    private EditText  today_add_content, tomorrow_add_content, tihui_add_content;

    private TaskRelatedAdapter participantAdapter;
    private List<DynamicCommentInfoBean> rows = new ArrayList<DynamicCommentInfoBean>();
    /**
     * Same list instance handed to TaskRelatedAdapter in initView; it is cleared and refilled in
     * place and then passed back through setListData so the adapter redraws.
     */
    private List<DynamicCommentInfoBean> rows1 = new ArrayList<DynamicCommentInfoBean>();
    private ExpandListView daily_renwu_list;

    /**
     * Alias of this, so the anonymous popup listeners can pass the activity to DateChooseView and
     * BottomPopupWindow.
     */
    private NewDailyActivity context = this;
    private App app;
    /**
     * Kept so each new server request can cancel a toast still on screen from the previous
     * failure.
     */
    private Toast myToast = null;
    private View dateView = null;
    private boolean edit = false;
    /**
     * Filled by parseResponse when saved report data is loaded; created lazily there and reused on
     * later loads.
     */
    private DailyInfoBean currentDynamicInfoBean = null;

    private HeaderLayout mHeaderLayout;
    private LinearLayout New_daily_layout;
    private CustomProgressDialog progressDialog;
    private ScrollView scrollView;

    private TextView startTextView;
    private SpinerPopWindow dailytypeSpinerPopWindow = null;
    /**
     * Report type code; starts as the intent's "type" extra and is replaced by the code picked in
     * the type popup.
     */
    private String typeid = "";
    /**
     * Parallel lists: the label at index i in dailytypeList belongs to the code at the same index
     * in dailytypeNo.
     */
    private ArrayList<String> dailytypeList = new ArrayList<String>();
    private ArrayList<String> dailytypeNo = new ArrayList<String>();
    /**
     * Report number from the most recent checkReportByDate reply; optString makes it an empty
     * string when the reply lacks the key.
     */
    private String reportno = "";
    private String poptitle;
    private List operName;

    private List<LeaveType> types = new ArrayList<LeaveType>();
    private Button dailydetail_reply;
    private Calendar calendar;
    private ExtendedCalendarView calendarView;
    /**
     * Request code used to match the reviewer picker's result in onActivityResult.
     */
    private static final int REQUEST_CONTACT = 1;
    /**
     * Id of the chosen reviewer, empty until a person is picked; sent as pyuserid on submit.
     */
    private String py_userid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must fill the date field before initSpinnerdata builds a
        // title from it, and the query needs both typeid and that date.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_daily);
        app = (App) getApplication();

        // May be absent; initSpinnerdata compares it with equals, so a usable code is expected
        // from the caller.
        typeid = getIntent().getStringExtra("type");
        initView();
        initSpinnerdata();
        checkReportByDate();
    }
    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新建报告");
        // The submit text is created hidden and only shown when a checkReportByDate reply allows
        // submitting.
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.isShowRightText(false);
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the reportno stored by the last check, so the report number tracks
                // whichever date and type were queried last.
                addDaily(reportno);
            }
        });
        New_daily_layout = (LinearLayout)findViewById(R.id.New_daily_layout);
        scrollView = (ScrollView)findViewById(R.id.detail_scrollview);
        dynamic_add_content = (EditText) findViewById(R.id.add_daily_title);
        add_daily_type = (TextView) findViewById(R.id.add_daily_type);
        add_daily_place = (TextView) findViewById(R.id.add_daily_place);
        start_date = (TextView) findViewById(R.id.start_date);
        today_zongjie = (TextView) findViewById(R.id.today_zongjie);
        tomorrow_plan = (TextView) findViewById(R.id.tomorrow_plan);
        add_py_user = (TextView) findViewById(R.id.add_py_user);
        related_task_layout = (RelativeLayout) findViewById(R.id.renwu_layout);
        related_task = (TextView) findViewById(R.id.renwu_labal);
        today_add_content = (EditText) findViewById(R.id.today);
        tomorrow_add_content = (EditText) findViewById(R.id.tomorrow);
        tihui_add_content = (EditText) findViewById(R.id.tihui);
        daily_renwu_list = (ExpandListView)findViewById(R.id.daily_renwu_list);
        // The adapter keeps a reference to rows1 itself rather than a copy, which is why later
        // code mutates rows1 and then notifies.
        participantAdapter = new TaskRelatedAdapter(this, rows1);
        daily_renwu_list.setAdapter(participantAdapter);  //任务列表
        //日期
        dynamic_add_starttime_layout = (RelativeLayout) findViewById(R.id.start_date_layout);
        dynamic_add_starttime_layout.setOnClickListener(this);
        //报告类型
        daily_type_layout = (RelativeLayout) findViewById(R.id.daily_type_layout);
        daily_type_layout.setOnClickListener(this);
        add_daily_place_layout = (RelativeLayout) findViewById(R.id.add_daily_place_layout);
        add_daily_place_layout.setOnClickListener(this);

        // Same view id as start_date, so startTextView and start_date refer to one widget;
        // isDataValid and addDaily read the date through start_date.
        startTextView = (TextView) findViewById(R.id.start_date);
        // 默认为今天
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Set before the watcher below is attached, so this first date does not trigger a query;
        // onCreate calls checkReportByDate explicitly instead.
        startTextView.setText(format.format(new Date()));
        startTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(startTextView.getText().toString())) {
                    if(typeid == "RB"){
                        //格式化后的日期
                        String sDate = DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作日报";
                        dynamic_add_content.setText(sDate);
                    }
                    if(typeid == "ZB"){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                        calendar = Calendar.getInstance();
                        calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
                        // WEEK_OF_MONTH follows the default locale's first day of week; a date in
                        // the month's second calendar week gives 2, producing yyyy年MM月 followed by
                        // 第2周工作周报.
                        int weekNumber = calendar.get(Calendar.WEEK_OF_MONTH);
                        String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "第"+weekNumber+"周工作周报";
                        dynamic_add_content.setText(sDate);
                    }
                    if(typeid == "YB"){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                        String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作月报";
                        dynamic_add_content.setText(sDate);
                    }
                    // A new date can map to a different report, so reportno and the submit state
                    // are refreshed from the server.
                    checkReportByDate();
                }
            }
        });

        //评阅人
        daily_pyuser_layout = (RelativeLayout) findViewById(R.id.daily_pyuser_layout);
        daily_pyuser_layout.setOnClickListener(this);
        // 日期
        RelativeLayout startLayout = (RelativeLayout) findViewById(R.id.start_date_layout);
        startLayout.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the reviewer picker is used; cancelling leaves the current
        // reviewer unchanged.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // Expects both lists to hold at least one entry; only the first id and first name are
            // taken, so a single reviewer is stored.
            ArrayList<String> userids = extras.getStringArrayList("userids");
            py_userid = userids.get(0);
            ArrayList<String> usernames = extras.getStringArrayList("usernames");
            add_py_user.setText(usernames.get(0));
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_date_layout:
                // startTextView is handed to the picker; when its text changes, the watcher in
                // initView retitles the report and re-queries.
                DateChooseView.pickDate(this, startTextView);
                break;

            case R.id.daily_type_layout:
                // The popup is sized to the type field's current width so the dropdown lines up
                // under it.
                if (dailytypeSpinerPopWindow != null) {
                    Log.e("Click", "importantSpinerPopWindow");
                    dailytypeSpinerPopWindow.setWidth(add_daily_type.getWidth());
                    dailytypeSpinerPopWindow.showAsDropDown(add_daily_type);
                }
                break;
            case R.id.add_daily_place_layout:
                // One-shot lookup: the first location callback stops the location updates and
                // shows its address text in the place field.
                LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        LocationManager.getmInstance().stopLocation();
                        add_daily_place.setText(bdLocation.getAddrStr());
                    }
                });
                break;
            case R.id.daily_pyuser_layout:
                Intent intent = new Intent(this, SelectPersonActivity.class);
                // type 1 and the title are read by SelectPersonActivity; its result comes back to
                // onActivityResult under REQUEST_CONTACT.
                intent.putExtra("type", 1);
                intent.putExtra("title", "评阅人");
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
        }
    }

    //报告类型SpinerPopWindow
    private void initSpinnerdata(){
        // Cleared first so running this again does not duplicate the three entries.
        dailytypeNo.clear();
        dailytypeList.clear();

        dailytypeNo.add("RB");dailytypeNo.add("ZB");dailytypeNo.add("YB");


        dailytypeList.add("日报");dailytypeList.add("周报");dailytypeList.add("月报");




        dailytypeSpinerPopWindow = new SpinerPopWindow(this);
        dailytypeSpinerPopWindow.refreshData(dailytypeList, 0);
        dailytypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes both parallel lists; for example pos 1 yields the label 周报 and the
                // code ZB.
                if (pos >= 0 && pos <= dailytypeList.size()) {
                    String typeTemp = dailytypeList.get(pos);
                    add_daily_type.setText(typeTemp);
                    typeid = (String)dailytypeNo.get(pos);

                    if(typeid == "RB"){
                        String sDate = DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作日报";
                        dynamic_add_content.setText(sDate);

                        // Besides the title, the section captions switch between today/tomorrow,
                        // this week/next week and this month/next month wording.
                        today_zongjie.setText("今日总结：");
                        tomorrow_plan.setText("明日计划：");

                    }
                    if(typeid == "ZB"){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                        calendar = Calendar.getInstance();
                        calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
                        int weekNumber = calendar.get(Calendar.WEEK_OF_MONTH);
                        String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "第"+weekNumber+"周工作周报";
                        dynamic_add_content.setText(sDate);

                        today_zongjie.setText("本周总结：");
                        tomorrow_plan.setText("下周计划：");
                    }
                    if(typeid == "YB"){
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                        String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作月报";
                        dynamic_add_content.setText(sDate);
                        today_zongjie.setText("本月总结：");
                        tomorrow_plan.setText("下月计划：");
                    }
                    // Changing the type can change which report the server finds, so the check is
                    // repeated with the new code and current date.
                    checkReportByDate();
                }
            }
        });

        // Applies the type passed in the intent: label, code, title and captions, without
        // querying; onCreate runs checkReportByDate right after this.
        if(typeid.equals("RB")){
            add_daily_type.setText(dailytypeList.get(0));
            typeid = (String)dailytypeNo.get(0);

            String sDate = DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作日报";
            dynamic_add_content.setText(sDate);

            today_zongjie.setText("今日总结：");
            tomorrow_plan.setText("明日计划：");
        }
        if(typeid.equals("ZB")){
            add_daily_type.setText(dailytypeList.get(1));
            typeid = (String)dailytypeNo.get(1);

            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
            calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
            int weekNumber = calendar.get(Calendar.WEEK_OF_MONTH);
            // Example: a date in the month's third week gives the title yyyy年MM月第3周工作周报 with the
            // year and month filled in.
            String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "第"+weekNumber+"周工作周报";
            dynamic_add_content.setText(sDate);

            today_zongjie.setText("本周总结：");
            tomorrow_plan.setText("下周计划：");
        }
        if(typeid.equals("YB")){
            add_daily_type.setText(dailytypeList.get(2));
            typeid = (String)dailytypeNo.get(2);

            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
            // Monthly titles carry only year and month, so every date within one month produces
            // the same title.
            String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作月报";
            dynamic_add_content.setText(sDate);
            today_zongjie.setText("本月总结：");
            tomorrow_plan.setText("下月计划：");
        }
    }
    /**
     * 添加或者修改当天报告
     */
    private void addDaily(String s) {
        // Nothing is sent unless validation passes; isDataValid has already shown the reason when
        // it returns false.
        if (isDataValid()) {
            // The progress dialog is created once and reused by this method and
            // getDataFromService.
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();//显示

            HttpUtils httpUtils = new HttpUtils();
            // Base parameters come from the application object; the report fields are added on top
            // of them.
            RequestParams params = app.getParams_2();
            String content = dynamic_add_content.getText().toString();
            String today = today_add_content.getText().toString();
            String tomorrow = tomorrow_add_content.getText().toString();
            String tihui = tihui_add_content.getText().toString();

            // Outside edit mode the number passed in, normally the reportno from the last check,
            // identifies the report on the server.
            params.addBodyParameter("reportno", edit ? currentDynamicInfoBean.no : s);
            params.addBodyParameter("title", content);
            // start_date is the same widget as startTextView, so the date sent is the one the last
            // check used unless it has changed since.
            params.addBodyParameter("date", start_date.getText().toString());
            params.addBodyParameter("type", typeid);
            params.addBodyParameter("location", add_daily_place.getText().toString());
            params.addBodyParameter("currentsummary", today);
            params.addBodyParameter("nextplan", tomorrow);
            params.addBodyParameter("advice", tihui);
            params.addBodyParameter("pyuserid", py_userid);

            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addMyReport"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.e("DynamicAddActivity", responseInfo.result);
                            // Success is a substring test, so any reply text containing success is
                            // accepted; the caller receives needRefresh and the type code and this
                            // screen closes.
                            if (responseInfo.result.contains("success")) {
                                Intent intent = new Intent();
                                intent.putExtra("needRefresh", true);
                                intent.putExtra("type", typeid);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                // Failure text depends on edit: modify-failed wording when
                                // editing, add-failed otherwise; the form stays open for another
                                // try.
                                Toast.makeText(NewDailyActivity.this, edit ? "修改报告失败" : "添加报告失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            Toast.makeText(NewDailyActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();

                        }
                    });
        }
    }
    /**
     * 查询日报
     **/
    private void checkReportByDate() {
        // Cancelling first keeps failure toasts from stacking when checks are fired repeatedly by
        // date or type changes.
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("type", typeid);
        params.addBodyParameter("date", startTextView.getText().toString());


        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("checkReportByDate"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("NewDailyActivity", "checkReportByDate result = " + responseInfo.result);
                parsecheckReportByDateResponse(responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {

                // A failed check hides the submit text, so nothing can be submitted until a check
                // succeeds.
                mHeaderLayout.isShowRightText(false);
                myToast = Toast.makeText(NewDailyActivity.this, "查询失败", Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }
    private void parsecheckReportByDateResponse(String result) {
        // An empty reply is ignored, leaving reportno, the task list and the submit state as they
        // were.
        if (TextUtils.isEmpty(result)) {

        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String retCode = jsonObject.optString("result");
                // Overwritten on every non-empty reply, including with an empty string, before the
                // result code is even checked.
                reportno = jsonObject.optString("reportno");
                String status = jsonObject.optString("status");
                // The task list is emptied on every reply so tasks from a previously queried
                // report never remain on screen.
                rows1.clear();
                participantAdapter.setListData(rows1);  //更新任务列表
                if ("success".equals(retCode)) {

                    // Status 01 gets the branch that enables submitting and offers to load data;
                    // any other status disables submitting and offers the detail screen.
                    if ("01".equals(status)) {
                        mHeaderLayout.isShowRightText(true);
                        String[] menuItems = {"加载数据", "切换日期", "切换报告类型"};
                        if(typeid.equals("RB")){
                            // The title embeds the type label currently shown, so for 日报 it reads
                            // the formatted date plus 工作日报待编辑.
                            String sDate = DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作" + add_daily_type.getText().toString() + "待编辑";
                            poptitle = sDate;
                        }
                        if(typeid.equals("ZB")){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                            calendar = Calendar.getInstance();
                            calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
                            int weekNumber = calendar.get(Calendar.WEEK_OF_MONTH);
                            String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "第"+weekNumber+"周工作" + add_daily_type.getText().toString() + "待编辑";
                            poptitle = sDate;
                        }
                        if(typeid.equals("YB")){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                            String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作" + add_daily_type.getText().toString() + "待编辑";
                            poptitle = sDate;
                        }

                        BottomPopupWindow pop = new BottomPopupWindow();
                        pop.showPopupWindow(context, mHeaderLayout, poptitle, menuItems, new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int i) {

                                // Menu indices differ between the two branches: here 0 loads data,
                                // 1 changes date, 2 changes type; in the other branch 0 changes
                                // date, 1 changes type, 2 opens details.
                                if (i == 0) { //加载数据
                                    rows1.clear();
                                    // rows1 is emptied before the load so parseResponse appends
                                    // tasks to an empty list.
                                    getDataFromService(reportno);
                                } else if (i == 1){ //切换日期
                                    DateChooseView.pickDate(context, startTextView);
                                }
                                if (i == 2) { //切换报告类型
                                    if (dailytypeSpinerPopWindow != null) {
                                        Log.e("Click", "importantSpinerPopWindow");
                                        dailytypeSpinerPopWindow.setWidth(add_daily_type.getWidth());
                                        dailytypeSpinerPopWindow.showAsDropDown(add_daily_type);
                                    }
                                }
                            }
                        });
                    } else {
                        // In this branch submitting stays hidden; the report can only be viewed,
                        // or the date or type changed to find another.
                        mHeaderLayout.isShowRightText(false);
                        String[] menuItems = {"切换日期", "切换报告类型", "查看详情"};
                        if(typeid.equals("RB")){
                            String sDate = DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作" + add_daily_type.getText().toString() + "已填写";
                            poptitle = sDate;
                        }
                        if(typeid.equals("ZB")){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                            calendar = Calendar.getInstance();
                            calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
                            int weekNumber = calendar.get(Calendar.WEEK_OF_MONTH);
                            String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "第"+weekNumber+"周工作" + add_daily_type.getText().toString() + "已填写";
                            poptitle = sDate;
                        }
                        if(typeid.equals("YB")){
                            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                            String sDate = format.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作" + add_daily_type.getText().toString() + "已填写";
                            poptitle = sDate;
                        }
                        BottomPopupWindow pop = new BottomPopupWindow();
                        pop.showPopupWindow(context, mHeaderLayout, poptitle, menuItems, new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int i) {

                                if (i == 0) {
                                    DateChooseView.pickDate(context, startTextView);  //切换日期
                                }
                                if (i == 1) {
                                    if (dailytypeSpinerPopWindow != null) {
                                        Log.e("Click", "importantSpinerPopWindow");
                                        dailytypeSpinerPopWindow.setWidth(add_daily_type.getWidth());
                                        dailytypeSpinerPopWindow.showAsDropDown(add_daily_type);
                                    }
                                } else if (i == 2) {
                                    // Opens the detail screen for the reportno returned by this
                                    // same reply.
                                    Intent intent = new Intent(NewDailyActivity.this, DailyDetailActivity.class);
                                    intent.putExtra("reportno", reportno);
                                    startActivity(intent);
                                }
                            }
                        }, new BottomPopupWindow.SpaceClickListener() {
                            @Override
                            public void onClick() {
                                finish();
                            }
                        });
                    }

                } else {
                    // A reply without success hides the task section and enables submitting, using
                    // the reportno already read from this reply.
                    rows1.clear();
                    participantAdapter.setListData(rows1);  //更新任务列表
                    related_task_layout.setVisibility(View.GONE);

                    mHeaderLayout.isShowRightText(true);

                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * 获取报告明细
     **/
    private void getDataFromService(String reportno) {
        // Cancels an earlier failure toast so a new load does not show stale messages.
        if (myToast != null) {
            myToast.cancel();
        }

        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        // Same shared progress dialog as addDaily, shown with a loading message until either
        // callback dismisses it.
        progressDialog.show("正在加载数据...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("reportno", reportno);

        // The reply goes to parseResponse, which fills the form fields and the task list from the
        // saved report.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getReportInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e("NewDailyActivity", "response = " + responseInfo.result);
                parseResponse(responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(NewDailyActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parseResponse(String result) {
        if (TextUtils.isEmpty(result)) {

        } else {
            try {
                rows.clear();
                JSONObject jsonObject = new JSONObject(result);
                String reportInfo = jsonObject.optString("result");
                // Created on first load and then reused, so a later load overwrites the same
                // bean's fields.
                if (currentDynamicInfoBean == null) {
                    currentDynamicInfoBean = new DailyInfoBean();
                }
                // An explicit fail returns from the whole method, so the task list refresh and
                // section visibility at its end are skipped.
                if ("fail".equals(reportInfo)) {
                    return;
                } else {
                    JSONObject itemObject = jsonObject.getJSONObject("info");
                    currentDynamicInfoBean.title = itemObject.optString("title");
                    currentDynamicInfoBean.location = itemObject.optString("location");
                    currentDynamicInfoBean.date = itemObject.optString("date");
                    currentDynamicInfoBean.type = itemObject.optString("type");
                    currentDynamicInfoBean.currentsummary = itemObject.optString("currentsummary");
                    currentDynamicInfoBean.nextplan = itemObject.optString("nextplan");
                    currentDynamicInfoBean.advice = itemObject.optString("advice");
                    currentDynamicInfoBean.pyusernam = itemObject.optString("pyusernam");
                    // The header fields are filled before the tasks are read, so a malformed task
                    // array still leaves the form populated.
                    fillListHeader(currentDynamicInfoBean);
                    // If tasks is missing, optJSONArray returns null and the length call throws;
                    // the catch below absorbs it and the refresh after it still runs.
                    JSONArray jsonArraytask = jsonObject.optJSONArray("tasks");
                    for (int i = 0; i < jsonArraytask.length(); i++) {
                        JSONObject itemObjecttask = jsonArraytask.getJSONObject(i);
                        DynamicCommentInfoBean infoBeantask = new DynamicCommentInfoBean();

                        infoBeantask.taskno = itemObjecttask.optString("taskno");
                        infoBeantask.tasktitle = itemObjecttask.optString("tasktitle");
                        infoBeantask.workhour = itemObjecttask.optString("workhour");
                        infoBeantask.progress = itemObjecttask.optString("progress");
                        // Appends to rows1, the list the adapter already references; the adapter
                        // is told to redraw after the try block.
                        rows1.add(infoBeantask);
                    }

                    JSONArray jsonArray = jsonObject.optJSONArray("comments");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObjecttask = jsonArray.getJSONObject(i);
                        DynamicCommentInfoBean infoBean = new DynamicCommentInfoBean();

                        infoBean.reportno = itemObjecttask.optString("no");
                        infoBean.commentNo = itemObjecttask.optString("commentno");
                        infoBean.commenter = itemObjecttask.optString("commenter");
                        infoBean.commenterId = itemObjecttask.optString("commenterid");
                        infoBean.be_commenter = itemObjecttask.optString("be_commenter");
                        infoBean.be_commenterId = itemObjecttask.optString("_commenterid");
                        infoBean.content = itemObjecttask.optString("content");
                        infoBean.commentType = itemObjecttask.optString("commenttype");
                        infoBean.time = itemObjecttask.optString("time");

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the parse even when it threw, so the list always reflects whatever tasks
            // were added; the section is shown only when at least one task exists.
            participantAdapter.setListData(rows1);  //更新任务列表
            if (rows1.size() == 0){
                related_task_layout.setVisibility(View.GONE);
            }else{
                related_task_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fillListHeader(DailyInfoBean dailyInfoBean) {
        dynamic_add_content.setText(dailyInfoBean.title);
        // First shows the raw type code, then the checks below replace it with a label; an
        // unrecognised code stays visible as sent by the server.
        add_daily_type.setText(dailyInfoBean.type);
        add_daily_place.setText(dailyInfoBean.location);
        today_add_content.setText(dailyInfoBean.currentsummary);
        tomorrow_add_content.setText(dailyInfoBean.nextplan);
        tihui_add_content.setText(dailyInfoBean.advice);
        add_py_user.setText(dailyInfoBean.pyusernam);

        // optString never returns null, so equals is called on a string here even when the key is
        // missing.
        if (dailyInfoBean.type.equals("RB")){
            add_daily_type.setText("日报" );
            today_zongjie.setText("今日总结:");
            tomorrow_plan.setText("明日计划:");
        }
        if (dailyInfoBean.type.equals("ZB")){
            add_daily_type.setText("周报" );
            today_zongjie.setText("本周总结:");
            tomorrow_plan.setText("下周计划:");
        }
        if (dailyInfoBean.type.equals("YB")){
            add_daily_type.setText("月报" );
            today_zongjie.setText("本月总结:");
            tomorrow_plan.setText("下月计划:");
        }
    }

    private boolean isDataValid() {
        // Checks run in order title, type, date, summary; only the first failing check shows its
        // message, since the chain uses else-if.
        boolean ret = true;
        // One dialog is built per call and shown only when a check fails; its button just closes
        // it.
        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).create();
        if (TextUtils.isEmpty(dynamic_add_content.getText().toString())) {
            dialog.setMessage("请填写报告标题！");
            dialog.show();
            ret = false;
        } else if (TextUtils.isEmpty(add_daily_type.getText().toString())) {
            dialog.setMessage("请选择报告类别！");
            dialog.show();
            ret = false;
        }else if (TextUtils.isEmpty(start_date.getText().toString())) {
            dialog.setMessage("请选择时间！");
            dialog.show();
            ret = false;
        }  else if (TextUtils.isEmpty(today_add_content.getText().toString())){
            if (typeid.equals("RB")){
                dialog.setMessage("请填写今日总结！");
                dialog.show();
                ret = false;
            }
            if (typeid.equals("ZB")){
                dialog.setMessage("请填写本周总结！");
                dialog.show();
                ret = false;
            }
            if (typeid.equals("YB")){
                dialog.setMessage("请填写本月总结！");
                dialog.show();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Displays related tasks; it holds a reference to the list it is given, so changes to rows1
     * appear after notifyDataSetChanged.
     */
    public class TaskRelatedAdapter extends BaseAdapter {
        private Context context;
        private List<DynamicCommentInfoBean> infoBeanList;
        private LayoutInflater mInflater;

        public TaskRelatedAdapter(Context context, List<DynamicCommentInfoBean> list) {
            this.context = context;
            infoBeanList = list;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list reference and redraws; callers here pass rows1 itself, so the
         * reference stays the same and only the redraw matters.
         */
        public void setListData(List<DynamicCommentInfoBean> data) {
            infoBeanList = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return infoBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        class ViewHolder {
            public TextView daily_task_title;
            public TextView daily_task_workhour;
            public TextView daily_task_progress;
        }

        /**
         * Standard recycling: a row view is inflated and its TextViews cached in a ViewHolder tag
         * once, and recycled views reuse that holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(NewDailyActivity.this).inflate(
                        R.layout.task_item_adapter, null);
                holder.daily_task_title = (TextView) convertView
                        .findViewById(R.id.daily_task_title);
                holder.daily_task_workhour = (TextView) convertView
                        .findViewById(R.id.daily_task_workhour);
                holder.daily_task_progress = (TextView) convertView
                        .findViewById(R.id.daily_task_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the title, work hours and progress strings that parseResponse read
            // from the tasks array.
            DynamicCommentInfoBean infoBean = infoBeanList.get(position);
            holder.daily_task_title.setText(infoBean.tasktitle);
            holder.daily_task_workhour.setText(infoBean.workhour);
            holder.daily_task_progress.setText(infoBean.progress);

            return convertView;
        }
    }
}
