/*
 * Shows one task's details: header fields, a circular progress ring, an importance tag, three
 * tabbed fragments (survey, progress, documents), a group chat entry and a progress report entry.
 * The screen is opened either with a task entity (type "0") or with only a group id (type "1").
 * onCreate fills the header from the entity when there is one. onResume, gated by the static fresh
 * flag, then posts getTaskSurvey with the matching key. parseTaskDetailEntity rebuilds
 * taskDetailEntity from the reply, copies it into taskEntity, redraws the header and may open a
 * workflow command prompt. Results from other screens return through onActivityResult to share the
 * task or update its title.
 */
package net.telvonix.ycfd.ui.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.ConversationListener;
import cn.leancloud.chatkit.kit.KitUtil;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.TaskDetailEntity;
import net.telvonix.ycfd.entity.TaskEntity;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.ui.MainActivity;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.evnet.ProgressReportActivity;
import net.telvonix.ycfd.ui.view.CircleView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

/**
 * The layout comes from the ContentView annotation. ViewUtils.inject in onCreate binds every
 * ViewInject field and routes tab clicks to onTabSelect, so these fields are null until that call
 * has run.
 */
@ContentView(R.layout.activity_task_detail)
public class TaskDetailActivity extends FragmentActivity{
    /**
     * Key used by the tab fragments and by requests. It starts empty and is set from the intent's
     * entity for type "0". It is overwritten with the server's taskno after every parsed reply, so
     * for type "1" it stays empty until the first reply.
     */
    public String taskNo = "";
    @ViewInject(R.id.headerLayout)
    private HeaderLayout headerLayout;
    @ViewInject(R.id.task_title)
    private TextView task_title;
    @ViewInject(R.id.task_manager)
    private TextView task_manager;
    @ViewInject(R.id.task_category_process)
    private TextView task_category_process;
    @ViewInject(R.id.task_category_important)
    private TextView task_category_important;
    @ViewInject(R.id.task_complete_date)
    private TextView task_complete_date;
    @ViewInject(R.id.task_circle_progress)
    private CircleView task_circle_progress;
    @ViewInject(R.id.task_circle_number)
    private TextView task_circle_number;
    @ViewInject(R.id.task_survey)
    private RadioButton task_survey;
    @ViewInject(R.id.task_progress)
    private RadioButton task_progress;
    @ViewInject(R.id.task_document)
    private RadioButton task_document;
    @ViewInject(R.id.task_fragment_container)
    private RelativeLayout task_fragment_container;
    @ViewInject(R.id.task_chatroom)
    private RelativeLayout task_chatroom;
    @ViewInject(R.id.task_report)
    private RelativeLayout task_report;
    /**
     * Each tab fragment is kept here so it is added to the shared container only once. Setting a
     * field to null makes the next click on that tab build a new instance.
     */
    private TaskSurveyFragment surveyFragment;
    private TaskProgressFragment progressFragment;
    private TaskDocumentFragment documentFragment;

