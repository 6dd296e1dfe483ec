/*
 * Shows the details of one meeting-room application. onCreate reads the MeetingRoomBean handed
 * over by goMyActivity, binds the views, then POSTs the bean's applyno to
 * getMeetingRoomApplyDetail. A successful reply fills the text fields and equipment checkboxes. It
 * also posts a sticky FlowInfoEvent keyed by table name and applyno, and passes pgmId and tblNam
 * to WorkFlowUtil to show the workflow commands. A non-success reply shows the server's errormsg,
 * and a network failure shows a generic toast.
 */
package net.telvonix.ycfd.ui.meeting_room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.entity.MeetingRoomBean;
import net.telvonix.ycfd.ui.approval.FlowInfoEvent;
import net.telvonix.ycfd.ui.approval.WorkFlowUtil;
import net.telvonix.ycfd.ui.base_activity.BaseActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.HttpUtils.HttpUtils;
import net.telvonix.ycfd.util.SplitUtil;
import net.telvonix.ycfd.util.Utils;

import org.json.JSONObject;

public class MeetingRoomDetailActivity extends BaseActivity {

    /**
     * Intent extra key: goMyActivity writes the bean under it and onCreate reads it back, so both
     * must keep using this one constant.
     */
    private static final String KEY_MEETING_ROOM_BEAN = "key_meeting_room_bean";

    private HeaderLayout mHeaderLayout;
    private TextView orgText, deptText, applicantText, applyDateText;
    private TextView roomText, contentText;
    private TextView startTimeText, endTimeText, numText;
    private CheckBox projectorCheck, videoCheck, computerCheck,
            boardCheck, audioCheck, scrollCheck, otherCheck;
    private TextView otherText;

