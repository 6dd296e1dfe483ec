/*
 * Provides the form for creating a task, creating a sub-task under a given task, or editing a
 * task, and submits it with its attachments. onCreate reads the mode flags, the task entity and
 * the option lists from the intent, fetches the options from the server when they are missing, and
 * prefills the fields. Choices come from drop-down popups and from picker activities;
 * onActivityResult tells picker results apart by request code plus the type or activitytype field
 * set before launch. Submitting posts the fields, then uploads server-side files in one request
 * and local files one request each. Failed uploads are kept in uploadfailure so the next submit
 * retries only those.
 */
package net.telvonix.ycfd.ui.evnet;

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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.EventDetailEntity;
import net.telvonix.ycfd.service.CacheService;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one onClick switch handles taps on all the row layouts
 * that initView registers with this activity.
 */
public class EventCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题区
     */
    private HeaderLayout mHeaderLayout;
    /**
     * The title must be non-blank for ennableAddNewEvent to pass; title and content are posted as
     * eventtitle and eventcontent.
     */
    private EditText eventcreate_name;
    private EditText eventcreate_content;

    private RelativeLayout eventcreate_endtime_layout;
    /**
     * The end-time view also stores the value: it shows either a picked date or the no-deadline
     * placeholder text, and addNewEvent sends an empty eventendtime while the placeholder is still
     * showing.
     */
    private TextView eventcreate_endtime;
    private RelativeLayout eventcreate_category_layout;
    private TextView eventcreate_category;//任务类型：项目实施、市场营销、运维服务、产品研发、综合运营、其他
    /**
     * Shown only in child and edit mode, where onCreate copies the project name and period from
     * the task entity.
     */
    private LinearLayout eventcreate_projectdetail_layout;
    private RelativeLayout eventcreate_projectname_layout;
    private TextView eventcreate_projectname;
    private RelativeLayout eventcreate_projectprogress_layout;
    private TextView eventcreate_projectprogress;
    private RelativeLayout eventcreate_eventtype_layout;
    private TextView eventcreate_eventtype;
    private RelativeLayout eventcreate_eventfrom_layout;
    private TextView eventcreate_eventfrom;
    private RelativeLayout eventcreate_eventdegree_layout;
    private TextView eventcreate_eventdegree;
    private RelativeLayout eventcreate_eventmanager_layout;
    private TextView eventcreate_eventmanager;
    /**
     * Participant grid; the cell after the last participant (position equal to
     * selectuserid.size()) opens the person picker.
     */
    private ExpandGridView eventcreate_eventparticipant_gridview;
    private ExpandGridView eventcreate_survey_gridview;
    private RelativeLayout eventcreate_survey_layout;
    private RelativeLayout eventcreate_creategroup_layout;
    /**
     * Toggled by tapping its row; in edit mode, when the task already has a group, it is ticked
     * and the row is disabled.
     */
    private CheckBox eventcreate_creategroup;

    /**
     * Tells onActivityResult which picker answered REQUEST_PROJECT: 0 project, 1 project period, 2
     * task type. It is set just before each launch because all three share one request code.
     */
    int type;//用户标志不同activity
    private final static int REQUEST_PROJECT = 0;
    private final static int REQUEST_CONTACT = 1;
    /**
     * REQUEST_SURVEY is used by all three attachment pickers in the add dialog; their results are
     * appended to surveyList.
     */
    private final static int REQUEST_SURVEY = 212;

    /**
     * The fields ending in Selectno or selectno hold server codes; an empty string means nothing
     * chosen, which ennableAddNewEvent tests for category, degree and source.
     */
    private String projectselectno = "";
    private List<String> projectprogressList = new ArrayList<>();
    private List<String> projectprogressNo = new ArrayList<>();
    private String projectprogressSelectno = "";

    private List<String> eventtypeList = new ArrayList<>();
    private List<String> eventtypeNo = new ArrayList<>();
    private String eventtypeSelectno = "";

    /**
     * Each label list is parallel to its No list: the label at index i belongs to the code at
     * index i. onCreate replaces these with the intent extras.
     */
    private ArrayList<String> eventcategoryList = new ArrayList<>();
    private ArrayList<String> eventcategoryNo = new ArrayList<>();
    private String eventcategorySelectno = "";

    private ArrayList<String> eventfromList = new ArrayList<>();
    private ArrayList<String> eventfromNo = new ArrayList<>();
    private String eventfromSelectno = "";

    private ArrayList<String> eventdegreeList = new ArrayList<>();
    private ArrayList<String> eventdegreeNo = new ArrayList<>();
    private String eventdegreeSelectno = "";

    private SpinerPopWindow projectprogressSpinerPopWindow = null;
    private SpinerPopWindow eventtypeSpinerPopWindow = null;
    /**
     * Built in initSpinnerdata; onClick shows a popup only when it is non-null.
     */
    private SpinerPopWindow eventcategorySpinerPopWindow = null;
    private SpinerPopWindow eventfromSpinerPopWindow = null;
    private SpinerPopWindow eventdegreeSpinerPopWindow = null;

    private ArrayList<String> selectavuser = new ArrayList<>();
    /**
     * Latest participant picker result; addSelectPerson appends it to selectuserid and
     * selectusername, and onCreate clears it in child or edit mode.
     */
    ArrayList<String> selectuseridresult = new ArrayList<>();
    ArrayList<String> selectusernameresult = new ArrayList<>();
    /**
     * Parallel id and name lists behind the participant adapter; getUserid joins the ids for the
     * request.
     */
    private ArrayList<String> selectuserid = new ArrayList<>();
    private ArrayList<String> selectusername = new ArrayList<>();
    private EventCreateParticipantAdapter eventCreateParticipantAdapter;
    /**
     * Every attachment on the form. Entries with a fileno are files already on the server, and
     * entries with a filepath are local files; seperateFileList splits them on each submit.
     */
    public ArrayList<AttachEntity> surveyList = new ArrayList<>();
    private EventCreateSurveyAdapter eventCreateSurveyAdapter;

    /**
     * Stays empty for a new task and is set from the entity in edit mode. In child mode
     * parenteventno takes the parent's eventno.
     */
    private String eventno = "";
    private String parenteventno = "";
    /**
     * Rebuilt from surveyList in addNewEvent; the indexes passed to uploadLocalFile and kept in
     * uploadfailure refer to localFileList.
     */
    private ArrayList<AttachEntity> netFileList = new ArrayList<>();
    private ArrayList<AttachEntity> localFileList = new ArrayList<>();

    /**
     * Defaults to the logged-in user read from the LoginUser preferences in initView, and is
     * replaced by the manager picker.
     */
    private String eventmanagerid = "";
    /**
     * 1 means the person picker was opened for the manager and 2 for participants; both use
     * REQUEST_CONTACT.
     */
    private int activitytype = 0;

    private CustomProgressDialog progressDialog;
    private Toast myToast = null;
    private Button file_open_dialog_cancel;
    private LinearLayout file_open_dialog_layout;
    private LinearLayout file_open_dialog_picture;
    private LinearLayout file_open_dialog_file;
    private LinearLayout file_open_dialog_folder;
    private LinearLayout file_open_dialog_more;
    private LinearLayout file_open_dialog_more1;
    private Dialog addDialog;
    private App app;

    /**
     * onPause finishes the activity when this is true.
     */
    private boolean exit = false;
    /**
     * Number of attachments uploaded so far; the task is reported complete when it equals
     * surveyList.size().
     */
    private int uploadFileSuccess = 0;

    /**
     * Returned by the create request. A non-empty table means the task already exists, so a later
     * submit only retries failed uploads instead of posting the task again.
     */
    private String table = "";
    private String pkValue = "";
    /**
     * -1 marks a failed server-file request; any other value is an index into localFileList whose
     * upload failed.
     */
    private HashSet<Integer> uploadfailure = new HashSet<>();
    /**
     * child means a new sub-task under the passed task, and edit means changing the passed task;
     * either one makes onCreate read EventDetailEntity.
     */
    private boolean child = false;
    private boolean edit = false;
    private boolean hasgroup = false;
    private EventDetailEntity eventDetailEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eventcreate_activity_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        child = intent.getBooleanExtra("child", false);
        edit = intent.getBooleanExtra("edit", false);
        // The entity is read only in these two modes, so it stays null for a plain new task.
        if (child || edit) {
            eventDetailEntity = intent.getParcelableExtra("EventDetailEntity");
        }
        // getStringArrayListExtra returns null when the caller did not supply an extra, so any of
        // these six lists may be null here.
        eventcategoryList = intent.getStringArrayListExtra("eventcategoryList");
        eventcategoryNo = intent.getStringArrayListExtra("eventcategoryNo");
        eventfromList = intent.getStringArrayListExtra("eventfromList");
        eventfromNo = intent.getStringArrayListExtra("eventfromNo");
        eventdegreeList = intent.getStringArrayListExtra("eventdegreeList");
        eventdegreeNo = intent.getStringArrayListExtra("eventdegreeNo");
        // When the category list is missing or empty, null lists are replaced by empty ones so
        // that initSpinnerdata can use them. Then the options are requested;
        // parseFieldOptionResponse later clears and refills these same list objects in place.
        if(eventcategoryList == null || eventcategoryList.size() == 0){
            if (eventcategoryList == null) eventcategoryList = new ArrayList<>();
            if (eventcategoryNo == null) eventcategoryNo = new ArrayList<>();
            if (eventfromList == null) eventfromList = new ArrayList<>();
            if (eventfromNo == null) eventfromNo = new ArrayList<>();
            if (eventdegreeList == null) eventdegreeList = new ArrayList<>();
            if (eventdegreeNo == null) eventdegreeNo = new ArrayList<>();
            getFieldOptionFromService();
        }
        // Starts with no attachments; in edit mode the task's existing files are added below.
        surveyList.clear();
        hasgroup = false;
        // initView must run before the prefill because it finds the views and creates both
        // adapters used below; initSpinnerdata runs after the lists are settled.
        initHeaderView();
        initView();
        initAddDialog();
        initSpinnerdata();
        if (edit && eventDetailEntity != null) {
            eventno = eventDetailEntity.eventno;
            parenteventno = eventDetailEntity.parenteventno;
            eventcreate_name.setText(eventDetailEntity.eventtitle);
            eventcreate_content.setText(eventDetailEntity.eventcontent);
            // Keeps the first ten characters of the stored end time. An empty value shows the
            // placeholder instead, which addNewEvent maps back to an empty string.
            eventcreate_endtime.setText(TextUtils.isEmpty(eventDetailEntity.eventendtime) ? "越快越好" : eventDetailEntity.eventendtime.substring(0, 10));
            // An existing group ticks the box and locks the row, so on submit the group branch in
            // initHeaderView is skipped and addNewEvent sends the entity's groupid.
            if (!TextUtils.isEmpty(eventDetailEntity.groupid)) {
                eventcreate_creategroup.setChecked(true);
                eventcreate_creategroup_layout.setEnabled(false);
                eventcreate_creategroup_layout.setClickable(false);
                setConversation(eventDetailEntity.groupid);
            }
            // Existing attachments carry a fileno, so they are treated as server files at submit.
            getFileArrayList(eventDetailEntity.attachments);
            eventCreateSurveyAdapter.setList(surveyList);
            eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);

        }

        // For a sub-task the passed task becomes the parent, while eventno stays empty so the
        // request creates a new task.
        if (child && eventDetailEntity != null) {
            parenteventno = eventDetailEntity.eventno;
        }

        // Child and edit modes both inherit category, project, period, task type code, source,
        // degree and participants from the entity.
        if (child || edit) {
            if (eventDetailEntity != null) {
                eventcategorySelectno = eventDetailEntity.eventcategoryno;
                eventcreate_category.setText(eventDetailEntity.eventcategory);

                eventcreate_projectdetail_layout.setVisibility(View.VISIBLE);
                projectselectno = eventDetailEntity.projectno;
                eventcreate_projectname.setText(eventDetailEntity.projectname);
                projectprogressSelectno = eventDetailEntity.projectperiodno;
                eventcreate_projectprogress.setText(eventDetailEntity.projectperiod);
                eventtypeSelectno = eventDetailEntity.eventtypeno;
                eventfromSelectno = eventDetailEntity.eventfromno;
                eventcreate_eventfrom.setText(eventDetailEntity.eventfrom);
                eventdegreeSelectno = eventDetailEntity.eventdegreeno;
                eventcreate_eventdegree.setText(eventDetailEntity.eventdegree);
                getArrayList(eventDetailEntity.participants);
                eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                eventcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
            }
            selectuseridresult.clear();
            selectusernameresult.clear();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setConversation(String groupid) {
    }

    /**
     * Appends one id and one name for each object in a JSON array such as
     * [{"userid":"u1","username":"Ann"}]. A parse error ends the loop with no message, keeping the
     * entries appended before it.
     */
    private void getArrayList(String participants) {
        try {
            JSONArray jsonArray = new JSONArray(participants);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                selectuserid.add(json.getString("userid"));
                selectusername.add(json.getString("username"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns each object of the attachments JSON array into an AttachEntity with filetype "file". A
     * missing key throws and ends the loop with no message, leaving the earlier entries in
     * surveyList.
     */
    private void getFileArrayList(String attachment) {
        try {
            JSONArray jsonArray = new JSONArray(attachment);
            for (int i = 0; i < jsonArray.length(); i++) {
                AttachEntity eventSurvey = new AttachEntity();
                JSONObject json = jsonArray.getJSONObject(i);
                eventSurvey.fileno = json.getString("fileno");
                eventSurvey.filename = json.getString("filename");
                eventSurvey.fileext = json.getString("fileext");
                eventSurvey.filesize = json.getString("filesize");
                eventSurvey.modifytime = json.getString("modifytime");
                eventSurvey.ownerid = json.getString("ownerid");
                eventSurvey.iscopy = json.getString("iscopy");
                eventSurvey.filetype = "file";
                surveyList.add(eventSurvey);
            }
        } catch (Exception e) {
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three picker activities answer on REQUEST_PROJECT; type, set at launch, decides
        // which selection the returned selectno and selectname fill.
        if (requestCode == REQUEST_PROJECT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (type == 0) {
                projectselectno = bundle.getString("selectno");
                eventcreate_projectname.setText(bundle.getString("selectname"));
            } else if (type == 1) {
                projectprogressSelectno = bundle.getString("selectno");
                eventcreate_projectprogress.setText(bundle.getString("selectname"));
            } else if (type == 2) {
                eventtypeSelectno = bundle.getString("selectno");
                eventcreate_eventtype.setText(bundle.getString("selectname"));
            }
        } else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            // The same picker serves both uses: the manager takes only the first returned id and
            // name, while participants take the whole lists.
            ArrayList<String> ids = data.getStringArrayListExtra("userids");
            ArrayList<String> names = data.getStringArrayListExtra("usernames");
            if (activitytype == 1) {
                eventmanagerid = ids.get(0);
                eventcreate_eventmanager.setText(names.get(0));
            } else if (activitytype == 2) {
                selectuseridresult = ids;
                selectusernameresult = names;
                addSelectPerson();
            }
        } else if (requestCode == REQUEST_SURVEY && resultCode == RESULT_OK) {
            if (data != null) {
                // Files chosen in any of the three attachment pickers are appended, and the
                // adapter is set again so the grid redraws with the new entries and the add cell
                // after them.
                ArrayList<AttachEntity> temp = data.getExtras().getParcelableArrayList("AttachEntity");
                surveyList.addAll(temp);
                eventCreateSurveyAdapter.setList(surveyList);
                eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
            }
        }
    }

    /**
     * Appends the picker result to the current participants rather than replacing them, then
     * refreshes the adapter.
     */
    private void addSelectPerson() {
        selectuserid.addAll(selectuseridresult);
        selectusername.addAll(selectusernameresult);
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
}

    /**
     * The header's right-hand text is the submit button.
     */
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("任务管理");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless validation passes; the fresh flag on EventHomeActivity is
                // set before the request's outcome is known.
                if (ennableAddNewEvent()) {
                    EventHomeActivity.fresh = true;
                    // A chat group is requested only when the box is ticked, no group was made in
                    // this session, and either the task is new or the edited task has no groupid.
                    // For example, editing a task with a groupid goes straight to addNewEvent("").
                    if (!hasgroup && eventcreate_creategroup.isChecked() && (!edit || (edit && eventDetailEntity != null && TextUtils.isEmpty(eventDetailEntity.groupid)))) {
                        createGroup(eventcreate_name.getText().toString());
                    } else {
                        addNewEvent("");
                    }
                }
            }
        });
    }

    private void initView() {
        eventcreate_name = (EditText) findViewById(R.id.eventcreate_name);
        eventcreate_content = (EditText) findViewById(R.id.eventcreate_content);
        eventcreate_endtime_layout = (RelativeLayout) findViewById(R.id.eventcreate_endtime_layout);
        eventcreate_endtime = (TextView) findViewById(R.id.eventcreate_endtime);
        eventcreate_endtime_layout.setOnClickListener(this);
        eventcreate_survey_layout = (RelativeLayout) findViewById(R.id.eventcreate_survey_layout);
        eventcreate_survey_layout.setOnClickListener(this);
        eventcreate_survey_gridview = (ExpandGridView) findViewById(R.id.eventcreate_survey_gridview);
        eventCreateSurveyAdapter = new EventCreateSurveyAdapter(this);
        eventCreateSurveyAdapter.setList(surveyList);
        eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
        eventcreate_survey_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Attachments are read-only in edit mode. Otherwise the cell at position
                // surveyList.size() is the add cell, which opens the source dialog.
                if(edit){
                    myToast = Toast.makeText(EventCreateActivity.this, "附件不可操作", Toast.LENGTH_SHORT);
                    myToast.show();
                }else if (position == surveyList.size()) {
                    addDialog.show();
                }
            }
        });
        eventcreate_survey_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                if(edit){
                    myToast = Toast.makeText(EventCreateActivity.this, "附件不可操作", Toast.LENGTH_SHORT);
                    myToast.show();
                }else if (pos != surveyList.size()) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(EventCreateActivity.this);
                    dialogBuilder.setMessage("是否删除" + surveyList.get(pos).filename + "?");
                    dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            surveyList.remove(pos);
                            eventCreateSurveyAdapter.setList(surveyList);
                            eventcreate_survey_gridview.setAdapter(eventCreateSurveyAdapter);
                        }
                    });
                    dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialogBuilder.create().show();
                }
                return false;
            }
        });

        eventcreate_category_layout = (RelativeLayout) findViewById(R.id.eventcreate_category_layout);
        eventcreate_category_layout.setOnClickListener(this);
        eventcreate_category = (TextView) findViewById(R.id.eventcreate_category);

        eventcreate_projectdetail_layout = (LinearLayout) findViewById(R.id.eventcreate_projectdetail_layout);
        eventcreate_projectname_layout = (RelativeLayout) findViewById(R.id.eventcreate_projectname_layout);
        eventcreate_projectname_layout.setOnClickListener(this);
        eventcreate_projectname = (TextView) findViewById(R.id.eventcreate_projectname);
        eventcreate_projectprogress_layout = (RelativeLayout) findViewById(R.id.eventcreate_projectprogress_layout);
        eventcreate_projectprogress_layout.setOnClickListener(this);
        eventcreate_projectprogress = (TextView) findViewById(R.id.eventcreate_projectprogress);
        eventcreate_eventtype_layout = (RelativeLayout) findViewById(R.id.eventcreate_eventtype_layout);
        eventcreate_eventtype_layout.setOnClickListener(this);
        eventcreate_eventtype = (TextView) findViewById(R.id.eventcreate_eventtype);
        eventcreate_eventfrom_layout = (RelativeLayout) findViewById(R.id.eventcreate_eventfrom_layout);
        eventcreate_eventfrom_layout.setOnClickListener(this);
        eventcreate_eventfrom = (TextView) findViewById(R.id.eventcreate_eventfrom);
        eventcreate_eventdegree_layout = (RelativeLayout) findViewById(R.id.eventcreate_eventdegree_layout);
        eventcreate_eventdegree_layout.setOnClickListener(this);
        eventcreate_eventdegree = (TextView) findViewById(R.id.eventcreate_eventdegree);

        eventcreate_eventmanager_layout = (RelativeLayout) findViewById(R.id.eventcreate_eventmanager_layout);
        eventcreate_eventmanager_layout.setOnClickListener(this);
        eventcreate_eventmanager = (TextView) findViewById(R.id.eventcreate_eventmanager);
        // The manager defaults to the logged-in user stored in the LoginUser preferences.
        SharedPreferences sp = getSharedPreferences("LoginUser",
                MODE_PRIVATE);
        eventmanagerid = sp.getString("userId", "");
        eventcreate_eventmanager.setText(sp.getString("userName", ""));
        eventcreate_eventparticipant_gridview = (ExpandGridView) findViewById(R.id.eventcreate_eventparticipant_gridview);
        eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
        eventcreate_eventparticipant_gridview.setAdapter(eventCreateParticipantAdapter);
        eventcreate_eventparticipant_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the trailing add cell reacts; activitytype 2 makes onActivityResult append
                // the returned people as participants.
                if (position == selectuserid.size()) {
                    Intent intent = new Intent();
                    activitytype = 2;
                    intent.setClass(EventCreateActivity.this, net.telvonix.ycfd.ui.view.SelectPersonActivity.class);
                    intent.putExtra("type", activitytype);
                    intent.putExtra("title", "选择参与人");
                    startActivityForResult(intent, REQUEST_CONTACT);
                }
            }
        });
        eventcreate_eventparticipant_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                return false;
            }
        });
        eventcreate_creategroup_layout = (RelativeLayout) findViewById(R.id.eventcreate_creategroup_layout);
        eventcreate_creategroup_layout.setOnClickListener(this);
        eventcreate_creategroup = (CheckBox)findViewById(R.id.eventcreate_creategroup);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog and cancels the toast when the screen pauses.
        if (addDialog != null)
            addDialog.dismiss();
        if (myToast != null)
            myToast.cancel();
        if (exit)
            finish();
    }

    @Override
    public void onClick(View v) {
        Log.e("onClick", "Click");
        switch (v.getId()) {
            // The attachment grid is revealed on demand by tapping its row.
            case R.id.eventcreate_survey_layout:
                if (eventcreate_survey_gridview.getVisibility() != View.VISIBLE)
                    eventcreate_survey_gridview.setVisibility(View.VISIBLE);
                break;
            case R.id.eventcreate_endtime_layout:
                // DateChooseView writes the picked date straight into the end-time text view,
                // which addNewEvent reads at submit.
                DateChooseView.pickDate(this, eventcreate_endtime);
                break;
            case R.id.eventcreate_category_layout:
                if (eventcategorySpinerPopWindow != null) {
                    Log.e("Click", "eventcategorySpinerPopWindow");
                    eventcategorySpinerPopWindow.setWidth(eventcreate_category.getWidth());
                    eventcategorySpinerPopWindow.showAsDropDown(eventcreate_category);
                }
                break;
            case R.id.eventcreate_projectname_layout:
                // The project picker needs the category code, which it receives as sublogTyp, so a
                // category must be chosen first.
                if (TextUtils.isEmpty(eventcategorySelectno)) {
                    myToast = Toast.makeText(this, "请先选择任务类型", Toast.LENGTH_SHORT);
                    myToast.show();
                } else {
                    type = 0;
                    Intent intent = new Intent();
                    intent.setClass(this, ProjectDetailSelectActivity.class);
                    intent.putExtra("title", "项目列表");
                    intent.putExtra("type", type);
                    intent.putExtra("sublogTyp", eventcategorySelectno);
                    startActivityForResult(intent, REQUEST_PROJECT);
                }
                break;
            case R.id.eventcreate_projectprogress_layout:
                type = 1;
                Intent intent1 = new Intent();
                intent1.setClass(this, PrjtypSelectActivity.class);
                intent1.putExtra("title", "项目状态选择");
                intent1.putExtra("type", type);
                startActivityForResult(intent1, REQUEST_PROJECT);
                break;
            case R.id.eventcreate_eventtype_layout:
                type = 2;
                Intent intent2 = new Intent();
                intent2.setClass(this, ProjectSelectSubActivity.class);
                // The task-type picker receives the currently selected period code as parentno;
                // this is an empty string if no period has been picked yet.
                intent2.putExtra("parentno", projectprogressSelectno);
                intent2.putExtra("title", "任务类型选择");
                intent2.putExtra("type", type);
                intent2.putExtra("subparentno", "");
                startActivityForResult(intent2, REQUEST_PROJECT);
                break;
            case R.id.eventcreate_eventfrom_layout:
                if (eventfromSpinerPopWindow != null) {
                    eventfromSpinerPopWindow.setWidth(eventcreate_eventfrom.getWidth());
                    eventfromSpinerPopWindow.showAsDropDown(eventcreate_eventfrom);
                }
                break;
            case R.id.eventcreate_eventdegree_layout:
                if (eventdegreeSpinerPopWindow != null) {
                    eventdegreeSpinerPopWindow.setWidth(eventcreate_eventdegree.getWidth());
                    eventdegreeSpinerPopWindow.showAsDropDown(eventcreate_eventdegree);
                }
                break;
            case R.id.eventcreate_eventmanager_layout:
                activitytype = 1;
                Intent intent3 = new Intent();
                intent3.setClass(this, net.telvonix.ycfd.ui.view.SelectPersonActivity.class);
                intent3.putExtra("type", activitytype);
                intent3.putExtra("title", "选择负责人");
                startActivityForResult(intent3, REQUEST_CONTACT);
                break;
            case R.id.eventcreate_creategroup_layout:
                // The row toggles the checkbox, so a tap anywhere on it changes the choice.
                eventcreate_creategroup.setChecked(!eventcreate_creategroup.isChecked());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the three drop-down popups from the option lists, each starting at position 0. Every
     * selection copies the label to its text view and the matching code from the parallel No list.
     */
    private void initSpinnerdata() {
        eventcategorySpinerPopWindow = new SpinerPopWindow(this);
        eventcategorySpinerPopWindow.refreshData(eventcategoryList, 0);
        eventcategorySpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos >= 0 && pos <= eventcategoryList.size()) {
                    eventcreate_category.setText(eventcategoryList.get(pos));
                    eventcategorySelectno = eventcategoryNo.get(pos);
                    // Position 0 hides the project-name row; with the list fixed in
                    // parseFieldOptionResponse that is code 60, while position 1 gives code 10 and
                    // shows the row.
                    eventcreate_projectname_layout.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });


        eventfromSpinerPopWindow = new SpinerPopWindow(this);
        eventfromSpinerPopWindow.refreshData(eventfromList, 0);
        eventfromSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos >= 0 && pos <= eventfromList.size()) {
                    eventcreate_eventfrom.setText(eventfromList.get(pos));
                    eventfromSelectno = eventfromNo.get(pos);
                }
            }
        });

        eventdegreeSpinerPopWindow = new SpinerPopWindow(this);
        eventdegreeSpinerPopWindow.refreshData(eventdegreeList, 0);
        eventdegreeSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos >= 0 && pos <= eventdegreeList.size()) {
                    eventcreate_eventdegree.setText(eventdegreeList.get(pos));
                    eventdegreeSelectno = eventdegreeNo.get(pos);
                }
            }
        });

    }
