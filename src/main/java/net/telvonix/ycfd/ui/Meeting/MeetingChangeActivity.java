/*
 * Edits a meeting that already exists on the server. The meeting number comes from the launching
 * intent. onCreate starts two independent POSTs. getMeetingDetail fills the form and agenda rows,
 * then chains into getJoinDetail for the participant grid. initMeetingInfo fills the meeting-type
 * and duration-unit lists behind the drop-down popups. Picker activities return through
 * onActivityResult, and activitytype records which person field a contact pick belongs to. The
 * header menu's save or save-and-publish posts everything to addMeeting; on success the activity
 * sets a result, starts notifyMeeting and finishes.
 */
package net.telvonix.ycfd.ui.Meeting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.MeetingDetail;
import net.telvonix.ycfd.entity.MeetingInfoBean;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.approval.SelectForeignActivity;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.evnet.EventCreateParticipantAdapter;
import net.telvonix.ycfd.ui.view.BottomPopupItemClickListener;
import net.telvonix.ycfd.ui.view.BottomPopupWindow;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.ExpandGridView;
import net.telvonix.ycfd.ui.view.ExpandListView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpRequestLog;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingChangeActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout headerLayout;
    private ScrollView scrollview;
    private LinearLayout meeting_add_starttime_layout, meeting_add_company_layout,
            dynamic_add_convenor_layout, meeting_add_host_layout, meeting_add_room_layout,
            meeting_add_meetingtype_layout;
    private EditText add_meeting_title,
            meeting_content,
            meeting_continue_time,
            meeting_yicheng_content;
    private TextView meeting_add_company,
            meeting_add_starttime,
            meeting_add_convenor,
            meeting_add_host,
            meeting_room, meeting_add_meetingtype, meeting_add_timeunitno,
            meeting_add_privateno;
    private TextView startTextView;
    private NewMeetingAgendaAdapter adapter;
    private static final String TAG = "MeetingChangeActivity";
    private ExpandListView meetingagenda_listview;
    private ExpandGridView meeting_add_gridview;

    private ListView meeting_detail_listview;
    private MeetingDetaiAdapter meetingDetailAdapter;
    private App app;

    private EventCreateParticipantAdapter eventCreateParticipantAdapter;

    /**
     * Sent as the "type" body parameter of addMeeting; the header popup sets it to the chosen item
     * index, 0 or 1, right before each save.
     */
    private int type;//0,保存，1，保存并发布

    private String replystateCode;
    private MeetingInfoBean currentMeetingInfoBean = null;

    /**
     * 选择联系人
     */
    private int activitytype = 0;

    /**
     * REQUEST_CONTACT serves three pickers (convenor, participants, host), so onActivityResult
     * cannot tell them apart by request code and relies on activitytype instead: 1 convenor, 2
     * participants, 3 host, reset to 0 after each result.
     */
    private static final int REQUEST_CONTACT = 1;// 选择联系人
    private static final int REQUEST_DEPT = 2;// 选择部门
    private static final int REQUEST_CUSTOMER = 3;// 选择会议室

    private RelativeLayout meetingagenda_new_rlv;
    private LinearLayout meeting_add_privateno_layout;


    /**
     * These ids are kept apart from the displayed names and are what addMeeting sends; they start
     * empty and stay empty if neither the detail response nor a picker sets them.
     */
    private String meetingroomno = "";
    private String orgnizerno = "";
    private String convenorid = "";
    private String hostid = "";
    /**
     * Parallel lists: index i of selectuserid and index i of selectusername describe the same
     * participant, so every add or remove must touch both at the same index.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private ArrayList<String> selectusername = new ArrayList<String>();
    /**
     * The same list object is handed to the agenda adapter by parseResponse, so edits made through
     * the adapter land here and are what getDetailrow serializes.
     */
    private List<MeetingDetail> rows = new ArrayList<MeetingDetail>();
    /**
     * Read once from the intent and reused by the detail load, the join-detail load, the save and
     * the notification call.
     */
    private String meetingno = "";
    private String pgmid = "B1OAM04070";

    /**
     * Holds the last toast shown by the load or notify failures so a following request can cancel
     * it before starting.
     */
    private Toast myToast = null;

    /**
     * 会议类型流程相关
     */
    private String meetingtyperowsid = "";
    private String meetingprivateid = "";
    /**
     * Fallback duration-unit value that timeunitNo returns when the displayed unit text is not
     * found in meetingtimeunitList.
     */
    private String meetingtimeunitid = "";
    private String meetingdetailtimeunitid = "";
    /**
     * Each option list pairs with its number list by index; both are filled from the
     * initMeetingInfo response.
     */
    private ArrayList<String> meetingtyperowsList = new ArrayList<String>();
    private ArrayList<String> meetingtyperowsNo = new ArrayList<String>();

    private ArrayList<String> meetingprivateList = new ArrayList<String>();
    private ArrayList<String> meetingprivateNo = new ArrayList<String>();
    private ArrayList<String> meetingtimeunitList = new ArrayList<String>();
    private ArrayList<String> meetingtimeunitNo = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with meeting creation; every field below is found in it by id.
        setContentView(R.layout.activity_meeting_add);
        app = (App) getApplication();
        meetingno = getIntent().getStringExtra("meetingno");
        initHeaderView();
        initView();
        // The detail load and the option load run at the same time and may answer in either order;
        // timeunitNo and the null checks on the popups cope with either order.
        getDataFromService(meetingno);
        getFieldOptionFromService();


        // The scroll is posted rather than run directly, so it happens after onCreate has
        // returned.
        scrollToTop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the reference means a later request will no longer cancel this toast.
        if (myToast != null) {
            myToast = null;
        }
    }

    public void scrollToTop() {
        // A Handler made here is bound to the main thread's looper, so fullScroll runs on the UI
        // thread after the current message finishes.
        new Handler().post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * 初始化TitleView
     */
    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新建会议");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("操作");
        // The right header text opens a bottom popup with two items; item 0 saves only (type 0)
        // and item 1 saves and publishes (type 1), and both submit against the meeting number from
        // the intent.
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] str1 = {"保存", "保存并发布"};
                new BottomPopupWindow().showPopupWindow(MeetingChangeActivity.this, headerLayout, str1, new BottomPopupItemClickListener() {

                    @Override
                    public void onItemClick(int pos) {
                        if (pos == 0) {
                            type = 0;///保存
                            addMeeting(meetingno);
                        } else if (pos == 1) {
                            ///保存并发布
                            type = 1;
                            addMeeting(meetingno);
                        }
                    }
                });
            }
        });
    }


    /**
     * Binds every form view and registers this activity as the click handler; the onClick switch
     * dispatches on these views' ids.
     */
    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.meeting_scroll);
        meeting_add_starttime_layout = (LinearLayout) findViewById(R.id.meeting_add_starttime_layout);
        meeting_add_starttime_layout.setOnClickListener(this);
        meeting_add_company_layout = (LinearLayout) findViewById(R.id.meeting_add_company_layout);
        meeting_add_company_layout.setOnClickListener(this);
        dynamic_add_convenor_layout = (LinearLayout) findViewById(R.id.dynamic_add_convenor_layout);
        dynamic_add_convenor_layout.setOnClickListener(this);
        meeting_add_host_layout = (LinearLayout) findViewById(R.id.meeting_add_host_layout);
        meeting_add_host_layout.setOnClickListener(this);
        meeting_add_meetingtype_layout = (LinearLayout) findViewById(R.id.meeting_add_meetingtype_layout);
        meeting_add_meetingtype_layout.setOnClickListener(this);
        meeting_add_room_layout = (LinearLayout) findViewById(R.id.meeting_add_room_layout);
        meeting_add_room_layout.setOnClickListener(this);

        add_meeting_title = (EditText) findViewById(R.id.add_meeting_title);
        meeting_content = (EditText) findViewById(R.id.meeting_content);
        meeting_continue_time = (EditText) findViewById(R.id.meeting_continue_time);
        meeting_room = (TextView) findViewById(R.id.meeting_add_room);
        meeting_add_starttime = (TextView) findViewById(R.id.meeting_add_starttime);
        // startTextView and meeting_add_starttime are the same view; the date picker writes
        // through one name and addMeeting reads through the other.
        startTextView = (TextView) findViewById(R.id.meeting_add_starttime);
        // The form starts with the current time to the minute; parseResponse later replaces it
        // with the server's start time if the detail loads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        startTextView.setText(format.format(new Date()));
        meeting_add_company = (TextView) findViewById(R.id.meeting_add_company);
        meeting_add_convenor = (TextView) findViewById(R.id.meeting_add_convenor);
        meeting_add_host = (TextView) findViewById(R.id.meeting_add_host);
        meeting_add_meetingtype = (TextView) findViewById(R.id.meeting_add_meetingtype);
        meeting_add_timeunitno = (TextView) findViewById(R.id.meeting_add_timeunitno);
        // For the duration unit the listener sits on the text view itself rather than on a
        // surrounding layout, so its case in onClick uses that text view's id.
        meeting_add_timeunitno.setOnClickListener(this);

        meetingagenda_listview = (ExpandListView) findViewById(R.id.newmeetingagenda_listview);
        // The adapter starts without a list, so it shows no rows until parseResponse calls
        // setList.
        adapter = new NewMeetingAgendaAdapter(this);
        meetingagenda_listview.setAdapter(adapter);

        meetingagenda_new_rlv = (RelativeLayout) findViewById(R.id.newmeeeting_new_agenda);
        meetingagenda_new_rlv.setOnClickListener(this);

        initGridView();
    }

    /**
     * Prefills the organizer with the logged-in user's department name and makes the current user
     * the convenor, both id and shown name.
     */
    private void fillDefaultData() {
        meeting_add_company.setText(app.getLoginUser().getDeptName());
        convenorid = app.getUserId_2();
        meeting_add_convenor.setText(app.getUserName());
    }


    private void initGridView() {

        meeting_add_gridview = (ExpandGridView) findViewById(R.id.meeting_add_gridview);

        // The adapter receives the participant lists themselves, and setList is called again after
        // each change so the grid redraws.
        eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
        // 添加数据
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
        meeting_add_gridview.setAdapter(eventCreateParticipantAdapter);

        meeting_add_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
                // A click at a position equal to the participant count is treated as the add cell
                // and opens the multi-select person picker; clicks on existing participants do
                // nothing.
                if (pos == selectuserid.size()) {
                    activitytype = 2;
                    Intent intent = new Intent();
                    intent.setClass(MeetingChangeActivity.this, SelectPersonActivity.class);
                    // activitytype 2 makes onActivityResult append the returned users instead of
                    // replacing a single field.
                    intent.putExtra("type", activitytype);//多选
                    intent.putExtra("title", "选择参与人");
                    startActivityForResult(intent, REQUEST_CONTACT);
                }
            }
        });

        meeting_add_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int pos, long id) {
                // A long press on any participant asks for confirmation, then removes that index
                // from both parallel lists so they stay aligned.
                if (pos != selectuserid.size()) {
                    new AlertDialog.Builder(MeetingChangeActivity.this)
                            .setMessage("是否删除" + selectusername.get(pos) + "?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    selectuserid.remove(pos);
                                    selectusername.remove(pos);
                                    Log.e("selectuserid", selectuserid.size() + "");
                                    eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();
                }
                return false;
            }
        });
    }

    /**
     * Joins participant ids with commas for the "participants" parameter, e.g. ["u1","u2","u3"]
     * gives "u1,u2,u3"; an empty list gives "".
     */
    private String getUserid() {
        String result = "";
        for (int i = 0; i < selectuserid.size(); i++) {
            if (i == 0) {
                result = selectuserid.get(0);
            } else {
                result = result + "," + selectuserid.get(i);
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The organization picker returns its choice under the extras "deptname" and "deptno"; the
        // name is shown and the number is kept for saving.
        if (requestCode == REQUEST_DEPT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (data != null) {
                meeting_add_company.setText(data.getExtras().getString("deptname"));
                orgnizerno = data.getExtras().getString("deptno");
            }
        } else if (requestCode == REQUEST_CUSTOMER && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (data != null) {
                meeting_room.setText((bundle.getString("name")));
                meetingroomno = bundle.getString("no");
            }
        } else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Convenor and host are single picks, so only the first returned id and name are used.
            if (activitytype == 1) {
                convenorid = bundle.getStringArrayList("userids").get(0);
                meeting_add_convenor.setText(bundle.getStringArrayList("usernames").get(0));
            } else if (activitytype == 3) {
                hostid = bundle.getStringArrayList("userids").get(0);
                meeting_add_host.setText(bundle.getStringArrayList("usernames").get(0));
            }
            else if (activitytype == 2) {
                ArrayList<String> selectuseridresult = bundle.getStringArrayList("userids");
                ArrayList<String> selectusernameresult = bundle.getStringArrayList("usernames");
                // Returned users are appended without checking for duplicates, so picking someone
                // already in the grid lists them twice.
                selectuserid.addAll(selectuseridresult);
                selectusername.addAll(selectusernameresult);
                eventCreateParticipantAdapter.setList(selectuserid, selectusername);
            }
            // Reset so a later contact result with no picker started through this class falls
            // through all three branches.
            activitytype = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meeting_add_meetingtype_layout:
                // The popup only exists once initMeetingInfo has answered and been parsed; before
                // that, tapping the field does nothing.
                if (meetingtyperowsSpinerPopWindow != null) {
                    Log.e("Click", "importantSpinerPopWindow");
                    meetingtyperowsSpinerPopWindow.setWidth(meeting_add_meetingtype.getWidth());
                    meetingtyperowsSpinerPopWindow.showAsDropDown(meeting_add_meetingtype);
                }
                break;
            case R.id.meeting_add_starttime_layout:
                // The picker writes the chosen date and time directly into startTextView, which
                // addMeeting later reads.
                DateTimeChooseView.getInstance().pickDate(MeetingChangeActivity.this, startTextView);
                break;
            case R.id.meeting_add_timeunitno:
                if (meetingtimeunitSpinerPopWindow != null) {
                    meetingtimeunitSpinerPopWindow.setWidth(meeting_add_timeunitno.getWidth());
                    meetingtimeunitSpinerPopWindow.showAsDropDown(meeting_add_timeunitno);
                }
                break;
            case R.id.meeting_add_room_layout:
                Intent intent4 = new Intent(this, SelectForeignActivity.class);
                intent4.putExtra("title", "选择会议室");
                // The room picker needs the meeting's start time, duration and unit so it can
                // offer rooms for that slot.
                String spendcontent=meeting_continue_time.getText().toString();
                intent4.putExtra("request_action", "initMeetingLocatin");
                ArrayList<TwoInfo1> requestParams = new ArrayList<>();
                requestParams.add(new TwoInfo1("userid", app.getUserId_2()));
                requestParams.add(new TwoInfo1("orgno", app.getOrgNo()));
                requestParams.add(new TwoInfo1("starttime", startTextView.getText().toString()));
                requestParams.add(new TwoInfo1("spendtime", spendcontent));
                // With no duration entered, a toast is shown and the method returns before the
                // picker starts, discarding the parameters built so far.
                if(TextUtils.isEmpty(spendcontent)){
                    Toast.makeText(MeetingChangeActivity.this, "请输入会期", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The unit number is resolved from the displayed text, so a unit picked in the
                // popup and a unit loaded from the detail both produce a value.
                requestParams.add(new TwoInfo1("timeunitno", timeunitNo()));


                intent4.putExtra("rows", "rows");
                ArrayList<TwoInfo1> responseParams = new ArrayList<>();
                // Each pair here names a field of the picker's response to return;
                // onActivityResult reads those names back as extras "no" and "name".
                responseParams.add(new TwoInfo1("no", "no"));
                responseParams.add(new TwoInfo1("name", "name"));
                intent4.putParcelableArrayListExtra("response_params", responseParams);
                intent4.putParcelableArrayListExtra("request_params", requestParams);
                startActivityForResult(intent4, REQUEST_CUSTOMER);
                break;
            case R.id.meeting_add_company_layout:
                Intent intent = new Intent(this, OrgSelectList.class);
                // The picker starts from the user's own organization at level "0".
                intent.putExtra("currNo", app.getOrgNo());
                intent.putExtra("level", "0");
                intent.putExtra("title", "选择主办单位");
                startActivityForResult(intent, REQUEST_DEPT);
                break;
            case R.id.dynamic_add_convenor_layout://召集人
                Intent intent2 = new Intent(this, SelectPersonActivity.class);
                // activitytype must be set before the picker starts because onActivityResult reads
                // it to route the returned user.
                activitytype = 1;
                intent2.putExtra("type", 1);//单选
                intent2.putExtra("title", "召集人");
                startActivityForResult(intent2, REQUEST_CONTACT);
                break;
            case R.id.meeting_add_host_layout://主持人
                Intent intent3 = new Intent(this, SelectPersonActivity.class);
                activitytype = 3;
                intent3.putExtra("type", 1);//单选
                intent3.putExtra("title", "主持人");
                startActivityForResult(intent3, REQUEST_CONTACT);
                break;
            case R.id.newmeeeting_new_agenda:
                // Appends an empty agenda row to the shared list and redraws; getView then gives
                // it the next number in its label.
                rows.add(new MeetingDetail());
                adapter.notifyDataSetChanged();
                // The scroll waits 500 ms so the list has re-laid out with the new row before the
                // view jumps to the bottom.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollview.fullScroll(View.FOCUS_DOWN);
                    }
                }, 500);
                break;
            default:
                break;
        }
    }

    /**
     * Shows and edits the agenda rows in place. It keeps a reference to the list given to setList,
     * not a copy, so deletions and text edits change the activity's rows directly.
     */
    class NewMeetingAgendaAdapter extends BaseAdapter {

        private List<MeetingDetail> rows;
        private Context context;

        public NewMeetingAgendaAdapter(Context context) {
            this.context = context;
        }

        public void setList(List<MeetingDetail> rows) {
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // With no list set yet, the adapter reports zero rows instead of failing.
            return rows == null ? 0 : rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows == null ? null : rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row view is inflated on every call instead of reusing the passed view, so
            // text watchers from earlier bindings never sit on a reused EditText.
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.meeting_new_inner_adapter, null);
            TextView meetingagenda_new_item_title_text = (TextView) v.findViewById(R.id.meetingagenda_new_item_title_text);
            final TextView meetingagenda_new_item_title_delete = (TextView) v.findViewById(R.id.meetingagenda_new_item_title_delete);
            final EditText inner_newtitle = (EditText) v.findViewById(R.id.meetingagenda_new_title);
            final EditText inner_newcontent = (EditText) v.findViewById(R.id.meetingagenda_new_content);
            ImageView meeting_imageview_icon = (ImageView) v.findViewById(R.id.meeting_imageview_icon);
            meeting_imageview_icon.setVisibility(View.GONE);
            if (i == 0) {
                meetingagenda_new_item_title_delete.setVisibility(View.VISIBLE);
            } else {
                meetingagenda_new_item_title_delete.setVisibility(View.VISIBLE);
            }

            // Edits below write into this same MeetingDetail object, which is what getDetailrow
            // later reads.
            final MeetingDetail detail = rows.get(i);
            // Labels are numbered from 1 by position, e.g. the third row reads "(3)"; after a
            // deletion notifyDataSetChanged renumbers the rows that follow.
            meetingagenda_new_item_title_text.setText("会议议程(" + (i + 1) + ")");
            inner_newtitle.setText(detail.name);
            inner_newcontent.setText(detail.content);

            meetingagenda_new_item_title_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setMessage("是否删除会议议程(" + (i + 1) + ")?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes by the position captured when this row view was
                                    // built; the redraw that follows rebinds every row, so later
                                    // rows get their new positions.
                                    rows.remove(i);
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create()
                            .show();
                }
            });

            // The watchers are attached after the setText calls above, so filling in stored values
            // does not write back into the entity.
            inner_newtitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    detail.name = inner_newtitle.getText().toString();
                }
            });

            inner_newcontent.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    detail.content = inner_newcontent.getText().toString();
                }
            });

            return v;
        }


    }


    /**
     * Serializes the agenda as a JSON array of {"name","content"} objects, e.g. two rows give
     * [{"name":"a","content":"x"},{"name":"b","content":"y"}], and no rows give "[]". org.json's
     * put drops a key whose value is null, and any exception is printed while the entries built so
     * far are still returned.
     */
    private String getDetailrow() {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < rows.size(); i++) {
                MeetingDetail meetingDetail = rows.get(i);
                JSONObject item = new JSONObject();
                item.put("name", meetingDetail.name);
                item.put("content", meetingDetail.content);
                jsonArray.put(item);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonArray.toString();
    }

    /**
     * 添加会议
     */
    private void addMeeting(String meetingno) {
        // The refresh indicator is turned on first; the success and failure callbacks turn it off.
        headerLayout.isShowRefresh(this, true);
        String titlecontent = add_meeting_title.getText().toString();
        String topiccontent = meeting_content.getText().toString();
        String spendcontent=meeting_continue_time.getText().toString();

        Log.e(TAG, "getDetailrow() = " + getDetailrow());
        // Only the title and topic are required here; every other field is sent as it stands, even
        // if empty.
        if (TextUtils.isEmpty(titlecontent)) {
            Toast.makeText(MeetingChangeActivity.this, "请输入会议名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(topiccontent)) {
            Toast.makeText(MeetingChangeActivity.this, "请输入会议主题", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the application's base request parameters, with the meeting fields added on
        // top.
        RequestParams params = app.getParams_2();
        params.addBodyParameter("meetingno", meetingno);
        params.addBodyParameter("meetingtitle", titlecontent);
        params.addBodyParameter("meetingtopic", topiccontent);
        params.addBodyParameter("meetingagenda", getDetailrow());
        params.addBodyParameter("starttime", meeting_add_starttime.getText().toString());
        params.addBodyParameter("spendtime", spendcontent);
        params.addBodyParameter("locationno", meetingroomno);
        params.addBodyParameter("orgnizerno", orgnizerno);
        params.addBodyParameter("convenorid", convenorid);
        params.addBodyParameter("hostid", hostid);
        params.addBodyParameter("meetingtypeno", meetingtyperowsid);
        params.addBodyParameter("timeunitno", timeunitNo());

        params.addBodyParameter("participants", getUserid());
        params.addBodyParameter("type", type + "");

        // The callbacks run after the response arrives, so the form may have changed between
        // sending and receiving.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addMeeting"), params, new RequestCallBack<String>() {
            @Override

            public void onSuccess(ResponseInfo<String> responseInfo) {

                headerLayout.isShowRefresh(MeetingChangeActivity.this, false);
                Log.e(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String result = jsonObject.optString("result");
                    // This local meetingno comes from the response and goes back to the caller in
                    // the result intent, while notifyMeeting uses the field loaded from the
                    // launching intent.
                    String meetingno = jsonObject.optString("meetingno");
                    if (result.equals("success")) {
                        Intent intent = new Intent();
                        intent.putExtra("needRefresh", true);
                        intent.putExtra("meetingno", meetingno);
                        // The result carries needRefresh=true so the calling screen can reload
                        // after this activity finishes.
                        setResult(RESULT_OK, intent);
                        // The notification request is started and finish follows at once without
                        // waiting for its reply.
                        notifyMeeting();///调用通知接口


                        finish();
                    } else {
                        Toast.makeText(MeetingChangeActivity.this, "添加会议失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while parsing the reply, including a body that is not JSON,
                    // shows this connection message.
                    Toast.makeText(MeetingChangeActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                headerLayout.isShowRefresh(MeetingChangeActivity.this, false);
                Toast.makeText(MeetingChangeActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 获取下拉框选项
     */
    private void getFieldOptionFromService() {
        // Requests the option lists for the drop-downs; on failure nothing happens, and the popups
        // stay null so their fields stay inert.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("initMeetingInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "response = " + responseInfo.result);
                parseFieldOptionResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void parseFieldOptionResponse(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                // The lists are cleared before refilling so a second parse does not duplicate
                // options.
                meetingtyperowsNo.clear();
                meetingtyperowsList.clear();

                meetingtimeunitNo.clear();
                meetingtimeunitList.clear();

                JSONObject jsonObject = new JSONObject(s);
                // Both arrays are read with getJSONArray, which throws if a key is missing. If
                // "meetingtimeunit" is absent, the type lists are already filled but
                // initSpinnerdata is skipped and neither popup is built.
                JSONArray importantArray = jsonObject.getJSONArray("meetingtyperows");
                for (int i = 0; i < importantArray.length(); i++) {
                    JSONObject temp = importantArray.getJSONObject(i);
                    meetingtyperowsNo.add(temp.optString("no"));
                    meetingtyperowsList.add(temp.optString("name"));
                }


                JSONArray repeatwayArray = jsonObject.getJSONArray("meetingtimeunit");
                for (int i = 0; i < repeatwayArray.length(); i++) {
                    JSONObject temp = repeatwayArray.getJSONObject(i);
                    meetingtimeunitNo.add(temp.optString("no"));
                    meetingtimeunitList.add(temp.optString("name"));
                }
                initSpinnerdata();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 显示的会期单位的编号（草稿详情只给单位名称） */
    private String timeunitNo() {
        // Looks up the displayed unit name in the option list and returns the number at the same
        // index. Example: names ["A","B"] and numbers ["10","20"] with "B" shown give "20". A name
        // that is not in the list, such as one shown from the detail before the options arrive,
        // returns meetingtimeunitid instead.
        int pos = meetingtimeunitList.indexOf(meeting_add_timeunitno.getText().toString());
        return pos < 0 ? meetingtimeunitid : meetingtimeunitNo.get(pos);
    }

    /**
     * These stay null until initSpinnerdata runs after the option response; onClick checks for
     * null before showing them.
     */
    private SpinerPopWindow meetingtyperowsSpinerPopWindow = null;
    private SpinerPopWindow meetingprivateSpinerPopWindow = null;
    private SpinerPopWindow meetingtimeunitSpinerPopWindow = null;

    /**
     * Builds each popup over its option list and registers a selection listener that updates both
     * the shown name and the matching number at the same index.
     */
    private void initSpinnerdata() {

        meetingtyperowsSpinerPopWindow = new SpinerPopWindow(this);
        meetingtyperowsSpinerPopWindow.refreshData(meetingtyperowsList, 0);
        meetingtyperowsSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos >= 0 && pos <= meetingtyperowsList.size()) {
                    // The shown text is what timeunitNo and the user see, and meetingtyperowsid is
                    // what addMeeting sends as "meetingtypeno".
                    meeting_add_meetingtype.setText(meetingtyperowsList.get(pos));
                    meetingtyperowsid = meetingtyperowsNo.get(pos);
                }
            }
        });


        meetingtimeunitSpinerPopWindow = new SpinerPopWindow(this);
        meetingtimeunitSpinerPopWindow.refreshData(meetingtimeunitList, 0);
        meetingtimeunitSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (pos >= 0 && pos <= meetingtimeunitList.size()) {
                    meeting_add_timeunitno.setText(meetingtimeunitList.get(pos));
                    // The displayed text is set first, so timeunitNo finds this name in the list
                    // and returns the matching number directly.
                    meetingtimeunitid = meetingtimeunitNo.get(pos);

                }
            }
        });

    }


    /**
     * 获取会议参与情况
     */
    private void getJoinDetail(String meetingno) {
        // Called from parseResponse once the meeting detail has been parsed, so participants load
        // after the form is filled.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("meetingno", meetingno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getJoinDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseJoinResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void parseJoinResponse(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);

                // All three groups (not joined, joined, not replied) are appended to the same
                // parallel lists in that order, and the lists are not cleared, so participants
                // picked before this reply arrives stay at the front.
                JSONArray unjoinrowsArray = jsonObject.getJSONArray("unjoinrows");
                for (int i = 0; i < unjoinrowsArray.length(); i++) {
                    JSONObject temp = unjoinrowsArray.getJSONObject(i);

                    selectuserid.add(temp.optString("userid", ""));
                    selectusername.add(temp.optString("username", ""));
                }

                // Each group is read with getJSONArray, so a missing key throws and stops parsing;
                // entries already appended stay in the lists, but the grid adapter is not rebuilt.
                JSONArray joinrowsArray = jsonObject.getJSONArray("joinrows");
                for (int i = 0; i < joinrowsArray.length(); i++) {
                    JSONObject temp = joinrowsArray.getJSONObject(i);

                    selectuserid.add(temp.optString("userid", ""));
                    selectusername.add(temp.optString("username", ""));
                }

                JSONArray repeatwayArray = jsonObject.getJSONArray("unreplyrows");
                for (int i = 0; i < repeatwayArray.length(); i++) {
                    JSONObject temp = repeatwayArray.getJSONObject(i);

                    selectuserid.add(temp.optString("userid", ""));
                    selectusername.add(temp.optString("username", ""));
                }

                // A new adapter is built over the same two lists; the click and long-click
                // listeners from initGridView stay, because they are set on the grid view rather
                // than on the adapter.
                meeting_add_gridview = (ExpandGridView) findViewById(R.id.meeting_add_gridview);

                eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
                // 添加数据
                eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                meeting_add_gridview.setAdapter(eventCreateParticipantAdapter);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取会议详情
     */
    private void getDataFromService(String meetingno) {
        // Cancels any toast still showing from an earlier failure before a new request can raise
        // another.
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        params.addBodyParameter("meetingno", meetingno);
        // Logs the URL and parameters of this request before it is sent.
        HttpRequestLog.e("0000", app.getUrl("getMeetingDetail"), params);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getMeetingDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                headerLayout.isRefresh(MeetingChangeActivity.this, false);
                Log.e(TAG, "response = " + responseInfo.result);
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                headerLayout.isRefresh(MeetingChangeActivity.this, false);
                myToast = Toast.makeText(MeetingChangeActivity.this, "请求服务器失败", Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    /**
     * Copies the detail JSON into the form. Absent string fields become "" through optString,
     * while a missing "meetingagenda" array throws, which leaves the fields already set and skips
     * both the agenda binding and the participant load.
     */
    private void parseResponse(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                add_meeting_title.setText(jsonObject.optString("meetingtitle", ""));
                meeting_content.setText(jsonObject.optString("meetingtopic", ""));
                String detail_meetingtype = jsonObject.optString("meetingtype", "");
                // Keeps the text after the first '|', e.g. "7|Weekly" shows "Weekly"; with no '|'
                // in the value, indexOf gives -1, so the start becomes 0 and the whole string is
                // shown.
                String detail_meetingtype1 = detail_meetingtype.substring(detail_meetingtype.indexOf('|') + 1, detail_meetingtype.length());
                meetingtyperowsid = SplitUtil.getIdBy1(detail_meetingtype);
                meeting_add_meetingtype.setText(detail_meetingtype1);
                meeting_add_starttime.setText(jsonObject.optString("starttime", ""));
                String timeunit = jsonObject.optString("timeunit", "");
                // The unit field holds the same string as the shown unit text, so if it is not
                // found in the option list, timeunitNo sends this string as the unit.
                meetingtimeunitid = jsonObject.optString("timeunit", "");
                meeting_add_timeunitno.setText(timeunit);
                String spendtime = jsonObject.optString("spendtime", "");
                meeting_continue_time.setText(spendtime);
                String detail_room = jsonObject.optString("location", "");
                String detail_room1 = SplitUtil.getNameBy1(detail_room);
                meeting_room.setText(detail_room1);
                meetingroomno = SplitUtil.getIdBy1(detail_room);
                orgnizerno = jsonObject.optString("orgnizerno", "");
                meeting_add_company.setText(jsonObject.optString("orgnizer", ""));
                String add_convenor = jsonObject.optString("convenor", "");
                convenorid = jsonObject.optString("convenorid", "");
                meeting_add_convenor.setText(add_convenor);
                String add_host = jsonObject.optString("host", "");
                hostid = jsonObject.optString("hostid", "");
                meeting_add_host.setText(add_host);
                JSONArray jsonArray = jsonObject.getJSONArray("meetingagenda");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);

                    MeetingDetail entity = new MeetingDetail();
                    entity.name = item.optString("name", "");
                    entity.content = item.optString("content", "");
                    // Agenda entries are appended to the shared list, so rows added through the
                    // agenda button before this reply arrives stay ahead of the loaded ones.
                    rows.add(entity);
                }
                // Hands the activity's own list to the adapter; from then on the adapter and
                // getDetailrow work on the same objects.
                adapter.setList(rows);
                getJoinDetail(meetingno);///返回参与人员

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用会议通知接口
     */
    private void notifyMeeting() {
        // Cancels a toast left from an earlier failure so two messages do not stack.
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // Uses the meeting number from the launching intent, not the one returned in the
        // addMeeting reply.
        params.addBodyParameter("meetingno", meetingno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("notifyMeeting"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("NewDailyActivity", "result = " + responseInfo.result);
                parsenotifyMeetingResponse(responseInfo.result);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The activity may already be finishing when this runs, because addMeeting calls
                // finish right after starting this request.
                myToast = Toast.makeText(MeetingChangeActivity.this, "请求网络失败", Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }

    private void parsenotifyMeetingResponse(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {

                JSONObject jsonObject = new JSONObject(s);
                String ret = jsonObject.optString("result");
                // A "success" result does nothing; any other result value, including a missing
                // one, shows the failure toast, while parse errors are only printed.
                if ("success".equals(ret)) {

                } else {
                    Toast.makeText(MeetingChangeActivity.this, "通知失败", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
