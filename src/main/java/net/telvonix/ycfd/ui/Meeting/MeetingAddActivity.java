/*
 * Collects the fields of a new meeting and posts them to the server's "addMeeting" endpoint. The
 * fields are title, topic, start time, duration and its unit, room, organizing department,
 * convenor, host, type, participants and an editable list of agenda items. On creation it fills
 * defaults from the logged-in user and requests meeting-type and time-unit options from
 * "initMeetingInfo"; these then populate two drop-down popups. Department, room and person pickers
 * return through onActivityResult, where the request code and the shared activitytype field decide
 * which field a result fills. The header menu sets type and calls addMeeting; on a "success" reply
 * it sends a notify request for the returned meeting number and finishes.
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
import net.telvonix.ycfd.entity.TwoInfo1;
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
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议，新建会议
 */
public class MeetingAddActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MeetingAddActivity";
    private HeaderLayout headerLayout;
    private EditText meeting_yicheng_content;//议程
    private App app;//应用程序对象

    private TextView meeting_add_starttime;//开始时间
    private TextView meeting_add_timeunitno;//会议单位
    private TextView meeting_add_company;//组织部门
    private TextView meeting_add_convenor;//召集人
    private TextView meeting_add_host;//主持人
    private TextView meeting_add_meetingtype;//会议类别
    private TextView meeting_room;//会议室


    private ScrollView scrollview;
    private ExpandGridView meeting_add_gridview;
    private EventCreateParticipantAdapter eventCreateParticipantAdapter;

    private MeetingDetaiAdapter meetingDetailAdapter;
    private ListView meeting_detail_listview;

    /**
     * Participant IDs, kept index-aligned with selectusername. Both lists are handed to the grid
     * adapter, and getUserid joins these IDs for the "participants" parameter.
     */
    private ArrayList<String> selectuserid = new ArrayList<String>();
    private ArrayList<String> selectusername = new ArrayList<String>();//添加的参与人姓名

    private LinearLayout dynamic_add_convenor_layout;//选择人员
    private LinearLayout meeting_add_starttime_layout;//选择会议开始时间
    private LinearLayout meeting_add_company_layout;//选择部门
    private LinearLayout meeting_add_host_layout;//选择主持人


    private LinearLayout meeting_add_meetingtype_layout;//会议类别
    private LinearLayout meeting_add_room_layout;//会议室

    private EditText add_meeting_title;//标题
    private EditText meeting_content;//主题
    private EditText meeting_continue_time;//会期
    private TextView startTextView;//时间


    /**
     * Agenda items edited in place: each card's TextWatchers write name and content straight into
     * its MeetingDetail, and getDetailrow serializes this list at submit time.
     */
    private List<MeetingDetail> rows = new ArrayList<MeetingDetail>();
    private ExpandListView meetingagenda_listview;
    private NewMeetingAgendaAdapter adapter;

    /**
     * Request codes for startActivityForResult. REQUEST_CONTACT is shared by the convenor, host
     * and participant pickers, so activitytype is what tells those results apart.
     */
    private final static int REQUEST_CONTACT = 1;
    private final static int REQUEST_DEPT = 2;
    private final static int REQUEST_CUSTOMER = 3;

    /**
     * Which person picker is pending: 1 convenor, 2 participants, 3 host, 0 none. It is set before
     * SelectPersonActivity starts and reset to 0 after a REQUEST_CONTACT result with RESULT_OK.
     */
    private int activitytype = 0;//用于判断再回调中走那个流程

    /**
     * These codes and IDs are what the server receives; the TextViews only show names. orgnizerno
     * starts from preferences, convenorid from the login user, and meetingroomno and hostid stay
     * empty until picked.
     */
    private String meetingroomno = "";  //会议室编号
    private String orgnizerno = "";  //组织部门编号
    private String convenorid = "";  //召集人ID
    private String hostid = "";  //主持人ID
    /**
     * Sent as "meetingno" with addMeeting (empty on the first submit) and overwritten from the
     * server's reply, so notifyMeeting sends the number of the meeting just created.
     */
    private String meetingno = "";  //会议编号

    private RelativeLayout meetingagenda_new_rlv;//添加议程

    private String pgmid = "B1OAM04070";

    /**
     * Chosen in the header menu just before addMeeting and sent as the "type" parameter.
     */
    private int type;//0 保存，1 保存并发布

    /**
     * Keeps the last network-failure toast from notifyMeeting so the next notify call can cancel
     * it before sending again.
     */
    private Toast myToast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_add);
        app = (App) getApplication();
        // The default organizer department code comes from the "LoginUser" preferences; picking a
        // department in OrgSelectList replaces it.
        orgnizerno = getSharedPreferences("LoginUser", Context.MODE_PRIVATE).getString("deptNo", "");
        initHeaderView();
        initView();
        // The option request is asynchronous. Until it returns and parses, both popup fields are
        // null and taps on the type and time-unit rows do nothing.
        getFieldOptionFromService();
        scrollToTop();
    }

    public void scrollToTop() {
        // Posting to the main thread's queue defers the scroll until after the pending layout
        // pass, so the ScrollView has measured its content before jumping to the top.
        new Handler().post(new Runnable() {
            public void run() {
                scrollview.fullScroll(ScrollView.FOCUS_UP);

            }
        });
    }

    private void initHeaderView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新建会议");
        headerLayout.isShowRightText(true);
        headerLayout.setRightText("操作");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Item position maps straight to type: position 0 gives type 0 and position 1
                // gives type 1. Both then run addMeeting, which validates before sending anything.
                final String[] items = new String[]{"保存", "保存并发布"};
                new BottomPopupWindow().showPopupWindow(MeetingAddActivity.this, headerLayout, items,
                        new BottomPopupItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                if (pos == 0) {
                                    type = 0;
                                    addMeeting();
                                } else if (pos == 1) {
                                    type = 1;
                                    addMeeting();
                                }
                            }
                        });
            }
        });

    }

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
        // startTextView below is the same view. The date picker writes into startTextView and
        // addMeeting reads meeting_add_starttime, so both see the chosen value.
        meeting_add_starttime = (TextView) findViewById(R.id.meeting_add_starttime);
        startTextView = (TextView) findViewById(R.id.meeting_add_starttime);
        // The initial start time is the current moment to the minute in "yyyy-MM-dd HH:mm" form,
        // so the start-time check in isDataValid passes without a pick.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        startTextView.setText(sdf.format(new Date()));


        meeting_add_company = (TextView) findViewById(R.id.meeting_add_company);
        meeting_add_convenor = (TextView) findViewById(R.id.meeting_add_convenor);
        meeting_add_host = (TextView) findViewById(R.id.meeting_add_host);
        meeting_add_meetingtype = (TextView) findViewById(R.id.meeting_add_meetingtype);
        meeting_add_timeunitno = (TextView) findViewById(R.id.meeting_add_timeunitno);
        // The time-unit row listens on the TextView itself rather than an enclosing layout,
        // matching the R.id.meeting_add_timeunitno case in onClick.
        meeting_add_timeunitno.setOnClickListener(MeetingAddActivity.this);

        meetingagenda_listview = (ExpandListView) findViewById(R.id.newmeetingagenda_listview);
        adapter = new NewMeetingAgendaAdapter(this);
        meetingagenda_listview.setAdapter(adapter);

        meetingagenda_new_rlv = (RelativeLayout) findViewById(R.id.newmeeeting_new_agenda);
        meetingagenda_new_rlv.setOnClickListener(this);
        initGridView();
        // fillDefaultData writes into the text views found above, so it has to run after them.
        fillDefaultData();
    }

    /**
     * 默认填充主办部门和召集人
     */
    private void fillDefaultData() {
        // The name shown here comes from the login user, while the matching code orgnizerno was
        // read from preferences in onCreate; a department pick replaces both together.
        meeting_add_company.setText(app.getLoginUser().getDeptName());
        convenorid = app.getUserId_2();
        meeting_add_convenor.setText(app.getUserName());

    }


    private void initGridView() {
        meeting_add_gridview = (ExpandGridView) findViewById(R.id.meeting_add_gridview);
        eventCreateParticipantAdapter = new EventCreateParticipantAdapter(this);
        // The adapter gets this activity's own list objects; setList is called again after every
        // change to refresh the grid.
        eventCreateParticipantAdapter.setList(selectuserid, selectusername);
        meeting_add_gridview.setAdapter(eventCreateParticipantAdapter);
        meeting_add_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The cell at index selectuserid.size() is the trailing add cell. With two
                // participants, positions 0 and 1 are people and position 2 opens the picker with
                // activitytype 2.
                if (i == selectuserid.size()) {
                    activitytype = 2;
                    Intent intent = new Intent();
                    intent.setClass(MeetingAddActivity.this, SelectPersonActivity.class);
                    intent.putExtra("type", activitytype);
                    intent.putExtra("title", "选择参与人");
                    startActivityForResult(intent, REQUEST_CONTACT);
                }
            }
        });
        meeting_add_gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long l) {
                // Long-pressing a person asks for confirmation, then removes the same index from
                // both lists so IDs and names stay aligned; the add cell is ignored.
                if (pos != selectuserid.size()) {
                    new AlertDialog.Builder(MeetingAddActivity.this)
                            .setMessage("是否删除" + selectusername.get(pos) + "?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    selectuserid.remove(pos);
                                    selectusername.remove(pos);
                                    Log.e("selectuserid", selectuserid.size() + "");
                                    eventCreateParticipantAdapter.setList(selectuserid, selectusername);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            }).create().show();
                }
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }

    /**
     * 获取用户id
     */
    private String getUserid() {
        // Joins the IDs with commas and no spaces. For example, ["u1","u2","u3"] gives "u1,u2,u3",
        // and an empty list gives an empty string.
        String userid = "";
        for (int i = 0; i < selectuserid.size(); i++) {
            if (i == 0) {
                userid = selectuserid.get(0);
            } else {
                userid = userid + ',' + selectuserid.get(i);
            }
        }
        return userid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        // Only RESULT_OK results are handled; a cancelled picker leaves every field as it was.
        if (requestCode == REQUEST_DEPT && resultCode == RESULT_OK) {
            extras = data.getExtras();
            if (data != null) {
                meeting_add_company.setText(data.getExtras().getString("deptname"));
                orgnizerno = data.getExtras().getString("deptno");
            }
        } else if (requestCode == REQUEST_CUSTOMER && resultCode == RESULT_OK) {
            extras = data.getExtras();
            if (data != null) {
                meeting_room.setText(extras.getString("name"));
                meetingroomno = extras.getString("no");
            }
        } else if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK) {
            extras = data.getExtras();
            // Convenor and host pickers are launched with type 1, and only the first returned ID
            // and name are kept.
            if (activitytype == 1) {
                convenorid = extras.getStringArrayList("userids").get(0);
                meeting_add_convenor.setText(extras.getStringArrayList("usernames").get(0));
            } else if (activitytype == 3) {
                hostid = extras.getStringArrayList("userids").get(0);
                meeting_add_host.setText(extras.getStringArrayList("usernames").get(0));
            } else if (activitytype == 2) {
                ArrayList<String> selectuseridresult;
                ArrayList<String> selectusernameresult;
                selectuseridresult = extras.getStringArrayList("userids");
                selectusernameresult = extras.getStringArrayList("usernames");
                // The picker's lists and the current participant lists go to UserUtil.filterUser,
                // and the grid is then rebound to the current lists.
                UserUtil.filterUser(selectuseridresult, selectusernameresult, selectuserid, selectusername);
                eventCreateParticipantAdapter.setList(selectuserid, selectusername);
            }
            // After each contact result activitytype is reset, so it has to be set again before
            // the next picker launch.
            activitytype = 0;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.meeting_add_meetingtype_layout:
                // The popups exist only after the option request has succeeded and parsed; before
                // that, this row ignores taps.
                if (meetingtyperowsSpinerPopWindow != null) {
                    Log.e("Click", "importantSpinerPopWindow");
                    // The popup takes the field's width so the drop-down lines up under it.
                    meetingtyperowsSpinerPopWindow.setWidth(meeting_add_meetingtype.getWidth(
                    ));
                    meetingtyperowsSpinerPopWindow.showAsDropDown(meeting_add_meetingtype);
                }
                break;

            case R.id.meeting_add_starttime_layout:
                // DateTimeChooseView writes the chosen time into startTextView, which is also the
                // view submitted as "starttime".
                DateTimeChooseView.getInstance().pickDate(this, startTextView);
                break;

            case R.id.meeting_add_timeunitno:
                if (meetingtimeunitSpinerPopWindow != null) {
                    meetingtimeunitSpinerPopWindow.setWidth(meeting_add_timeunitno.getWidth());
                    meetingtimeunitSpinerPopWindow.showAsDropDown(meeting_add_timeunitno);
                }
                break;

            case R.id.meeting_add_room_layout:
                intent = new Intent(MeetingAddActivity.this, SelectMeetingRoomActivity.class);//会议室
                intent.putExtra("title", "选择会议室");

                // The current start time, duration text and time unit go to the room picker as
                // request_params, together with the action name "initMeetingLocatin".
                String spendcontent = meeting_continue_time.getText().toString();
                intent.putExtra("request_action", "initMeetingLocatin");
                ArrayList<TwoInfo1> request_params = new ArrayList<TwoInfo1>();
                request_params.add(new TwoInfo1("userid", app.getUserId_2()));
                request_params.add(new TwoInfo1("orgno", app.getOrgNo()));
                request_params.add(new TwoInfo1("starttime", startTextView.getText().toString()));
                request_params.add(new TwoInfo1("spendtime", spendcontent));
                // Without a duration the picker is not opened and a toast asks for one; the list
                // built above is dropped.
                if (TextUtils.isEmpty(spendcontent)) {
                    Toast.makeText(MeetingAddActivity.this, "请输入会期", Toast.LENGTH_SHORT).show();
                } else {
                    request_params.add(new TwoInfo1("timeunitno", meetingtimeunitid));
                    // The "rows" extra and response_params listing "no" and "name" go to the
                    // picker; onActivityResult reads the same two keys back.
                    intent.putExtra("rows", "rows");
                    ArrayList<TwoInfo1> response_params = new ArrayList<TwoInfo1>();
                    response_params.add(new TwoInfo1("no", "no"));
                    response_params.add(new TwoInfo1("name", "name"));
                    intent.putParcelableArrayListExtra("response_params", response_params);
                    intent.putParcelableArrayListExtra("request_params", request_params);
                    startActivityForResult(intent, REQUEST_CUSTOMER);
                }
                break;
            case R.id.meeting_add_company_layout:
                intent = new Intent(MeetingAddActivity.this, OrgSelectList.class);
                // The department picker opens at the user's org number with level "0".
                intent.putExtra("currNo", app.getOrgNo());
                intent.putExtra("level", "0");
                intent.putExtra("title", "选择主办单位");
                startActivityForResult(intent, REQUEST_DEPT);
                break;
            case R.id.dynamic_add_convenor_layout:
                intent = new Intent(MeetingAddActivity.this, SelectPersonActivity.class);
                // activitytype has to be set before the picker starts, because the returned Intent
                // holds nothing that says which field asked for it.
                activitytype = 1;
                intent.putExtra("type", 1);
                intent.putExtra("title", "召集人");
                startActivityForResult(intent, REQUEST_CONTACT);
                break;

            case R.id.meeting_add_host_layout:
                intent = new Intent(MeetingAddActivity.this, SelectPersonActivity.class);
                activitytype = 3;
                intent.putExtra("type", 1);
                intent.putExtra("title", "主持人");
                startActivityForResult(intent, REQUEST_CONTACT);
                break;

            case R.id.newmeeeting_new_agenda:
                // Appending a blank MeetingDetail adds an empty agenda card. The 500 ms delay
                // gives the expanded list time to lay out the new card before scrolling to the
                // bottom.
                rows.add(new MeetingDetail());
                adapter.notifyDataSetChanged();
                //自动加载到底部
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollview.fullScroll(ScrollView.FOCUS_DOWN);

                    }
                }, 500);

            // The agenda case has no break of its own and reaches this label, which only breaks.
            default:

                break;
        }
    }

    /**
     * Builds one card per entry in rows and writes each card's edits back into its MeetingDetail,
     * so rows alone holds the agenda at submit time.
     */
    class NewMeetingAgendaAdapter extends BaseAdapter {

        private Context context;

        public NewMeetingAgendaAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return rows == null ? 0 : rows.size();
        }

        @Override
        public Object getItem(int i) {
            return rows == null ? null : rows.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A fresh view is inflated on every call instead of reusing the recycled one. The
            // watchers added below therefore attach to new EditTexts and never to a view bound to
            // another row.
            View v = LayoutInflater.from(context).inflate(R.layout.meeting_new_inner_adapter, null);
            TextView tvTitlle = (TextView) v.findViewById(R.id.meetingagenda_new_item_title_text);
            TextView tvDelete = (TextView) v.findViewById(R.id.meetingagenda_new_item_title_delete);
            final EditText inner_newtitle = (EditText) v.findViewById(R.id.meetingagenda_new_title);
            final EditText inner_newcontent = (EditText) v.findViewById(R.id.meetingagenda_new_content);
            final ImageView isImmediately = (ImageView) v.findViewById(R.id.meeting_imageview_icon);
            isImmediately.setVisibility(View.GONE);
            if (i == 0) {
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                tvDelete.setVisibility(View.VISIBLE);
            }
            // Captured as final so this card's delete handler and watchers act on this item.
            final MeetingDetail meetingDetail = rows.get(i);

            // Numbering is 1-based: row index 0 shows "会议议程(1)".
            tvTitlle.setText("会议议程(" + (i + 1) + ")");
            // The text is set before the watchers are added, so filling the fields does not
            // trigger a write-back.
            inner_newtitle.setText(meetingDetail.name);
            inner_newcontent.setText(meetingDetail.content);
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除
                    new AlertDialog.Builder(context)
                            .setMessage("是否删除会议议程(" + (i + 1) + ")?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int arg1) {
                                    // Removes by the index captured when this card was built;
                                    // notifyDataSetChanged then rebuilds every card, so the titles
                                    // renumber.
                                    rows.remove(i);
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", null).create().show();
                }
            });

            inner_newtitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    meetingDetail.name = inner_newtitle.getText().toString();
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
                    meetingDetail.content = inner_newcontent.getText().toString();
                }
            });
            return v;
        }

    }

    /**
     * Serializes rows into a JSON array of {"name","content"} objects; for example, two items give
     * [{"name":"A","content":"x"},{"name":"B","content":"y"}] and no items give "[]". Because
     * org.json's put drops a key whose value is null, a card never typed into yields an object
     * without that key.
     */
    private String getDetailrow() {
        JSONArray Contents = new JSONArray();
        try {
            for (int i = 0; i < rows.size(); i++) {
                MeetingDetail beanContent = rows.get(i);
                JSONObject record = new JSONObject();
                record.put("name", beanContent.name);
                record.put("content", beanContent.content);
                Contents.put(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Contents.toString();
    }

    /**
     * Display names and server codes from "initMeetingInfo", kept as parallel lists: index i of a
     * name list matches index i of its code list.
     */
    private ArrayList<String> meetingtyperowsList = new ArrayList<String>();
    private ArrayList<String> meetingtyperowsNo = new ArrayList<String>();
    private ArrayList<String> meetingtimeunitList = new ArrayList<String>();
    private ArrayList<String> meetingtimeunitNo = new ArrayList<String>();
    private SpinerPopWindow meetingtyperowsSpinerPopWindow = null;
    private SpinerPopWindow meetingtimeunitSpinerPopWindow = null;

    /**
     * Selected option codes, empty until options arrive. initSpinnerDefaultData then sets the
     * first of each, and popup picks replace them.
     */
    private String meetingtyperowsid = "";
    private String meetingtimeunitid = "";

    private void addMeeting() {
        // isDataValid shows an alert and returns false at the first empty required field.
        if (isDataValid()) {
            headerLayout.isShowRefresh(this, true);
            final String titlecontent = add_meeting_title.getText().toString();
            String topiccontent = meeting_content.getText().toString();
            final String spendcontent = meeting_continue_time.getText().toString();
            Log.e("NewTravelfeeActivity", "getDetailrow() = " + getDetailrow());
            // Title and topic are checked here, with a toast rather than an alert dialog.
            if (TextUtils.isEmpty(titlecontent)) {
                Toast.makeText(MeetingAddActivity.this, "请输入会议名称", Toast.LENGTH_SHORT).show();
            } else {
                if (TextUtils.isEmpty(topiccontent)) {
                    Toast.makeText(MeetingAddActivity.this, "请输入会议主题", Toast.LENGTH_SHORT).show();
                } else {
                    HttpUtils httpUtils = new HttpUtils();
                    // app.getParams_2() supplies the starting RequestParams, and the meeting
                    // fields are added to it as body parameters.
                    RequestParams params = app.getParams_2();
                    params.addBodyParameter("meetingno", meetingno);
                    params.addBodyParameter("meetingtitle", titlecontent);
                    params.addBodyParameter("meetingtopic", topiccontent);
                    // The agenda travels as a single JSON string built from rows.
                    params.addBodyParameter("meetingagenda", getDetailrow());
                    params.addBodyParameter("starttime", meeting_add_starttime.getText().toString());
                    params.addBodyParameter("spendtime", spendcontent);
                    params.addBodyParameter("locationno", meetingroomno);
                    params.addBodyParameter("orgnizerno", orgnizerno);
                    params.addBodyParameter("convenorid", convenorid);
                    params.addBodyParameter("hostid", hostid);
                    params.addBodyParameter("meetingtypeno", meetingtyperowsid);
                    params.addBodyParameter("timeunitno", meetingtimeunitid);
                    params.addBodyParameter("participants", getUserid());
                    params.addBodyParameter("type", type + "");
                    httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("addMeeting"), params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // MeetingActivity.fresh is set on any HTTP success, including a reply
                            // whose result is not "success".
                            MeetingActivity.fresh = true;
                            headerLayout.isShowRefresh(MeetingAddActivity.this, false);
                            Log.e("DynamicAddActivity", responseInfo.result);
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                String result = jsonObject.optString("result");
                                // meetingno is read before the result check, because notifyMeeting
                                // sends it in its own request.
                                meetingno = jsonObject.optString("meetingno");
                                if (result.equals("success")) {
                                    Toast.makeText(MeetingAddActivity.this,
                                            "添加会议成功", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent();
                                    intent.putExtra("123", "123");
                                    setResult(RESULT_OK, intent);
                                    // The notify request is sent before finish, and its response
                                    // is handled asynchronously.
                                    notifyMeeting();
                                    finish();
                                } else {
                                    Toast.makeText(MeetingAddActivity.this,
                                            "添加会议失败", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception exception) {
                                // A reply body that is not valid JSON lands here.
                                Toast.makeText(MeetingAddActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            }


                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            headerLayout.isShowRefresh(MeetingAddActivity.this, false);
                            Toast.makeText(MeetingAddActivity.this, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }
    }

    private void getFieldOptionFromService() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // A failed option request is ignored, so the type and time-unit popups are never created.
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


    private void parseFieldOptionResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                // The lists are cleared first, so parsing a second reply replaces the options
                // instead of appending duplicates.
                meetingtyperowsNo.clear();
                meetingtyperowsList.clear();
                meetingtimeunitNo.clear();
                meetingtimeunitList.clear();
                JSONObject jsonObject = new JSONObject(response);
                // getJSONArray throws when the key is missing; the catch below then skips
                // initSpinnerdata and the popups stay null.
                JSONArray importantArray = jsonObject.getJSONArray("meetingtyperows");
                int length = importantArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject temp = importantArray.getJSONObject(i);
                    meetingtyperowsNo.add(temp.optString("no"));
                    meetingtyperowsList.add(temp.optString("name"));
                }

                JSONArray repeatwayArray = jsonObject.getJSONArray("meetingtimeunit");
                length = repeatwayArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject temp = repeatwayArray.getJSONObject(i);
                    meetingtimeunitNo.add(temp.optString("no"));
                    meetingtimeunitList.add(temp.optString("name"));
                }

                // The popups are built only after both arrays have parsed, so each name list is
                // complete when it is handed over.
                initSpinnerdata();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    // 初始化Spinner下拉框
    private void initSpinnerdata() {
        // Each popup lists the display names. A pick writes the name into its TextView and the
        // code at the same index into the matching selected-code field.
        meetingtyperowsSpinerPopWindow = new SpinerPopWindow(this);
        meetingtyperowsSpinerPopWindow.refreshData(meetingtyperowsList, 0);
        meetingtyperowsSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int position) {

                // The upper bound is inclusive, so the range check by itself does not rule out
                // position equal to the list size.
                if (position >= 0 && position <= meetingtyperowsList.size()) {
                    meeting_add_meetingtype.setText(meetingtyperowsList.get(position));
                    meetingtyperowsid = meetingtyperowsNo.get(position);
                }
            }
        });


        meetingtimeunitSpinerPopWindow = new SpinerPopWindow(this);
        meetingtimeunitSpinerPopWindow.refreshData(meetingtimeunitList, 0);
        meetingtimeunitSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View pos, int position) {

                if (position >= 0 && position <= meetingtimeunitList.size()) {
                    meeting_add_timeunitno.setText(meetingtimeunitList.get(position));
                    meetingtimeunitid = meetingtimeunitNo.get(position);
                }
            }
        });

        // Defaults are applied after the popups exist, using the same lists the popups show.
        initSpinnerDefaultData();
    }

    private void initSpinnerDefaultData() {
        // The first option is selected by default, so the type and time-unit checks in isDataValid
        // pass whenever the server returns at least one of each.
        if (meetingtyperowsNo.size() > 0) {
            meeting_add_meetingtype.setText(meetingtyperowsList.get(0));
            meetingtyperowsid = meetingtyperowsNo.get(0);
        }
        if (meetingtimeunitNo.size() > 0) {
            meeting_add_timeunitno.setText(meetingtimeunitList.get(0));
            meetingtimeunitid = meetingtimeunitNo.get(0);
        }
    }


    /**
     * 通知会议
     */
    private void notifyMeeting() {
        // Any earlier failure toast is cancelled so failures from repeated calls do not stack on
        // screen.
        if (myToast != null) {
            myToast.cancel();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = app.getParams_2();
        // meetingno here is the value from the addMeeting reply.
        params.addBodyParameter("meetingno", meetingno);
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("notifyMeeting"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("NewDailyActivity", "result = " + responseInfo.result);
                parsenotifyMeetingResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                myToast = Toast.makeText(MeetingAddActivity.this, "请求网络失败", Toast.LENGTH_SHORT);
                myToast.show();
            }
        });

    }

    private void parsenotifyMeetingResponse(String response) {
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String result = jsonObject.optString("result");
                // Only a result other than "success" is reported; success is silent, and an empty
                // body is ignored.
                if (!"success".equals(result)) {
                    Toast.makeText(this, "通知失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks required fields in a fixed order and shows one message for the first empty one. The
     * dialog's OK button only dismisses it; room, host and participants are not required here.
     */
    private boolean isDataValid() {

        boolean isInputValid = false;

        AlertDialog alertDialog = new AlertDialog.Builder(this).setPositiveButton("确定", null).create();
        if (TextUtils.isEmpty(meeting_add_meetingtype.getText().toString())) {

            alertDialog.setMessage("请填写会议类别！");
            alertDialog.show();
        } else if (TextUtils.isEmpty(meeting_add_starttime.getText().toString())) {

            alertDialog.setMessage("请选择会议开始时间！");
            alertDialog.show();
        } else if (TextUtils.isEmpty(meeting_continue_time.getText().toString())) {

            alertDialog.setMessage("请填写会期！");
            alertDialog.show();
        } else if (TextUtils.isEmpty(meeting_add_timeunitno.getText().toString())) {

            alertDialog.setMessage("请选择会期单位！");
            alertDialog.show();
        } else if (TextUtils.isEmpty(meeting_add_company.getText().toString())) {

            alertDialog.setMessage("请选择组织部门！");
            alertDialog.show();
        } else if (TextUtils.isEmpty(meeting_add_convenor.getText().toString())) {

            alertDialog.setMessage("请选择召集人！");
            alertDialog.show();
        } else {
            isInputValid = true;
        }

        return isInputValid;

    }


}