private void createGroup(String chatName) {
     }


    /**
     * Offers to submit the task without a chat group. Both buttons dismiss progressDialog, so it
     * must have been created before this runs.
     */
    private void createGroupFailure() {
        new AlertDialog.Builder(this)
                .setMessage("创建聊天组失败，是否继续提交任务？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                        addNewEvent("");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressDialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Maps each id through CacheService and then appends the manager's id. A lookup that throws is
     * logged and skipped, so the result can be shorter than the input plus one.
     */
    public List<String> getCheckedUsers(List<String> userids) {
        List<String> tempid = new ArrayList<>();
        for (String str : userids) {
            try {
                tempid.add(CacheService.lookupUserByUserId(str).userId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            tempid.add(CacheService.lookupUserByUserId(eventmanagerid).userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempid;
    }

    /**
     * Either posts the task, or, when an earlier submit already created it, retries only the
     * uploads recorded in uploadfailure.
     */
    private void addNewEvent(final String groupid) {
        // A non-empty table means the create request already ran; -1 retries the server-file
        // request, and each other value re-uploads that localFileList index.
        if(!table.equals("")){
            for(Integer i :uploadfailure){
                if(i == -1){
                    uploadNetFile(table, pkValue, getNetFilenos1());
                }else{
                    uploadLocalFile(table,pkValue,i);
                }
            }
        }else{
            // First submission: the progress dialog is created lazily and reused by the upload
            // methods.
            if (myToast != null)
                myToast.cancel();
            if (progressDialog == null)
                progressDialog = new CustomProgressDialog(this);
            progressDialog.show("正在提交任务...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = app.getParams_2();
            params.addBodyParameter("eventtitle", eventcreate_name.getText().toString());
            params.addBodyParameter("eventcontent", eventcreate_content.getText().toString());
            // The placeholder text stands for no deadline and is sent as an empty string.
            if (eventcreate_endtime.getText().toString().equals("越快越好")) {
                params.addBodyParameter("eventendtime", "");
            } else {
                params.addBodyParameter("eventendtime", eventcreate_endtime.getText().toString());
            }
            params.addBodyParameter("eventdegree", eventdegreeSelectno);
            params.addBodyParameter("eventfrom", eventfromSelectno);
            params.addBodyParameter("eventcategory", eventcategorySelectno);
            params.addBodyParameter("projectno", projectselectno);
            params.addBodyParameter("projectperiod", projectprogressSelectno);
            params.addBodyParameter("eventtype", eventtypeSelectno);
            params.addBodyParameter("eventno", eventno);
            params.addBodyParameter("parenteventno", parenteventno);
            params.addBodyParameter("eventmanagerid", eventmanagerid);
            // Participants are sent as one comma-joined id string built by getUserid.
            params.addBodyParameter("participants", getUserid());
            // An edited task keeps its existing group id; otherwise the groupid argument is sent,
            // which is empty when no group was made.
            if (edit && (eventDetailEntity != null) && !TextUtils.isEmpty(eventDetailEntity.groupid)) {
                params.addBodyParameter("groupid", eventDetailEntity.groupid);
            } else {
                params.addBodyParameter("groupid", groupid);
            }
            // This query-string URL is only written to the log; the request itself goes to the
            // addNewEvent URL with the body parameters.
            String addEventUrl = app.getUrl("getEventList") + "?orgno=2&userid=sys&" +
                    "eventtitle=" + eventcreate_name.getText().toString() +
                    "&eventcontent=" + eventcreate_content.getText().toString() +
                    "&eventendtime=" + eventcreate_endtime.getText().toString() +
                    "&eventdegree=" + eventdegreeSelectno +
                    "&eventfrom=" + eventfromSelectno +
                    "&eventcategory=" + eventcategorySelectno +
                    "&eventtype=" + eventtypeSelectno +
                    "&projectno=" + projectselectno +
                    "&projectperiod=" + projectprogressSelectno +
                    "&parenteventno=" +
                    "&eventmanagerid=" + eventmanagerid +
                    "&participants=" + getUserid() +
                    "&groupid=" + groupid;
            Log.e("url", addEventUrl);

            // The split happens here, at submit time, so the upload methods see the attachments as
            // they stood when the user pressed submit.
            netFileList = seperateFileList(true);
            localFileList = seperateFileList(false);
            httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addNewEvent"), params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            Log.e("result", "response = " + responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String result = jsonObject.optString("result");
                                // table and pkValue are stored before result is checked, so
                                // whatever the response holds for them decides which branch the
                                // next submit takes.
                                table = jsonObject.optString("table");
                                pkValue = jsonObject.optString("pkValue");
                                if (!result.equals("success")) {
                                    myToast = Toast.makeText(EventCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                                    myToast.show();
                                } else if (netFileList.size() != 0) {
                                    uploadNetFile(table, pkValue, getNetFilenos1());
                                } else if (localFileList.size() != 0) {
                                    for (int i = 0; i < localFileList.size(); i++)
                                        uploadLocalFile(table, pkValue, i);
                                } else {
                                    // With no attachments the task is complete as soon as the
                                    // create request succeeds.
                                    Toast.makeText(EventCreateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            } catch (Exception e) {
                                // A response that is not valid JSON is reported as a failed
                                // submit.
                                Log.e("result", "addNewEvent 解析失败");
                                myToast = Toast.makeText(EventCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            progressDialog.dismiss();
                            myToast = Toast.makeText(EventCreateActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    });
        }

    }

    /**
     * Checks title, category, degree and source in that order and shows only the first missing
     * item's message. Manager, project and end time are not checked.
     */
    private boolean ennableAddNewEvent() {
        boolean result = true;
        if (eventcreate_name.getText().toString().trim().equals("")) {
            myToast = Toast.makeText(this, "请输入任务名称", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if (eventcategorySelectno.equals("")) {
            myToast = Toast.makeText(this, "请选择任务类型", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        } else if (eventdegreeSelectno.equals("")) {
            myToast = Toast.makeText(this, "请选择任务重要程度", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        }else if (eventfromSelectno.equals("")) {
            myToast = Toast.makeText(this, "请选择任务来源", Toast.LENGTH_SHORT);
            myToast.show();
            result = false;
        }
        return result;
    }

    /**
     * Joins participant ids with commas, e.g. ["u1","u2","u3"] gives "u1,u2,u3"; an empty list
     * gives "".
     */
    private String getUserid() {
        String tempid = "";
        for (int i = 0; i < selectuserid.size(); i++) {
            if (i == 0) {
                tempid = selectuserid.get(0);
            } else {
                tempid += "," + selectuserid.get(i);
            }
        }
        return tempid;
    }

    /**
     * Comma-joins the fileno of each server file in the same way as getUserid.
     */
    private String getNetFilenos() {
        String tempid = "";
        for (int i = 0; i < netFileList.size(); i++) {
            if (tempid.equals("")) {
                tempid = netFileList.get(i).fileno;
            } else {
                tempid += "," + netFileList.get(i).fileno;
            }
        }
        return tempid;
    }
    /**
     * Builds a JSON array with one object per server file, e.g. two files give
     * [{"fileno":"a","status":"1"},{"fileno":"b","status":"1"}]. With no server files the result
     * is "" rather than "[]".
     */
    private String getNetFilenos1() {
        String tempid = "";
        JSONArray jsonArray = null;
        for (int i = 0; i < netFileList.size(); i++) {
            if(jsonArray == null){
                jsonArray  = new JSONArray();
            }
            try{
                JSONObject tempJsonobject=new JSONObject();
                tempJsonobject.put("fileno",netFileList.get(i).fileno);
                tempJsonobject.put("status","1");
                jsonArray.put(tempJsonobject);
            }catch (Exception e){

            }
        }

        if(jsonArray != null)
            tempid = jsonArray.toString();
        return tempid;
    }

    /**
     * true selects attachments with a non-empty fileno and false those with a non-empty filepath,
     * so an entry that has both lands in both lists.
     */
    private ArrayList<AttachEntity> seperateFileList(boolean b) {
        ArrayList<AttachEntity> tempid = new ArrayList<AttachEntity>();
        for (int i = 0; i < surveyList.size(); i++) {
            if (b) {
                if (surveyList.get(i).fileno != null && !surveyList.get(i).fileno.equals("")) {
                    Log.e("surveyList.fileno", surveyList.get(i).fileno);
                    tempid.add(surveyList.get(i));
                }
            } else {
                if (surveyList.get(i).filepath != null && !surveyList.get(i).filepath.equals("")) {
                    Log.e("surveyList.filepath", surveyList.get(i).filepath);
                    tempid.add(surveyList.get(i));
                }
            }
        }
        return tempid;
    }

    /**
     * Attaches all already-uploaded server files to the created record in one request, then
     * continues with the local files.
     */
    private void uploadNetFile(final String table, final String pkvalue, String filenos) {
        if (myToast != null)
            myToast.cancel();
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在上传文件...");
        HttpUtils httpUtils = new HttpUtils(10 * 60 * 1000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("filenos", filenos);


        // Logged only; the request uses the body parameters.
        String addEventUrl = app.getUrl("uploadServerFile") + "?orgno=2&userid=SYS&" +
                "table=" + table +
                "&pkValue=" + pkvalue +
                "&filenos=" + filenos;
        Log.e("url", addEventUrl);

        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("uploadServerFile"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        progressDialog.dismiss();
                        Log.e("result", "response = " + responseInfo.result);
                        // The -1 marker is removed as soon as any response arrives and is added
                        // back below if the result is not a success.
                        if(uploadfailure.size() != 0)
                            uploadfailure.remove(-1);
                        if (responseInfo.result.contains("success")) {
                            Log.e("uploadLocalFile", "网络附件提交成功，共" + netFileList.size() + "个");
                            // All server files are counted at once, since one request covers them
                            // all.
                            uploadFileSuccess += netFileList.size();
                            Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                            // When earlier local uploads failed, only those indexes are retried.
                            // Otherwise every local file is uploaded, or the task is finished if
                            // there are none.
                            if(uploadfailure.size() != 0){
                                for(int i: uploadfailure){
                                    uploadLocalFile(table, pkvalue, i);
                                }
                            }else{
                                if (localFileList.size() != 0)
                                    for (int i = 0; i < localFileList.size(); i++)
                                        uploadLocalFile(table, pkvalue, i);
                                else {
                                    progressDialog.dismiss();
                                    Toast.makeText(EventCreateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }
                        } else {
                            uploadfailure.add(-1);
                            progressDialog.dismiss();
                            myToast = Toast.makeText(EventCreateActivity.this, "提交失败", Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        uploadfailure.add(-1);
                        progressDialog.dismiss();
                        myToast = Toast.makeText(EventCreateActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    /**
     * Uploads localFileList entry i as a multipart file.
     */
    private void uploadLocalFile(final String table, String pkvalue, final int i) {
        if (myToast != null)
            myToast.cancel();
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在上传文件...");
        final File file = new File(localFileList.get(i).filepath);
        HttpUtils httpUtils = new HttpUtils(10 * 60 * 1000);
        RequestParams params = app.getParams_2();
        params.addBodyParameter("table", table);
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("filename", file.getName());
        params.addBodyParameter("file", file);

        String addEventUrl = app.getUrl("getEventList") + "?orgno=2&userid=sys&" +
                "table=" + table +
                "&pkValue=" + pkvalue +
                "&filename=" + file.getName();
        Log.e("url", addEventUrl);
        // Unlike the other requests, the upload address is built from the ip, port and orgVerNo
        // stored in the address preferences, not from app.getUrl.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("address", MODE_PRIVATE);
        String preurl = null;
        String tempIp = sp.getString("ip", null);
        String tempPort = sp.getString("port", null);
        preurl = "http://" + tempIp + ":" + tempPort + "/Liems/";
        String uploadAttachUrl = preurl + "uploadBlockFile?orgVerNo=" + sp.getString("orgVerNo", "");

        httpUtils.send(HttpRequest.HttpMethod.POST, uploadAttachUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "response = " + responseInfo.result);
                        // i is removed from uploadfailure before the result is checked and added
                        // again on failure.
                        if(uploadfailure.size() != 0)
                            uploadfailure.remove(i);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String result = jsonObject.optString("result");
                            String fileno = jsonObject.optString("fileno");
                            if (result.equals("success")) {
                                ++uploadFileSuccess;
                                Log.e("uploadLocalFile", "发送成功文件数" + uploadFileSuccess);
                                // Completion is reached when the server-file count plus each local
                                // success equals surveyList.size(); e.g. 2 server files and 3
                                // local files finish on the third local success, when the count
                                // reaches 5.
                                if (uploadFileSuccess == surveyList.size()) {
                                    progressDialog.dismiss();
                                    myToast = Toast.makeText(EventCreateActivity.this, "提交成功", Toast.LENGTH_SHORT);
                                    myToast.show();
                                    finish();
                                }
                            } else {
                                uploadfailure.add(i);
                                progressDialog.dismiss();
                                myToast = Toast.makeText(EventCreateActivity.this, file.getName() + "提交失败", Toast.LENGTH_SHORT);
                                myToast.show();
                            }
                        } catch (Exception e) {
                            // A response that cannot be parsed is only logged: no message is shown
                            // and i stays removed from uploadfailure.
                            Log.e("uploadLocalFile", "解析json失败");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        uploadfailure.add(i);
                        progressDialog.dismiss();
                        myToast = Toast.makeText(EventCreateActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }


    /**
     * Builds the full-screen attachment-source dialog once; tapping its background layout or the
     * cancel button dismisses it.
     */
    private void initAddDialog() {
        file_open_dialog_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.file_open_dialog_layout, null);
        file_open_dialog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });

        file_open_dialog_picture = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_picture);
        file_open_dialog_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventCreateActivity.this, LocalPictrueChooseSurveyActivity.class);
                intent.putExtra("entry", "EventCreateActivity");
                // Each picker gets the remaining room under eight attachments, e.g. with 3
                // attached the limit is 5.
                intent.putExtra("limit", 8 - surveyList.size());
                startActivityForResult(intent, REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });

        file_open_dialog_file = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_file);
        file_open_dialog_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // File browsing is allowed when external storage is mounted or is not removable,
                // and it starts at the external storage root.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                    //sd卡存在

                    String localfilepath = Environment.getExternalStorageDirectory().toString();
                    Intent intent = new Intent(EventCreateActivity.this, LocalFileChooseSurveyActivity.class);
                    intent.putExtra("entry", "EventCreateActivity");
                    intent.putExtra("limit", 8 - surveyList.size());
                    intent.putExtra("localfilepath", localfilepath);
                    startActivityForResult(intent, REQUEST_SURVEY);
                } else {
                    //sd卡不存在
                    myToast = Toast.makeText(EventCreateActivity.this, "不存在sd卡！请确认。", Toast.LENGTH_SHORT);
                    myToast.show();
                }
                addDialog.dismiss();
            }
        });

        file_open_dialog_folder = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_folder);
        // The folder option is hidden, and the server-file option and its companion are set
        // invisible below.
        file_open_dialog_folder.setVisibility(View.GONE);

        file_open_dialog_more = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more);
        file_open_dialog_more1 = (LinearLayout) file_open_dialog_layout.findViewById(R.id.file_open_dialog_more1);
        file_open_dialog_more1.setVisibility(View.INVISIBLE);
        file_open_dialog_more.setVisibility(View.INVISIBLE);
        file_open_dialog_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventCreateActivity.this, NetFileChooseSurveyActivity.class);
                intent.putExtra("entry", "EventCreateActivity");
                intent.putExtra("limit", 8 - surveyList.size());
                intent.putExtra("folderno", "-1");
                intent.putExtra("foldername", "我的文件");
                intent.putExtra("filepath", File.separator);
                startActivityForResult(intent, REQUEST_SURVEY);
                addDialog.dismiss();
            }
        });

        file_open_dialog_cancel = (Button) file_open_dialog_layout.findViewById(R.id.file_open_dialog_cancel);
        file_open_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });

        addDialog = new Dialog(this, R.style.Dialog_Fullscreen);
        addDialog.getWindow().setWindowAnimations(R.style.FileManagerPopupAnimation);
        addDialog.setCanceledOnTouchOutside(true);
        addDialog.getWindow().setContentView(file_open_dialog_layout);
    }
    /**
     * Requests the option lists for task source, category and urgency. A failed request is ignored
     * and leaves the lists as they are.
     */
    private void getFieldOptionFromService(){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("tblfields", "OAEVENTMST@@EVT_FROM,OAEVENTMST@@EVT_CATG,OAEVENTMST@@EVT_EMCY");
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getFieldOption"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d("Event", "response = " + responseInfo.result);
                        parseFieldOptionResponse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }
    /**
     * Expects {"OAEVENTMST":{"EVT_FROM":[{"value":..,"label":..}],"EVT_EMCY":[...]}}. All six
     * lists are cleared first, so an error partway through leaves only what was parsed before it.
     */
    private void parseFieldOptionResponse(String response){
        if(!TextUtils.isEmpty(response)){
            try{
                eventfromNo.clear();
                eventfromList.clear();
                eventcategoryNo.clear();
                eventcategoryList.clear();
                eventdegreeNo.clear();
                eventdegreeList.clear();
                JSONObject jsonObject = new JSONObject(response);
                JSONObject jsonObjectOAEVENTMST =  jsonObject.getJSONObject("OAEVENTMST");
                JSONArray jsonArrayEVT_FROM = jsonObjectOAEVENTMST.getJSONArray("EVT_FROM");

                for (int i = 0; i < jsonArrayEVT_FROM.length(); i++) {
                    JSONObject temp = jsonArrayEVT_FROM.getJSONObject(i);
                    // optString gives "" for a missing value or label, so such an entry keeps its
                    // place with empty text.
                    eventfromNo.add(temp.optString("value"));
                    eventfromList.add(temp.optString("label"));
                }
                // task categories are fixed locally, not taken from the response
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

                JSONArray jsonArrayEVT_EMCY = jsonObjectOAEVENTMST.getJSONArray("EVT_EMCY");
                for (int i = 0; i < jsonArrayEVT_EMCY.length(); i++) {
                    JSONObject temp = jsonArrayEVT_EMCY.getJSONObject(i);
                    eventdegreeNo.add(temp.optString("value"));
                    eventdegreeList.add(temp.optString("label"));
                }
            }catch (Exception e){}
        }
    }

}
