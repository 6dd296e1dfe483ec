/*
 * Runs the screen that creates a task, or edits one, or starts one from a plan item, and then
 * submits it with its attachments. onCreate fills the fixed category and importance lists, builds
 * the views and spinner popups, and in edit mode fills the form from a TaskDetailEntity or a
 * PlanInfoBean. The submit button validates the form and may first create a chat group through
 * KitUtil, then posts the form to addNewTask. On success it uploads attachments: network files in
 * one request, then local files one request each, and finishes once the success counter reaches
 * the attachment count. Participant id/name lists, surveyList, uploadfailure and uploadFileSuccess
 * are fields shared by the pickers, the grids and the upload callbacks.
 */
package net.telvonix.ycfd.ui.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.ConversationListener;
import cn.leancloud.chatkit.kit.KitConstance;
import cn.leancloud.chatkit.kit.KitUtil;
import cn.leancloud.chatkit.kit.SimpleListener;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.config.AppConfig;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.entity.TaskDetailEntity;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.EventCreateParticipantAdapter;
import net.telvonix.ycfd.ui.evnet.EventCreateSurveyAdapter;
import net.telvonix.ycfd.ui.evnet.EventHomeActivity;
import net.telvonix.ycfd.ui.evnet.LocalFileChooseSurveyActivity;
import net.telvonix.ycfd.ui.evnet.LocalPictrueChooseSurveyActivity;
import net.telvonix.ycfd.ui.evnet.NetFileChooseSurveyActivity;
import net.telvonix.ycfd.ui.evnet.ProjectDetailSelectActivity;
import net.telvonix.ycfd.ui.plan_management.PlanInfoBean;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.UserUtil;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the form rows. Picker screens report back through
 * onActivityResult, and the request code plus the activitytype or type field pick which field gets
 * updated.
 */
