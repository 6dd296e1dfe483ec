/*
 * Builds a form for creating or editing a schedule entry and posts it to the server. onCreate
 * reads the intent (an edit flag plus a DynamicInfoBean, or a default date), wires the views,
 * pre-fills either defaults or the bean's values, and then requests option lists for importance,
 * remind way, remind time and repeat way. When that response arrives, the parallel label/code
 * lists are filled, the popup spinners are built, text watchers are attached, and the repeat
 * options are narrowed by the span between start and end. Person, customer and project pickers
 * report back through onActivityResult, and addDynamic checks the form, posts every field and
 * finishes the activity on success.
 */
package net.telvonix.ycfd.ui.dynamic;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.DynamicInfoBean;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.approval.SelectForeignActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.EventCreateParticipantAdapter;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.DateFormatUtil;
import net.telvonix.ycfd.util.DateUtil;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新建日程Activity
 */
public class DynamicAddActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DynamicAddActivity";
    private App app;
    private HeaderLayout headerLayout;
    private ExpandGridView dynamic_add_gridview;

    private EventCreateParticipantAdapter participantAdapter;
    private CustomProgressDialog progressDialog;

    private EditText dynamic_add_content;
    private EditText dynamic_add_location;
    private TextView dynamic_add_responsor;
    private TextView dynamic_add_starttime;
    private TextView dynamic_add_endtime;
    private TextView dynamic_add_important;
    private TextView dynamic_add_remindway;
    private TextView dynamic_add_remindtime;
    private TextView dynamic_add_repeatway;
    private TextView dynamic_add_endrepeattime;
    private TextView dynamic_add_customer;
    private TextView dynamic_add_project;

    private CheckBox dynamic_add_allday;
    private RelativeLayout dynamic_add_allday_layout;
    private LinearLayout dynamic_add_responsor_layout;
    private LinearLayout dynamic_add_starttime_layout;
    private LinearLayout dynamic_add_endtime_layout;
    private LinearLayout dynamic_add_important_layout;
    private LinearLayout dynamic_add_remindway_layout;
    private LinearLayout dynamic_add_remindtime_layout;
    private LinearLayout dynamic_add_repeatway_layout;
    private LinearLayout dynamic_add_endrepeattime_layout;
    private LinearLayout dynamic_add_customer_layout;
    private LinearLayout dynamic_add_project_layout;

    private View dynamic_add_remindtime_line;
    private View dynamic_add_endrepeattime_line;

    /**
     * Parallel lists of participant ids and names; an index in one always refers to the same
     * person in the other, so every add and remove must touch both.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private ArrayList<String> selectusername = new ArrayList<String>();
    /**
     * Records which person picker is open, because both share REQUEST_CONTACT: 1 means responsor,
     * 2 means participants, and 0 means none. onActivityResult resets it to 0 only on the
     * RESULT_OK branch.
     */
    private int activitytype = 0;
    /**
     * Ids sent with the form. responsorid defaults to the current user in new mode; customerid and
     * projectno are filled from the pickers or from the edited bean.
     */
    private String responsorid = "";
    private String customerid = "";
    private String projectno = "";

    /**
     * Server codes for the current choices. They are sent in addDynamic in place of the visible
     * labels.
     */
    private String importantid = "";
    private String remindwayid = "";
    private String remindtimeid = "";
    private String repeatwayid = "";

    /**
     * Each xxxList holds the labels shown in a popup and the matching xxxNo holds the server codes
     * at the same index. All of them are filled by parseFieldOptionResponse.
     */
    private ArrayList<String> importantList = new ArrayList<>();
    private ArrayList<String> importantNo = new ArrayList<>();
    private ArrayList<String> remindwayList = new ArrayList<>();
    private ArrayList<String> remindwayNo = new ArrayList<>();
    private ArrayList<String> remindtimeList = new ArrayList<>();
    private ArrayList<String> remindtimeNo = new ArrayList<>();
    private ArrayList<String> repeatwayList = new ArrayList<>();
    private ArrayList<String> repeatwayNo = new ArrayList<>();
    /**
     * Unfiltered copies of the repeat-way labels and codes, so relativeRepeatway can rebuild the
     * narrowed lists from the full set every time the dates change.
     */
    private ArrayList<String> repeatwayAllList = new ArrayList<>();
    private ArrayList<String> repeatwayAllNo = new ArrayList<>();

    /**
     * 选择负责人、参与人请求
     */
    private static final int REQUEST_CONTACT = 1;
    /**
     * 选择项目请求
     */
    private static final int REQUEST_PROJECT = 0;
    /**
     * 选择客户请求
     */
    private static final int REQUEST_CUSTOMER = 2;

    /**
     * These stay null until the field options have loaded. onClick checks for null, so tapping a
     * row before then does nothing.
     */
    private SpinerPopWindow importantSpinerPopWindow = null;
    private SpinerPopWindow remindwaySpinerPopWindow = null;
    private SpinerPopWindow remindtimeSpinerPopWindow = null;
    private SpinerPopWindow repeatwaySpinerPopWindow = null;

    /**
     * When edit is true, currentDynamicInfoBean supplies the initial values and its number is sent
     * as scheduleno. Otherwise it stays null.
     */
    private boolean edit = false;
    private DynamicInfoBean currentDynamicInfoBean = null;

    /**
     * In new mode this is the date passed in by the caller. In edit mode it is derived from the
     * loaded start time. The all-day checkbox uses it to reset both time fields.
     */
    private String defaultDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must be read before the header and views are set up, because the title and
        // the pre-fill both depend on edit. The option request goes last, and its callback relies
        // on the views already being bound.
        super.onCreate(savedInstanceState);
        app = (App) getApplicationContext();
        setContentView(R.layout.dynamic_add_activity);
        getIntentData();
        initHeaderView();
        initView();
        getFieldOptionFromService();
    }

    /**
     * 获取上一个界面传过来的数据
     */
    private void getIntentData() {
        // In edit mode only the bean is read, so defaultDate keeps its empty initial value until
        // fillEditData derives it from the start time.
        Intent intent = getIntent();
        edit = intent.getBooleanExtra("edit", false);
        if (edit) {
            currentDynamicInfoBean = intent.getParcelableExtra("DynamicInfoBean");
        } else {
            //新建日程，获取默认时间
            defaultDate = intent.getStringExtra("date");
        }
    }

    /**
     * 初始化头部view
     */
    private void initHeaderView() {
        // Tapping the right-hand text runs addDynamic, which validates and submits the form.
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(edit ? "修改日程" : "新建日程");

        headerLayout.isShowRightText(true);
        headerLayout.setRightText("提交");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDynamic();
            }
        });
    }


    /**
     * Binds every row and makes each clickable layout route through onClick. The order at the end
     * matters: the grid adapter and the checkbox must exist before fillDefaultData and
     * fillEditData use them.
     */
    private void initView() {

        dynamic_add_responsor_layout = (LinearLayout) findViewById(R.id.dynamic_add_responsor_layout);
        dynamic_add_responsor_layout.setOnClickListener(this);

        dynamic_add_allday_layout = (RelativeLayout) findViewById(R.id.dynamic_add_allday_layout);

        dynamic_add_starttime_layout = (LinearLayout) findViewById(R.id.dynamic_add_starttime_layout);
        dynamic_add_starttime_layout.setOnClickListener(this);

        dynamic_add_endtime_layout = (LinearLayout) findViewById(R.id.dynamic_add_endtime_layout);
        dynamic_add_endtime_layout.setOnClickListener(this);

        dynamic_add_important_layout = (LinearLayout) findViewById(R.id.dynamic_add_important_layout);
        dynamic_add_important_layout.setOnClickListener(this);

        dynamic_add_remindway_layout = (LinearLayout) findViewById(R.id.dynamic_add_remindway_layout);
        dynamic_add_remindway_layout.setOnClickListener(this);

        dynamic_add_remindtime_line = findViewById(R.id.dynamic_add_remindtime_line);
        dynamic_add_remindtime_layout = (LinearLayout) findViewById(R.id.dynamic_add_remindtime_layout);
        dynamic_add_remindtime_layout.setOnClickListener(this);

        dynamic_add_repeatway_layout = (LinearLayout) findViewById(R.id.dynamic_add_repeatway_layout);
        dynamic_add_repeatway_layout.setOnClickListener(this);

        dynamic_add_endrepeattime_line = findViewById(R.id.dynamic_add_endrepeattime_line);
        dynamic_add_endrepeattime_layout = (LinearLayout) findViewById(R.id.dynamic_add_endrepeattime_layout);
        dynamic_add_endrepeattime_layout.setOnClickListener(this);

        dynamic_add_customer_layout = (LinearLayout) findViewById(R.id.dynamic_add_customer_layout);
        dynamic_add_customer_layout.setOnClickListener(this);

        dynamic_add_project_layout = (LinearLayout) findViewById(R.id.dynamic_add_project_layout);
        dynamic_add_project_layout.setOnClickListener(this);

        dynamic_add_content = (EditText) findViewById(R.id.dynamic_add_content);
        dynamic_add_location = (EditText) findViewById(R.id.dynamic_add_location);
        dynamic_add_responsor = (TextView) findViewById(R.id.dynamic_add_responsor);
        dynamic_add_starttime = (TextView) findViewById(R.id.dynamic_add_starttime);
        dynamic_add_endtime = (TextView) findViewById(R.id.dynamic_add_endtime);
        dynamic_add_important = (TextView) findViewById(R.id.dynamic_add_important);
        dynamic_add_remindway = (TextView) findViewById(R.id.dynamic_add_remindway);
        dynamic_add_remindtime = (TextView) findViewById(R.id.dynamic_add_remindtime);
        dynamic_add_repeatway = (TextView) findViewById(R.id.dynamic_add_repeatway);
        dynamic_add_endrepeattime = (TextView) findViewById(R.id.dynamic_add_endrepeattime);
        dynamic_add_customer = (TextView) findViewById(R.id.dynamic_add_customer);
        dynamic_add_project = (TextView) findViewById(R.id.dynamic_add_project);

        initGridView();
        //初始化日程中的开关按钮
        initSwitchButton();

        //填入默认数据
        fillDefaultData();
        fillEditData();
    }

    /**
     * 填入默认数据
     */
    private void fillDefaultData() {
        // Start and end both begin as the passed-in date, with no time part. The current user
        // becomes the responsor.
        if (!edit) {
            dynamic_add_starttime.setText(defaultDate);
            dynamic_add_endtime.setText(defaultDate);
            //默认负责人为自己
            responsorid = app.getUserId_2();
            dynamic_add_responsor.setText(app.getUserName());
            dynamic_add_allday.setChecked(false);
        }
    }

    private void initSwitchButton() {
        dynamic_add_allday = (CheckBox) findViewById(R.id.dynamic_add_allday);
        dynamic_add_allday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking all-day sets both fields to the bare date. Unchecking sets both to the
                // date plus the current time from DateFormatUtil.getNowTimeFz. Either way, any
                // time the user had picked is discarded.
                if (isChecked) {
                    dynamic_add_starttime.setText(defaultDate);
                    dynamic_add_endtime.setText(defaultDate);
                } else {
                    dynamic_add_starttime.setText(defaultDate + " " + DateFormatUtil.getNowTimeFz());
                    dynamic_add_endtime.setText(defaultDate + " " + DateFormatUtil.getNowTimeFz());
                }
            }
        });
    }

    /**
     * 初始化参与人
     */
    private void initGridView() {
        // The adapter shares the two participant lists, and setList is called again after each
        // change so the grid redraws.
        dynamic_add_gridview = (ExpandGridView) findViewById(R.id.dynamic_add_gridview);
        participantAdapter = new EventCreateParticipantAdapter(this);

        participantAdapter.setList(selectuserid, selectusername);
        dynamic_add_gridview.setAdapter(participantAdapter);

        dynamic_add_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the participant count is the cell just past the last person.
                // Tapping it opens the person picker in participant mode (activitytype 2). Taps on
                // a person do nothing.
                if (position == selectuserid.size()) {
                    activitytype = 2;
                    Intent intent = new Intent();
                    intent.setClass(DynamicAddActivity.this, SelectPersonActivity.class);
                    intent.putExtra("type", activitytype);
                    intent.putExtra("title", "选择参与人");
                    startActivityForResult(intent, REQUEST_CONTACT);
                }
            }
        });
        dynamic_add_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           final int pos, long id) {
                // A long-press on a person, but not on the trailing cell, asks for confirmation
                // before removing that person.
                if (pos != selectuserid.size()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DynamicAddActivity.this);
                    builder.setMessage("是否删除" + selectusername.get(pos) + "?");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the same index from both lists so they stay aligned, then
                            // hands them to the adapter again.
                            selectuserid.remove(pos);
                            selectusername.remove(pos);
                            Log.e("selectuserid", "" + selectuserid.size());
                            participantAdapter.setList(selectuserid, selectusername);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
                return false;
            }
        });
    }

    /**
     * 修改日程时的数据填充
     */
    private void fillEditData() {
        // Fills every field from the bean. The participants field is parsed as a JSON array of
        // objects holding id and name.
        if (edit) {
            dynamic_add_content.setText(currentDynamicInfoBean.content);
            dynamic_add_location.setText(currentDynamicInfoBean.location);
            dynamic_add_responsor.setText(currentDynamicInfoBean.name);
            responsorid = currentDynamicInfoBean.id;
            getArrayList(currentDynamicInfoBean.participants);
            participantAdapter.setList(selectuserid, selectusername);
            dynamic_add_gridview.setAdapter(participantAdapter);

            // The times are written after setChecked, so they replace anything the checkbox
            // listener wrote. All-day entries show only the date; others show the date with hours
            // and minutes.
            dynamic_add_allday.setChecked(currentDynamicInfoBean.allDay.equals("1"));
            if (dynamic_add_allday.isChecked()) {
                dynamic_add_starttime.setText(DateUtil.getDate(currentDynamicInfoBean.dayStartTime));
                dynamic_add_endtime.setText(DateUtil.getDate(currentDynamicInfoBean.dayEndTime));
            } else {
                dynamic_add_starttime.setText(DateUtil.getDateForMinute(currentDynamicInfoBean.dayStartTime));
                dynamic_add_endtime.setText(DateUtil.getDateForMinute(currentDynamicInfoBean.dayEndTime));
            }
            // Derives defaultDate from the start field, so toggling all-day later keeps the
            // entry's own date.
            defaultDate = DateUtil.getDate(dynamic_add_starttime.getText().toString());
            // Each stored option field is split by SplitUtil into a display name for the view and
            // an id for the request.
            dynamic_add_important.setText(SplitUtil.getNameBy1(currentDynamicInfoBean.important));
            importantid = SplitUtil.getIdBy1(currentDynamicInfoBean.important);
            dynamic_add_remindway.setText(SplitUtil.getNameBy1(currentDynamicInfoBean.remindway));
            remindwayid = SplitUtil.getIdBy1(currentDynamicInfoBean.remindway);
            dynamic_add_remindtime.setText(SplitUtil.getNameBy1(currentDynamicInfoBean.remindtime));
            remindtimeid = SplitUtil.getIdBy1(currentDynamicInfoBean.remindtime);
            dynamic_add_repeatway.setText(SplitUtil.getNameBy1(currentDynamicInfoBean.repeatway));
            repeatwayid = SplitUtil.getIdBy1(currentDynamicInfoBean.repeatway);
            dynamic_add_endrepeattime.setText(currentDynamicInfoBean.endrepeattime);
            dynamic_add_customer.setText(currentDynamicInfoBean.customername);
            customerid = currentDynamicInfoBean.customerid;
            dynamic_add_project.setText(currentDynamicInfoBean.projectname);
            projectno = currentDynamicInfoBean.projectno;
            Log.e("remindway", currentDynamicInfoBean.remindway);
            Log.e("repeatway", currentDynamicInfoBean.repeatway);
            Log.e("endrepeattime", currentDynamicInfoBean.endrepeattime);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both foreign pickers return the chosen code under "no" and the label under "name".
        if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            projectno = bundle.getString("no");
            dynamic_add_project.setText(bundle.getString("name"));
        } else if (requestCode == REQUEST_CUSTOMER && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            customerid = bundle.getString("no");
            dynamic_add_customer.setText(bundle.getString("name"));
        } else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // For responsor selection only the first returned id and name are used.
            if (activitytype == 1) {
                responsorid = bundle.getStringArrayList("userids").get(0);
                dynamic_add_responsor.setText(bundle.getStringArrayList("usernames").get(0));
            } else if (activitytype == 2) {
                ArrayList<String> selectuseridresult = bundle.getStringArrayList("userids");
                ArrayList<String> selectusernameresult = bundle.getStringArrayList("usernames");
                // The picker's lists and the current participant lists are passed to
                // UserUtil.filterUser, and the adapter is then refreshed from the current lists.
                UserUtil.filterUser(selectuseridresult, selectusernameresult, selectuserid, selectusername);
                participantAdapter.setList(selectuserid, selectusername);
            }
            activitytype = 0;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.dynamic_add_responsor_layout:
                activitytype = 1;
                intent.setClass(this, SelectPersonActivity.class);
                intent.putExtra("type", activitytype);
                intent.putExtra("title", "选择负责人");
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
            case R.id.dynamic_add_starttime_layout:
                // All-day entries use the date-only picker. Timed entries use the date-time
                // picker, so the text keeps the format that caculateIntervalDate parses.
                if (dynamic_add_allday.isChecked()) {
                    DateChooseView.pickDate(this, dynamic_add_starttime);
                } else {
                    DateTimeChooseView.getInstance().pickDate(this, dynamic_add_starttime);
                }
                break;
            case R.id.dynamic_add_endtime_layout:
                if (dynamic_add_allday.isChecked()) {
                    DateChooseView.pickDate(this, dynamic_add_endtime);
                } else {
                    DateTimeChooseView.getInstance().pickDate(this, dynamic_add_endtime);
                }
                break;
            case R.id.dynamic_add_important_layout:
                // Each popup is sized to the width of its text view and opens below it.
                if (importantSpinerPopWindow != null) {
                    Log.e("Click", "importantSpinerPopWindow");
                    importantSpinerPopWindow.setWidth(dynamic_add_important.getWidth());
                    importantSpinerPopWindow.showAsDropDown(dynamic_add_important);
                }
                break;
            case R.id.dynamic_add_remindway_layout:
                if (remindwaySpinerPopWindow != null) {
                    remindwaySpinerPopWindow.setWidth(dynamic_add_remindway.getWidth());
                    remindwaySpinerPopWindow.showAsDropDown(dynamic_add_remindway);
                }
                break;
            case R.id.dynamic_add_remindtime_layout:
                if (remindtimeSpinerPopWindow != null) {
                    remindtimeSpinerPopWindow.setWidth(dynamic_add_remindtime.getWidth());
                    remindtimeSpinerPopWindow.showAsDropDown(dynamic_add_remindtime);
                }
                break;
            case R.id.dynamic_add_repeatway_layout:
                if (repeatwaySpinerPopWindow != null) {
                    repeatwaySpinerPopWindow.setWidth(dynamic_add_repeatway.getWidth());
                    repeatwaySpinerPopWindow.showAsDropDown(dynamic_add_repeatway);
                }
                break;
            case R.id.dynamic_add_endrepeattime_layout:
                // The end-repeat field always uses the date-time picker, whether or not the entry
                // is all-day.
                DateTimeChooseView.getInstance().pickDate(this, dynamic_add_endrepeattime);
                break;
            case R.id.dynamic_add_customer_layout:
                // SelectForeignActivity receives a title, an action name, paging values (page 1,
                // limit 15), and the user and org ids as request pairs. The response pairs list
                // "no" and "name", the keys onActivityResult reads back; here "no" pairs with
                // "no".
                intent.setClass(this, SelectForeignActivity.class);
                intent.putExtra("title", "选择相关客户");
                intent.putExtra("request_action", "scheGetScheduleCustomerList");
                ArrayList<TwoInfo1> requestParams = new ArrayList<>();
                requestParams.add(new TwoInfo1("userid", app.getUserId_2()));
                requestParams.add(new TwoInfo1("orgno", app.getOrgNo()));
                requestParams.add(new TwoInfo1("page", "1"));
                requestParams.add(new TwoInfo1("limit", "15"));
                intent.putExtra("rows", "rows");
                ArrayList<TwoInfo1> responseParams = new ArrayList<>();
                responseParams.add(new TwoInfo1("no", "no"));
                responseParams.add(new TwoInfo1("name", "name"));
                intent.putParcelableArrayListExtra("response_params", responseParams);
                intent.putParcelableArrayListExtra("request_params", requestParams);
                startActivityForResult(intent, REQUEST_CUSTOMER);
                break;
            // Same setup as the customer branch, except fillSelectIntent pairs the returned "no"
            // with "id".
            case R.id.dynamic_add_project_layout:
                intent.setClass(this, SelectForeignActivity.class);
                intent.putExtra("title", "选择相关项目");
                intent.putExtra("request_action", "scheGetScheduleProjectList");
                fillSelectIntent(intent);
                startActivityForResult(intent, REQUEST_PROJECT);
                break;
            default:
                break;
        }
    }

    /**
     * 填充选择项目界面所需的请求和返回参数
     *
     * @param intent 当前的Intent
     */
    private void fillSelectIntent(Intent intent) {
        // Request pairs carry the current user id, org number and first-page paging of 15 rows.
        ArrayList<TwoInfo1> requestParams = new ArrayList<>();
        requestParams.add(new TwoInfo1("userid", app.getUserId_2()));
        requestParams.add(new TwoInfo1("orgno", app.getOrgNo()));
        requestParams.add(new TwoInfo1("page", "1"));
        requestParams.add(new TwoInfo1("limit", "15"));
        intent.putExtra("rows", "rows");
        ArrayList<TwoInfo1> responseParams = new ArrayList<>();
        // The result key "no" is paired with "id" here, unlike the customer picker, which pairs it
        // with "no".
        responseParams.add(new TwoInfo1("no", "id"));
        responseParams.add(new TwoInfo1("name", "name"));
        intent.putParcelableArrayListExtra("response_params", responseParams);
        intent.putParcelableArrayListExtra("request_params", requestParams);
    }

    /**
     * 判断结束日期是否不早于开始日期
     *
     * @param startTime 开始日期
     * @param endTime   结束日期
     */
    private boolean isDateValidate(String startTime, String endTime) {
        // Compares the two texts as strings, so equal texts pass. The result matches time order
        // only when both texts share the same zero-padded layout; for example, "09:30" sorts
        // before "10:00" but "9:30" would not.
        return startTime.compareTo(endTime) <= 0 ? true : false;
    }

    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("tblfields", "OASCHEDULEMST@@LEVEL_TYP,OASCHEDULEMST@@REMIND_TYP,OASCHEDULEMST@@REMIND_VAL,OASCHEDULEMST@@REPEAT_TYP");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "response = " + responseInfo.result);
                // Parsing happens in the success callback, so the spinners and watchers exist only
                // after the response arrives.
                parseFieldOptionResponse(responseInfo.result);
            }
        });
    }

    /**
     * 解析日程中会用到的控件的选择项目
     *
     * @param result 请求获得的结果
     */
    private void parseFieldOptionResponse(String result) {
        // An empty response leaves all option lists and spinners as they were.
        if (!TextUtils.isEmpty(result)) {
            try {
                // The lists are cleared first, so a second response replaces the options instead
                // of appending duplicates.
                importantNo.clear();
                importantList.clear();
                remindwayNo.clear();
                remindwayList.clear();
                remindtimeNo.clear();
                remindtimeList.clear();
                repeatwayNo.clear();
                repeatwayList.clear();
                JSONObject jsonObject = new JSONObject(result);
                // Options sit under the table key, and each field key holds an array of objects
                // with value (the code) and label (the text). A missing key throws and skips
                // everything after it, including initSpinnerdata.
                jsonObject = jsonObject.getJSONObject("OASCHEDULEMST");
                JSONArray jsonArray = jsonObject.getJSONArray("LEVEL_TYP");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    importantNo.add(tempObject.optString("value"));
                    importantList.add(tempObject.optString("label"));
                }

                jsonArray = jsonObject.getJSONArray("REMIND_TYP");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    remindwayNo.add(tempObject.optString("value"));
                    remindwayList.add(tempObject.optString("label"));
                }

                jsonArray = jsonObject.getJSONArray("REPEAT_TYP");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    repeatwayNo.add(tempObject.optString("value"));
                    repeatwayList.add(tempObject.optString("label"));
                }
                // Saves the full repeat-way lists before relativeRepeatway starts removing entries
                // from repeatwayList and repeatwayNo.
                repeatwayAllList.clear();
                repeatwayAllList.addAll(repeatwayList);
                repeatwayAllNo.clear();
                repeatwayAllNo.addAll(repeatwayNo);

                jsonArray = jsonObject.getJSONArray("REMIND_VAL");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject tempObject = jsonArray.getJSONObject(i);
                    remindtimeNo.add(tempObject.optString("value"));
                    remindtimeList.add(tempObject.optString("label"));
                }
                // Reached only when all four arrays parsed, so spinners are built from complete
                // lists.
                initSpinnerdata();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化Spinner的数据
     */
    private void initSpinnerdata() {
        // Builds the importance, remind-way and remind-time popups. Each item click copies the
        // label at pos into the view and the code at the same pos into the matching id field.
        importantSpinerPopWindow = new SpinerPopWindow(this);
        importantSpinerPopWindow.refreshData(importantList, 0);
        importantSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (pos >= 0 && pos <= importantList.size()) {
                    dynamic_add_important.setText(importantList.get(pos));
                    importantid = importantNo.get(pos);
                }
            }
        });

        remindwaySpinerPopWindow = new SpinerPopWindow(this);
        remindwaySpinerPopWindow.refreshData(remindwayList, 0);
        remindwaySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (pos >= 0 && pos <= remindwayList.size()) {
                    dynamic_add_remindway.setText(remindwayList.get(pos));
                    remindwayid = remindwayNo.get(pos);
                }
            }
        });


        remindtimeSpinerPopWindow = new SpinerPopWindow(this);
        remindtimeSpinerPopWindow.refreshData(remindtimeList, 0);
        remindtimeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View v, int pos) {
                if (pos >= 0 && pos <= remindtimeList.size()) {
                    // The remind-time label is shown with a fixed prefix word; the id stays the
                    // bare code.
                    dynamic_add_remindtime.setText("提前" + remindtimeList.get(pos));
                    remindtimeid = remindtimeNo.get(pos);
                }
            }
        });
        // Watchers are attached before the defaults are written, so setting the default remind way
        // immediately shows or hides the remind-time row.
        onTextChange();
        //初始化完成后再填写默认数据
        initSpinnerDefaultData();
    }

    /**
     * 将Spinner的默认值填入到布局文件里
     */
    private void initSpinnerDefaultData() {
        // New entries take the first importance, the first remind time and the last remind way.
        // Edit mode keeps the bean's values.
        if (!edit) {
            if (importantNo.size() > 0) {
                dynamic_add_important.setText(importantList.get(0));
                importantid = importantNo.get(0);
            }
            if (remindtimeNo.size() > 0) {
                dynamic_add_remindtime.setText("提前" + remindtimeList.get(0));
                remindtimeid = remindtimeNo.get(0);
            }

            if (remindwayNo.size() > 0) {
                dynamic_add_remindway.setText(remindwayList.get(remindwayList.size() - 1));
                remindwayid = remindwayNo.get(remindwayList.size() - 1);
            }
        }
    }

    /**
     * 部分控件的内容变化时联动的改变
     */
    private void onTextChange() {
        // Any change to start or end text re-runs caculateIntervalDate, which rebuilds the repeat
        // choices.
        dynamic_add_starttime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                caculateIntervalDate();
            }
        });
        dynamic_add_endtime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                caculateIntervalDate();
            }
        });
        dynamic_add_remindway.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty remind way, or one whose label contains the no-reminder text, hides the
                // remind-time row and its divider. Any other choice shows them.
                if (TextUtils.isEmpty(dynamic_add_remindway.getText().toString()) ||
                        dynamic_add_remindway.getText().toString().contains("不提醒")) {
                    dynamic_add_remindtime_line.setVisibility(View.GONE);
                    dynamic_add_remindtime_layout.setVisibility(View.GONE);
                } else {
                    dynamic_add_remindtime_line.setVisibility(View.VISIBLE);
                    dynamic_add_remindtime_layout.setVisibility(View.VISIBLE);
                }
            }
        });
        dynamic_add_repeatway.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When repeating is off (empty, or the no-repeat label), the end-repeat row is
                // hidden and its text is cleared, so addDynamic sends an empty endrepeattime.
                if (TextUtils.isEmpty(dynamic_add_repeatway.getText().toString()) ||
                        dynamic_add_repeatway.getText().toString().contains("不重复")) {
                    dynamic_add_endrepeattime_line.setVisibility(View.GONE);
                    dynamic_add_endrepeattime_layout.setVisibility(View.GONE);
                    dynamic_add_endrepeattime.setText("");
                } else {
                    dynamic_add_endrepeattime_line.setVisibility(View.VISIBLE);
                    dynamic_add_endrepeattime_layout.setVisibility(View.VISIBLE);
                    // In new mode, turning repetition on pre-fills end-repeat from
                    // DateUtil.getLastDHMOfYear applied to the end time. A 10-character date-only
                    // result gets " 23:59" appended so the field always carries a time.
                    if (!edit) {
                        String endtime = DateUtil.getLastDHMOfYear(dynamic_add_endtime.getText().toString());
                        if (endtime.length() == 10) {
                            dynamic_add_endrepeattime.setText(endtime + " 23:59");
                        } else {
                            dynamic_add_endrepeattime.setText(endtime);
                        }
                    }
                }
            }
        });
        // Runs once right away so the repeat popup is built from the current dates without waiting
        // for a text change.
        caculateIntervalDate();
    }

    /**
     * 根据填入的起始时间和结束时间计算时间间隔
     */
    private void caculateIntervalDate() {
        // Both texts must be non-empty. The parse format follows the all-day box: date-only when
        // checked, 24-hour date-time otherwise.
        String starttimestr = dynamic_add_starttime.getText().toString();
        String endtimestr = dynamic_add_endtime.getText().toString();
        if (!TextUtils.isEmpty(starttimestr) && !TextUtils.isEmpty(endtimestr)) {
            Calendar startdate = Calendar.getInstance();
            Calendar enddate = Calendar.getInstance();
            try {
                if (dynamic_add_allday.isChecked()) {
                    startdate.setTime(DateFormatUtil.format.parse(starttimestr));
                    enddate.setTime(DateFormatUtil.format.parse(endtimestr));
                } else {
                    startdate.setTime(DateFormatUtil.formath24.parse(starttimestr));
                    enddate.setTime(DateFormatUtil.formath24.parse(endtimestr));
                }
                // Whole days between end and start, truncated: a 36-hour span gives 1, and a
                // 23-hour span gives 0. If end precedes start the value is negative, so no band
                // below matches and the full list is kept.
                long intervalDate = (enddate.getTimeInMillis() - startdate.getTimeInMillis()) / 1000 / 60 / 60 / 24;
                relativeRepeatway(intervalDate);
            } catch (Exception e) {
                // A parse failure leaves the repeat options as they were.
                e.printStackTrace();
            }
        }
    }


    /**
     * 根据时间间隔来改变重复选项中的值
     *
     * @param intervalDate 时间间隔
     */
    private void relativeRepeatway(long intervalDate) {
        // Restarts from the full option set each time, so shortening the span brings back options
        // removed earlier.
        repeatwayList.clear();
        repeatwayList.addAll(repeatwayAllList);
        repeatwayNo.clear();
        repeatwayNo.addAll(repeatwayAllNo);
        if (repeatwayList.size() != 0) {
            // Spans from 1 to 6 days drop the first option, 7 to 30 days drop the first two, and
            // 31 days or more drop the first three. For example, a span of 10 days keeps options
            // from index 2 on.
            if (intervalDate >= 1 && intervalDate < 7) {
                repeatwayList.remove(0);
                repeatwayNo.remove(0);
            } else if (intervalDate >= 7 && intervalDate < 31) {
                // Higher indices are removed first, so the earlier removals don't shift the
                // entries still to be removed.
                repeatwayList.remove(1);
                repeatwayList.remove(0);
                repeatwayNo.remove(1);
                repeatwayNo.remove(0);
            } else if (intervalDate >= 31) {
                repeatwayList.remove(2);
                repeatwayList.remove(1);
                repeatwayList.remove(0);
                repeatwayNo.remove(2);
                repeatwayNo.remove(1);
                repeatwayNo.remove(0);
            }
            // A new popup is built each time so its items and click handler use the list that was
            // just narrowed.
            repeatwaySpinerPopWindow = new SpinerPopWindow(this);
            repeatwaySpinerPopWindow.refreshData(repeatwayList, 0);
            repeatwaySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    if (pos >= 0 && pos <= repeatwayList.size()) {
                        dynamic_add_repeatway.setText(repeatwayList.get(pos));
                        repeatwayid = repeatwayNo.get(pos);
                    }
                }
            });
            // New entries default to the last remaining repeat option. Setting that text fires the
            // repeat-way watcher, which updates the end-repeat row.
            if (!edit) {
                repeatwayid = repeatwayNo.get(repeatwayNo.size() - 1);
                dynamic_add_repeatway.setText(repeatwayList.get(repeatwayList.size() - 1));
            }

        }
    }


    /**
     * Joins participant ids with commas in list order, for example ["a","b","c"] gives "a,b,c". An
     * empty list gives "".
     */
    private String getUserid() {
        String userid = "";
        for (int i = 0; i < selectuserid.size(); i++) {
            if (i == 0) {
                userid = selectuserid.get(0);
            } else {
                userid += ("," + selectuserid.get(i));
            }
        }
        return userid;
    }


    /**
     * Appends to the existing participant lists. If the JSON is malformed, entries parsed before
     * the error are kept and the rest are skipped.
     */
    private void getArrayList(String participants) {
        try {
            JSONArray jsonArray = new JSONArray(participants);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                selectuserid.add(jo.getString("id"));
                selectusername.add(jo.getString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加日程方法
     */
    private void addDynamic() {
        // Content is required, and an empty value stops submission with a toast before any request
        // is made.
        String content = dynamic_add_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入日程内容", Toast.LENGTH_SHORT).show();
            return;
        }
        String starttimestr = dynamic_add_starttime.getText().toString();
        String endtimestr = dynamic_add_endtime.getText().toString();
        // The order check runs only when both times are present, so a missing time is sent as
        // empty rather than rejected.
        if (!TextUtils.isEmpty(starttimestr) && !TextUtils.isEmpty(endtimestr)) {
            if (!isDateValidate(starttimestr, endtimestr)) {
                Toast.makeText(DynamicAddActivity.this, "结束日期应大于开始日期", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The progress dialog is created once and reused on later submits; both callbacks dismiss
        // it.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        String location = dynamic_add_location.getText().toString();
        // An empty scheduleno creates a new entry; in edit mode the bean's number is sent so the
        // same call updates it.
        params.addBodyParameter("scheduleno", edit ? currentDynamicInfoBean.no : "");
        params.addBodyParameter("content", content);
        params.addBodyParameter("location", location);
        params.addBodyParameter("responsorid", responsorid);
        params.addBodyParameter("participants", getUserid());
        // allday is sent as "1" or "0", the same encoding fillEditData reads back from the bean.
        params.addBodyParameter("allday", dynamic_add_allday.isChecked() ? "1" : "0");

        params.addBodyParameter("starttime", dynamic_add_starttime.getText().toString());
        params.addBodyParameter("endtime", dynamic_add_endtime.getText().toString());
        params.addBodyParameter("important", importantid);
        params.addBodyParameter("remindway", remindwayid);
        params.addBodyParameter("remindtime", remindtimeid);
        params.addBodyParameter("repeatway", repeatwayid);
        // Empty when repetition is off, because the repeat watcher clears this field.
        params.addBodyParameter("endrepeattime", dynamic_add_endrepeattime.getText().toString());
        params.addBodyParameter("customerno", customerid);
        params.addBodyParameter("projectno", projectno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheAddMySchedule"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(DynamicAddActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                Log.e(TAG, responseInfo.result);
                // Success is detected by the substring "success" anywhere in the raw response
                // text.
                if (responseInfo.result.contains("success")) {
                    Toast.makeText(DynamicAddActivity.this, (edit ? R.string.modify_dynamic_success : R.string.add_dynamic_success), Toast.LENGTH_SHORT).show();
                    if (edit) {
                        try {
                            // In edit mode the returned scheduleno goes back to the caller with
                            // RESULT_OK. If it can't be parsed, the activity still finishes, just
                            // without a result intent.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Intent intent = new Intent();
                            intent.putExtra("scheduleno", jsonObject.getString("scheduleno"));
                            setResult(RESULT_OK, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Sets the static flag on DynamicHomeActivity before closing, so that screen
                    // can see an entry was added or changed.
                    DynamicHomeActivity.fresh = true;
                    finish();
                } else {
                    Toast.makeText(DynamicAddActivity.this, (edit ? R.string.modify_dynamic_failed : R.string.add_dynamic_failed), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
