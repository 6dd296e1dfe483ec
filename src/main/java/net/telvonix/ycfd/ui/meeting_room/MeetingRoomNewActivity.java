/*
 * Shows a form for a new meeting room application, filled in at start from the logged-in user, and
 * sends it to the server. Company, department and applicant come back from child activities
 * through onActivityResult, which keeps orgNo in step with the company shown. Dates come from a
 * shared date chooser, the room from a dropdown and equipment from checkboxes. The header's right
 * text submits the form: checkDate validates it, applyMeetingRoom posts every field, and on
 * success the ids the server returns go to WorkFlowUtil.
 */
package net.telvonix.ycfd.ui.meeting_room;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.avoscloud.leanchatlib.entity.LoginUser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.usecar.CompanyActivity;
import net.telvonix.ycfd.ui.view.CustomProgressDialog;
import net.telvonix.ycfd.ui.view.DateTimeChooseView;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.ui.view.OrgSelectList;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;
import net.telvonix.ycfd.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.ycfd.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建会议室申请
 */
public class MeetingRoomNewActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    /**
     * Root of the layout, handed to WorkFlowUtil after a successful submit as the view its popup
     * is built against.
     */
    private View rootView;
    private ScrollView scrollView;
    private View companyLyt;
    private TextView companyText;
    private View deptLyt;
    private TextView deptText;
    private View applicantLyt;
    private TextView applicantText;
    private View applyDateLyt;
    private TextView applyDateText;
    private View roomLyt;
    private TextView roomText;
    private EditText contentEdit;
    private View startTimeLyt;
    private TextView startTimeText;
    private View endTimeLyt;
    private TextView endTimeText;
    private EditText numEdit;
    private CheckBox projectorCheck;
    private CheckBox videoCheck;
    private CheckBox computerCheck;
    private CheckBox boardCheck;
    private CheckBox audioCheck;
    private CheckBox scrollCheck;
    private CheckBox otherCheck;
    private EditText otherEdit;

    //公司id
    private String orgNo;

    /**
     * The three request codes tell apart the results that onActivityResult receives, so they must
     * stay distinct.
     */
    private final int REQUEST_COMPANY=111;
    private final int REQUEST_DEPT=112;
    private final int REQUEST_APPLY_PERSON=113;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, because the listeners use view fields that initView
        // assigns and would get null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_new);
        initView();
        initEvent();
        scrollToTop();
    }

    public void scrollToTop(){
        // Posting the scroll defers it until after onCreate returns, rather than running it while
        // the new content has not yet been laid out.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void initView(){
        rootView=findViewById(R.id.activity_meeting_room_new_rootView);

        mHeaderLayout=(HeaderLayout)findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("新建会议室申请");
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.isShowRightText(true);
        mHeaderLayout.setRightText("提交");
        // The right header text acts as the submit button. applyMeetingRoom hides it while a
        // request is in flight and shows it again only on failure.
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyMeetingRoom();
            }
        });

        scrollView=(ScrollView)findViewById(R.id.activity_meeting_room_new_scrollView);
        companyLyt=findViewById(R.id.activity_meeting_room_new_companyLyt);
        companyText=(TextView)findViewById(R.id.activity_meeting_room_new_companyText);
        deptLyt=findViewById(R.id.activity_meeting_room_new_deptLyt);
        deptText=(TextView)findViewById(R.id.activity_meeting_room_new_deptText);
        applicantLyt=findViewById(R.id.activity_meeting_room_new_applicantLyt);
        applicantText=(TextView)findViewById(R.id.activity_meeting_room_new_applicantText);
        applyDateLyt=findViewById(R.id.activity_meeting_room_new_applyDateLyt);
        applyDateText=(TextView)findViewById(R.id.activity_meeting_room_new_applyDateText);
        roomLyt=findViewById(R.id.activity_meeting_room_new_roomLyt);
        roomText=(TextView)findViewById(R.id.activity_meeting_room_new_roomText);
        contentEdit=(EditText)findViewById(R.id.activity_meeting_room_new_contentEdit);
        startTimeLyt=findViewById(R.id.activity_meeting_room_new_startTimeLyt);
        startTimeText=(TextView)findViewById(R.id.activity_meeting_room_new_startTimeText);
        endTimeLyt=findViewById(R.id.activity_meeting_room_new_endTimeLyt);
        endTimeText=(TextView)findViewById(R.id.activity_meeting_room_new_endTimeText);
        numEdit=(EditText)findViewById(R.id.activity_meeting_room_new_numEdit);
        projectorCheck=(CheckBox)findViewById(R.id.activity_meeting_room_new_projectorCheck);
        videoCheck=(CheckBox)findViewById(R.id.activity_meeting_room_new_videoCheck);
        computerCheck=(CheckBox)findViewById(R.id.activity_meeting_room_new_computerCheck);
        boardCheck=(CheckBox)findViewById(R.id.activity_meeting_room_new_boardCheck);
        audioCheck=(CheckBox)findViewById(R.id.activity_meeting_room_new_audioCheck);
        scrollCheck=(CheckBox)findViewById(R.id.activity_meeting_room_new_scrollCheck);
        otherCheck=(CheckBox)findViewById(R.id.activity_meeting_room_new_otherCheck);
        otherEdit=(EditText)findViewById(R.id.activity_meeting_room_new_otherEdit);

        // Defaults come from the login user. orgNo is seeded with the user's organisation, so the
        // department picker and the submitted applyorgno both start from it.
        LoginUser loginUser= App.ctx.getLoginUser();
        orgNo=loginUser.getOrgNo();
        companyText.setText(loginUser.getOrgName());
        deptText.setText(loginUser.getDeptName());
        applicantText.setText(loginUser.getUserName());
        // roomList is set in its field initializer, which runs before onCreate, so index 0 exists
        // here and the first of the three rooms is preselected.
        roomText.setText(roomList.get(0));
        // The apply date starts as now in "yyyy-MM-dd HH:mm". At submit ":00" is appended for the
        // seconds, so "09:30" is sent as "09:30:00".
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        applyDateText.setText(sdf.format(new Date()));
    }
    private void initEvent() {
        companyLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The company picker is expected to return companyId and companyName.
                Intent intent = new Intent(MeetingRoomNewActivity.this, CompanyActivity.class);
                startActivityForResult(intent, REQUEST_COMPANY);
            }
        });
        deptLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current orgNo is passed as currNo so the department list opens on the
                // company now selected. The picker can return a different company.
                Intent intent = new Intent(MeetingRoomNewActivity.this, OrgSelectList.class);
                intent.putExtra("title", "选择所属部门");
                intent.putExtra("currNo", orgNo);
                intent.putExtra("level", "0");
                startActivityForResult(intent, REQUEST_DEPT);
            }
        });
        applicantLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 is passed through unchanged. The result is read back as the string lists
                // "userids" and "usernames".
                Intent intent=new Intent(MeetingRoomNewActivity.this,SelectPersonActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("title", "选择申请人");
                startActivityForResult(intent,REQUEST_APPLY_PERSON);
            }
        });

        applyDateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser writes the picked value straight into the given TextView. checkDate
                // later compares the start and end texts as strings, which orders them correctly
                // only while they share one fixed-width format.
                DateTimeChooseView.getInstance().pickDate(MeetingRoomNewActivity.this,applyDateText);
            }
        });
        startTimeLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(MeetingRoomNewActivity.this,startTimeText);
            }
        });
        endTimeLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimeChooseView.getInstance().pickDate(MeetingRoomNewActivity.this,endTimeText);
            }
        });

        roomLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dropdown is built on the first tap and reused after that, with entry 0
                // marked as selected. Choosing an entry copies its name into roomText.
                if(roomSpinner==null){
                    roomSpinner=new SpinerPopWindow(MeetingRoomNewActivity.this);
                    roomSpinner.refreshData(roomList,0);
                    roomSpinner.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                        @Override
                        public void onItemClick(View view,int pos) {
                            roomText.setText(roomList.get(pos));
                        }
                    });
                }
                roomSpinner.showAsDropDown(roomLyt);
            }
        });

        // The free-text box for other equipment is visible only while "other" is checked.
        // INVISIBLE keeps its space in the layout, and its text is still sent as userdefined even
        // when hidden.
        otherCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    otherEdit.setVisibility(View.VISIBLE);
                }else{
                    otherEdit.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or one that returns no Intent, leaves the form unchanged.
        if (resultCode != RESULT_OK)
            return;
        if(data == null)
            return;
        switch(requestCode)
        {
            case REQUEST_COMPANY:
                String companyId = data.getStringExtra("companyId");
                String companyName = data.getStringExtra("companyName");
                // The department is cleared only when the company really changes, because the old
                // department belongs to the previous company. Picking the same company keeps it.
                if (!companyId.equals(orgNo)) {
                    orgNo = companyId;
                    companyText.setText(companyName);
                    deptText.setText(null);
                }
                break;
            case REQUEST_DEPT:
                String currNo = data.getStringExtra("currNo");
                String companyName_2 = data.getStringExtra("companyName");
                // The department picker may also switch company, so orgNo and the company name are
                // updated here too. The department name is set in every case.
                if (!currNo.equals(orgNo)) {
                    orgNo = currNo;
                    companyText.setText(companyName_2);
                }
                String deptname = data.getStringExtra("deptname");
                String deptno = data.getStringExtra("deptno");
                deptText.setText(deptname);
                break;
            case REQUEST_APPLY_PERSON:
                // Only the first selected person is used, and only their name is shown and later
                // sent as applyname.
                Bundle bundle = data.getExtras();
                ArrayList<String> userIds= bundle.getStringArrayList("userids");
                ArrayList<String> userNames=bundle.getStringArrayList("usernames");
                String applyPersonId=userIds.get(0);
                String applyPersonName=userNames.get(0);
                applicantText.setText(applyPersonName);
                break;
        }
    }




    /**
     * Checks run in a fixed order, and only the first failing field is toasted. Start and end are
     * compared as text, so "… 09:30" before "… 10:00" passes, while equal times fail because of >=
     * 0. Returns true only when every check passes.
     */
    private boolean checkDate(){
        boolean valid=false;
        if(TextUtils.isEmpty(companyText.getText())){
            Utils.toast("请选择公司");
        }else if(TextUtils.isEmpty(deptText.getText())){
            Utils.toast("请选择部门");
        }else if(TextUtils.isEmpty(applicantText.getText())){
            Utils.toast("请选择申请人");
        }else if(TextUtils.isEmpty(applyDateText.getText())){
            Utils.toast("请选择申请日期");
        }else if(TextUtils.isEmpty(contentEdit.getText())){
            Utils.toast("请输入会议内容");
        }else if(TextUtils.isEmpty(startTimeText.getText())){
            Utils.toast("请选择会议开始时间");
        }else if(TextUtils.isEmpty(endTimeText.getText())){
            Utils.toast("请选择会议结束时间");
        }else if(startTimeText.getText().toString().compareTo(endTimeText.getText().toString())>=0){
            Utils.toast("会议开始时间要小于会议结束时间");
        }else if(TextUtils.isEmpty(numEdit.getText())){
            Utils.toast("请输入参会人数");
        }else if(TextUtils.isEmpty(roomText.getText())){
            Utils.toast("请选择会议室");
        }else{
            valid=true;
        }
        return valid;
    }

    private void applyMeetingRoom(){
        // Nothing is sent if validation fails. The progress dialog is created once and reused on
        // later submits.
        if(!checkDate())
            return;
        if(progressDialog==null){
            progressDialog=new CustomProgressDialog(this);
        }
        progressDialog.show("正在提交内部请示...");
        // Hiding submit blocks a second tap from sending a duplicate application while the request
        // is pending.
        mHeaderLayout.isShowRightText(false);
        HttpUtils httpUtils=new HttpUtils();
        // Common request parameters come from App.ctx, and the form fields are added on top of
        // them.
        RequestParams params= App.ctx.getParams_2();
        params.addBodyParameter("createrid", App.ctx.getUserId_2());
        params.addBodyParameter("applyorgno",orgNo);
        params.addBodyParameter("deptname",deptText.getText().toString());
        params.addBodyParameter("applyname",applicantText.getText().toString());
        // The start and end dates get the same ":00" seconds suffix as the apply date.
        params.addBodyParameter("applydate",applyDateText.getText().toString()+":00");
        params.addBodyParameter("content",contentEdit.getText().toString());
        params.addBodyParameter("startdate",startTimeText.getText().toString()+":00");
        params.addBodyParameter("enddate",endTimeText.getText().toString()+":00");
        params.addBodyParameter("number",numEdit.getText().toString());
        params.addBodyParameter("roomtype",roomText.getText().toString());
        // Each equipment flag is sent as "1" when checked and as an empty string otherwise.
        params.addBodyParameter("projector",projectorCheck.isChecked()?"1":"");
        params.addBodyParameter("video", videoCheck.isChecked()?"1":"");
        params.addBodyParameter("computer",computerCheck.isChecked()?"1":"");
        params.addBodyParameter("board",boardCheck.isChecked()?"1":"");
        params.addBodyParameter("audio",audioCheck.isChecked()?"1":"");
        params.addBodyParameter("scroll",scrollCheck.isChecked()?"1":"");
        params.addBodyParameter("other",otherCheck.isChecked()?"1":"");
        params.addBodyParameter("userdefined", otherEdit.getText().toString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addMeetingRoomApply"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> objectResponseInfo) {
                progressDialog.dismiss();
                try {
                    // The reply is JSON whose "result" field is compared with "success", ignoring
                    // case. Any other value shows the server's errormsg and brings submit back so
                    // the user can retry.
                    JSONObject jsonObject=new JSONObject(objectResponseInfo.result);
                    String info=jsonObject.optString("result");
                    if(!"success".equalsIgnoreCase(info)){
                        mHeaderLayout.isShowRightText(true);
                        Utils.toast(jsonObject.optString("errormsg"));
                    }else{
                        // RESULT_OK tells the caller that a record was created. applyno, pgmId and
                        // tblNam identify it for the workflow step that follows.
                        setResult(RESULT_OK);
                        pkValue=jsonObject.optString("applyno");
                        pgmId=jsonObject.optString("pgmId");
                        tblNam=jsonObject.optString("tblNam");

                        // After success submit stays hidden and its text is cleared, so the same
                        // application can't be sent again from this screen.
                        mHeaderLayout.isShowRightText(false);
                        mHeaderLayout.setRightText("");
                        showPop(pgmId,tblNam,pkValue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a transport failure the dialog is closed and submit comes back so the user
                // can retry.
                progressDialog.dismiss();
                mHeaderLayout.isShowRightText(true);
                Utils.toast("网络请求失败");
            }
        });
    }

    private CustomProgressDialog progressDialog;
    private String pgmId;
    private String tblNam;
    private String pkValue;
    /**
     * WorkFlowUtil receives this activity, the root view, the record ids from the server, and the
     * class name of MeetingRoomListActivity, then ShowCommandAndJump is called on it.
     */
    private void showPop(String pgmId,String tblNam,String pkValue){
        String clzName=MeetingRoomListActivity.class.getName();
        WorkFlowUtil workFlowUtil= new WorkFlowUtil(this,rootView,pgmId,tblNam,pkValue,clzName,"");
        workFlowUtil.ShowCommandAndJump();
    }

//    会议室选择
    private SpinerPopWindow roomSpinner =null;
    /**
     * Arrays.asList gives a fixed-size list of the three rooms that can be booked. It feeds both
     * the preselected room and the dropdown, so indexes from the dropdown match it.
     */
    private List<String> roomList= Arrays.asList("绿地会议室","电教室","接待室");        //可申请的会议室
}
