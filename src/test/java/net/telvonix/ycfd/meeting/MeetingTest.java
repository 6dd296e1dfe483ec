/*
 * Exercises the meeting screens under Robolectric: the meeting list, creating and editing
 * meetings, the detail page with reply, notify, sign-in and QR code, the attendee and sign-in
 * lists, and meeting-room applications that start a workflow. Each test gives canned JSON replies
 * per call name to answer, builds the activity, drives its views and checks UI text and the
 * parameters of the last matching request. Activities started in between are built from the intent
 * the caller queued. Picked results are fed back with receiveResult, so the data flows through the
 * real onActivityResult paths.
 */
package net.telvonix.ycfd.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.Meeting.MeetingActivity;
import net.telvonix.ycfd.ui.Meeting.MeetingAddActivity;
import net.telvonix.ycfd.ui.Meeting.MeetingChangeActivity;
import net.telvonix.ycfd.ui.Meeting.MeetingDetailActivity;
import net.telvonix.ycfd.ui.Meeting.MeetingJoinPersonActivity;
import net.telvonix.ycfd.ui.Meeting.MeetingSigninActivity;
import net.telvonix.ycfd.ui.Meeting.SelectMeetingRoomActivity;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.meeting_room.MeetingRoomDetailActivity;
import net.telvonix.ycfd.ui.meeting_room.MeetingRoomListActivity;
import net.telvonix.ycfd.ui.meeting_room.MeetingRoomNewActivity;
import net.telvonix.ycfd.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeetingTest extends LiemsTestBase {

    /**
     * Detail reply with several fields in "code|name" form, such as meetingtype, location, status
     * and replystate. Screens send the code half and show the name half, as the create and edit
     * tests check through locationno and timeunitno.
     */
    private static final String DETAIL = "{\"meetingtitle\":\"周例会\",\"meetingtopic\":\"安全生产\",\"meetingtype\":\"1|例会\","
            + "\"starttime\":\"2017-05-02 09:00\",\"timeunit\":\"小时\",\"spendtime\":\"2\",\"location\":\"R1|一号会议室\","
            + "\"orgnizerno\":\"D01\",\"orgnizer\":\"生产部\",\"convenor\":\"张三\",\"convenorid\":\"ZHANGSAN\",\"host\":\"张三\","
            + "\"hostid\":\"ZHANGSAN\",\"createrid\":\"ZHANGSAN\",\"qcode\":\"QR1\",\"totalnum\":\"3\",\"joinnum\":\"1\",\"unjoinnum\":\"1\","
            + "\"signintime\":\"\",\"signinlocation\":\"\",\"replytime\":\"\",\"replystate\":\"0|未回复\",\"replystatus\":\"0|未回复\","
            + "\"status\":\"03|已发布\",\"meetingagenda\":[{\"name\":\"议程一\",\"content\":\"通报\"}]}";
    /**
     * Attendee reply split into three groups with one person each: not attending with a reason,
     * attending, and not yet replied.
     */
    private static final String JOIN = "{\"unjointotal\":\"1\",\"unjoinrows\":[{\"userid\":\"u2\",\"username\":\"李四\","
            + "\"replyreason\":\"出差\"}],\"jointotal\":\"1\",\"joinrows\":[{\"userid\":\"ZHANGSAN\",\"username\":\"张三\"}],"
            + "\"unreplytotal\":\"1\",\"unreplyrows\":[{\"userid\":\"u3\",\"username\":\"王五\"}]}";
    /**
     * Workflow reply with a single operation, whose operName becomes the detail screen's action
     * button text.
     */
    private static final String START_FLOW =
            "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}";

    @Before
    public void setUp() {
        signIn();
        // App.ctx.init() runs after signIn on every test.
        App.ctx.init();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void popupRow(int row) {
        // Takes the most recent popup shown by the application. The popup must already be open,
        // otherwise getLatestPopupWindow is null and this throws.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottompop_listview);
        // Rows are chosen by position, and the view argument is null because only the index is
        // read.
        list.performItemClick(null, row, row);
    }

    // 会议列表：两个页签，按状态进编辑或详情
    @Test
    public void listTabsAndOpen() throws Exception {
        answer("getMeetingList", "{\"jointotal\":\"2\",\"createtotal\":\"1\",\"rows\":[{\"meetingno\":\"M1\",\"meetingtitle\":\"周例会\","
                + "\"starttime\":\"2017-05-02 09:00\",\"location\":\"一号会议室\",\"status\":\"03|已发布\",\"replystate\":\"1|参加\"},"
                + "{\"meetingno\":\"M2\",\"meetingtitle\":\"草稿\",\"starttime\":\"2017-05-03 09:00\",\"location\":\"\","
                + "\"status\":\"00|草稿\",\"replystate\":\"0|未回复\"}]}");
        MeetingActivity list = Robolectric.buildActivity(MeetingActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.meeting_list);
        // The two meetings plus two extra list entries give a count of 4.
        waitFor(() -> listView.getAdapter().getCount() == 2 + 2);
        // The first tab loads with type 0.
        assertEquals("0", request("getMeetingList").params.get("type"));
        // The tab label takes its count from jointotal, here 2, not from the number of rows
        // returned.
        assertEquals("我的会议(2)", text(list, R.id.my_isdoing_meeting));
        // Position 1 is M1, status 03, which opens the detail view.
        listView.performItemClick(null, 1, 1);
        assertEquals(MeetingDetailActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Position 2 is the draft M2, status 00, which opens the edit screen with its meetingno.
        listView.performItemClick(null, 2, 2);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(MeetingChangeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("M2", edit.getStringExtra("meetingno"));

        list.findViewById(R.id.my_over_meeting).performClick();
        // Switching to the second tab reloads the list with type 1.
        waitFor(() -> "1".equals(request("getMeetingList").params.get("type")));
    }

    // 新建会议：会期必填；保存并发布后通知参会人
    @Test
    public void createAndPublish() throws Exception {
        answer("initMeetingInfo", "{\"meetingtyperows\":[{\"no\":\"1\",\"name\":\"例会\"}],\"meetingtimeunit\":[{\"no\":\"H\",\"name\":\"小时\"}]}");
        answer("addMeeting", "{\"result\":\"success\",\"meetingno\":\"M3\"}");
        answer("initMeetingLocatin", "{\"total\":1,\"rows\":[{\"no\":\"R1\",\"name\":\"一号会议室\"}]}");
        answer("notifyMeeting", "{\"result\":\"success\"}");
        MeetingAddActivity add = Robolectric.buildActivity(MeetingAddActivity.class).setup().get();
        waitFor(() -> "例会".equals(text(add, R.id.meeting_add_meetingtype)));
        ((EditText) add.findViewById(R.id.add_meeting_title)).setText("周例会");
        ((EditText) add.findViewById(R.id.meeting_content)).setText("安全生产");
        add.findViewById(R.id.right_sure_text).performClick();
        // Popup row 1 tries to save and publish, and with no duration the form stops with an
        // alert.
        popupRow(1);
        assertEquals("请填写会期！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        add.findViewById(R.id.meeting_add_room_layout).performClick();
        // The room picker will not open until a duration is entered, because rooms are queried by
        // it.
        assertEquals("请输入会期", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.meeting_continue_time)).setText("2");
        add.findViewById(R.id.meeting_add_room_layout).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        SelectMeetingRoomActivity rooms = Robolectric.buildActivity(SelectMeetingRoomActivity.class, pick).setup().get();
        ListView roomList = rooms.findViewById(R.id.foreign_listview);
        waitFor(() -> roomList.getAdapter().getCount() == 1 + 2);
        // The typed duration is sent as spendtime to filter free rooms.
        assertEquals("2", request("initMeetingLocatin").params.get("spendtime"));
        roomList.performItemClick(null, 1, 1);
        // The picker's result is handed back by hand, since Robolectric does not deliver it
        // between separately built activities.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(rooms).getResultIntent());
        assertEquals("一号会议室", text(add, R.id.meeting_add_room));
        add.findViewById(R.id.right_sure_text).performClick();
        popupRow(1);
        Map<String, String> p = request("addMeeting").params;
        assertEquals("周例会", p.get("meetingtitle"));
        // type, timeunitno and locationno carry the code halves: 1 for 例会 and H for 小时 from
        // initMeetingInfo, and R1 from the chosen room.
        assertEquals("1", p.get("type"));
        assertEquals("ZHANGSAN", p.get("convenorid"));
        assertEquals("H", p.get("timeunitno"));
        assertEquals("R1", p.get("locationno"));
        // Notifying uses the meetingno M3 that addMeeting returned, so it must run after the save
        // succeeds.
        assertEquals("M3", request("notifyMeeting").params.get("meetingno"));
        assertEquals("添加会议成功", ShadowToast.getTextOfLatestToast());
    }

    // 编辑草稿：载入详情和参会人，保存时带上会议号
    @Test
    public void editDraft() throws Exception {
        answer("initMeetingInfo", "{\"meetingtyperows\":[{\"no\":\"1\",\"name\":\"例会\"}],\"meetingtimeunit\":[{\"no\":\"H\",\"name\":\"小时\"}]}");
        answer("getMeetingDetail", DETAIL);
        answer("getJoinDetail", JOIN);
        answer("addMeeting", "{\"result\":\"success\",\"meetingno\":\"M1\"}");
        answer("notifyMeeting", "{\"result\":\"success\"}");
        MeetingChangeActivity edit = Robolectric.buildActivity(MeetingChangeActivity.class,
                new Intent().putExtra("meetingno", "M1")).setup().get();
        waitFor(() -> "周例会".equals(text(edit, R.id.add_meeting_title)));
        request("getJoinDetail");
        request("initMeetingInfo");
        Thread.sleep(200);
        idle();
        ((EditText) edit.findViewById(R.id.add_meeting_title)).setText("周例会(改)");
        edit.findViewById(R.id.right_sure_text).performClick();
        // Row 0 of the edit popup also sends addMeeting, which here carries the existing
        // meetingno.
        popupRow(0);
        Map<String, String> p = request("addMeeting").params;
        assertEquals("M1", p.get("meetingno"));
        assertEquals("周例会(改)", p.get("meetingtitle"));
        assertEquals("H", p.get("timeunitno")); // the detail names the unit 小时
        // The participants sent include u2, who is only in unjoinrows, so people who declined are
        // kept on the meeting.
        assertTrue(p.get("participants").contains("u2"));
    }

    /**
     * Shared setup that opens meeting M1 and waits until its title has loaded. Callers must give
     * their other answers first.
     */
    private MeetingDetailActivity detail() throws Exception {
        answer("getMeetingDetail", DETAIL);
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class,
                new Intent().putExtra("meetingno", "M1")).setup().get();
        waitFor(() -> "周例会".equals(text(detail, R.id.meeting_detail_title)));
        return detail;
    }

    // 详情、回执（参会／不参会须填原因）、通知、签到二维码
    @Test
    public void detailReplyNotifyAndCode() throws Exception {
        answer("replyMeeting", "{\"result\":\"success\",\"replystate\":\"1|参加\",\"replytime\":\"2017-05-01 10:00\"}");
        answer("notifyMeeting", "{\"result\":\"fail\"}");
        MeetingDetailActivity detail = detail();
        // The summary string is built from totalnum 3, joinnum 1 and unjoinnum 1.
        assertEquals("总数3人,确定参会1人,不参与1人", text(detail, R.id.meeting_detail_join_person));
        // One agenda item in meetingagenda gives one row.
        assertEquals(1, ((ListView) detail.findViewById(R.id.meeting_detail_listview)).getAdapter().getCount());

        detail.findViewById(R.id.meeting_detail_refuse_button).performClick();
        AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the refuse dialog with an empty reason gives an error alert, and no reply is
        // sent.
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("不参会原因不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        detail.findViewById(R.id.meeting_detail_refuse_button).performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) again.findViewById(R.id.report_dialog_edt)).setText("出差");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Map<String, String> no = request("replyMeeting").params;
        // Refusing with a reason sends replystate 0 and the typed replyreason.
        assertEquals("0", no.get("replystate"));
        assertEquals("出差", no.get("replyreason"));

        detail.findViewById(R.id.meeting_detail_confirm_button).performClick();
        // Confirming attendance sends replystate 1.
        waitFor(() -> "1".equals(request("replyMeeting").params.get("replystate")));

        detail.findViewById(R.id.right_sure_text).performClick();
        request("notifyMeeting");
        // A notifyMeeting result of "fail" shows the 通知失败 toast.
        waitFor(() -> "通知失败".equals(ShadowToast.getTextOfLatestToast()));

        detail.findViewById(R.id.meeting_encode).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageView code = pop.getContentView().findViewById(R.id.sharepop_img);
        // The QR image is set after the popup is shown, so the test waits for a drawable rather
        // than asserting at once.
        waitFor(() -> code.getDrawable() != null);
    }

    // 扫码签到：扫描结果加定位地址一起提交
    @Test
    public void signInByScan() throws Exception {
        answer("signinMeeting", "{\"result\":\"success\",\"signintime\":\"2017-05-02 08:55\",\"signinlocation\":\"上地\"}");
        MeetingDetailActivity detail = detail();
        detail.findViewById(R.id.meeting_detail_signin_button).performClick();
        Intent scan = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result arrives as the qrcode extra and is submitted along with the location.
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrcode", "QR1"));
        Map<String, String> p = request("signinMeeting").params;
        assertEquals("QR1", p.get("qrcode"));
        // The location sent is the static address field on LocationClient, read when sign-in is
        // submitted.
        assertEquals(com.baidu.location.LocationClient.address, p.get("signinlocation"));
        // The sign-in time shown comes from the signinMeeting reply, not from the device clock.
        waitFor(() -> "2017-05-02 08:55".equals(text(detail, R.id.meeting_detail_signin_time)));
    }

    // 参会人员与签到名单（可搜索）
    @Test
    public void participantsAndSigninList() throws Exception {
        answer("getJoinDetail", JOIN);
        answer("getSigninDetail", "{\"total\":\"1\",\"rows\":[{\"userid\":\"ZHANGSAN\",\"username\":\"张三\","
                + "\"signintime\":\"08:55\",\"signinlocation\":\"上地\"}]}");
        // One intent carrying meetingno M1 is reused for both screens.
        Intent intent = new Intent().putExtra("meetingno", "M1");
        MeetingJoinPersonActivity join = Robolectric.buildActivity(MeetingJoinPersonActivity.class, intent).setup().get();
        waitFor(() -> text(join, R.id.meeting_join_people_detail).contains("张三"));
        assertTrue(text(join, R.id.meeting_unreplyrows_people).contains("王五"));

        MeetingSigninActivity signin = Robolectric.buildActivity(MeetingSigninActivity.class, intent).setup().get();
        ListView list = signin.findViewById(R.id.meeting_signin_list);
        // One signed-in row plus two extra list entries gives a count of 3.
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        ((EditText) signin.findViewById(R.id.meeting_signin_detail_content_search)).setText("张");
        signin.findViewById(R.id.meeting_signin_detail_search).performClick();
        // Searching sends the typed text as search.
        waitFor(() -> "张".equals(request("getSigninDetail").params.get("search")));
    }

    // 会议室申请：列表、新建并启动流程、详情里启动流程
    @Test
    public void roomApplications() throws Exception {
        answer("getMeetingRoomApplyList", "{\"result\":\"success\",\"total\":1,\"rows\":[{\"applyno\":\"A1\",\"content\":\"评审会\","
                + "\"meetingroom\":\"电教室\",\"status\":\"0|草稿\",\"applyname\":\"张三\",\"applydate\":\"2017-05-01\"}]}");
        answer("getMeetingRoomApplyDetail", "{\"result\":\"success\",\"info\":{\"orgname\":\"示例公司\",\"deptname\":\"生产部\","
                + "\"applyname\":\"张三\",\"applydate\":\"2017-05-01\",\"content\":\"评审会\",\"startdate\":\"2017-05-02 09:00\","
                + "\"enddate\":\"2017-05-02 11:00\",\"number\":\"8\",\"roomtype\":\"电教室\",\"projector\":\"1\",\"video\":\"\","
                + "\"computer\":\"\",\"board\":\"\",\"audio\":\"\",\"scroll\":\"\",\"other\":\"\",\"userdefined\":\"\","
                + "\"tblNam\":\"OAROOM\",\"pgmId\":\"PGM2\"}}");
        answer("getWorkFlowOperationList", START_FLOW);
        MeetingRoomListActivity list = Robolectric.buildActivity(MeetingRoomListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.activity_meeting_room_list_listView);
        waitFor(() -> listView.getAdapter().getCount() == 1 + 2);
        listView.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MeetingRoomDetailActivity.class.getName(), open.getComponent().getClassName());

        MeetingRoomDetailActivity detail = Robolectric.buildActivity(MeetingRoomDetailActivity.class, open).setup().get();
        waitFor(() -> "评审会".equals(text(detail, R.id.activity_meeting_room_detail_contentText)));
        // projector "1" checks its box; the other equipment fields are empty strings.
        assertTrue(((android.widget.CheckBox) detail.findViewById(R.id.activity_meeting_room_detail_projectorCheck)).isChecked());
        // The button text comes from the single operation in the workflow reply.
        waitFor(() -> "启动流程".equals(text(detail, R.id.right_sure_text)));

        MeetingRoomNewActivity form = Robolectric.buildActivity(MeetingRoomNewActivity.class).setup().get();
        form.findViewById(R.id.right_sure_text).performClick();
        // Saving an empty form stops at the content check, before any request.
        assertEquals("请输入会议内容", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_meeting_room_new_contentEdit)).setText("评审会");
        ((TextView) form.findViewById(R.id.activity_meeting_room_new_startTimeText)).setText("2017-05-02 11:00");
        ((TextView) form.findViewById(R.id.activity_meeting_room_new_endTimeText)).setText("2017-05-02 09:00");
        form.findViewById(R.id.right_sure_text).performClick();
        // A start time later than the end time is rejected on the screen with a toast.
        assertEquals("会议开始时间要小于会议结束时间", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.activity_meeting_room_new_endTimeText)).setText("2017-05-02 12:00");
        ((EditText) form.findViewById(R.id.activity_meeting_room_new_numEdit)).setText("8");
        answer("addMeetingRoomApply", "{\"result\":\"fail\",\"errormsg\":\"该时段会议室已占用\"}");
        form.findViewById(R.id.right_sure_text).performClick();
        waitFor(() -> "该时段会议室已占用".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed save the submit button stays visible, so the same form can be sent again.
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.right_sure_text).getVisibility()); // 可改后再提交
        answer("addMeetingRoomApply", "{\"result\":\"success\",\"applyno\":\"A2\",\"pgmId\":\"PGM2\",\"tblNam\":\"OAROOM\"}");
        form.findViewById(R.id.right_sure_text).performClick();
        Map<String, String> p = request("addMeetingRoomApply").params;
        assertEquals("评审会", p.get("content"));
        // The sent start date gains seconds: "2017-05-02 11:00" becomes "2017-05-02 11:00:00".
        assertEquals("2017-05-02 11:00:00", p.get("startdate"));
        // The approval screen starts only after the success reply, so the test waits for the
        // queued intent.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ApprovalActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