    /**
     * The last parsed server reply. It is null until the first getTaskSurvey reply arrives, and
     * until then reportProgress does nothing.
     */
    public TaskDetailEntity taskDetailEntity = null;
    private ProgressDialog progressDialog;
    private Toast myToast = null;
    /**
     * Ids returned by the share picker. getUserid joins them into one comma-separated string for
     * shareEvent.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private static final String FRAGMENT_TAG_TASK_SURVEY = "FRAGMENT_TAG_TASK_SURVEY";
    private static final String FRAGMENT_TAG_TASK_PROCESS = "FRAGMENT_TAG_TASK_PROCESS";
    private static final String FRAGMENT_TAG_TASK_DOCUMENT = "FRAGMENT_TAG_TASK_DOCUMENT";
    /**
     * hideFragments looks up each of these tags, so every tab fragment the manager holds is hidden
     * before the chosen one is shown.
     */
    private static final String[] fragmentTags = {FRAGMENT_TAG_TASK_SURVEY, FRAGMENT_TAG_TASK_PROCESS, FRAGMENT_TAG_TASK_DOCUMENT};
    /**
     * Request codes that onActivityResult uses to tell the share picker's result from the edit
     * screen's result.
     */
    private static final int SHAREPERSON = 239;
    private static final int EVENTEDIT = 240;
    private App app;
    public String userId;//用户id
    public String userName;//用户姓名
    public TaskEntity taskEntity;
    private AVIMConversation conversation;
    /**
     * "0" means the intent carries a TaskEntity and the server is queried by task number. "1"
     * means only a group id is known and the server is queried by that id.
     */
    private String argtype="0";
    private String arggroupid="";
    /**
     * This flag is static, so any code in the process can set it to make the next onResume here
     * reload from the server. onCreate sets it so the first onResume loads, and onResume clears it
     * once the request has started.
     */
    public static boolean fresh=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        app = (App) getApplication();
        // Identity of the signed-in user, read from the "LoginUser" preferences. A missing entry
        // becomes an empty string, which initTool's executor check will not match for a real
        // executor id.
        SharedPreferences sharedPreferences = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userId", "");
        userName = sharedPreferences.getString("userName", "");

