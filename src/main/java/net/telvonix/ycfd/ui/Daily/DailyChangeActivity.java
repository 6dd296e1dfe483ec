/*
 * Loads a work report by the "reportno" extra, shows it in a form, and posts the edited form back,
 * covering daily, weekly and monthly reports coded RB, ZB and YB. onCreate sends the getReportInfo
 * request, binds the views and preselects the report type from the "type" extra; parseResponse
 * then fills the form and the related-task list. Later date or type changes rebuild the title and
 * call checkReportByDate. That answer opens a bottom menu to load a pending report, switch date or
 * type, or open an already filled one. The fields typeid, textstatus, currenttaskcontent, rows1
 * and the shared progressDialog tie these callbacks together, and the header's submit text posts
 * everything to addMyReport.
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

/**
 * The activity is its own click listener, and onClick dispatches on view id for the date, type,
 * place and reviewer rows.
 */
public class DailyChangeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout New_daily_layout;
    private ScrollView scrollView;

    private TextView add_daily_type;
    private TextView add_daily_place;
    private TextView start_date;
    private TextView today_zongjie;
    private TextView tomorrow_plan;
    private TextView add_py_user;
    private EditText today_add_content;
    private EditText tomorrow_add_content;
    private EditText tihui_add_content;
    private RelativeLayout dynamic_add_starttime_layout;
    private RelativeLayout daily_type_layout;
    private RelativeLayout daily_pyuser_layout;
    private RelativeLayout add_daily_place_layout;
    private RelativeLayout related_task_layout;
    private EditText dynamic_add_content;
    private TextView related_task;
    private ExpandListView daily_renwu_list;
    /**
     * Cleared at the start of every parseResponse; the task list on screen is backed by rows1, not
     * by this list.
     */
    private List<DynamicCommentInfoBean> rows = new ArrayList<DynamicCommentInfoBean>();
    /**
     * Related tasks shown under the form: parseResponse appends one bean per task entry, and
     * parsecheckReportByDateResponse clears it on every check answer.
     */
    private List<DynamicCommentInfoBean> rows1 = new ArrayList<DynamicCommentInfoBean>();
    private TaskRelatedAdapter participantAdapter;
    private HeaderLayout mHeaderLayout;
    /**
     * Lets anonymous listeners pass the activity to DateChooseView and BottomPopupWindow without
     * writing DailyChangeActivity.this.
     */
    private DailyChangeActivity context = this;

    private CustomProgressDialog progressDialog;
    private App app;
    /**
     * Holds the last toast shown by a request so the next load or check can cancel it before a new
     * message appears.
     */
    private Toast myToast = null;
    /**
     * Holds each loaded task's content followed by a newline, so tasks "A" and "B" give "A\nB\n";
     * fillListHeader appends it to the summary, and only the "load data" menu option resets it.
     */
    private String currenttaskcontent = "";

    private Button dailydetail_reply;

    private TextView startTextView;
    /**
     * Request code that ties the reviewer picker started in onClick to its result in
     * onActivityResult.
     */
    private static final int REQUEST_CONTACT = 1;
    /**
     * Holds the launch intent's "type" extra; initSpinnerdata and isDataValid both read it again,
     * so it keeps the launch type even after the user picks another one.
     */
    private String type = "";
    private View dateView = null;
    /**
     * Chooses which of the two failure messages addDaily shows when the server reply lacks
     * "success".
     */
    private boolean edit = false;

    /**
     * Created on the first parseResponse and then overwritten field by field on each later load.
     */
    private DailyInfoBean currentDynamicInfoBean = null;
    private SpinerPopWindow dailytypeSpinerPopWindow = null;
    /**
     * The code of the selected type, "RB", "ZB" or "YB". It is sent as "type" on submit and on the
     * date check, and it decides the title pattern.
     */
    private String typeid = "";
    /**
     * Parallel to dailytypeNo: the label at index i belongs to the code at the same index, so
     * index 1 is 周报 with ZB.
     */
    private ArrayList<String> dailytypeList = new ArrayList<String>();
    private ArrayList<String> dailytypeNo = new ArrayList<String>();
    /**
     * While false, the next non-empty change of the date text is swallowed, which keeps a date
     * written by fillListHeader after a load from starting a new check.
     */
    private boolean textstatus = false;
    /**
     * Title of the bottom popup, rebuilt on every check answer from the date, the type label and a
     * pending or filled suffix.
     */
    private String poptitle;
    private List<LeaveType> types = new ArrayList<>();
    private String typeId = "";
    /**
     * Stays empty until a reviewer is picked in this session, since loading a report sets only the
     * reviewer's name.
     */
    private String py_userid = "";//评阅人id
    private List operName;
    /**
     * Report number from the launch intent; both the initial load and the submit send it.
     */
    private String reportno = "";
    /**
     * Scratch calendar reused each time a weekly title needs the week of the month.
     */
    private Calendar calendar;
    private ExtendedCalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getDataFromService runs before initView binds the views. parseResponse, which runs from
        // that request's callback, writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_daily);

        app = (App) this.getApplication();

        reportno = getIntent().getStringExtra("reportno");
        // Starts the load and shows the shared progress dialog, which also keeps checkReportByDate
        // from sending while it is showing.
        getDataFromService(reportno);

        initView();
        // Must follow initView, because it writes the title and labels and reads the default date
        // that initView sets.
        initSpinnerdata();
    }

    /**
     * Binds every view, wires the header submit action and the row clicks, and installs the date
     * watcher that drives the title and the existence check.
     */
    private void initView() {


        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("新建报告");
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.isShowRightText(true);
        // Tapping the header's right text submits through addDaily with the report number from the
        // launch intent.
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addDaily(reportno);

            }
        });


        New_daily_layout = (LinearLayout) findViewById(R.id.New_daily_layout);
        scrollView = (ScrollView) findViewById(R.id.detail_scrollview);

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

        daily_renwu_list = (ExpandListView) findViewById(R.id.daily_renwu_list);
        // The adapter is given rows1 itself, so later changes to that list appear after
        // notifyDataSetChanged.
        participantAdapter = new TaskRelatedAdapter(this, rows1);
        daily_renwu_list.setAdapter(participantAdapter);


        // The date, type, place and reviewer rows all route to onClick.
        dynamic_add_starttime_layout = (RelativeLayout) findViewById(R.id.start_date_layout);
        dynamic_add_starttime_layout.setOnClickListener(this);
        daily_type_layout = (RelativeLayout) findViewById(R.id.daily_type_layout);
        daily_type_layout.setOnClickListener(this);
        add_daily_place_layout = (RelativeLayout) findViewById(R.id.add_daily_place_layout);
        add_daily_place_layout.setOnClickListener(this);
        startTextView = (TextView) findViewById(R.id.start_date);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        //默认显示当前日期
        startTextView.setText(simpleDateFormat.format(new Date()));
        //日期变化时更新标题并检查是否已填报，首次变化跳过
        startTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(startTextView.getText().toString())) {
                    if (textstatus == false) {
                        // Normally the change consumed here is fillListHeader writing the loaded
                        // report's date.
                        textstatus = true;

                    } else {
                        // A daily title is the date in DateFormatUtil.formatymd followed by 工作日报.
                        if (typeid == "RB") {
                            dynamic_add_content.setText(DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作日报");
                        }
                        if (typeid == "ZB") {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                            calendar = Calendar.getInstance();
                            calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
                            // WEEK_OF_MONTH follows the default locale's week rules, so a day in
                            // the third week row of its month yields 3 and a title ending 第3周工作周报.
                            int week = calendar.get(Calendar.WEEK_OF_MONTH);
                            dynamic_add_content.setText(simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                                    + "第"+week+"周工作周报");
                        }
                        // A monthly title uses only the year and month of the chosen date.
                        if (typeid == "YB") {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                            dynamic_add_content.setText(simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作月报");
                        }
                        // Runs after the title is rebuilt, because the check answer resets the
                        // summary and task list for the new date.
                        checkReportByDate();
                    }
                }
            }
        });
        daily_pyuser_layout = (RelativeLayout) findViewById(R.id.daily_pyuser_layout);
        daily_pyuser_layout.setOnClickListener(this);
        RelativeLayout startLayout = (RelativeLayout) this.findViewById(R.id.start_date_layout);
        startLayout.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the reviewer picker is handled; a cancelled picker leaves
        // the previous reviewer in place.
        if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Only the first id and the first name from the returned lists are kept.
            py_userid = bundle.getStringArrayList("userids").get(0);
            add_py_user.setText(bundle.getStringArrayList("usernames").get(0));
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's id; clicks on any other view fall through without an
        // action.
        switch (v.getId()) {
            case R.id.start_date_layout:
                // The picker writes into startTextView, so a chosen date reaches the TextWatcher
                // and may start a check.
                DateChooseView.pickDate(this, startTextView);
                break;
            case R.id.daily_type_layout:
                if (dailytypeSpinerPopWindow != null) {
                    Log.e("Click", "importantSpinerPopWindow");
                    // Matches the dropdown width to the type label so the list lines up under it.
                    dailytypeSpinerPopWindow.setWidth(add_daily_type.getWidth());
                    dailytypeSpinerPopWindow.showAsDropDown(add_daily_type);
                }
                break;
            case R.id.add_daily_place_layout:

                // Starts a location request; the listener stops it on the first result and writes
                // the address text into the place field.
                LocationManager.getmInstance().initLocation(this, new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // Stopped inside the callback so only this one result fills the place
                        // field per tap.
                        LocationManager.getmInstance().stopLocation();
                        add_daily_place.setText(bdLocation.getAddrStr());
                    }
                });
                break;
            case R.id.daily_pyuser_layout:
                // Opens the person picker titled 评阅人 with type 1; the chosen reviewer comes back
                // through onActivityResult under REQUEST_CONTACT.
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "评阅人");
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
        }
    }

    /**
     * Builds the three type labels and codes, creates the type dropdown and its selection handler,
     * then applies the launch intent's type to the form.
     */
    private void initSpinnerdata() {
        // Clearing first keeps the parallel lists aligned if this runs again.
        dailytypeNo.clear();
        dailytypeList.clear();
        dailytypeNo.add("RB");
        dailytypeNo.add("ZB");
        dailytypeNo.add("YB");
        dailytypeList.add("日报");
        dailytypeList.add("周报");
        dailytypeList.add("月报");
        dailytypeSpinerPopWindow = new SpinerPopWindow(this);
        dailytypeSpinerPopWindow.refreshData(dailytypeList, 0);

        // A picked row sets the label and code at that index, rewrites the title and section
        // labels for the type, then asks the server whether that report exists.
        dailytypeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int row) {
                if (row >= 0 && row <= dailytypeList.size()) {
                    add_daily_type.setText(dailytypeList.get(row));
                    typeid = dailytypeNo.get(row);
                    if (typeid == "RB") {
                        dynamic_add_content.setText(DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作日报");
                        // The two section labels follow the type: today and tomorrow for daily,
                        // this and next week for weekly, this and next month for monthly.
                        today_zongjie.setText("今日总结：");
                        tomorrow_plan.setText("明日计划：");

                    }
                    if (typeid == "ZB") {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                        calendar = Calendar.getInstance();
                        calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
                        int week = calendar.get(Calendar.WEEK_OF_MONTH);
                        dynamic_add_content.setText(simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                                + "第"+week+"周工作周报");
                        today_zongjie.setText("本周总结：");
                        tomorrow_plan.setText("下周计划：");

                    }
                    if (typeid == "YB") {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                        dynamic_add_content.setText(simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                                + "工作月报");
                        today_zongjie.setText("本月总结：");
                        tomorrow_plan.setText("下月计划：");
                    }
                    // Unlike the date watcher, a type pick is not filtered by textstatus, so every
                    // selection sends a check.
                    checkReportByDate();
                }
            }
        });
        // The launch type preselects the matching entry without sending a check; a value other
        // than RB, ZB or YB leaves the label and typeid untouched.
        type = getIntent().getStringExtra("type");
        if (type.equals("RB")) {
            add_daily_type.setText(dailytypeList.get(0));
            typeid = dailytypeNo.get(0);
            dynamic_add_content.setText(DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString())) + "工作日报");
            today_zongjie.setText("今日总结：");
            tomorrow_plan.setText("明日计划：");

        }
        if (type.equals("ZB")) {
            add_daily_type.setText(dailytypeList.get(1));
            typeid = dailytypeNo.get(1);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
            calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
            int week = calendar.get(Calendar.WEEK_OF_MONTH);
            dynamic_add_content.setText(simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                    + "第"+week+"周工作周报");
            today_zongjie.setText("本周总结：");
            tomorrow_plan.setText("下周计划：");

        }
        if (type.equals("YB")) {
            add_daily_type.setText(dailytypeList.get(2));
            typeid = dailytypeNo.get(2);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
            dynamic_add_content.setText(simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                    + "工作月报");
            today_zongjie.setText("本月总结：");
            tomorrow_plan.setText("下月计划：");

        }
    }

    /**
     * Does nothing unless isDataValid passes; otherwise it shows the progress dialog and posts the
     * whole form with typeid and py_userid to addMyReport.
     */
    private void addDaily(String reportno) {
        if (isDataValid()) {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(this);
            }
            progressDialog.show();
            HttpUtils httpUtils = new HttpUtils();
            // Starts from the parameters App supplies and adds the form fields to them.
            RequestParams params = app.getParams_2();
            String content = dynamic_add_content.getText().toString();
            String today = today_add_content.getText().toString();
            String tomorrow = tomorrow_add_content.getText().toString();
            String tihui = tihui_add_content.getText().toString();
            params.addBodyParameter("reportno", reportno);
            params.addBodyParameter("title", content);
            // start_date and startTextView are bound to the same view id, so this is the date the
            // watcher and checks used.
            params.addBodyParameter("date", start_date.getText().toString());
            params.addBodyParameter("type", typeid);
            params.addBodyParameter("location", add_daily_place.getText().toString());
            params.addBodyParameter("currentsummary", today);
            params.addBodyParameter("nextplan", tomorrow);
            params.addBodyParameter("advice", tihui);
            // Sent as an empty string when no reviewer was picked in this session.
            params.addBodyParameter("pyuserid", py_userid);

            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addMyReport"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    progressDialog.dismiss();
                    Log.e("DynamicAddActivity", responseInfo.result);
                    // Success is a plain substring test on the raw reply, not a parsed field, so
                    // any body that contains "success" counts.
                    if (responseInfo.result.contains("success")) {
                        Intent intent = new Intent();
                        intent.putExtra("needRefresh", true);
                        intent.putExtra("type", typeid);
                        // Returns needRefresh and the submitted type to the caller before closing.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(DailyChangeActivity.this, edit ? "修改报告失败" : "添加报告失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    progressDialog.dismiss();
                    // Network failure only dismisses the dialog and shows a toast; the form stays
                    // as it was, so the user can submit again.
                    Toast.makeText(DailyChangeActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    /**
     * Cancels any visible toast, shows the shared progress dialog and posts the report number to
     * getReportInfo; the reply goes to parseResponse.
     */
    private void getDataFromService(String reportno) {
        if (myToast != null) {
            myToast.cancel();
        }
        // One dialog instance is shared by loads and submits; checkReportByDate reads its showing
        // state to decide whether to send.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("reportno", reportno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getReportInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before parsing, so a date change made by fillListHeader
                // is no longer blocked from checking.
                progressDialog.dismiss();
                Log.e("NewDailyActivity", "response = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                myToast = Toast.makeText(DailyChangeActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * An empty reply changes nothing. A "fail" result returns from inside the try, skipping the
     * task layout and the form refill. Otherwise the report fields, tasks and comments are read
     * and the form is refilled.
     */
    private void parseResponse(String result) {

        if (!TextUtils.isEmpty(result)) {
            try {
                rows.clear();
                JSONObject jsonObject = new JSONObject(result);

                // optString yields an empty string when "result" is missing, so such a reply is
                // treated as a valid report.
                String ret = jsonObject.optString("result");
                // The bean is reused across loads, and every field is reassigned below.
                if (currentDynamicInfoBean == null) {
                    currentDynamicInfoBean = new DailyInfoBean();
                }
                if ("fail".equals(ret)) {
                    return;
                } else {
                    // Missing keys inside "info" become empty strings through optString.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("info");
                    currentDynamicInfoBean.title = jsonObject1.optString("title");
                    currentDynamicInfoBean.location = jsonObject1.optString("location");
                    currentDynamicInfoBean.date = jsonObject1.optString("date");
                    currentDynamicInfoBean.type = jsonObject1.optString("type");
                    currentDynamicInfoBean.currentsummary = jsonObject1.optString("currentsummary");
                    currentDynamicInfoBean.nextplan = jsonObject1.optString("nextplan");
                    currentDynamicInfoBean.advice = jsonObject1.optString("advice");
                    currentDynamicInfoBean.pyusernam = jsonObject1.optString("pyusernam");

                    JSONArray jsonArraytask = jsonObject.optJSONArray("tasks");
                    // Each task adds one row to rows1 and one line to currenttaskcontent.
                    for (int i = 0; i < jsonArraytask.length(); i++) {
                        JSONObject itemObjecttask = jsonArraytask.getJSONObject(i);
                        DynamicCommentInfoBean infoBean = new DynamicCommentInfoBean();
                        String seprater = "\n";
                        // With task contents "A" and "B" the text grows to "A\nB\n", and each line
                        // ends with a separator.
                        currenttaskcontent = currenttaskcontent + itemObjecttask.optString("content") + seprater;
                        infoBean.taskno = itemObjecttask.optString("taskno");
                        infoBean.tasktitle = itemObjecttask.optString("tasktitle");
                        infoBean.workhour = itemObjecttask.optString("workhour");
                        infoBean.progress = itemObjecttask.optString("progress");
                        rows1.add(infoBean);
                    }

                    // Each comment entry is read field by field into a new bean.
                    JSONArray jsonArray = jsonObject.optJSONArray("comments");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        DynamicCommentInfoBean infoBean = new DynamicCommentInfoBean();
                        infoBean.reportno = itemObject.optString("no");
                        infoBean.commentNo = itemObject.optString("commentno");
                        infoBean.commenter = itemObject.optString("commenter");
                        infoBean.commenterId = itemObject.optString("commenterid");
                        infoBean.be_commenter = itemObject.optString("be_commenter");
                        infoBean.be_commenterId = itemObject.optString("_commenterid");
                        infoBean.content = itemObject.optString("content");
                        infoBean.commentType = itemObject.optString("commenttype");
                        infoBean.time = itemObject.optString("time");

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            participantAdapter.setListData(rows1);
            // The related-task section is shown only when at least one task row exists.
            if (rows1.size() == 0) {
                related_task_layout.setVisibility(View.GONE);
            } else {
                related_task_layout.setVisibility(View.VISIBLE);
            }
            // Writes the date into startTextView, which fires the watcher; textstatus decides
            // whether that starts a check.
            fillListHeader(currentDynamicInfoBean);
        }
    }

    /**
     * Copies the report into the form. The summary box gets the task text alone when the stored
     * summary is empty; otherwise it gets the summary, a newline, then the task text. Summary "S"
     * with task text "A\n" gives "S\nA\n".
     */
    private void fillListHeader(DailyInfoBean currentDynamicInfoBean) {
        dynamic_add_content.setText(currentDynamicInfoBean.title);
        // The raw code is written first and replaced by its label below when it is RB, ZB or YB;
        // other codes stay as the raw text.
        add_daily_type.setText(currentDynamicInfoBean.type);
        // Setting the date here goes through the TextWatcher installed in initView.
        startTextView.setText(currentDynamicInfoBean.date);
        add_daily_place.setText(currentDynamicInfoBean.location);
        if (TextUtils.isEmpty(currentDynamicInfoBean.currentsummary)) {
            today_add_content.setText(currenttaskcontent);
        } else {
            today_add_content.setText(currentDynamicInfoBean.currentsummary + "\n" + currenttaskcontent);
        }
        tomorrow_add_content.setText(currentDynamicInfoBean.nextplan);
        tihui_add_content.setText(currentDynamicInfoBean.advice);
        add_py_user.setText(currentDynamicInfoBean.pyusernam);

        // The type comes from optString, so it is at least an empty string and equals is safe to
        // call on it.
        if (currentDynamicInfoBean.type.equals("RB")) {
            add_daily_type.setText("日报");
            today_zongjie.setText("今日总结:");
            tomorrow_plan.setText("明日计划:");
        }
        if (currentDynamicInfoBean.type.equals("ZB")) {
            add_daily_type.setText("周报");
            today_zongjie.setText("本周总结:");
            tomorrow_plan.setText("下周计划:");
        }
        if (currentDynamicInfoBean.type.equals("YB")) {
            add_daily_type.setText("月报");
            today_zongjie.setText("本月总结:");
            tomorrow_plan.setText("下月计划:");
        }
    }

    /**
     * Shows each related task as a row with its title, work hours and progress, read from the list
     * it was last given.
     */
    public class TaskRelatedAdapter extends BaseAdapter {
        private Context context;
        private List<DynamicCommentInfoBean> infoBeanList;
        private LayoutInflater mInflater;

        public TaskRelatedAdapter(Context context,
                                  List<DynamicCommentInfoBean> list) {
            this.context = context;
            infoBeanList = list;
            mInflater = LayoutInflater.from(context);
        }


        /**
         * 传递数据进TaskRelatedAdapter
         *
         * @param list
         */
        public void setListData(List<DynamicCommentInfoBean> list) {
            // Replaces the reference rather than copying, so callers passing rows1 keep sharing
            // one list with the adapter.
            infoBeanList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows the current list, so clearing rows1 and notifying empties the
            // view.
            return infoBeanList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DailyChangeActivity.this).inflate(R.layout.task_item_adapter, null);
                //listitem布局
                holder.daily_task_title = (TextView) convertView.findViewById(R.id.daily_task_title);
                holder.daily_task_workhour = (TextView) convertView.findViewById(R.id.daily_task_workhour);
                holder.daily_task_progress = (TextView) convertView.findViewById(R.id.daily_task_progress);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Indexes the current list directly, so the position must be below its size.
            final DynamicCommentInfoBean infoBean = infoBeanList.get(position);
            holder.daily_task_title.setText(infoBean.tasktitle);
            holder.daily_task_workhour.setText(infoBean.workhour);
            holder.daily_task_progress.setText(infoBean.progress);

            return convertView;
        }

        /**
         * Cached child views stored as the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        class ViewHolder {
            //listitem对应的控件
            public TextView daily_task_title;
            public TextView daily_task_workhour;
            public TextView daily_task_progress;
        }

    }

    //根据类型加载是否已经填报
    private void checkReportByDate() {
        // Cancels any visible toast so a stale message does not linger over the new answer.
        if (myToast != null) {
            myToast.cancel();
        }
        // No check is sent while the shared progress dialog is showing, and this check never shows
        // the dialog itself.
        if (progressDialog == null || !progressDialog.isShowing()) {

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            // Sends the current typeid and the date text exactly as shown in the date field.
            params.addBodyParameter("type", typeid);
            params.addBodyParameter("date", startTextView.getText().toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("checkReportByDate"), params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            Log.e("NewDailyActivity", "result = " + responseInfo.result);
                            parsecheckReportByDateResponse(responseInfo.result);

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // A failed check hides the submit action until a later check shows it
                            // again.
                            mHeaderLayout.isShowRightText(false);
                            myToast = Toast.makeText(DailyChangeActivity.this, "查询失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }
    }

    /**
     * Every answer clears the task list and the summary box. A "success" answer with status "01"
     * offers a pending report to load, and any other status marks the report as filled. A
     * non-success answer leaves a blank form that can be submitted.
     */
    private void parsecheckReportByDateResponse(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.optString("result");
                // This local number, not the field, is what the load and detail options use.
                final String reportno = jsonObject.optString("reportno");
                String status = jsonObject.optString("status");

                rows1.clear();
                participantAdapter.setListData(rows1);
                today_add_content.setText("");
                // A success answer opens a bottom menu titled with poptitle; its items depend on
                // status.
                if ("success".equals(ret)) {
                    if ("01".equals(status)) {
                        // Status "01" keeps submit available and labels the report 待编辑, that is,
                        // still to be edited.
                        mHeaderLayout.isShowRightText(true);
                        // Menu positions: 0 loads the pending report, 1 opens the date picker, 2
                        // opens the type dropdown.
                        final String[] str1 = new String[]{"加载数据", "切换日期", "切换报告类型"};
                        if (typeid.equals("RB")) {
                            // The label is read from add_daily_type, so with 日报 shown the title
                            // reads the date, then 工作日报, then 待编辑.
                            poptitle = DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString()))
                                    + "工作" + add_daily_type.getText().toString() + "待编辑";
                        }
                        if (typeid.equals("ZB")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                            calendar = Calendar.getInstance();
                            calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
                            int week = calendar.get(Calendar.WEEK_OF_MONTH);
                            poptitle = simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                                    + "第" +week + "周"+ "工作" + add_daily_type.getText().toString() + "待编辑";
                        }
                        if (typeid.equals("YB")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                            poptitle = simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                                    + "工作" + add_daily_type.getText().toString() + "待编辑";
                        }

                        new BottomPopupWindow().showPopupWindow(context, mHeaderLayout, poptitle, str1, new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (position == 0) {
                                    // Resetting textstatus makes the watcher swallow the date that
                                    // the coming fillListHeader writes, and clearing the task text
                                    // keeps the new load from appending to the old tasks.
                                    textstatus = false;
                                    currenttaskcontent = "";
                                    getDataFromService(reportno);


                                } else if (position == 1) {
                                    // The picked date goes through the watcher and starts another
                                    // check.
                                    DateChooseView.pickDate(context, startTextView);
                                }

                                if (position == 2) {
                                    if (dailytypeSpinerPopWindow != null) {
                                        Log.e("Click", "importantSpinerPopWindow");
                                        dailytypeSpinerPopWindow.setWidth(add_daily_type.getWidth());
                                        dailytypeSpinerPopWindow.showAsDropDown(add_daily_type);
                                    }
                                }
                            }
                        });
                    } else {
                        // Any other status hides submit and labels the report 已填写, that is,
                        // already filled.
                        mHeaderLayout.isShowRightText(false);
                        // Menu positions here: 0 opens the date picker, 1 opens the type dropdown,
                        // 2 opens the report's detail screen.
                        final String[] str = new String[]{"切换日期", "切换报告类型", "查看详情"};
                        if (typeid.equals("RB")) {
                            poptitle = DateFormatUtil.formatymd.format(DateUtil.parseDate(startTextView.getText().toString()))
                                    + "工作" + add_daily_type.getText().toString() + "已填写";
                        }
                        if (typeid.equals("ZB")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                            calendar = Calendar.getInstance();
                            calendar.setTime(DateUtil.parseDate(startTextView.getText().toString()));
                            int week = calendar.get(Calendar.WEEK_OF_MONTH);
                            poptitle = simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                                    + "第" +week + "周"+ "工作" + add_daily_type.getText().toString() + "已填写";
                        }
                        if (typeid.equals("YB")) {
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                            poptitle = simpleDateFormat.format(DateUtil.parseDate(startTextView.getText().toString()))
                                    + "工作" + add_daily_type.getText().toString() + "已填写";
                        }

                        new BottomPopupWindow().showPopupWindow(context, mHeaderLayout, poptitle, str, new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (position == 0) {
                                    DateChooseView.pickDate(context, startTextView);
                                }
                                if (position == 1) {
                                    if (dailytypeSpinerPopWindow != null) {
                                        Log.e("Click", "importantSpinerPopWindow");
                                        dailytypeSpinerPopWindow.setWidth(add_daily_type.getWidth());
                                        dailytypeSpinerPopWindow.showAsDropDown(add_daily_type);
                                    }
                                } else if (position == 2) {
                                    // Opens DailyDetailActivity for the report number returned by
                                    // this check.
                                    Intent intent = new Intent(DailyChangeActivity.this, DailyDetailActivity.class);
                                    intent.putExtra("reportno", reportno);
                                    startActivity(intent);
                                }

                            }
                        }, new BottomPopupWindow.SpaceClickListener() {
                            @Override
                            public void onClick() {
                                DailyChangeActivity.this.finish();
                            }
                        });
                    }
                } else {
                    // A non-success answer hides the empty task section and keeps submit
                    // available.
                    rows1.clear();
                    participantAdapter.setListData(rows1);
                    related_task_layout.setVisibility(View.GONE);
                    mHeaderLayout.isShowRightText(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //判断有无数据
    private boolean isDataValid() {
        // Checks the title, type label, date and summary in that order; the first empty field
        // shows its message and the method returns false.
        boolean valid = false;

        // The summary message follows the launch type, not the type picked later: launched as ZB,
        // an empty summary shows 请填写本周总结！.
        type = getIntent().getStringExtra("type");
        // One dialog serves every message; the positive button has no listener, so tapping it just
        // dismisses the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setPositiveButton("确定", null)
                .create();
        if (TextUtils.isEmpty(dynamic_add_content.getText().toString())) {
            dialog.setMessage("请填写报告标题！");
            dialog.show();
        } else if (TextUtils.isEmpty(add_daily_type.getText().toString())) {
            dialog.setMessage("请选择报告类别！");
            dialog.show();
        } else if (TextUtils.isEmpty(start_date.getText().toString())) {
            dialog.setMessage("请选择时间！");
            dialog.show();
        } else {
            if (TextUtils.isEmpty(today_add_content.getText().toString())) {
                if (type.equals("RB")) {
                    dialog.setMessage("请填写今日总结！");
                    dialog.show();
                } else if (type.equals("ZB")) {
                    dialog.setMessage("请填写本周总结！");
                    dialog.show();
                } else if (type.equals("YB")) {
                    dialog.setMessage("请填写本月总结！");
                    dialog.show();
                } else {
                    valid = true;
                }
            } else {
                valid = true;
            }
        }
        return valid;
    }


}