public class TaskCreateActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout mHeaderLayout;
    private RelativeLayout taskcreate_projectname_layout;
    private TextView taskcreate_projectname;
    /**
     * Project code sent as "projectno". It is set from the project picker or the edited task, and
     * it keeps its value even when the project row is hidden.
     */
    private String projectselectno = "";
    private RelativeLayout taskcreate_category_layout;
    private TextView taskcreate_category;

    private RelativeLayout taskcreate_starttime_layout;
    private TextView taskcreate_starttime;
    private RelativeLayout taskcreate_endtime_layout;
    private TextView taskcreate_endtime;
    /**
     * The category and importance data use parallel lists: index i of a label list matches index i
     * of its code list, and the chosen code goes into the matching *Selectno field.
     */
    private ArrayList<String> eventcategoryList = new ArrayList<>();
    private ArrayList<String> eventcategoryNo = new ArrayList<>();
    private String eventcategorySelectno = "";
    private ArrayList<String> eventdegreeList = new ArrayList<>();
    private ArrayList<String> eventdegreeNo = new ArrayList<>();
    private String eventdegreeSelectno = "";
    private SpinerPopWindow eventcategorySpinerPopWindow = null;
    private SpinerPopWindow eventdegreeSpinerPopWindow = null;
    private ArrayList<String> selectavuser = new ArrayList<>();
    /**
     * Holds the latest picker output only; addSelectPerson passes it together with the full lists
     * below to UserUtil.filterUser.
     */
    ArrayList<String> selectuseridresult = new ArrayList<>();        //选择的userid新增
    ArrayList<String> selectusernameresult = new ArrayList<>();    //选择的username新增
    /**
     * Kept index-aligned with selectusername; deleteUIUser removes the same position from both
     * lists.
     */
    private ArrayList<String> selectuserid = new ArrayList<>();     //选择的userid总名单
    private ArrayList<String> selectusername = new ArrayList<>();   //选择的username总名单
    private ExpandGridView taskcreate_eventparticipant_gridview;    //参与人网格
    private EventCreateParticipantAdapter eventCreateParticipantAdapter;
    /**
     * Holds every attachment of the form. Network files carry a fileno and local files carry a
     * filepath. The grid treats position == size as the add cell, so real items are 0..size-1.
     */
    public ArrayList<AttachEntity> surveyList = new ArrayList<>();
    private String taskno = "";
    /**
     * Request code for every attachment picker; results are appended to surveyList.
     */
    private static final int REQUEST_SURVEY = 212;
    private RelativeLayout taskcreate_survey_layout;
    private ExpandGridView taskcreate_survey_gridview;
    private EventCreateSurveyAdapter eventCreateSurveyAdapter;
    private Dialog addDialog;
    private LinearLayout file_open_dialog_picture;
    private LinearLayout file_open_dialog_file;
    private LinearLayout file_open_dialog_folder;
    private LinearLayout file_open_dialog_more;
    private LinearLayout file_open_dialog_more1;
    private Button file_open_dialog_cancel;
    private LinearLayout file_open_dialog_layout;
    private ArrayList<AttachEntity> netFileList = new ArrayList<>();
    private ArrayList<AttachEntity> localFileList = new ArrayList<>();
    /**
     * Id of the chosen executor, sent as "execuserid" and added to the chat group members.
     */
    private String eventmanagerid = "";
    /**
     * Chat status of the executor taken from the picked SortUser. A value of "0" makes
     * getCheckedUsers leave out the executor and the current user and show a toast instead. It
     * starts as "1" so that path is not taken before an executor is picked.
     */
    private String eventmanagerCloudSta = "1";
    /**
     * Request code for the project picker. Its result is applied only when type is still 0.
     */
    private static final int REQUEST_PROJECT=0;
    int type;
    private EditText taskcreate_content;    //工作内容新增
    private EditText taskcreate_expendtime;     //计划工时新增
    private TextView taskcreate_eventdegree;    //任务重要程度
    private RelativeLayout taskcreate_eventdegree_layout;
    private LinearLayout taskcreate_projectdetail_layout;
    private TextView taskcreate_eventmanager;   //执行人
    private RelativeLayout taskcreate_eventmanager_layout;
    /**
     * Request code shared by both person pickers; activitytype (1 = executor, 2 = participants)
     * tells onActivityResult which one answered.
     */
    private static final int REQUEST_CONTACT = 1;
    private int activitytype = 0;
    private EditText taskcreate_quality;    //工作要求
    private EditText taskcreate_product;    //工作成果
    private CustomProgressDialog progressDialog;
    private Toast myToast = null;
    /**
     * onPause finishes the activity when this is true.
     */
    private boolean exit = false;
    /**
     * Counts attachments the server confirmed. A network batch adds its whole size and each local
     * upload adds one. Uploading is done when the count equals surveyList.size().
     */
    private int uploadFileSuccess = 0;
    /**
     * table and pkValue come from the addNewTask response and tell the upload calls which record
     * the files belong to.
     */
    private String table = "";
    private String pkValue = "";
    /**
     * Failed uploads: indexes into localFileList, plus -1 for a failed network-file batch. A later
     * successful network batch re-sends only these local indexes.
     */
    private HashSet<Integer> uploadfailure = new HashSet();
    private boolean edit = false;
    /**
     * Set after a group is created, so a second submit after a failed post reuses the group
     * instead of creating another one.
     */
    private boolean hasgroup = false;
    /**
     * Chat group of the task. Adding or removing participants on a task that has a group needs it;
     * without it the user only sees a toast.
     */
    private AVIMConversation conversation;
    private App app;
    private CheckBox taskcreate_creategroup;
    private RelativeLayout taskcreate_creategroup_layout;
    private TaskDetailEntity taskDetailEntity = null;
    private PlanInfoBean planInfoBean;
    /**
     * Plan item the task comes from, sent as "plandetailno"; it stays empty unless the screen is
     * opened with a PlanInfoBean.
     */
    private String plandetailno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the option lists must be filled before initSpinnerdata builds the popups
        // from them, and initView must bind the views before the edit branch writes into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskcreate_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        edit = intent.getBooleanExtra("edit", false);
        if (edit) {
            taskDetailEntity = (TaskDetailEntity) intent.getParcelableExtra("TaskDetailEntity");
            planInfoBean = (PlanInfoBean) intent.getParcelableExtra("PlanInfoBean");
        }
        parseFieldOptionResponse();
        // Clears the attachment list so that in edit mode surveyList holds only the task's stored
        // attachments.
        surveyList.clear();
        hasgroup = false;
        initHeaderView();
        initView();
        initSpinnerdata();

        if (edit) {
            if (taskDetailEntity != null) {
                taskno = taskDetailEntity.taskno;
                taskcreate_content.setText(taskDetailEntity.taskcontent);
                // Keeps the first 10 characters, the yyyy-MM-dd date part. A stored time shorter
                // than 10 characters makes substring throw.
                taskcreate_starttime.setText(taskDetailEntity.taskstarttime.substring(0, 10));
                taskcreate_endtime.setText(taskDetailEntity.taskendtime.substring(0, 10));
                taskcreate_expendtime.setText(taskDetailEntity.taskhours);
                // A task that already has a group gets its checkbox checked and its row disabled,
                // so the group can't be turned off. The conversation is loaded so members can be
                // added or kicked later.
                if (!TextUtils.isEmpty(taskDetailEntity.groupid)) {
                    taskcreate_creategroup.setChecked(true);
                    taskcreate_creategroup_layout.setEnabled(false);
                    taskcreate_creategroup_layout.setClickable(false);
                    setConversation(taskDetailEntity.groupid);
                }
                taskcreate_quality.setText(taskDetailEntity.taskquality);
                taskcreate_product.setText(taskDetailEntity.taskresult);
                // Fills surveyList from the attachments JSON; the adapter is then reset so the
                // grid shows them.
                getFileArrayList(taskDetailEntity.attachments);
                eventCreateSurveyAdapter.setList(surveyList);
                taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);

                //项目名称
                eventcategorySelectno = taskDetailEntity.taskcategoryno;
                taskcreate_category.setText(taskDetailEntity.taskcategory);
                // The project row is shown here because the stored category came without the popup
                // selection that normally controls this row.
                taskcreate_projectdetail_layout.setVisibility(View.VISIBLE);
                projectselectno = taskDetailEntity.projectno;
                taskcreate_projectname.setText(taskDetailEntity.projectname);
                //任务重要程度
                eventdegreeSelectno = taskDetailEntity.taskdegreeno;
                taskcreate_eventdegree.setText(taskDetailEntity.taskdegree);
                // Fills the full participant lists from the stored JSON, so the grid and the later
                // submit start from the existing participants.
                UserUtil.parseJsonArray2List(taskDetailEntity.participants,selectuserid,selectusername);

//                设置参与人网格
                eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                taskcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
            }else if (planInfoBean!=null){
                // Plan branch: only content, dates and participants are prefilled. Since edit is
                // still true, submit finishes right after the post, never creates a group and
                // never uploads attachments.
                plandetailno = planInfoBean.detailplanno;
                taskcreate_content.setText(planInfoBean.plancontent);
                taskcreate_starttime.setText(planInfoBean.startdate);
                taskcreate_endtime.setText(planInfoBean.enddate);
                UserUtil.parseJsonArray2List(planInfoBean.participants,selectuserid,selectusername);

//                设置参与人网格
                eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                taskcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
            }

        }
    }


    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Turns the group id into a conversation object and refreshes its info in the background, with
     * no callback.
     */
    public void setConversation(String id) {
        conversation = KitUtil.getInstance().translate2Conversation(id);
        conversation.fetchInfoInBackground(null);
    }

    //获取网络文件
    private void getFileArrayList(String attachments) {
        // Each array element must have all seven keys, because getString throws on a missing key.
        // Any failure, including a null or malformed string, ends the loop silently, and the
        // entries added before it stay in surveyList. Every entry is marked as type "file" with a
        // fileno, so seperateFileList counts it as a network file.
        try {
            JSONArray jsonArray = new JSONArray(attachments);
            for (int i = 0; i < jsonArray.length(); i++) {
                AttachEntity eventSurveyEntity = new AttachEntity();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                eventSurveyEntity.fileno = jsonObject.getString("fileno");
                eventSurveyEntity.filename = jsonObject.getString("filename");
                eventSurveyEntity.fileext = jsonObject.getString("fileext");
                eventSurveyEntity.filesize = jsonObject.getString("filesize");
                eventSurveyEntity.modifytime = jsonObject.getString("modifytime");
                eventSurveyEntity.ownerid = jsonObject.getString("ownerid");
                eventSurveyEntity.iscopy = jsonObject.getString("iscopy");
                eventSurveyEntity.filetype = "file";
                surveyList.add(eventSurveyEntity);
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // The project result is used only while type is 0, which the project row sets just before
        // it opens the picker.
        if (requestCode == REQUEST_PROJECT && resultCode == Activity.RESULT_OK) {
            Bundle b = intent.getExtras();
            if(type==0)
            {
                projectselectno = b.getString("selectno");
                taskcreate_projectname.setText(b.getString("selectname"));
            }
        } else if (requestCode == REQUEST_CONTACT && resultCode == Activity.RESULT_OK) {
            Bundle b = intent.getExtras();
            // The executor picker returns SortUser objects and only the first one is used. The
            // executor is also appended to the result lists, so it joins the participants and,
            // through them, the chat group.
            if (activitytype == 1) {
                ArrayList<SortUser> users = b.getParcelableArrayList("users");
                eventmanagerid = users.get(0).getUserId();
                taskcreate_eventmanager.setText(users.get(0).getUserName());
                eventmanagerCloudSta = users.get(0).getCloudSta();
                selectuseridresult.add(eventmanagerid);//执行人加进来，用于创建群组
                selectusernameresult.add(taskcreate_eventmanager.getText().toString());
                addSelectPerson();
            } else if (activitytype == 2) {
                // The participant picker replaces the result lists with its own id and name lists.
                selectuseridresult = b.getStringArrayList("userids");
                selectusernameresult = b.getStringArrayList("usernames");
                // When the task already has a group, the new people are added to it first. The UI
                // lists change only if that call succeeds, so the grid stays in step with the
                // group. getCheckedUsers also adds the executor and the current user to the list
                // sent.
                if (edit && taskDetailEntity != null && !TextUtils.isEmpty(taskDetailEntity.groupid)) {
                    if (conversation == null) {
                        Utils.toast(KitConstance.KICK_MEMBER_NETWORK_UNSPPORT);
                    } else {
                        if (progressDialog == null) {
                            progressDialog = new CustomProgressDialog(TaskCreateActivity.this);
                        }
                        progressDialog.show("正在向群组添加人员，请稍侯…");
                        KitUtil.getInstance().addMembers(conversation, getCheckedUsers(selectuseridresult), new SimpleListener() {
                            @Override
                            public void done(Exception e) {
                                progressDialog.dismiss();
                                if (e != null) {
                                    Utils.toast("添加人员失败");
                                } else {
                                    addSelectPerson();
                                }
                            }
                        });
                    }
                } else {
                    addSelectPerson();
                }
            }
            // Reset so a later REQUEST_CONTACT result is not treated as the previous picker.
            activitytype = 0;
        } else if (requestCode == REQUEST_SURVEY && resultCode == Activity.RESULT_OK && intent != null) {
            // Attachments from any of the three pickers are appended to the current list, and the
            // adapter is reset to redraw the grid.
            Bundle bundle = intent.getExtras();
            ArrayList<AttachEntity> resultList = bundle.getParcelableArrayList("AttachEntity");
            surveyList.addAll(resultList);
            eventCreateSurveyAdapter.setList(surveyList);
            taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
        }
    }

    /**
     * UserUtil.filterUser merges the picker output into the full participant lists, and the grid
     * adapter is then refreshed from them.
     */
    private void addSelectPerson() {
        UserUtil.filterUser(selectuseridresult, selectusernameresult,selectuserid,selectusername);
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("任务管理");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops at the first missing required field, which ennableAddNewEvent reports in a
                // toast.
                if (ennableAddNewEvent()) {
                    EventHomeActivity.fresh = true;
                    // A group is created only if none was made in this session, the box is
                    // checked, and either this is a new task or the edited task has no group.
                    // Example: editing from a plan (edit true, taskDetailEntity null) makes both
                    // branches false, so it submits with an empty groupid.
                    if (!hasgroup && taskcreate_creategroup.isChecked() && (!edit || (edit && taskDetailEntity != null && TextUtils.isEmpty(taskDetailEntity.groupid)))) {
                        createGroup(taskcreate_content.getText().toString());
                    } else {
                        addNewEvent("");
                    }
                }
            }
        });
    }

    private void initView() {
        taskcreate_content = (EditText) findViewById(R.id.taskcreate_content);

        taskcreate_starttime_layout = (RelativeLayout) findViewById(R.id.taskcreate_starttime_layout);
        taskcreate_starttime = (TextView) findViewById(R.id.taskcreate_starttime);
        taskcreate_starttime_layout.setOnClickListener(this);
        // The start date defaults to today in yyyy-MM-dd form. The end date stays empty until
        // picked or prefilled, and validation requires it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        taskcreate_starttime.setText(format.format(new Date()));
        taskcreate_endtime_layout = (RelativeLayout) findViewById(R.id.taskcreate_endtime_layout);
        taskcreate_endtime = (TextView) findViewById(R.id.taskcreate_endtime);
        taskcreate_endtime_layout.setOnClickListener(this);
        taskcreate_expendtime = (EditText) findViewById(R.id.taskcreate_expendtime);

        taskcreate_eventparticipant_gridview = (ExpandGridView) findViewById(R.id.taskcreate_eventparticipant_gridview);
        eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
        taskcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);

        taskcreate_survey_layout = (RelativeLayout) findViewById(R.id.taskcreate_survey_layout);
        taskcreate_survey_layout.setOnClickListener(this);
        taskcreate_survey_gridview = (ExpandGridView) findViewById(R.id.taskcreate_survey_gridview);
        eventCreateSurveyAdapter = new EventCreateSurveyAdapter(this);
        eventCreateSurveyAdapter.setList(surveyList);
        taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
        // Attachments are read-only in edit mode. Otherwise tapping the trailing add cell opens
        // the picture picker with limit 8 - size; for example, 3 attachments give a limit of 5.
        taskcreate_survey_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                if (edit) {
                    myToast = Toast.makeText(TaskCreateActivity.this, "附件不可操作", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    if (position == surveyList.size()) {
                        Intent intent = new Intent(TaskCreateActivity.this, LocalPictrueChooseSurveyActivity.class);
                        intent.putExtra("entry", "EventCreateActivity");
                        intent.putExtra("limit", (8 - surveyList.size()));
                        startActivityForResult(intent, REQUEST_SURVEY);
                    }
                }
            }
        });
        // Long-pressing a real attachment (not the add cell) asks for confirmation and then
        // removes it from surveyList. The grid is redrawn by resetting its adapter.
        taskcreate_survey_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int pos, long id) {
                if (edit) {
                    myToast = Toast.makeText(TaskCreateActivity.this, "附件不可操作", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    if (pos != surveyList.size()) {
                        new AlertDialog.Builder(TaskCreateActivity.this)
                                .setMessage("是否删除" + surveyList.get(pos).filename + "?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        surveyList.remove(pos);
                                        eventCreateSurveyAdapter.setList(surveyList);
                                        taskcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        }).create().show();
                    }
                }
                return false;
            }
        });

        taskcreate_category_layout = (RelativeLayout) findViewById(R.id.taskcreate_category_layout);
        taskcreate_category_layout.setOnClickListener(this);
        taskcreate_category = (TextView) findViewById(R.id.taskcreate_category);
        taskcreate_projectdetail_layout = (LinearLayout) findViewById(R.id.taskcreate_projectdetail_layout);
        taskcreate_projectname_layout = (RelativeLayout) findViewById(R.id.taskcreate_projectname_layout);
        taskcreate_projectname_layout.setOnClickListener(this);
        taskcreate_projectname = (TextView) findViewById(R.id.taskcreate_projectname);
        taskcreate_eventdegree_layout = (RelativeLayout) findViewById(R.id.taskcreate_eventdegree_layout);
        taskcreate_eventdegree_layout.setOnClickListener(this);
        taskcreate_eventdegree = (TextView) findViewById(R.id.taskcreate_eventdegree);
        taskcreate_eventmanager_layout = (RelativeLayout) findViewById(R.id.taskcreate_eventmanager_layout);
        taskcreate_eventmanager_layout.setOnClickListener(this);
        taskcreate_eventmanager = (TextView) findViewById(R.id.taskcreate_eventmanager);


        // The participant grid is bound here together with its click listeners. The trailing cell
        // opens the participant picker with activitytype 2, and long-pressing a person offers to
        // remove them.
        taskcreate_eventparticipant_gridview = (ExpandGridView) findViewById(R.id.taskcreate_eventparticipant_gridview);
        eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
        taskcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
        taskcreate_eventparticipant_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                if (position == selectuserid.size()) {
                    Intent intent = new Intent();
                    activitytype = 2;
                    intent.setClass(TaskCreateActivity.this, SelectPersonActivity.class);
                    intent.putExtra("type", activitytype);
                    intent.putExtra("title", "选择参与人");
                    startActivityForResult(intent, REQUEST_CONTACT);
                }
            }
        });
        taskcreate_eventparticipant_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int pos, long id) {
                if (pos != selectuserid.size()) {
                    // For a task with an existing group the removal must also kick the person from
                    // the group, which needs the loaded conversation; otherwise only the form list
                    // changes.
                    if (edit && taskDetailEntity != null && !TextUtils.isEmpty(taskDetailEntity.groupid)) {
                        if (conversation != null) {
                            showDeleteDialog(pos, true);
                        } else {
                            Utils.toast(KitConstance.KICK_MEMBER_NETWORK_UNSPPORT);
                        }
                    } else {
                        showDeleteDialog(pos, false);
                    }
                }
                return false;
            }
        });

        taskcreate_quality = (EditText) findViewById(R.id.taskcreate_quality);
        taskcreate_product = (EditText) findViewById(R.id.taskcreate_product);
        taskcreate_creategroup_layout = (RelativeLayout) findViewById(R.id.taskcreate_creategroup_layout);
        taskcreate_creategroup_layout.setOnClickListener(this);
        taskcreate_creategroup = (CheckBox) findViewById(R.id.taskcreate_creategroup);
    }

    /**
     * isChat selects the removal path: kick from the chat group and then remove from the lists, or
     * remove from the lists only.
     */
    private void showDeleteDialog(final int pos, final boolean isChat) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("是否删除" + selectusername.get(pos) + "?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isChat) {
                            deleteChatUser(pos);
                        } else {
                            deleteUIUser(pos);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    /**
     * Kicks one user id from the group. The form lists lose the entry only after the kick
     * succeeds, so a failed kick leaves the grid unchanged.
     */
    private void deleteChatUser(final int pos) {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(TaskCreateActivity.this);
        }
        progressDialog.show("正在删除人员，请稍侯…");
        KitUtil.getInstance().kickMembers(conversation, Arrays.asList(selectuserid.get(pos)), new SimpleListener() {
            @Override
            public void done(Exception e) {
                progressDialog.dismiss();
                if (e != null) {
                    Utils.toast("删除人员失败");
                } else {
                    deleteUIUser(pos);
                }
            }
        });
    }

    /**
     * Removes the same index from the id and name lists to keep them aligned, then refreshes the
     * grid.
     */
    private void deleteUIUser(int pos) {
        selectuserid.remove(pos);
        selectusername.remove(pos);
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
        Utils.toast("删除人员成功");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissing the dialog and cancelling the toast here keeps them from outliving the paused
        // screen.
        if (addDialog != null) {
            addDialog.dismiss();
        }
        if (myToast != null) {
            myToast.cancel();
        }
        if (exit) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("onClick", "Click");
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.taskcreate_starttime_layout: {
                // DateChooseView writes the chosen date straight into the given TextView, and that
                // text is what gets validated and submitted.
                DateChooseView.pickDate(this, taskcreate_starttime);
                break;
            }
            case R.id.taskcreate_endtime_layout: {
                DateChooseView.pickDate(this, taskcreate_endtime);
                break;
            }
            case R.id.taskcreate_category_layout: {
                if (eventcategorySpinerPopWindow != null) {
                    Log.e("Click", "eventcategorySpinerPopWindow");
                    eventcategorySpinerPopWindow.setWidth(taskcreate_category.getWidth());
                    eventcategorySpinerPopWindow.showAsDropDown(taskcreate_category);
                }
                break;
            }
            case R.id.taskcreate_projectname_layout: {
                // A category must be chosen first, because its code is passed to the project
                // picker as "sublogTyp" to filter the projects.
                if(TextUtils.isEmpty(eventcategorySelectno))
                {
                    myToast = Toast.makeText(this, "请先选择任务类型", Toast.LENGTH_SHORT);
                    myToast.show();
                }else {
                    type=0;
                    intent.setClass(this, ProjectDetailSelectActivity.class);
                    intent.putExtra("title", "项目列表");
                    intent.putExtra("type",type);
                    intent.putExtra("sublogTyp",eventcategorySelectno);
                    startActivityForResult(intent, REQUEST_PROJECT);
                }
                break;
            }
            case R.id.taskcreate_eventmanager_layout: {
                // ReturnObject asks the picker for SortUser objects, which onActivityResult reads
                // as "users" to get the id, name and chat status.
                activitytype = 1;
                intent.setClass(this, SelectPersonActivity.class);
                intent.putExtra("type", activitytype);
                intent.putExtra("title", "选择执行人");
                intent.putExtra("ReturnObject", true);
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
            }
            case R.id.taskcreate_eventdegree_layout: {
                if (eventdegreeSpinerPopWindow != null) {
                    eventdegreeSpinerPopWindow.setWidth(taskcreate_eventdegree.getWidth());
                    eventdegreeSpinerPopWindow.showAsDropDown(taskcreate_eventdegree);
                }
                break;
            }
            case R.id.taskcreate_creategroup_layout: {
                // The whole row toggles the checkbox. The edit prefill disables this row when the
                // task already has a group.
                taskcreate_creategroup.setChecked(taskcreate_creategroup.isChecked() ? false : true);
                break;
            }
            case R.id.taskcreate_survey_layout: {
                // Only reveals the attachment grid; adding files goes through the grid's add cell.
                if (taskcreate_survey_gridview.getVisibility() != View.VISIBLE)
                    taskcreate_survey_gridview.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Both popups get their label list with index 0 selected. The selection callback maps the
     * chosen index to the code at the same index of the matching code list.
     */
    private void initSpinnerdata() {
        eventcategorySpinerPopWindow = new SpinerPopWindow(TaskCreateActivity.this);
        eventcategorySpinerPopWindow.refreshData(eventcategoryList, 0);
        eventcategorySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int text) {
                if (text >= 0 && text <= eventcategoryList.size()) {
                    taskcreate_category.setText(eventcategoryList.get(text));
                    eventcategorySelectno = eventcategoryNo.get(text);
                    // Index 0 is "其他" (code "60") and hides the project row; other categories show
                    // it. Example: index 1 shows "项目实施", stores code "10" and makes the project
                    // row visible.
                    taskcreate_projectname_layout.setVisibility(text == 0 ? View.GONE : View.VISIBLE);

                }
            }
        });
        eventdegreeSpinerPopWindow = new SpinerPopWindow(TaskCreateActivity.this);
        eventdegreeSpinerPopWindow.refreshData(eventdegreeList, 0);
        eventdegreeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int text) {
                // Importance index 0, 1 or 2 maps to code "0", "1" or "2", which is sent as
                // "taskdegree".
                if (text >= 0 && text <= eventdegreeList.size()) {
                    taskcreate_eventdegree.setText(eventdegreeList.get(text));
                    eventdegreeSelectno = eventdegreeNo.get(text);
                }
            }
        });
    }

    private void createGroup(final String groupName) {
        // A group needs a live chat connection and the leancloud flag. If either is missing, or
        // creation fails, the task is still submitted without a group.
        if (KitUtil.getInstance().isConnect() && AppConfig.leancloud) {
            if (progressDialog == null) {
                progressDialog = new CustomProgressDialog(TaskCreateActivity.this);
            }
            progressDialog.show("正在创建群组...");
            // The bstype attribute marks the conversation as belonging to a task. Members are the
            // participants plus the executor and current user, all resolved by getCheckedUsers.
            Map attr = new HashMap<>();
            attr.put("bstype", "task");
            KitUtil.getInstance().createGroupConverSavation(this, getCheckedUsers(selectuserid), groupName, attr, false, new ConversationListener() {
                @Override
                public void done(AVIMConversation convers, Exception e) {
                    progressDialog.dismiss();
                    if (e != null) {
                        createGroupFailure();
                    } else {
                        // The conversation is stored and hasgroup set before the submit, so a
                        // failed post followed by another submit reuses this group.
                        conversation = convers;
                        hasgroup = true;
                        addNewEvent(conversation.getConversationId());
                    }
                }
            });
        } else {
            createGroupFailure();
        }
    }

    private void createGroupFailure() {
        addNewEvent("");
    }

    /**
     * Each id is resolved through CacheService and its userId is taken; an id whose lookup throws
     * is skipped. The executor and the current user are added only when the executor's chat status
     * isn't "0", and in that case a toast names the executor instead.
     */
    public List<String> getCheckedUsers(List<String> userids) {
        List<String> tempid = new ArrayList<>();
        for (String userid : userids) {
            try {
                tempid.add(CacheService.lookupUserByUserId(userid).userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (eventmanagerCloudSta != null && eventmanagerCloudSta.equals("0")) {
            Toast.makeText(this, taskcreate_eventmanager.getText().toString() + "未注册聊天功能", Toast.LENGTH_SHORT).show();
        } else {
            try {
                tempid.add(CacheService.lookupUserByUserId(eventmanagerid).userId);
                tempid.add(CacheService.lookupUserByUserId(app.getUserId_2()).userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempid;
    }

    //新建任务
    private void addNewEvent(String groupid) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在提交任务...");
        progressDialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("taskcontent", taskcreate_content.getText().toString());
        params.addBodyParameter("taskstarttime", taskcreate_starttime.getText().toString());
        params.addBodyParameter("taskendtime", taskcreate_endtime.getText().toString());
        params.addBodyParameter("taskhours", taskcreate_expendtime.getText().toString());
        params.addBodyParameter("taskdegree", eventdegreeSelectno);
        params.addBodyParameter("projectno", projectselectno);
        params.addBodyParameter("taskquality", taskcreate_quality.getText().toString());
        params.addBodyParameter("taskresult", taskcreate_product.getText().toString());
        params.addBodyParameter("execuserid", eventmanagerid);
        params.addBodyParameter("groupid", groupid);
        params.addBodyParameter("participants", UserUtil.getUserid(selectuserid));
        params.addBodyParameter("plandetailno", plandetailno);

        //网络附件
        netFileList = seperateFileList(true);
        localFileList = seperateFileList(false);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addNewTask"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        try {
                            JSONObject response = new JSONObject(responseInfo.result);
                            String result = response.optString("result");
                            if (result.equals("success")) {
                                TaskHomeActivity.fresh = true;
                                // A chat message announcing the task goes out only in edit mode
                                // with a loaded conversation.
                                if (edit && conversation != null) {
                                    String str = " 我给" + taskcreate_eventmanager.getText().toString() + "下发了一条新任务：" + taskcreate_content.getText().toString();
                                    KitUtil.getInstance().sendTextMessage(conversation, str, null);
                                }
                                Toast.makeText(TaskCreateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                // In edit mode the caller receives the task content as "taskName"
                                // with RESULT_OK.
                                if (edit) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("taskName", taskcreate_content.getText().toString());
                                    intent.putExtras(bundle);
                                    TaskCreateActivity.this.setResult(RESULT_OK, intent);
                                }
                                table = response.optString("table");
                                pkValue = response.optString("pkValue");
                                // Edits and forms without attachments finish at once. If network
                                // files exist, they upload first and their callback starts the
                                // local uploads. Otherwise all local files upload in parallel, one
                                // request per file.
                                if (edit || surveyList.isEmpty()) {
                                    finish();
                                } else if (netFileList.size() != 0) {
                                    uploadNetFile(table, pkValue, getNetFilenos1());
                                } else {
                                    for (int i = 0; i < localFileList.size(); i++) {
                                        uploadLocalFile(table, pkValue, i);
                                    }
                                }
                            } else {
                                myToast = Toast.makeText(TaskCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } catch (Exception e) {
                            Log.e("result", "addNewEvent 解析失败");
                            myToast = Toast.makeText(TaskCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressDialog.dismiss();

                        myToast = Toast.makeText(TaskCreateActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }

        );
    }

    //判断任务工时等输入信息完整性
    private boolean ennableAddNewEvent() {
        // Fields are checked in form order and only the first empty one is reported. Category and
        // project are not required. Importance is checked by its stored code rather than by the
        // displayed text.
        boolean result = true;
        if (taskcreate_content.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请输入任务内容", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if (taskcreate_starttime.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if (taskcreate_endtime.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if (taskcreate_expendtime.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请选择计划工时", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if (taskcreate_eventmanager.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请选择执行人", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if (eventdegreeSelectno.equals("")) {
            myToast = Toast.makeText(this, "请选择任务重要程度", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        }
        return result;
    }

    //组装filenos
    private String getNetFilenos() {
        // Joins the network file numbers with commas; for example, files f1 and f2 give "f1,f2",
        // and an empty list gives "".
        String filename = "";
        for (int i = 0; i < netFileList.size(); i++) {
            if (filename.equals("")) {
                filename = netFileList.get(i).fileno;
            } else {
                filename = filename + "," + netFileList.get(i).fileno;
            }
        }
        return filename;
    }

    //组装filenos
    private String getNetFilenos1() {
        // Builds a JSON array with one {"fileno": ..., "status": "1"} object per network file. For
        // f1 and f2 that is [{"fileno":"f1","status":"1"},{"fileno":"f2","status":"1"}]. An empty
        // list returns "" rather than "[]", because the array is created only inside the loop.
        JSONArray jsonArray = null;
        String filename = "";
        for (int i = 0; i < netFileList.size(); i++) {
            if (jsonArray == null) {
                jsonArray = new JSONArray();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("fileno", netFileList.get(i).fileno);
                jsonObject.put("status", "1");
                jsonArray.put(jsonObject);
            } catch (Exception e) {
            }

        }
        if (jsonArray != null) {
            filename = jsonArray.toString();
        }
        return filename;
    }

    //分离网络文件和本地文件
    private ArrayList<AttachEntity> seperateFileList(boolean net) {
        // A net pass keeps entries with a non-empty fileno and a local pass keeps entries with a
        // non-empty filepath. An entry with both would land in both lists.
        ArrayList<AttachEntity> list = new ArrayList<>();
        for (int i = 0; i < surveyList.size(); i++) {
            if (net) {
                if (surveyList.get(i).fileno != null && !surveyList.get(i).fileno.equals("")) {
                    Log.e("surveyList.fileno", surveyList.get(i).fileno);
                    list.add(surveyList.get(i));
                }
            } else {
                if (surveyList.get(i).filepath != null && !surveyList.get(i).filepath.equals("")) {
                    Log.e("surveyList.filepath", surveyList.get(i).filepath);
                    list.add(surveyList.get(i));
                }
            }
        }
        return list;
    }

    //上传网络附件
    private void uploadNetFile(final String table, final String pkValue, String params1) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在上传文件...");
        // Upload requests get a 10-minute timeout (10 * 60 * 1000 ms).
        HttpUtils httpUtils = new HttpUtils(10 * 60 * 1000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("filenos", params1);
        // This URL string is only logged; the request goes to uploadServerFile with the same
        // values in the body.
        String url = app.getUrl("uploadServerFile") + "?orgno=2&userid=SYS&table=" + table + "&pkValue=" + pkValue + "&filenos=" + params1;
        Log.e("url", url);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("uploadServerFile"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        // Clears the -1 marker left by an earlier failed network batch, so the set
                        // then holds only local-file indexes.
                        if (uploadfailure.size() != 0) {
                            uploadfailure.remove(-1);
                        }
                        // Success is detected by the substring "success" in the raw body, not by
                        // parsing JSON. The counter then rises by the whole batch size.
                        if (responseInfo.result.contains("success")) {
                            Log.e("uploadLocalFile", "网络附件提交成功，共" + netFileList.size() + "个");
                            uploadFileSuccess = uploadFileSuccess + netFileList.size();
                            Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);

                            // If earlier local uploads failed, only those indexes are re-sent;
                            // otherwise every local file is sent. With no local files the screen
                            // finishes here.
                            if (uploadfailure.size() != 0) {
                                for (int i : uploadfailure) {
                                    uploadLocalFile(table, pkValue, i);
                                }
                            } else if (localFileList.size() != 0) {
                                for (int i = 0; i < localFileList.size(); i++) {
                                    uploadLocalFile(table, pkValue, i);
                                }
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(TaskCreateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            // -1 marks the network batch as failed, so it can be told apart from
                            // local-file indexes.
                            uploadfailure.add(-1);
                            progressDialog.dismiss();
                            myToast = Toast.makeText(TaskCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        uploadfailure.add(-1);
                        progressDialog.dismiss();
                        myToast = Toast.makeText(TaskCreateActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }

        );
    }

    //上传本地附件
    private void uploadLocalFile(String table, String pkValue, final int i) {
        if (myToast != null) {
            myToast.cancel();
        }
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show("正在上传文件...");
        // Each call uploads one local file, localFileList[i], as the multipart field "file" along
        // with its name and the target record.
        final File file = new File(localFileList.get(i).filepath);
        HttpUtils httpUtils = new HttpUtils(10 * 60 * 1000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkValue);
        params.addBodyParameter("filename", file.getName());
        params.addBodyParameter("file", file);
        // This URL is only logged; the request goes to checkUrl.
        String url = app.getUrl("getEventList") + "?orgno=2&userid=sys&table=" + table + "&pkValue=" + pkValue+"&filename="+file.getName();
        Log.e("url", url);
        //ip和端口查询
        SharedPreferences sp = TaskCreateActivity.this.getApplicationContext().getSharedPreferences("address", BaseActivity.MODE_PRIVATE);
        String ip = sp.getString("ip", null);
        String port = sp.getString("port", null);
        String checkUrl = "http://" + ip + ":" + port + "/Liems/uploadBlockFile";

        httpUtils.send(HttpRequest.HttpMethod.POST, checkUrl, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "response = " + responseInfo.result);
                        if (uploadfailure.size() != 0) {
                            // Any parseable or not response first drops this index from the
                            // failure set; a failure result puts it back below.
                            uploadfailure.remove(i);
                        }
                        try {
                            JSONObject response = new JSONObject(responseInfo.result);
                            String result = response.optString("result");
                            response.optString("fileno");
                            if (result.equals("success")) {
                                uploadFileSuccess++;
                                Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                                // Finishes once confirmed files equal all attachments. Example: 2
                                // network files and 3 local files make 5; the network batch brings
                                // the count to 2, and the third local success brings it to 5 and
                                // finishes.
                                if (uploadFileSuccess == surveyList.size()) {
                                    progressDialog.dismiss();
                                    myToast = Toast.makeText(TaskCreateActivity.this, "提交成功", Toast.LENGTH_SHORT);
                                    myToast.show();
                                    finish();
                                }
                            } else {
                                uploadfailure.add(i);
                                progressDialog.dismiss();
                                myToast = Toast.makeText(TaskCreateActivity.this, file.getName() + "提交失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }

                        } catch (Exception e) {
                            // A body that isn't JSON is only logged: the index is not re-added to
                            // uploadfailure and the progress dialog stays up.
                            Log.e("uploadLocalFile", "解析json失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Recording the index lets a later successful network batch re-send just
                        // this file.
                        uploadfailure.add(i);
                        progressDialog.dismiss();
                        myToast = Toast.makeText(TaskCreateActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                }

        );
    }

    /**
     * Builds a full-screen chooser dialog with three sources: pictures, local files and network
     * files, each capped at 8 - surveyList.size(). Tapping the background or cancel dismisses it.
     * The folder entry is hidden and the second "more" slot is made invisible.
     */
    private void initAddDialog() {
        file_open_dialog_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.file_open_dialog_layout, null);
        file_open_dialog_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        file_open_dialog_picture = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_picture);
        file_open_dialog_picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TaskCreateActivity.this, LocalPictrueChooseSurveyActivity.class);
                intent.putExtra("entry", "EventCreateActivity");
                intent.putExtra("limit", (8 - surveyList.size()));
                startActivityForResult(intent, REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });
        file_open_dialog_file = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_file);
        file_open_dialog_file.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The local file browser opens at the external storage root only when storage is
                // mounted or not removable; otherwise a toast reports that there is no SD card.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                    String localfilepath = Environment.getExternalStorageDirectory().toString();
                    Intent intent = new Intent(TaskCreateActivity.this, LocalFileChooseSurveyActivity.class);
                    intent.putExtra("entry", "EventCreateActivity");
                    intent.putExtra("limit", (8 - surveyList.size()));
                    intent.putExtra("localfilepath", localfilepath);
                    startActivityForResult(intent, REQUEST_SURVEY);
                } else {
                    myToast = Toast.makeText(TaskCreateActivity.this, "不存在sd卡！请确认。", Toast.LENGTH_SHORT);
                    myToast.show();
                }
                addDialog.dismiss();
            }
        });
        file_open_dialog_folder = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_folder);
        file_open_dialog_folder.setVisibility(View.GONE);
        file_open_dialog_more = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more);
        file_open_dialog_more1 = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more1);
        file_open_dialog_more1.setVisibility(View.INVISIBLE);
        file_open_dialog_more.setVisibility(View.VISIBLE);
        file_open_dialog_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(TaskCreateActivity.this, NetFileChooseSurveyActivity.class);
                intent.putExtra("entry", "EventCreateActivity");
                intent.putExtra("limit", (8 - surveyList.size()));
                // Folder "-1" with the separator as path starts the network file browser at the
                // user's root folder.
                intent.putExtra("folderno", "-1");
                intent.putExtra("foldername", "我的文件");
                intent.putExtra("filepath", File.separator);
                startActivityForResult(intent, REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });
        file_open_dialog_cancel = (Button) file_open_dialog_layout.findViewById(R.id.file_open_dialog_cancel);
        file_open_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        addDialog = new Dialog(this, net.telvonix.ycfd.R.style.Dialog_Fullscreen);
        addDialog.getWindow().setWindowAnimations(R.style.FileManagerPopupAnimation);
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.getWindow().setContentView(file_open_dialog_layout);
    }

    /**
     * Fills the fixed category and importance options. Each label sits at the same index as its
     * code, and index 0 "其他" must stay first because the category callback hides the project row
     * for index 0. Clearing first keeps a repeated call from duplicating entries.
     */
    private void parseFieldOptionResponse() {
        try {
            eventcategoryNo.clear();
            eventcategoryList.clear();
            eventdegreeNo.clear();
            eventdegreeList.clear();
            eventcategoryNo.add("60");
            eventcategoryList.add("其他");
            eventcategoryNo.add("10");
            eventcategoryList.add("项目实施");
            eventcategoryNo.add("20");
            eventcategoryList.add("市场营销");
            eventcategoryNo.add("30");
            eventcategoryList.add("运维服务");
            eventcategoryNo.add("40");
            eventcategoryList.add("产品研发");
            eventcategoryNo.add("50");
            eventcategoryList.add("综合运营");

            eventdegreeNo.add("0");
            eventdegreeList.add("重要");
            eventdegreeNo.add("1");
            eventdegreeList.add("紧急");
            eventdegreeNo.add("2");
            eventdegreeList.add("督办");
        } catch (Exception e) {
        }
    }
}