    private MeetingRoomBean meetingRoomBean;//列表传截过来的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_detail);
        // The bean comes only from this extra. getDetail and showOperatorPop both read its
        // applyno, and showOperatorPop also reads its status.
        meetingRoomBean = (MeetingRoomBean) getIntent().getSerializableExtra(KEY_MEETING_ROOM_BEAN);
        // Views are bound before the request goes out because the response callback writes
        // straight into these fields.
        initView();
        getDetail();
    }

    /**
     * Entry point used by the list screen. It passes the tapped row's bean, which onCreate later
     * recovers with getSerializableExtra under the same key.
     */
    public static void goMyActivity(Context context, MeetingRoomBean bean) {
        Intent intent = new Intent(context, MeetingRoomDetailActivity.class);
        intent.putExtra(KEY_MEETING_ROOM_BEAN, bean);
        context.startActivity(intent);
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("会议室申请详情");
        orgText = (TextView) findViewById(R.id.activity_meeting_room_detail_orgText);
        deptText = (TextView) findViewById(R.id.activity_meeting_room_detail_deptText);
        applicantText = (TextView) findViewById(R.id.activity_meeting_room_detail_applicantText);
        applyDateText = (TextView) findViewById(R.id.activity_meeting_room_detail_applyDateText);
        roomText = (TextView) findViewById(R.id.activity_meeting_room_detail_roomText);
        contentText = (TextView) findViewById(R.id.activity_meeting_room_detail_contentText);
        startTimeText = (TextView) findViewById(R.id.activity_meeting_room_detail_startTimeText);
        endTimeText = (TextView) findViewById(R.id.activity_meeting_room_detail_endTimeText);
        numText = (TextView) findViewById(R.id.activity_meeting_room_detail_numText);
        projectorCheck = (CheckBox) findViewById(R.id.activity_meeting_room_detail_projectorCheck);
        videoCheck = (CheckBox) findViewById(R.id.activity_meeting_room_detail_videoCheck);
        computerCheck = (CheckBox) findViewById(R.id.activity_meeting_room_detail_computerCheck);
        boardCheck = (CheckBox) findViewById(R.id.activity_meeting_room_detail_boardCheck);
        audioCheck = (CheckBox) findViewById(R.id.activity_meeting_room_detail_audioCheck);
        scrollCheck = (CheckBox) findViewById(R.id.activity_meeting_room_detail_scrollCheck);
        otherCheck = (CheckBox) findViewById(R.id.activity_meeting_room_detail_otherCheck);
        otherText = (TextView) findViewById(R.id.activity_meeting_room_detail_otherText);
    }

    /**
     * Loads the full application by applyno. Every detail field shown on screen comes from this
     * response rather than from the bean passed in.
     */
    private void getDetail() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("applyno", meetingRoomBean.getApplyno());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMeetingRoomApplyDetail"), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Only a result of exactly "success" fills the screen; any other value
                            // only toasts errormsg. A parse error is printed and leaves the views
                            // as they were.
                            if ("success".equals(jsonObject.optString("result"))) {
                                // getJSONObject throws when "info" is absent, so the catch is
                                // reached before any view is touched.
                                JSONObject infoJsonObj = jsonObject.getJSONObject("info");
                                orgText.setText(infoJsonObj.optString("orgname"));
                                deptText.setText(infoJsonObj.optString("deptname"));
                                applicantText.setText(infoJsonObj.optString("applyname"));
                                // Values longer than 16 characters are cut. A 19-character value
                                // keeps characters 0 to 15, while shorter, empty or missing values
                                // pass through unchanged.
                                applyDateText.setText(subStr(infoJsonObj.optString("applydate"), 16));
                                contentText.setText(infoJsonObj.optString("content"));
                                startTimeText.setText(subStr(infoJsonObj.optString("startdate"), 16));
                                endTimeText.setText(subStr(infoJsonObj.optString("enddate"), 16));
                                numText.setText(infoJsonObj.optString("number"));
                                roomText.setText(infoJsonObj.optString("roomtype"));
                                // A box is ticked only when its field is exactly "1". A missing
                                // field reads as "" through optString and leaves the box unticked.
                                projectorCheck.setChecked("1".equals(infoJsonObj.optString("projector")));
                                videoCheck.setChecked("1".equals(infoJsonObj.optString("video")));
                                computerCheck.setChecked("1".equals(infoJsonObj.optString("computer")));
                                boardCheck.setChecked("1".equals(infoJsonObj.optString("board")));
                                audioCheck.setChecked("1".equals(infoJsonObj.optString("audio")));
                                scrollCheck.setChecked("1".equals(infoJsonObj.optString("scroll")));
                                otherCheck.setChecked("1".equals(infoJsonObj.optString("other")));
                                otherText.setText(infoJsonObj.optString("userdefined"));

                                // The sticky event carries the table name from the reply and the
                                // key from the bean. EventBus keeps the latest sticky event of
                                // this type, so a subscriber that registers later still receives
                                // it.
                                FlowInfoEvent event = new FlowInfoEvent();
                                event.tblNam = infoJsonObj.optString("tblNam");
                                event.pkValue = meetingRoomBean.getApplyno();
                                EventBus.getDefault().postSticky(event);
                                // pgmId and tblNam come from the reply, while the key and status
                                // passed on come from the bean.
                                showOperatorPop(infoJsonObj.optString("pgmId"), infoJsonObj.optString("tblNam"));
                            } else {
                                Utils.toast(jsonObject.optString("errormsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On network failure nothing is filled in, so the views keep whatever the
                        // layout gives them.
                        Utils.toast("网络请求失败");
                    }
                });
    }

    /**
     * Builds the workflow helper for this record and lets it show its commands. The status is
     * passed through SplitUtil.getIdBy1 first, and mHeaderLayout is passed both as the first view
     * argument and as the last argument.
     */
    private void showOperatorPop(String pgmId, String tblNam) {
        String clazz = MeetingRoomListActivity.class.getName();
        WorkFlowUtil workFlowUtil = new WorkFlowUtil(this, mHeaderLayout, //父layout用于显示结果pop
                pgmId,
                tblNam,
                meetingRoomBean.getApplyno(),//pkValues
                clazz,//处理完后回调的activity类名
                SplitUtil.getIdBy1(meetingRoomBean.getStatus()),//流程状态字段
                mHeaderLayout );
        workFlowUtil.ShowCommandAndJump();
    }

    //超过指定长度时只保留前length位
    private String subStr(String str, int length) {
        // Null or empty input is returned as-is, because TextUtils.isEmpty treats null as empty.
        String result = str;
        if (!TextUtils.isEmpty(str) && str.length() > length) {
            result = str.substring(0, length);
        }
        return result;
    }
}