        initTitle();
        Intent intent=getIntent();
        argtype=intent.getStringExtra("type");
        if (argtype.equals("0")) {
            taskEntity = intent.getParcelableExtra("TaskEntity");
            taskNo = taskEntity.taskno;
            // initView runs here only for type "0". For type "1" the header stays empty until
            // parseTaskDetailEntity calls initView.
            initView();
        }else if(argtype.equals("1")){
            arggroupid=intent.getStringExtra("groupid");
        }
        initListener();
        // Simulates a tap on the survey tab so onTabSelect builds and shows the first fragment
        // when the screen opens.
        task_survey.performClick();
        fresh=true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: on first open, onCreate sets fresh, this load runs and fresh is cleared. Coming
        // back from another screen reloads only if something has set fresh to true again.
        if(fresh){
            getDataFromService();
            fresh=false;
        }
    }
    private void initListener(){
        task_chatroom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For type "1", taskEntity stays null until the first reply is parsed, so chat
                // taps before then are ignored.
                if (taskEntity == null) {
                    return;
                }
                if (KitUtil.getInstance().isConnect()) {
                    // With no group id, a chat group is created and named after the task content.
                    // Otherwise the conversation resolved in parseTaskDetailEntity is opened.
                    if (TextUtils.isEmpty(taskEntity.groupid)) {
                        createGroup(taskEntity.taskcontent);
                    } else {
                        setConversation();
                    }
                } else {
                    myToast = Toast.makeText(TaskDetailActivity.this, "当前网络不支持企信", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }
        });
        task_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportProgress();
            }
        });
    }
    /**
     * Sets the report button's visibility. Progress "100" hides it and makes it unclickable. It is
     * shown and made clickable only when the task's executor id equals the signed-in userId. It is
     * hidden in every other case, including while taskEntity is null.
     */
    private void initTool(){
        //已完成的任务不允许进行进展汇报
        if(taskEntity!=null&&taskEntity.taskprogress.equals("100")){
            task_report.setVisibility(View.GONE);
            task_report.setClickable(false);
        }else if(taskEntity!=null&&taskEntity.taskexecutorid.equals(userId)){
            task_report.setClickable(true);
            task_report.setVisibility(View.VISIBLE);
        }else{
            task_report.setVisibility(View.GONE);
        }

    }
    /**
     * Creates a new cancelable spinner with the given message and stores it in progressDialog.
     * Callers show it, and their callbacks dismiss whichever dialog the field holds when they run.
     */
    private void initProgress(String message) {
        progressDialog = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setCanceledOnTouchOutside(true);// 设置在点击Dialog外是否取消Dialog进度条
        progressDialog.setMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //分享
        if (requestCode == SHAREPERSON) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                selectuserid = bundle.getStringArrayList("userids");
                shareEvent();
            }
        } else if (requestCode == EVENTEDIT) {
            if (resultCode == RESULT_OK) {
                task_title.setText(data.getExtras().getString("taskcontent"));
                if (taskDetailEntity != null) {
                    taskDetailEntity.taskcontent = data.getExtras().getString("taskcontent");
                }
                surveyFragment = null; //重置fragment，以便重新进去能够刷新列表
                task_survey.performClick();
            }
        }
    }

    /**
     * Opens the chat screen for the conversation resolved from the task's group id. conversation
     * stays null until a reply with a non-empty groupid is parsed; until then the same notice as
     * for no connection is shown. Failures are only logged.
     */
    public void setConversation() {

        try {
            if (conversation != null) {
                KitUtil.getInstance().chatByConversation(this, conversation);
            } else {
                myToast = Toast.makeText(this, "当前网络不支持企信", Toast.LENGTH_SHORT);
                myToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("EventDetailActivity", "获取会话失败，不显示会话tab");
        }
    }

    private void initTitle() {
        // When the intent has "login" set to false, MainActivity is started before this screen
        // finishes. Without that extra, or with it set to true, the screen only finishes.
        headerLayout.showLeftBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("EventDetailActivity", "login:" + getIntent().hasExtra("login"));
                if (getIntent().hasExtra("login") && !getIntent().getBooleanExtra("login", true)) {
                    Intent intent = new Intent(TaskDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        headerLayout.showTitle(R.string.event_detail);
    }

    /**
     * Fills the header from taskEntity. It runs from onCreate for type "0" and again after every
     * parsed reply, so each call redraws over the previous values.
     */
    private void initView() {
        task_title.setText(taskEntity.taskcontent);
        // Any touch on the title opens a dialog showing the full task content. Returning false
        // leaves the touch to the view's normal handling.
        task_title.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Dialog dialog = new AlertDialog.Builder(TaskDetailActivity.this)
                        .setMessage(taskEntity.taskcontent)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create();
                dialog.show();
                return false;
            }
        });
        task_manager.setText(taskEntity.taskcreator);


        // Progress may arrive as "60" or "60%". The percent sign is stripped before parsing, so
        // both draw 60 in green over gray. An empty value skips the ring. The label appends "%"
        // only when it is missing, so both forms display as "60%".
        if (!TextUtils.isEmpty(taskEntity.taskprogress)) {
            task_circle_number.setTextColor(getResources().getColor(R.color.event_detail_dot_green));
            task_circle_progress.setValue(Integer.parseInt(taskEntity.taskprogress.replace("%", "")), R.color.event_detail_dot_green, R.color.base_color_text_gray);
        }
        task_circle_number.setText(taskEntity.taskprogress + (taskEntity.taskprogress.contains("%") ? "" : "%"));
        // A status of "延期" repaints the label and ring in red, overriding the green set above. The
        // ring is redrawn only when a progress value exists.
        if (taskEntity.taskstatus.equals("延期")) {
            //延期状态
            task_circle_number.setTextColor(getResources().getColor(R.color.red));
            if (!TextUtils.isEmpty(taskEntity.taskprogress)) {
                task_circle_progress.setValue(Integer.parseInt(taskEntity.taskprogress.replace("%", "")), R.color.red, R.color.red);
            }
        }
        //重要程度标签
        if (!TextUtils.isEmpty(taskEntity.taskdegree)) {
            task_category_important.setText(taskEntity.taskdegree);
            task_category_important.setVisibility(View.VISIBLE);
            if (taskEntity.taskdegree.equals("重要")) {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_1));
            } else if (taskEntity.taskdegree.equals("紧急")) {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_2));
            } else {
                task_category_important.setBackgroundDrawable(getResources().getDrawable(R.drawable.eventhome_degree_bg_3));
            }
        }
        initTool();
    }


    /**
     * 返回任务编号
     */
    public String getEventNo() {
        // Returns the current taskNo, which changes whenever a server reply is parsed.
        return taskNo;
    }


    /**
     * Hides every tagged fragment, adds the chosen tab's fragment on its first use, shows it, and
     * commits all of this as one transaction. Survey and progress fragments get the task number
     * under "taskno". The document fragment gets it as "pkvalue" with table "TSTIMTSKLIN".
     * Arguments are fixed when a fragment is created, so a survey fragment built in onCreate for
     * type "1" receives an empty task number; parseTaskDetailEntity later calls its initData.
     */
    @OnClick({R.id.task_survey, R.id.task_progress, R.id.task_document})
    public void onTabSelect(View view) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragments(fm, transaction);
        switch (view.getId()) {
            case R.id.task_survey:{
                if (surveyFragment == null) {
                    Bundle data = new Bundle();
                    data.putString("taskno", taskNo);
                    surveyFragment = new TaskSurveyFragment();
                    surveyFragment.setArguments(data);
                    transaction.add(R.id.task_fragment_container, surveyFragment, FRAGMENT_TAG_TASK_SURVEY);
                }
                transaction.show(surveyFragment);
                // Reselecting the survey tab after its data has been parsed scrolls the fragment
                // back to the top.
                if (surveyFragment.parseDataFinish) {
                    surveyFragment.scrollToTop();
                }
                break;
            }
            case R.id.task_progress:{
                if (progressFragment == null) {
                    Bundle data = new Bundle();
                    data.putString("taskno", taskNo);
                    progressFragment = new TaskProgressFragment();
                    progressFragment.setArguments(data);
                    transaction.add(R.id.task_fragment_container, progressFragment, FRAGMENT_TAG_TASK_PROCESS);
                }
                transaction.show(progressFragment);
                break;
            }
            case R.id.task_document:{
                if (documentFragment == null) {
                    Bundle data = new Bundle();
                    data.putString("taskno", "documentFragment");
                    data.putString("tablename", "TSTIMTSKLIN");
                    data.putString("pkvalue", taskNo);
                    documentFragment = new TaskDocumentFragment();
                    documentFragment.setArguments(data);
                    transaction.add(R.id.task_fragment_container, documentFragment, FRAGMENT_TAG_TASK_DOCUMENT);
                }
                transaction.show(documentFragment);
                break;
            }
        }
        transaction.commit();
    }

    /**
     * Hides each tab fragment the manager can find by tag. Fragments not yet added return null and
     * are skipped.
     */
    private void hideFragments(FragmentManager fm, FragmentTransaction transaction) {
        for (int i = 0; i < fragmentTags.length; i++) {
            Fragment fragment = fm.findFragmentByTag(fragmentTags[i]);
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }

    /**
     * Joins the selected ids with commas. Example: ["a","b","c"] gives "a,b,c", and an empty list
     * gives "".
     */
    private String getUserid() {
        String userids = "";
        for (int i = 0; i < selectuserid.size(); i++) {
            if (i == 0) {
                userids = selectuserid.get(0);
            } else {
                userids = userids + "," + selectuserid.get(i);
            }
        }
        return userids;
    }

    private void setEventOver(final String handletype) {
        if (myToast != null) {
            myToast.cancel();
        }
        initProgress("设置任务完成...");
        progressDialog.show();
        HttpUtils httputils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", taskNo);
        params.addBodyParameter("handletype", handletype);
        httputils.send(HttpRequest.HttpMethod.POST, app.getUrl("setEventSta"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                progressDialog.dismiss();
                Log.e("result", "response = " + result.result);
                try {
                    JSONObject json = new JSONObject(result.result);
                    String opt = json.optString("result");
                    if (opt.equals("success")) {
                        task_category_process.setVisibility(View.VISIBLE);
                        task_category_process.setText("100%");
                        task_category_process.setBackgroundResource(R.drawable.eventhome_progress_bg_1);
                        Intent intent = new Intent(TaskDetailActivity.this, ProgressReportActivity.class);
                        intent.putExtra("taskNo", taskNo);
                        intent.putExtra("groupId",taskDetailEntity.groupid);
                        intent.putExtra("isSummary",true);
                        intent.putExtra("isModify",false);
                        startActivity(intent);
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "设置任务完成失败", Toast.LENGTH_SHORT);
                        myToast.show();

                    }
                } catch (Exception e) {
                    Log.e("result", "setEventSta 解析失败");
                    myToast = Toast.makeText(TaskDetailActivity.this, "设置任务完成失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Cancels any visible toast and then posts the task number and the joined recipients. A reply
     * whose "result" is "success" shows a success toast. Any other value, or a body that is not
     * JSON, shows a failure toast. A transport error shows the network-unavailable message.
     */
    private void shareEvent() {
        if (myToast != null) {
            myToast.cancel();
        }
        initProgress("正在分享任务...");
        progressDialog.show();
        HttpUtils httputils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", taskNo);
        params.addBodyParameter("touserids", getUserid());
        httputils.send(HttpRequest.HttpMethod.POST, app.getUrl("shareEvent"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                progressDialog.dismiss();
                Log.e("result", "response = " + result.result);
                try {
                    JSONObject json = new JSONObject(result.result);
                    String opt = json.optString("result");
                    if (opt.equals("success")) {
                        Toast.makeText(TaskDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "分享失败", Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                } catch (Exception e) {
                    Log.e("result", "addNewEvent 解析失败");
                    myToast = Toast.makeText(TaskDetailActivity.this, "分享失败", Toast.LENGTH_SHORT);
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void followEvent(final String eventno, final int type) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (type == 1) {
            initProgress("正在关注任务...");
        } else {
            initProgress("正在取消关注...");
        }
        progressDialog.show();
        HttpUtils httputils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("eventno", eventno);
        params.addBodyParameter("type", type + "");
        String url = app.getUrl("followEvent") + "?orgno=2&userid=SYS&eventno=" + eventno;
        Log.e("url", url);
        httputils.send(HttpRequest.HttpMethod.POST, app.getUrl("followEvent"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                progressDialog.dismiss();
                Log.e("result", "response = " + result.result);
                if (result.result.contains("success")) {
                    if (type == 1) {
                        myToast = Toast.makeText(TaskDetailActivity.this, "关注成功", Toast.LENGTH_SHORT);
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT);
                    }
                    myToast.show();
                } else {
                    if (type == 1) {
                        myToast = Toast.makeText(TaskDetailActivity.this, "关注失败", Toast.LENGTH_SHORT);
                    } else {
                        myToast = Toast.makeText(TaskDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT);
                    }
                    myToast.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                myToast = Toast.makeText(TaskDetailActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Type "0" queries by task number and type "1" by group id, and both send the type itself. Any
     * exception thrown while parsing the reply or updating views inside parseTaskDetailEntity is
     * only logged. A failed request shows a toast.
     */
    private void getDataFromService() {
        initProgress("正在获取数据...");
        progressDialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams params = app.getParams_2();
        if(argtype.equals("0")){
            params.addBodyParameter("no", taskNo);
        }else if(argtype.equals("1")){
            params.addBodyParameter("no",arggroupid );
        }

        params.addBodyParameter("type", argtype);
        http.send(HttpRequest.HttpMethod.POST, app.getUrl("getTaskSurvey"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> result) {
                Log.e("result", "getDataFromService response = " + result.result);
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    parseTaskDetailEntity(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("EventDetailActivity", "解析错误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                progressDialog.dismiss();
                Toast.makeText(TaskDetailActivity.this,R.string.request_failed,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Workflow parameters, captured only from a reply that contains "pgmid". A later reply without
     * that key leaves them at their previous values, which start empty. showPop passes them to
     * WorkFlowUtil.
     */
    private String pgmId = "";
    private String tblNam = "";
    private String pkValue = "";
    private String toDoListNo = "";
    private String currNode = "";

    /**
     * Each field is read with optString and a "" default, so missing keys become empty strings
     * rather than null. taskapprovestatus and participants are assigned only when their keys are
     * present.
     */
    private void parseTaskDetailEntity(JSONObject jsonObject) {
        taskDetailEntity = new TaskDetailEntity();
        taskDetailEntity.groupid = jsonObject.optString("groupid", "");
        taskDetailEntity.taskno = jsonObject.optString("taskno", "");
        taskDetailEntity.taskcontent = jsonObject.optString("taskcontent", "");
        taskDetailEntity.taskstarttime = jsonObject.optString("taskplanstarttime", "");
        taskDetailEntity.taskendtime = jsonObject.optString("taskplanendtime", "");
        taskDetailEntity.taskhours = jsonObject.optString("taskplanhours", "");
        taskDetailEntity.taskactualstarttime = jsonObject.optString("taskactualstarttime", "");
        taskDetailEntity.taskactualendtime = jsonObject.optString("taskactualendtime", "");
        taskDetailEntity.taskactualhours = jsonObject.optString("taskactualhours", "");
        taskDetailEntity.taskquality = jsonObject.optString("taskquality", "");
        taskDetailEntity.taskresult = jsonObject.optString("taskresult", "");
        taskDetailEntity.taskdegree = jsonObject.optString("taskdegree", "");
        taskDetailEntity.taskprogress = jsonObject.optString("taskprogress", "");
        taskDetailEntity.taskstatus = jsonObject.optString("taskstatus", "");
        taskDetailEntity.projectname = jsonObject.optString("projectname", "");
        taskDetailEntity.taskcreator = jsonObject.optString("taskcreator", "");
        taskDetailEntity.taskmanager = jsonObject.optString("taskexecutor", "");
        taskDetailEntity.taskcreatorid = jsonObject.optString("taskcreatorid", "");
        taskDetailEntity.taskmanagerid = jsonObject.optString("taskexecutorid", "");
        if (jsonObject.has("taskapprovestatus"))
            taskDetailEntity.taskapprovestatus = jsonObject.optString("taskapprovestatus", "");
        if (jsonObject.has("participants")) {
            taskDetailEntity.participants = jsonObject.optString("participants", "");
        }

        if(jsonObject.has("pgmid")){
            pgmId = jsonObject.optString("pgmid","");
            tblNam = jsonObject.optString("tblname","");
            pkValue = jsonObject.optString("taskno","");
            // The to-do number comes from the launching entity, not from the reply, so it is ""
            // for type "1".
            toDoListNo = taskEntity != null ? taskEntity.todolistno : "";
            currNode = jsonObject.optString("taskapprove","");
        }


        if (taskEntity == null) {
            taskEntity = new TaskEntity();
        }
        taskEntity.taskcontent = taskDetailEntity.taskcontent;
        taskEntity.taskplanstarttime = taskDetailEntity.taskstarttime;
        taskEntity.taskplanendtime = taskDetailEntity.taskendtime;
        taskEntity.taskcreator = taskDetailEntity.taskcreator;
        taskEntity.taskcreatorid = taskDetailEntity.taskcreatorid;
        taskEntity.taskexecutor = taskDetailEntity.taskmanager;
        taskEntity.taskexecutorid = taskDetailEntity.taskmanagerid;
        taskEntity.taskdegree = taskDetailEntity.taskdegree;
        taskEntity.taskprogress = taskDetailEntity.taskprogress;
        taskEntity.taskstatus = taskDetailEntity.taskstatus;
        taskEntity.groupid = taskDetailEntity.groupid;
        taskEntity.taskapprovestatus = taskDetailEntity.taskapprovestatus;
        // taskNo takes the server's value before the header is redrawn and before any fragment is
        // refreshed.
        taskNo = taskDetailEntity.taskno;
        initView();
        getTaskCommandList();

        FragmentManager fm = getFragmentManager();
        // The survey fragment reloads only when it exists and the fragment the manager reports for
        // the container carries the survey tag.
        if (surveyFragment != null && fm.findFragmentById(R.id.task_fragment_container).getTag().equals(FRAGMENT_TAG_TASK_SURVEY)) {
            surveyFragment.initData();
        }

        // The conversation is built locally from the group id, and its info is fetched in the
        // background with no callback. No group is created here; that happens only through the
        // chat button.
        if (!TextUtils.isEmpty(taskEntity.groupid)) {
            conversation = KitUtil.getInstance().translate2Conversation(taskEntity.groupid);
            conversation.fetchInfoInBackground(null);
        }
        //获取企信会话，不创建

    }


    /**
     * 任务进展汇报
     */
    public void reportProgress() {
        if (taskDetailEntity != null) {
            if ("100%".equals(taskDetailEntity.taskprogress)) {
                Toast.makeText(TaskDetailActivity.this, "进展已到100%", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(TaskDetailActivity.this, ProgressReportActivity.class);
                intent.putExtra("percent", taskDetailEntity.taskprogress);
                intent.putExtra("taskNo", taskNo);
                intent.putExtra("groupId", taskDetailEntity.groupid);
                intent.putExtra("isSummary", false);
                intent.putExtra("isModify", false);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows a spinner, then collects the task's creator and executor as members. With no members,
     * only a log line is written. Otherwise a group tagged with "bstype" = "task" is created with
     * the given name. The callback dismisses the spinner and passes the conversation to
     * setEventSta only when there is no error.
     */
    private void createGroup(String groupMark2) {
        initProgress("正在创建群组...");
        progressDialog.show();
        List<String> checkedusers = getCheckedUsers();

        if (checkedusers.size() == 0) {
            Log.e("CreateGroupActivity", "checkedUsers.size()" + checkedusers.size());
        } else {
            List<String> converMembers = new ArrayList<String>();
            converMembers.addAll(checkedusers);
            Map<String, Object> attr = new HashMap<String, Object>();
            attr.put("bstype", "task");
            KitUtil.getInstance().createGroupConverSavation(TaskDetailActivity.this, converMembers, groupMark2, attr, false, new ConversationListener() {
                @Override
                public void done(AVIMConversation avimConversation, Exception e) {
                    progressDialog.dismiss();

                    if (e == null) {
                        setEventSta(avimConversation);
                    }
                }
            });

        }

    }

    /**
     * Each lookup has its own try, so a failed creator lookup still lets the executor be added.
     * The result holds zero to two ids, and holds the same id twice when creator and executor are
     * one user.
     */
    public List<String> getCheckedUsers() {
        List<String> tempid=new ArrayList<String>();
        try {
            tempid.add(CacheService.lookupUserByUserId(taskEntity.taskcreatorid).userId);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            tempid.add(CacheService.lookupUserByUserId(taskEntity.taskexecutorid).userId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return tempid;
    }

    private void setEventSta(Object avimConversation) {

    }
    /*判断是否有流程,有的话弹出来*/
    WorkFlowUtil util = null;
    /**
     * Runs after every parse, when taskDetailEntity is already set. The workflow prompt opens only
     * when the approval status is "任务待验收" and the launching entity carried a to-do number. Report
     * visibility is then recomputed from progress alone, overriding initTool's executor check.
     */
    private void getTaskCommandList() {

        if (taskDetailEntity == null || taskDetailEntity.taskapprovestatus.equals("任务待验收")) {
            if (!TextUtils.isEmpty(taskEntity.todolistno)) {
                showPop();
                if (taskDetailEntity != null && taskDetailEntity.taskprogress.equals("100")) {
                    task_report.setVisibility(View.GONE);
                } else {
                    task_report.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Builds a new WorkFlowUtil from the captured workflow fields and TaskHomeActivity's class
     * name, passing headerLayout in two positions, and replaces the previous util. It then asks
     * the util to show its commands.
     */
    private void showPop(){

        String clazz = TaskHomeActivity.class.getName();
        util = new WorkFlowUtil(this,headerLayout,pgmId,tblNam,pkValue,toDoListNo,clazz,currNode,headerLayout);
        util.ShowCommandAndJump();
    }


    /**
     * Passes touches on to the default handling unchanged. Taps on the title are handled by the
     * listener set in initView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
