/*
 * Robolectric tests drive the vacation (休假申请 module) and leave screens against the server from
 * LiemsTestBase. Each test scripts JSON replies by request name with answer() and starts a screen.
 * It waits with waitFor until lists or labels fill, then clicks views and checks the recorded
 * request params from request() and the next started Intent. setUp signs in and scripts the
 * workflow operation and history replies that both detail screens and both submit flows use.
 * start() and sure() call idle() after acting; the text and pick helpers do not.
 */
package net.telvonix.ycfd.vacationleave;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.leave.LeaveApplicationActivity;
import net.telvonix.ycfd.ui.leave.LeaveDetailActivity;
import net.telvonix.ycfd.ui.leave.LeaveListActivity;
import net.telvonix.ycfd.ui.leave.LeaveTypeSelectActivity;
import net.telvonix.ycfd.ui.vacation.NewVacationActivity;
import net.telvonix.ycfd.ui.vacation.VacationDetailActivity;
import net.telvonix.ycfd.ui.vacation.VacationListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VacationLeaveTest extends LiemsTestBase {

    /**
     * One workflow operation whose operName 启动流程 is what the detail tests wait to see on the
     * header's right button before pressing it.
     */
    private static final String START_FLOW =
            "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}";
    /**
     * One current node plus one history node, which is why both detail tests wait for the approval
     * history list to reach exactly 2 rows.
     */
    private static final String HISTORY = "{\"currentNodes\":[{\"nodeSht\":\"部门审批\",\"operUsrNam\":\"李四\"}],"
            + "\"historyNodes\":[{\"nodeSht\":\"申请\",\"operUsrNam\":\"张三\",\"operNam\":\"提交\"}]}";

    @Before
    public void setUp() throws Exception {
        // The userid ZHANGSAN and deptno D01 asserted later appear in no answer in this class, so
        // they come from this signed-in session.
        signIn();
        answer("getWorkFlowOperationList", START_FLOW);
        answer("getWorkFlowHistoryList", HISTORY);
    }

    // 请假列表（休假申请模块），点一行进详情
    @Test
    public void vacationListOpensDetail() throws Exception {
        // Only one row comes back but the adapter counts 3, so position 1 is that row and both
        // getView(1) and performItemClick at 1 address it.
        answer("getVacationList", "{\"result\":\"success\",\"total\":\"1\",\"rows\":[{\"vacateno\":\"V1\","
                + "\"detailexplain\":\"回家探亲\",\"vactypename\":\"年休假\",\"appdtm\":\"2017-05-01 08:00:00\",\"status\":\"部门审批\"}]}");
        VacationListActivity list = start(VacationListActivity.class, new Intent());
        ListView listView = list.findViewById(R.id.businesstrip_list);
        waitFor(() -> listView.getAdapter().getCount() == 3);
        View row = listView.getAdapter().getView(1, null, listView);
        // The icon holds the first character of vactypename (年休假 gives 年) and the date column
        // keeps only the date part of appdtm.
        assertEquals("年", text(row, R.id.leave_icon));
        assertEquals("2017-05-01", text(row, R.id.leave_dtm));
        // Clicking position 1 must open the detail screen with the row's vacateno V1 as an extra.
        listView.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(VacationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V1", next.getStringExtra("vacateno"));
    }

    // 新建请假：校验、选假期类型和交接人，提交后启动流程
    @Test
    public void newVacationChecksSubmitsAndStartsFlow() throws Exception {
        // Two VAC_TYPE options; pick(1) chooses 病假, whose value 02 is what is later sent as
        // vactype.
        answer("getFieldOption", "{\"VACATEMST\":{\"VAC_TYPE\":[{\"label\":\"年休假\",\"value\":\"01\"},{\"label\":\"病假\",\"value\":\"02\"}]}}");
        // The pkValue V2 in this reply is what the approval screen receives after submitting.
        answer("addNewVacation", "{\"result\":\"success\",\"tblNam\":\"VACATEMST\",\"pgmId\":\"PGM1\",\"pkValue\":\"V2\"}");
        NewVacationActivity form = start(NewVacationActivity.class, new Intent());
        request("getFieldOption");
        assertEquals("张三", text(form, R.id.applyuserid));
        // With every field empty the first check that fails is the hours field, so its toast is
        // the latest one.
        sure(form);
        assertEquals("请输入请假小时数", ShadowToast.getTextOfLatestToast());

        // Times are typed without seconds; the request later carries 2017-05-01 08:00:00, so the
        // form appends the seconds itself.
        type(form, R.id.daynum, "8");
        type(form, R.id.startdtm, "2017-05-01 08:00");
        type(form, R.id.enddtm, "2017-05-02 08:00");
        // The type row opens a popup list, which pick() finds as the application's latest popup
        // window.
        form.findViewById(R.id.ll_vactype).performClick();
        pick(1);
        assertEquals("病假", text(form, R.id.vactype));
        type(form, R.id.emernum, "13800000000");
        // The handover chooser is never run; its result is faked with parallel userids and
        // usernames lists, and LISI then goes out as chargeid.
        form.findViewById(R.id.ll_chargeid).performClick();
        Intent choose = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(choose, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList("LISI")))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList("李四"))));
        type(form, R.id.detailexplain, "回家探亲");
        sure(form);
        Map<String, String> p = request("addNewVacation").params;
        assertEquals("02", p.get("vactype"));
        assertEquals("LISI", p.get("chargeid"));
        assertEquals("2017-05-01 08:00:00", p.get("startdtm"));
        assertEquals("D01", p.get("deptno"));
        // A successful submit finishes the form and starts ApprovalActivity with the new pkValue
        // and the list class name as module.
        waitFor(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("V2", next.getStringExtra("pkValue"));
        assertEquals(VacationListActivity.class.getName(), next.getStringExtra("module"));
    }

    // 请假详情：字段、流程历史、启动流程
    @Test
    public void vacationDetailShowsFieldsHistoryAndStartsFlow() throws Exception {
        // The screen shows vacid QJ001 as the business number rather than vacateno, which is why
        // the wait keys on QJ001.
        answer("getVacationInfo", "{\"result\":\"success\",\"vacateno\":\"V1\",\"vacid\":\"QJ001\",\"status\":\"部门审批\","
                + "\"username\":\"张三\",\"deptname\":\"工程部\",\"daynum\":\"8\",\"vacname\":\"年休假\",\"chargename\":\"李四\","
                + "\"pgmId\":\"PGM1\",\"tblNam\":\"VACATEMST\"}");
        VacationDetailActivity detail = start(VacationDetailActivity.class, new Intent().putExtra("vacateno", "V1"));
        waitFor(() -> "QJ001".equals(text(detail, R.id.business_number)));
        assertEquals("李四", text(detail, R.id.gzjjr));
        // The intent extra vacateno is sent under the parameter name vacationno.
        assertEquals("V1", request("getVacationInfo").params.get("vacationno"));
        ListView history = detail.findViewById(R.id.approvaldetail_sp_listview);
        waitFor(() -> history.getAdapter().getCount() == 2);
        // The button text comes from the operation list loaded after the screen opens, so pressing
        // earlier would not start the flow.
        waitFor(() -> "启动流程".equals(text(detail, R.id.right_sure_text)));
        sure(detail);
        assertEquals("V1", shadowOf(detail).getNextStartedActivity().getStringExtra("pkValue"));
    }

    // 休假列表（leave），点一行进详情
    @Test
    public void leaveListOpensDetail() throws Exception {
        // Two rows, the second carrying only leaveno and leavetype; with the header and footer
        // rows the adapter counts 4.
        answer("getMyLeaveList", "{\"total\":2,\"rows\":[{\"leaveno\":\"L1\",\"leavename\":\"休假申请\",\"leavetype\":\"病假\","
                + "\"leavetime\":\"2017-05-01 08:00\",\"approvenode\":\"部门秘书确认\"},{\"leaveno\":\"L2\",\"leavetype\":\"陪产假\"}]}");
        LeaveListActivity list = start(LeaveListActivity.class, new Intent());
        ListView listView = list.findViewById(R.id.leave_list);
        waitFor(() -> listView.getAdapter().getCount() == 4);
        assertEquals("ZHANGSAN", request("getMyLeaveList").params.get("userid"));
        // The icon is the first character of leavetype: 病假 gives 病 and 陪产假 gives 陪.
        assertEquals("病", text(listView.getAdapter().getView(1, null, listView), R.id.leave_icon));
        assertEquals("陪", text(listView.getAdapter().getView(2, null, listView), R.id.leave_icon));
        listView.performItemClick(null, 1, 1);
        assertEquals("L1", shadowOf(list).getNextStartedActivity().getStringExtra("leaveno"));
    }

    // 新建休假：选类型（带出天数）、校验、提交明细并启动流程
    @Test
    public void leaveApplicationPicksTypeSubmitsAndStartsFlow() throws Exception {
        // Two leave types and one check period; once loaded the form shows the first type 年休假 by
        // default.
        answer("getLeaveTypeAndCheckPeriodList", "{\"leavetype\":[{\"ID\":\"1\",\"NAME\":\"年休假\"},{\"ID\":\"2\",\"NAME\":\"病假\"}],"
                + "\"checkperiod\":[{\"ID\":\"2017\",\"NAME\":\"2017\"}]}");
        // The same day counts come back for any type; total_day shows currentperioddays 10.
        answer("getLeaveDays", "{\"currentperioddays\":\"10\",\"lefttotaldays\":\"6\",\"useddays\":\"4\"}");
        answer("addNewLeave", "{\"result\":\"success\",\"pkValue\":\"L2\"}");
        LeaveApplicationActivity form = start(LeaveApplicationActivity.class, new Intent());
        waitFor(() -> "年休假".equals(text(form, R.id.leave_type)));

        // Unlike the handover chooser above, the type picker really runs. It is started from the
        // form's own intent, row 1 (病假, ID 2) is tapped, and its result code and intent are
        // relayed back.
        form.findViewById(R.id.leave_type).performClick();
        Intent choose = shadowOf(form).getNextStartedActivity();
        LeaveTypeSelectActivity select = start(LeaveTypeSelectActivity.class, choose);
        ListView types = select.findViewById(R.id.leave_type_list);
        types.performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(choose, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("病假", text(form, R.id.leave_type));
        waitFor(() -> "10".equals(text(form, R.id.total_day)));
        // the days are asked again for the type picked
        waitFor(() -> server.getRequests().stream().anyMatch(r -> r.name.equals("getLeaveDays") && "2".equals(r.params.get("leavetype"))));

        // An empty leave name is reported in an alert dialog, not a toast, so the test reads the
        // latest dialog.
        sure(form);
        assertEquals("请填写休假单名称！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        type(form, R.id.leave_name, "年中休假");
        ListView details = form.findViewById(R.id.create_detail_list);
        View row = details.getAdapter().getView(0, null, details);
        ((TextView) row.findViewById(R.id.apply_reason)).setText("回家");
        ((TextView) row.findViewById(R.id.phone_numbers)).setText("13800000000");
        // days typed as words are refused like zero days
        ((TextView) row.findViewById(R.id.apply_day)).setText("半天");
        sure(form);
        // Detail rows are numbered from 1 in the messages, so the only row is 休假明细（1）.
        assertEquals("休假明细（1）的休假天数必须大于0！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((TextView) row.findViewById(R.id.apply_day)).setText("1");
        sure(form);
        // leaves is the detail rows serialized as JSON text, so it is checked with contains rather
        // than parsed.
        Map<String, String> p = request("addNewLeave").params;
        // leavetype is sent as the chosen type's ID 2, not its name.
        assertEquals("2", p.get("leavetype"));
        assertEquals("年中休假", p.get("leavename"));
        assertTrue(p.get("leaves").contains("\"leavereason\":\"回家\""));
        waitFor(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("L2", next.getStringExtra("pkValue"));
    }

    // 休假详情：字段、明细、流程历史、启动流程
    @Test
    public void leaveDetailShowsLeaveHistoryAndStartsFlow() throws Exception {
        // The fields sit under info, and its leaves array holds one detail row shown in
        // leave_detail_list.
        answer("getLeaveInfo", "{\"result\":\"success\",\"info\":{\"leaveid\":\"TH228\",\"leaveno\":\"L1\",\"leavename\":\"休假申请\","
                + "\"leavetype\":\"病假\",\"leavetotaldays\":\"10\",\"leaveused\":\"4\",\"leaveleft\":\"6\",\"checkperiod\":\"2016\","
                + "\"status\":\"审批中\",\"leaves\":[{\"leavestarttime\":\"2016-03-30 08:00\",\"leaveendtime\":\"2016-03-31 08:00\","
                + "\"leavedays\":\"1\",\"leavereason\":\"看病\",\"worktransfer\":\"李四\",\"phonenum\":\"138\"}]}}");
        LeaveDetailActivity detail = start(LeaveDetailActivity.class, new Intent().putExtra("leaveno", "L1"));
        waitFor(() -> "TH228".equals(text(detail, R.id.leave_id)));
        assertEquals("6", text(detail, R.id.left_day));
        ListView leaves = detail.findViewById(R.id.leave_detail_list);
        assertEquals(1, leaves.getAdapter().getCount());
        ListView history = detail.findViewById(R.id.approvaldetail_sp_listview);
        waitFor(() -> history.getAdapter().getCount() == 2);
        // The history request is keyed by the leaveno L1 taken from the intent.
        assertEquals("L1", request("getWorkFlowHistoryList").params.get("pkValue"));
        waitFor(() -> "启动流程".equals(text(detail, R.id.right_sure_text)));
        sure(detail);
        // Starting the flow passes LeaveListActivity's class name as module.
        assertEquals(LeaveListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getStringExtra("module"));
    }

    // 多段休假：加一段明细，开始晚于结束时提示；删除该段须确认
    @Test
    public void leaveDetailRowsAddCheckAndDelete() throws Exception {
        // Only one type is scripted and no getLeaveDays reply, since this test checks only the
        // detail rows.
        answer("getLeaveTypeAndCheckPeriodList", "{\"leavetype\":[{\"ID\":\"1\",\"NAME\":\"年休假\"}],"
                + "\"checkperiod\":[{\"ID\":\"2017\",\"NAME\":\"2017\"}]}");
        LeaveApplicationActivity form = start(LeaveApplicationActivity.class, new Intent());
        waitFor(() -> "年休假".equals(text(form, R.id.leave_type)));
        type(form, R.id.leave_name, "年中休假");
        // The add button appends a second row; this list has no header or footer, so the count is
        // exactly 2.
        form.findViewById(R.id.add_detail_layout).performClick();
        ListView details = form.findViewById(R.id.create_detail_list);
        assertEquals(2, details.getAdapter().getCount());
        // Both rows get a reason and a phone so that the only failing check is the time order in
        // row 2.
        for (int i = 0; i < 2; i++) {
            View row = details.getAdapter().getView(i, null, details);
            ((TextView) row.findViewById(R.id.apply_reason)).setText("回家");
            ((TextView) row.findViewById(R.id.phone_numbers)).setText("13800000000");
        }
        // Row 2 starts 2017-05-03 but ends 2017-05-02, a start later than its end.
        View second = details.getAdapter().getView(1, null, details);
        ((TextView) second.findViewById(R.id.apply_end_time)).setText("2017-05-02 08:00");
        ((TextView) second.findViewById(R.id.apply_start_time)).setText("2017-05-03 08:00");
        sure(form);
        assertEquals("休假明细（2）的开始时间不能大于结束时间！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Deleting is not immediate: the delete icon asks for confirmation naming row 2, and only
        // the positive button removes it.
        details.getAdapter().getView(1, null, details).findViewById(R.id.title_delete).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除休假明细（2）?", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the removal reach the adapter before it is counted again.
        idle();
        assertEquals(1, details.getAdapter().getCount());
    }

    /**
     * setup() creates, starts and resumes the activity; idle() then runs work posted during
     * startup before the test reads views.
     */
    private <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    /**
     * right_sure_text is the header's submit or operation button; idle() lets the click's posted
     * work run before checks.
     */
    private void sure(Activity a) {
        a.findViewById(R.id.right_sure_text).performClick();
        idle();
    }

    /**
     * Works on the application's most recent popup window; the list inside must have id listview,
     * and pos serves as both position and id.
     */
    private void pick(int pos) {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = pop.getContentView().findViewById(R.id.listview);
        items.performItemClick(null, pos, pos);
    }

    /**
     * Sets text directly, so text watchers fire but no focus or key events happen.
     */
    private void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Throws ClassCastException if the id does not name a TextView, and so does the View overload
     * below.
     */
    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
