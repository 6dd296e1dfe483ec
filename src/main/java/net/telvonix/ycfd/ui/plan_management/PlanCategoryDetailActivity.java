/*
 * Shows one plan detail item loaded from the server by planno and detailplanno, and links it to
 * its comment, event, execution and parent-plan screens. onCreate reads the intent extras, binds
 * the views and sets the static fresh flag, so the following onResume posts a getDetailPlanInfo
 * request. parseResponse copies the JSON into currentPlanInfoBean and fillListHeader draws it.
 * Each screen opened from here leads to a new fetch when it returns RESULT_OK. onClick reads its
 * plan numbers, participants and status from that same bean, so clicks made before the first
 * response use the bean passed in the intent.
 */
package net.telvonix.ycfd.ui.plan_management;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.EventCreateActivity;
import net.telvonix.ycfd.ui.evnet.Participant;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.UserUtil;

import org.json.JSONObject;

/**
 * 一级表单Detail
 */
public class PlanCategoryDetailActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "PlanCategoryDetail";

    private HeaderLayout mHeaderLayout;
    private RelativeLayout plandetail_category_comments_layout, plandetail_category_events_layout,
            plandetail_category_executions_layout,plandetail_category_todo_event_Layout,plandetail_category_todo_Layout;
    private TextView plandetail_category_comments, plandetail_category_events, plandetail_category_executions,
            plandetail_category_projectname, plandetail_category_ismeeting, plandetail_category_meetingtime,
            plandetail_category_status, plandetail_category_projectperiod, plandetail_category_projecttype,
            plandetail_category_date, plandetail_category_content, plandetail_category_location;
    private LinearLayout plandetail_category_place_layout,plandetail_category_projectperiod_Layout,plandetail_category_projecttype_Layout;

    private LinearLayout dynamic_participant_lnr;
    private ExpandGridView plandetail_category_gridview;
    private ParticipantAdapter participantAdapter;
    private CustomProgressDialog progressDialog;
    /**
     * Kept so that a failure toast still on screen is cancelled when the next request starts.
     */
    private Toast myToast = null;
    private App app;
    /**
     * Starts as the intent's planno, then fillListHeader replaces it with the server's planno,
     * which the header's right button passes on.
     */
    private String planno = "";
    private String detailplanno = "";
    private ArrayList<Participant> parts = new ArrayList<>();
    /**
     * Paired name and number lists, forwarded as extras to EventCreateActivity when a new event is
     * created from this screen.
     */
    private ArrayList<String> eventcategoryList = new ArrayList<>();
    private ArrayList<String> eventcategoryNo = new ArrayList<>();
    private ArrayList<String> eventfromList = new ArrayList<>();
    private ArrayList<String> eventfromNo = new ArrayList<>();
    private ArrayList<String> eventdegreeList = new ArrayList<>();
    private ArrayList<String> eventdegreeNo = new ArrayList<>();
    /**
     * Taken from the "PlanEntity" extra and may be null until parseResponse creates one.
     */
    private PlanInfoBean currentPlanInfoBean;
    /**
     * Compared with creatorid in onClick to allow or refuse the new-event and execution actions;
     * creatorid stays empty until a response has been parsed.
     */
    private String loginuserid = "";
    private String creatorid = "";
    /**
     * Request codes for onActivityResult; the executions screen is also started with
     * REQUEST_COMMENT, and every code causes the same reload.
     */
    private final static int REQUEST_COMMENT = 0;
    private final static int REQUEST_EVENT = 1;
    private final static int REQUEST_EXCUTION = 2;
    private final static int REQUEST_DETAILCATE = 3;
    private final static int REQUEST_EVENTS = 4;//事项区域请求码
    /**
     * Public and static, so any code can set it to true to make the next onResume reload; it is
     * one flag shared by every instance of this activity.
     */
    public static boolean fresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_category_detail);
        app = (App) getApplication();
        loginuserid = app.getUserId_2();
        getIntentData();
        initHeaderView();
        initView();
        // Ensures the first onResume after creation fetches the data.
        fresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fresh) {
            getDataFromService();
            // Cleared so that resuming again without a new request for it does not reload.
            fresh = false;
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // A missing extra gives null here, replacing the "" default.
        planno = intent.getStringExtra("planno");
        detailplanno = intent.getStringExtra("detailplanno");
        currentPlanInfoBean = (PlanInfoBean) intent.getParcelableExtra("PlanEntity");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("计划明细详情");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("所属计划");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlanCategoryDetailActivity.this, PlanDetailActivity.class);
                intent.putExtra("planno", planno);
                // REQUEST_DETAILCATE makes a RESULT_OK return from the parent plan reload this
                // screen.
                startActivityForResult(intent, REQUEST_DETAILCATE);
            }
        });
    }

    private void initView() {
        plandetail_category_comments_layout = (RelativeLayout) findViewById(R.id.plandetail_category_comments_layout);
        // All five clickable rows share this activity's onClick, which tells them apart by view
        // id.
        plandetail_category_comments_layout.setOnClickListener(this);
        plandetail_category_events_layout = (RelativeLayout) findViewById(R.id.plandetail_category_events_layout);
        plandetail_category_events_layout.setOnClickListener(this);
        plandetail_category_executions_layout = (RelativeLayout) findViewById(R.id.plandetail_category_executions_layout);
        plandetail_category_executions_layout.setOnClickListener(this);
        plandetail_category_todo_event_Layout = (RelativeLayout) findViewById(R.id.plandetail_category_todo_event_Layout);
        plandetail_category_todo_event_Layout.setOnClickListener(this);
        plandetail_category_todo_Layout = (RelativeLayout) findViewById(R.id.plandetail_category_todo_Layout);
        plandetail_category_todo_Layout.setOnClickListener(this);

        plandetail_category_projectperiod_Layout = (LinearLayout)findViewById(R.id.plandetail_category_projectperiod_Layout);
        plandetail_category_projecttype_Layout = (LinearLayout)findViewById(R.id.plandetail_category_projecttype_Layout);

        plandetail_category_comments = (TextView) findViewById(R.id.plandetail_category_comments);
        plandetail_category_events = (TextView) findViewById(R.id.plandetail_category_events);
        plandetail_category_executions = (TextView) findViewById(R.id.plandetail_category_executions);
        plandetail_category_projectname = (TextView) findViewById(R.id.plandetail_category_projectname);
        plandetail_category_ismeeting = (TextView) findViewById(R.id.plandetail_category_ismeeting);
        plandetail_category_meetingtime = (TextView) findViewById(R.id.plandetail_category_meetingtime);
        plandetail_category_status = (TextView) findViewById(R.id.plandetail_category_status);
        plandetail_category_projectperiod = (TextView) findViewById(R.id.plandetail_category_projectperiod);
        plandetail_category_projecttype = (TextView) findViewById(R.id.plandetail_category_projecttype);
        plandetail_category_date = (TextView) findViewById(R.id.plandetail_category_date);
        plandetail_category_content = (TextView) findViewById(R.id.plandetail_category_content);
        plandetail_category_location = (TextView) findViewById(R.id.plandetail_category_location);

        dynamic_participant_lnr = (LinearLayout) findViewById(R.id.dynamic_participant_lnr);
        plandetail_category_place_layout = (LinearLayout) findViewById(R.id.plandetail_category_place_layout);

        plandetail_category_gridview = (ExpandGridView) findViewById(R.id.plandetail_category_gridview);
        // Attached empty; fillListHeader gives it the participant list after each response.
        participantAdapter = new ParticipantAdapter(this);
        plandetail_category_gridview.setAdapter(participantAdapter);
    }

    private void getDataFromService() {
        if (myToast != null) {
            myToast.cancel();
        }

        // Built lazily once and reused by every later fetch.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        //通过接口获取数据
        params.addBodyParameter("planno", planno);
        params.addBodyParameter("detailplanno", detailplanno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getDetailPlanInfo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Dismissed in both callbacks, so the dialog closes whether the request
                        // succeeds or fails.
                        progressDialog.dismiss();
                        // Logs the whole raw response at error level on each success.
                        Log.e(TAG, "response = " + responseInfo.result);
                        parseResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        progressDialog.dismiss();
                        // The toast is kept in myToast so the next call can cancel it.
                        myToast = Toast.makeText(PlanCategoryDetailActivity.this, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    // 解析返回的json
    private void parseResponse(String result) {
        // An empty body is ignored; the dialog is already dismissed and the screen keeps its old
        // values.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Covers an intent that carried no bean, so the fields below always have a target.
                if (currentPlanInfoBean == null) {
                    currentPlanInfoBean = new PlanInfoBean();
                }
                // getString throws when "result" is missing, which lands in the catch below and
                // renders nothing; any value other than "fail" counts as success.
                if (!jsonObject.getString("result").equals("fail")) {
                    currentPlanInfoBean.planno = jsonObject.optString("planno");
                    // An empty planno hides the details and the parent-plan button and shows the
                    // empty text, but parsing still goes on and fills the hidden views.
                    if ("".equals(currentPlanInfoBean.planno)) {
                        mHeaderLayout.isShowRightText(false);
                        mHeaderLayout.setRightText("");
                        ScrollView scrollView = (ScrollView) findViewById(R.id.plandetail_scrollview);
                        scrollView.setVisibility(View.GONE);
                        TextView empty_text = (TextView) findViewById(R.id.empty_text);
                        empty_text.setVisibility(View.VISIBLE);
                    }
                    currentPlanInfoBean.detailplanno = jsonObject.optString("detailplanno");
                    // Category, period, type, status and the meeting flag arrive as combined
                    // values that SplitUtil splits into name and id parts; ismeeting keeps the id,
                    // which fillListHeader compares with "1".
                    currentPlanInfoBean.detailcategory = SplitUtil.getNameBy1(jsonObject.optString("detailcategory"));
                    currentPlanInfoBean.detailcategoryno = SplitUtil.getIdBy1(jsonObject.optString("detailcategory"));
                    currentPlanInfoBean.projectno = jsonObject.optString("projectno");
                    currentPlanInfoBean.projectname = jsonObject.optString("projectname");
                    currentPlanInfoBean.projectperiod = SplitUtil.getNameBy1(jsonObject.optString("projectperiod"));
                    currentPlanInfoBean.projecttype = SplitUtil.getNameBy1(jsonObject.optString("projecttype"));
                    currentPlanInfoBean.projectperiodno = SplitUtil.getIdBy1(jsonObject.optString("projectperiod"));
                    currentPlanInfoBean.projecttypeno = SplitUtil.getIdBy1(jsonObject.optString("projecttype"));
                    currentPlanInfoBean.startdate = jsonObject.optString("startdate");
                    currentPlanInfoBean.enddate = jsonObject.optString("enddate");
                    currentPlanInfoBean.plancontent = jsonObject.optString("plancontent");
                    currentPlanInfoBean.planplace = jsonObject.optString("planplace");
                    currentPlanInfoBean.ismeeting = SplitUtil.getIdBy1(jsonObject.optString("ismeeting"));
                    // optString gives "" for a missing key and the text "null" for a JSON null,
                    // which is why fillListHeader tests for both.
                    currentPlanInfoBean.meetingtime = jsonObject.optString("meetingstarttime");
                    // Kept outside the bean and used only by the permission check in onClick.
                    creatorid = jsonObject.optString("creatorid");
                    currentPlanInfoBean.detailstatus = SplitUtil.getNameBy1(jsonObject.optString("detailstatus"));
                    // Kept as raw JSON text; fillListHeader parses it into the participant list
                    // and onClick searches it as a string.
                    currentPlanInfoBean.participants = jsonObject.optString("participants");
                    currentPlanInfoBean.comments = jsonObject.optString("comments");
                    currentPlanInfoBean.events = jsonObject.optString("events");
                    currentPlanInfoBean.executions = jsonObject.optString("executions");
                    fillListHeader(currentPlanInfoBean);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void fillListHeader(PlanInfoBean currentPlanInfoBean) {
        // Updates the planno used by the header's parent-plan button.
        planno = currentPlanInfoBean.planno;
        plandetail_category_projectname.setText(currentPlanInfoBean.projectname);
        plandetail_category_projectperiod.setText(currentPlanInfoBean.projectperiod);
        // Shows an empty field instead of the literal text "null".
        if ("null".equals(currentPlanInfoBean.projecttype)) {
            plandetail_category_projecttype.setText("");
        } else {
            plandetail_category_projecttype.setText(currentPlanInfoBean.projecttype);
        }
        // Joins the two dates with "至", so "A" and "B" display as "A至B".
        plandetail_category_date.setText(currentPlanInfoBean.startdate + "至" + currentPlanInfoBean.enddate);
        plandetail_category_content.setText(currentPlanInfoBean.plancontent);
        if (TextUtils.isEmpty(currentPlanInfoBean.planplace)) {
            plandetail_category_place_layout.setVisibility(View.GONE);
        } else {
            plandetail_category_place_layout.setVisibility(View.VISIBLE);
            plandetail_category_location.setText(currentPlanInfoBean.planplace);
        }
        // Only the "工程类" category shows the project name, period and type; any other category puts
        // its own name in the project name field and hides period and type.
        if (currentPlanInfoBean.detailcategory.equals("工程类")) {
            plandetail_category_projectname.setText(currentPlanInfoBean.projectname);
            plandetail_category_projectperiod_Layout.setVisibility(View.VISIBLE);
            plandetail_category_projecttype_Layout.setVisibility(View.VISIBLE);
        } else {
            plandetail_category_projectname.setText(currentPlanInfoBean.detailcategory);
            plandetail_category_projectperiod_Layout.setVisibility(View.GONE);
            plandetail_category_projecttype_Layout.setVisibility(View.GONE);
        }

        //设置状态
        String pc_status = currentPlanInfoBean.detailstatus;
        // "未开始" uses the label colour and "进行中" orange; every other status, "已完成" included, is
        // shown in green.
        if (pc_status.equals("未开始")) {
            plandetail_category_status.setText(pc_status);
            plandetail_category_status.setTextColor(getResources().getColor(R.color.event_detail_label));
        } else if (pc_status.equals("进行中")) {
            plandetail_category_status.setText(pc_status);
            plandetail_category_status.setTextColor(getResources().getColor(R.color.event_detail_orange));
        } else {
            plandetail_category_status.setText(pc_status);
            plandetail_category_status.setTextColor(getResources().getColor(R.color.btn_green1));
        }

        //设置是否会议
        if (currentPlanInfoBean.ismeeting.equals("1")) {
            plandetail_category_ismeeting.setVisibility(View.VISIBLE);
        } else {
            plandetail_category_ismeeting.setVisibility(View.GONE);
        }

        // Hidden when the key is missing or the server sent JSON null.
        if (TextUtils.isEmpty(currentPlanInfoBean.meetingtime) || "null".equals(currentPlanInfoBean.meetingtime)) {
            plandetail_category_meetingtime.setVisibility(View.GONE);
        } else {
            plandetail_category_meetingtime.setVisibility(View.VISIBLE);
            String meetingstarttime = currentPlanInfoBean.meetingtime;
            // Drops the first five characters, so "abcdefgh" is shown as "(fgh)"; a value shorter
            // than five characters throws, and parseResponse's catch stops the rest of the
            // rendering.
            String meetingstarttimewz = meetingstarttime.substring(5, meetingstarttime.length());
            plandetail_category_meetingtime.setText("(" + meetingstarttimewz + ")");
        }

        //参与者
        parts = UserUtil.parseJsonArray2ParticipantList(currentPlanInfoBean.participants);
        participantAdapter.setList(parts);
        if (parts.size() > 0) {
            dynamic_participant_lnr.setVisibility(View.VISIBLE);
        } else {
            dynamic_participant_lnr.setVisibility(View.GONE);
        }
        // Counts are shown in parentheses, so "3" becomes "(3)" and a missing key gives "()".
        plandetail_category_comments.setText("(" + currentPlanInfoBean.comments + ")");
        plandetail_category_events.setText("(" + currentPlanInfoBean.events + ")");
        plandetail_category_executions.setText("(" + currentPlanInfoBean.executions + ")");
    }

    @Override
    public void onClick(View v) {
        // Built on every click with one OK button and shown only when an action is refused.
        AlertDialog dialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).create();
        switch (v.getId()) {
            case R.id.plandetail_category_comments_layout:
                Intent commentsintent = new Intent(PlanCategoryDetailActivity.this, PlanCategoryCommentActivity.class);
                commentsintent.putExtra("detailplanno", currentPlanInfoBean.detailplanno);
                commentsintent.putExtra("planno", currentPlanInfoBean.planno);
                startActivityForResult(commentsintent, REQUEST_COMMENT);
                break;
            case R.id.plandetail_category_events_layout:
                Intent eventsintent = new Intent(PlanCategoryDetailActivity.this, PlanCategoryEventsActivity.class);
                eventsintent.putExtra("detailplanno", currentPlanInfoBean.detailplanno);
                eventsintent.putExtra("planno", currentPlanInfoBean.planno);
                startActivityForResult(eventsintent, REQUEST_EVENTS);
                break;
            case R.id.plandetail_category_executions_layout:
                Intent executionintent = new Intent(PlanCategoryDetailActivity.this, PlanCategoryReportActivity.class);
                executionintent.putExtra("detailplanno", currentPlanInfoBean.detailplanno);
                executionintent.putExtra("planno", currentPlanInfoBean.planno);
                // The executions screen reuses REQUEST_COMMENT; its return leads to the same
                // reload as the others.
                startActivityForResult(executionintent, REQUEST_COMMENT);
                break;
            case R.id.plandetail_category_todo_event_Layout:
                //登录人为创建人或参与人才能执行此操作
                if (loginuserid.equals(creatorid) || currentPlanInfoBean.participants.contains("\"" + loginuserid + "\"")) {
                    // A completed item refuses new events even to allowed users; the return ends
                    // the click the same way break would.
                    if ("已完成".equals(currentPlanInfoBean.detailstatus)) {
                        dialog.setMessage("计划明细已经完成！无法执行此操作");
                        dialog.show();
                        return;
                    }
                    Intent i = new Intent(PlanCategoryDetailActivity.this, EventCreateActivity.class);
                    i.putExtra("PlanInfoBean", currentPlanInfoBean);
                    i.putStringArrayListExtra("eventcategoryList", eventcategoryList);
                    i.putStringArrayListExtra("eventcategoryNo", eventcategoryNo);
                    i.putStringArrayListExtra("eventfromList", eventfromList);
                    i.putStringArrayListExtra("eventfromNo", eventfromNo);
                    i.putStringArrayListExtra("eventdegreeList", eventdegreeList);
                    i.putStringArrayListExtra("eventdegreeNo", eventdegreeNo);
                    // Opens the event editor to create a new top-level event, not to edit or add a
                    // child, with the current bean attached.
                    i.putExtra("child", false);
                    i.putExtra("edit", false);
                    startActivityForResult(i, REQUEST_EVENT);
                } else {
                    dialog.setMessage("您没有权限执行此操作");
                    dialog.show();
                }
                break;
            case R.id.plandetail_category_todo_Layout:
                //登录人为创建人或参与人才能执行此操作
                if (loginuserid.equals(creatorid) || currentPlanInfoBean.participants.contains("\"" + loginuserid + "\"")) {
                    if ("已完成".equals(currentPlanInfoBean.detailstatus)) {
                        dialog.setMessage("计划明细已经完成！无法执行此操作");
                        dialog.show();
                        return;
                    }
                    Intent intent = new Intent(this, PlanDetailReportActivity.class);
                    intent.putExtra("detailplanno", currentPlanInfoBean.detailplanno);
                    intent.putExtra("planno", currentPlanInfoBean.planno);

                    startActivityForResult(intent, REQUEST_EXCUTION);
                }else {
                    dialog.setMessage("您没有权限执行此操作");
                    dialog.show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out, leaves the screen unchanged without a request.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // All five request codes take the same action, a full reload from the server that
                // shows the new counts and status.
                case REQUEST_COMMENT:
                    getDataFromService();
                    break;
                case REQUEST_EVENT:
                    getDataFromService();
                    break;
                case REQUEST_EXCUTION:
                    getDataFromService();
                    break;
                case REQUEST_DETAILCATE:
                    getDataFromService();
                    break;
                case REQUEST_EVENTS:
                    getDataFromService();
                    break;

                default:
                    break;
            }
        }
    }
}
