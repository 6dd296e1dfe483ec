/*
 * Robolectric tests for the approval screens, run against the local server that LiemsTestBase
 * starts. Each test files canned JSON with answer(), starts a screen with start(), waits with
 * waitFor() until shows() finds some text, and follows navigation by building the next screen from
 * the intent the previous one tried to start. Assertions read the parameters the server recorded
 * through request(), the latest toast, and the finishing state or result. setUp signs in the
 * sample user before every test, so the screens send that user's id.
 */
package net.telvonix.ycfd.approval;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.TwoInfo1;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailActivity_new;
import net.telvonix.ycfd.ui.approval.ApprovalDetailFJActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.ycfd.ui.approval.ApprovalHomeActivity;
import net.telvonix.ycfd.ui.approval.ApprovalHomeListActivity;
import net.telvonix.ycfd.ui.approval.ApprovalListActivity;
import net.telvonix.ycfd.ui.approval.SelectForeignActivity;
import net.telvonix.ycfd.ui.leave.LeaveDetailActivity;
import net.telvonix.ycfd.ui.leave.LeaveListActivity;
import net.telvonix.ycfd.workflow.OperationCmd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.LiemsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ApprovalTest extends LiemsTestBase {

    private static final String ROW = "{\"tblName\":\"HRVACATIONAPPMST\",\"pkValue\":\"%s\",\"pgmId\":\"B1HRM13104\",\"instNo\":\"1\","
            + "\"content\":\"%s\",\"startUsrId\":\"%s\",\"nodeSht\":\"部门审批\",\"arrivedDtm\":\"2017-05-01 08:00:00\","
            + "\"pgmNam\":\"请假申请\",\"isHurry\":\"0\",\"toDoListNo\":\"T%s\",\"objectNo\":\"%s\",\"isAviso\":\"0\",\"isColl\":\"0\"}";

    /**
     * Arguments are pk, content, user, pk again and objectNo, matching the five %s in order.
     */
    private static String row(String pk, String content, String user, String objectNo) {
        return String.format(ROW, pk, content, user, pk, objectNo);
    }

    @Before
    public void setUp() {
        signIn();
        // type is a static field that flatListWithTabsAndSearch leaves at 1, so each test sets it
        // back to 0.
        ApprovalHomeActivity.type = 0;
    }

    // 待办/已办/我发起 各页签的业务类型与数量
    @Test
    public void homeShowsBusinessTypesWithCountsPerTab() throws Exception {
        answer("getWorkFlowTodoList", "[{\"pgmId\":\"B1HRM13104\",\"pgmName\":\"请假申请\",\"tblName\":\"HRVACATIONAPPMST\",\"count\":\"2\"}]");
        answer("getWorkFlowDoneList", "[{\"pgmId\":\"B1CAG00015\",\"pgmName\":\"打印申请\",\"tblName\":\"CAPRINT\"}]");
        ApprovalHomeActivity home = start(ApprovalHomeActivity.class, new Intent());
        waitFor(() -> shows(home, "请假申请"));
        assertTrue(shows(home, "2"));
        // userId comes from the LoginUser prefs written by signIn().
        assertEquals("ZHANGSAN", request("getWorkFlowTodoList").params.get("userId"));

        // The done tab loads the done answer, which has no leave type, so that entry disappears.
        home.findViewById(R.id.approvalhome_done).performClick();
        waitFor(() -> shows(home, "打印申请"));
        assertFalse(shows(home, "请假申请"));
    }

    // 点业务类型进入列表；在首页按内容搜索
    @Test
    public void listOfOneTypeAndSearchByText() throws Exception {
        answer("getWorkFlowTodoList", "[{\"pgmId\":\"B1HRM13104\",\"pgmName\":\"请假申请\",\"tblName\":\"HRVACATIONAPPMST\",\"count\":\"1\"}]");
        answer("getWorkFlowTaskList", "{\"total\":\"1\",\"rows\":[" + row("L1", "回家探亲", "张三", "N2") + "]}");
        ApprovalHomeActivity home = start(ApprovalHomeActivity.class, new Intent());
        waitFor(() -> shows(home, "请假申请"));
        GridView grid = home.findViewById(R.id.approvalhome_grid);
        // Tapping the first cell makes the home screen start the list; Robolectric only records
        // that intent, and next() hands it to start().
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        ApprovalListActivity list = start(ApprovalListActivity.class, next(home));
        waitFor(() -> shows(list, "回家探亲"));
        assertTrue(shows(list, "张三"));
        assertTrue(shows(list, "2017-05-01 08:00"));
        // The type's pgmId travels inside the searchParams string.
        assertTrue(request("getWorkFlowTaskList").params.get("searchParams").contains("\"pgmId\":\"B1HRM13104\""));

        ((EditText) home.findViewById(R.id.approvalhome_content)).setText("探亲");
        home.findViewById(R.id.approvalhome_search).performClick();
        // Searching from the home screen starts a second list, taken from the next recorded
        // intent.
        ApprovalListActivity found = start(ApprovalListActivity.class, next(home));
        waitFor(() -> shows(found, "回家探亲"));
        assertTrue(shows(found, "搜索结果"));
        // request() returns the latest recorded call of this name, which is now the search and not
        // the list opened above.
        LiemsServer.Request req = request("getWorkFlowTaskList");
        assertTrue(req.params.get("searchParams").contains("%E6%8E%A2%E4%BA%B2"));
    }

    // 平铺列表：页签与搜索
    @Test
    public void flatListWithTabsAndSearch() throws Exception {
        answer("getWorkFlowTaskList", "{\"total\":\"1\",\"rows\":[" + row("L1", "回家探亲", "张三", "N2") + "]}");
        answer("getWorkFlowTaskDoneList", "{\"total\":\"1\",\"rows\":[" + row("P9", "打印图纸", "李四", "N7") + "]}");
        ApprovalHomeListActivity flat = start(ApprovalHomeListActivity.class, new Intent());
        waitFor(() -> shows(flat, "回家探亲"));

        flat.findViewById(R.id.approvalhomelist_done).performClick();
        waitFor(() -> shows(flat, "打印图纸"));
        // Switching tabs here changes the static ApprovalHomeActivity.type to 1.
        assertEquals(1, ApprovalHomeActivity.type);

        ((EditText) flat.findViewById(R.id.approvalhomelist_content)).setText("图纸");
        flat.findViewById(R.id.approvalhomelist_search).performClick();
        // request() already waits for a call of this name; the outer waitFor retries until the
        // latest one carries the search text.
        waitFor(() -> request("getWorkFlowTaskDoneList").params.get("searchParams").contains("%E5%9B%BE%E7%BA%B8"));
    }

    // 详情：字段、子表、附件数、流程历史、附件列表
    @Test
    public void detailShowsFieldsSubTablesFilesAndHistory() throws Exception {
        // A root field with a recodeid and empty value is shown as a link to the main text, and
        // the child tab title gets the row count in brackets: one row gives 明细（1）.
        answer("getBusinessDetail", "{\"root\":[{\"name\":\"请假天数\",\"value\":\"2\",\"recodeid\":\"\"},"
                + "{\"name\":\"正文\",\"value\":\"\",\"recodeid\":\"R1\"}],"
                + "\"childtab\":[{\"tabsht\":\"明细\",\"tblname\":\"HRVACDTL\"}],"
                + "\"child\":{\"total\":\"1\",\"rows\":[[{\"name\":\"日期\",\"value\":\"05-01\"}]]}}");
        answer("getAttachList", "{\"result\":\"success\",\"total\":\"1\",\"rows\":[{\"fileno\":\"F1\",\"filename\":\"病历.pdf\","
                + "\"fileext\":\"pdf\",\"filesize\":\"10\",\"modifytime\":\"\",\"uploadtime\":\"\",\"ownername\":\"张三\"}]}");
        // An empty operation list keeps the operate button hidden, checked below.
        answer("getWorkFlowOperationList", "{\"arys\":[]}");
        answer("getWorkFlowHistoryList", "{\"currentNodes\":[{\"nodeSht\":\"经理审批\",\"operUsrNam\":\"李四\",\"operUsr\":\"u2\"}],"
                + "\"historyNodes\":[{\"nodeSht\":\"申请\",\"operUsrNam\":\"张三\",\"operUsr\":\"ZHANGSAN\",\"operDtm\":\"2017-05-01 08:00:00\","
                + "\"operNam\":\"提交\",\"operContent\":\"请批准\"}]}");
        ApprovalDetailActivity_new detail = start(ApprovalDetailActivity_new.class, detailIntent());
        waitFor(() -> shows(detail, "请假天数："));
        assertTrue(shows(detail, "查看正文"));
        assertTrue(shows(detail, "明细（1）"));
        assertTrue(shows(detail, "05-01"));
        assertEquals("L1", request("getBusinessDetail").params.get("pkValue"));
        // The attachment button appears only after the attachment answer arrives; its badge shows
        // the total, 1.
        waitFor(() -> detail.findViewById(R.id.approval_rightcontainer_fujian).getVisibility() == View.VISIBLE);
        assertEquals("1", text(detail, R.id.approval_rightcontainer_fujian_tip));
        assertEquals(View.GONE, detail.findViewById(R.id.approval_rightcontainer_operate).getVisibility());

        detail.findViewById(R.id.approval_rightcontainer_approval).performClick();
        // The history screen lists current nodes with their handlers and past steps with their
        // comments.
        ApprovalDetailSPActivity history = start(ApprovalDetailSPActivity.class, next(detail));
        waitFor(() -> shows(history, "请批准"));
        assertTrue(shows(history, "经理审批"));
        assertTrue(shows(history, "李四"));

        detail.findViewById(R.id.approval_rightcontainer_fujian).performClick();
        ApprovalDetailFJActivity files = start(ApprovalDetailFJActivity.class, next(detail));
        ListView fileList = files.findViewById(R.id.documentfrgment_listview);
        // The attachment screen is checked by its adapter count, since one row was answered.
        waitFor(() -> fileList.getAdapter().getCount() == 1);
    }

    // 处理一项：操作 → 同意 → 下一步处理人、知会人 → 确定；回答不含 true 时提示失败
    @Test
    public void handleOneItemShowsFailureThenSucceeds() throws Exception {
        answer("getBusinessDetail", "{\"root\":[],\"childtab\":[],\"child\":{}}");
        // isHascomm 1 makes a comment required, which the first sure() below trips.
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"同意\",\"operTyp\":\"00\",\"operIdx\":\"1\",\"isHascomm\":\"1\"}]}");
        // One next node with a single user and one notice user; the approval screen shows both
        // names and the current node from detailIntent.
        answer("getNextNodes", "{\"nodes\":[{\"nextObjectNo\":\"N3\",\"nextObjectSht\":\"经理审批\",\"isCanConfig\":\"true\","
                + "\"isCheckAll\":\"false\",\"userlist\":[{\"userId\":\"u2\",\"userNam\":\"李四\"}]}],"
                + "\"noticeUserList\":[{\"userId\":\"u5\",\"userNam\":\"王五\"}]}");
        ApprovalDetailActivity_new detail = start(ApprovalDetailActivity_new.class, detailIntent());
        View operate = detail.findViewById(R.id.approval_rightcontainer_operate);
        waitFor(() -> operate.getVisibility() == View.VISIBLE);
        operate.performClick();
        // The operation menu is a popup; picking 同意 starts ApprovalActivity.
        choose("同意");

        ApprovalActivity approval = start(ApprovalActivity.class, next(detail));
        waitFor(() -> shows(approval, "李四") && shows(approval, "王五"));
        assertTrue(shows(approval, "部门审批"));
        sure(approval);
        // With the comment box empty, sure() gives this toast.
        assertEquals("请填写处理意见", ShadowToast.getTextOfLatestToast());

        // A success value other than true is reported as failure and the screen stays open.
        answer("executeWorkFlowBranch", "{\"success\":\"false\"}");
        ((EditText) approval.findViewById(R.id.approval_comm)).setText("同意休假");
        sure(approval);
        waitFor(() -> "同意失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(approval.isFinishing());
        LiemsServer.Request req = request("executeWorkFlowBranch");
        assertEquals("同意休假", req.params.get("comm"));
        assertEquals("u2", req.params.get("todoUser"));
        assertEquals("[{\"objNo\":\"N3\",\"users\":[\"u2\"]}]", req.params.get("commitNodeJson"));
        assertEquals("u5", req.params.get("noticeUserList"));
        assertEquals("T1", req.params.get("todoNo"));

        // With the answer changed, pressing sure again on the same screen succeeds, ends it and
        // returns RESULT_OK.
        answer("executeWorkFlowBranch", "{\"success\":\"true\"}");
        sure(approval);
        waitFor(approval::isFinishing);
        assertEquals("同意成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(approval).getResultCode());
    }

    // 退回：须选回退节点
    @Test
    public void returnNeedsABackNode() throws Exception {
        answer("getGoBackNodeList", "[{\"nodeNo\":\"N1\",\"nodeSht\":\"申请\"}]");
        answer("backWorkFlow", "true");
        // operate() starts ApprovalActivity directly with an OperationCmd, skipping the detail
        // screen; type 04 is the return operation here.
        ApprovalActivity approval = start(ApprovalActivity.class, operate("退回", "04", "0"));
        ListView nodes = approval.findViewById(R.id.approval_backnode_listview);
        waitFor(() -> nodes.getAdapter().getCount() == 1);
        // No back node is chosen yet, so sure() only toasts.
        sure(approval);
        assertEquals("请选择回退节点", ShadowToast.getTextOfLatestToast());

        // Picking the only node lets the next sure() call backWorkFlow with that node number.
        nodes.performItemClick(nodes.getChildAt(0), 0, 0);
        sure(approval);
        assertEquals("N1", request("backWorkFlow").params.get("backObjectNo"));
        waitFor(approval::isFinishing);
    }

    // 下一节点有多个候选人且都未选时，不能提交
    @Test
    public void nextHandlerMustBeChosen() throws Exception {
        // Two candidate users and none preset: sure() must refuse, naming the node in the toast.
        answer("getNextNodes", "{\"nodes\":[{\"nextObjectNo\":\"N3\",\"nextObjectSht\":\"经理审批\",\"isCanConfig\":\"false\","
                + "\"isCheckAll\":\"false\",\"userlist\":[{\"userId\":\"u2\",\"userNam\":\"李四\"},{\"userId\":\"u3\",\"userNam\":\"赵六\"}]}],"
                + "\"noticeUserList\":[]}");
        answer("executeWorkFlow", "true");
        ApprovalActivity approval = start(ApprovalActivity.class, operate("提交", "05", "0"));
        waitFor(() -> shows(approval, "赵六"));
        sure(approval);
        assertEquals("请选择（或添加）经理审批后续处理人", ShadowToast.getTextOfLatestToast());

        ListView users = approval.findViewById(R.id.approval_multinext_listview);
        users.performItemClick(users.getChildAt(1), 1, 1);
        sure(approval);
        assertEquals("u3", request("executeWorkFlow").params.get("todoUser"));
    }

    // 强制结束直接调 stopWorkFlow；网络不通时提示请求失败
    @Test
    public void forceEndFromDetailAndNetworkFailure() throws Exception {
        answer("getBusinessDetail", "{\"root\":[],\"childtab\":[],\"child\":{}}");
        // Operation type 12 runs stopWorkFlow straight from the detail screen, which finishes on
        // success.
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"强制结束\",\"operTyp\":\"12\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}");
        answer("stopWorkFlow", "true");
        ApprovalDetailActivity_new detail = start(ApprovalDetailActivity_new.class, detailIntent());
        View operate = detail.findViewById(R.id.approval_rightcontainer_operate);
        waitFor(() -> operate.getVisibility() == View.VISIBLE);
        operate.performClick();
        choose("强制结束");
        waitFor(detail::isFinishing);
        assertEquals("强制结束成功", ShadowToast.getTextOfLatestToast());
        assertEquals("T1", request("stopWorkFlow").params.get("todoNo"));

        ApprovalActivity approval = start(ApprovalActivity.class, operate("已阅", "15", "0"));
        // Pointing the saved port at 1 after the screen started makes the next request fail, which
        // shows 请求失败 and keeps the screen open.
        prefs("address").edit().putString("port", "1").commit();
        sure(approval);
        waitFor(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(approval.isFinishing());
    }

    // 批量处理：长按进入选择，只能选同类，全选/全不选、取消，提交
    @Test
    public void batchHandleTodoItems() throws Exception {
        // Three rows: L1 and L2 share objectNo N2, L3 has N9. Only rows of the same kind can be
        // batched, so the request below holds L1 and L2 but not L3.
        answer("getWorkFlowTaskList", "{\"total\":\"3\",\"rows\":[" + row("L1", "回家探亲", "张三", "N2") + ","
                + row("L2", "看病", "李四", "N2") + "," + row("L3", "出差", "王五", "N9") + "]}");
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"结束流程\",\"operTyp\":\"95\",\"operIdx\":\"2\",\"isHascomm\":\"0\"}]}");
        answer("batchExecuteWorkFlow", "{\"result\":[]}");
        Intent intent = new Intent().putExtra("pgmName", "请假申请").putExtra("pgmId", "B1HRM13104")
                .putExtra("tblName", "HRVACATIONAPPMST").putExtra("todo", true).putExtra("searchParams", "")
                .putExtra("listService", "getWorkFlowTaskList");
        ApprovalListActivity list = start(ApprovalListActivity.class, intent);
        waitFor(() -> shows(list, "出差"));
        TextView all = list.findViewById(R.id.right_sure_text);

        // Long-pressing a row enters selection mode with every selectable row ticked, so the
        // header button offers 全不选; tapping it clears them and flips the label to 全选.
        rowWith(list, "回家探亲").performLongClick();
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        assertEquals("全不选", all.getText().toString());
        all.performClick();
        assertEquals("全选", all.getText().toString());
        TextView back = list.findViewById(R.id.backBtn);
        assertEquals("取消", back.getText().toString());
        // In selection mode the back button reads 取消 and leaves the mode, hiding the select-all
        // button and the footer.
        back.performClick();
        assertEquals(View.GONE, all.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.edit_mode_foot_view).getVisibility());

        rowWith(list, "回家探亲").performLongClick();
        waitFor(() -> all.getVisibility() == View.VISIBLE);
        // The footer's sure opens the operation menu; picking 结束流程 sends batchExecuteWorkFlow for
        // the selected rows.
        list.findViewById(R.id.sure).performClick();
        choose("结束流程");
        LiemsServer.Request req = request("batchExecuteWorkFlow");
        assertEquals("L1;L2", req.params.get("pkValues"));
        assertEquals("TL1;TL2", req.params.get("todoNos"));
        assertEquals("95", req.params.get("operTyp"));
        // An empty result list counts as full success.
        waitFor(() -> "批量处理成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // 其他模块的单据经 WorkFlowUtil 启动流程（ApprovalActivity），完成后回到该模块的列表
    @Test
    public void leaveDetailOperatesItsFlowThroughWorkFlowUtil() throws Exception {
        // The leave detail asks for operations with its own leaveno as pkValue and shows the
        // single operation's name on the title bar button.
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}");
        answer("getNextNodes", "{\"nodes\":[],\"noticeUserList\":[]}");
        answer("startWorkFlow", "true");
        LeaveDetailActivity leave = start(LeaveDetailActivity.class, new Intent().putExtra("leaveno", "V7"));
        TextView right = leave.findViewById(R.id.right_sure_text);
        waitFor(() -> "启动流程".contentEquals(right.getText()) && right.getVisibility() == View.VISIBLE);
        assertEquals("V7", request("getWorkFlowOperationList").params.get("pkValue"));
        right.performClick();

        ApprovalActivity approval = start(ApprovalActivity.class, next(leave));
        // Waiting for the next-node query and idling lets its answer load before sure() is
        // pressed.
        request("getNextNodes");
        idle();
        sure(approval);
        LiemsServer.Request req = request("startWorkFlow");
        assertEquals("HRVACATIONAPPMST", req.params.get("tblNam"));
        assertEquals("V7", req.params.get("pkValue"));
        waitFor(approval::isFinishing);
        // After success the approval screen starts the leave list with CLEAR_TOP instead of
        // staying in the approval module.
        Intent back = next(approval);
        assertEquals(LeaveListActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // 批量同意：列表选两项 → 审批页带上 pkValues，提交后部分失败时提示成功/失败个数
    @Test
    public void batchApproveReportsPartialFailure() throws Exception {
        answer("getWorkFlowTaskList", "{\"total\":\"2\",\"rows\":[" + row("L1", "回家探亲", "张三", "N2") + ","
                + row("L2", "看病", "李四", "N2") + "]}");
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"同意\",\"operTyp\":\"00\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}");
        answer("getNextNodes", "{\"nodes\":[],\"noticeUserList\":[]}");
        // The result lists the failed pkValues: two sent, L2 listed, so the toast reports one
        // success and one failure.
        answer("batchExecuteWorkFlow", "{\"result\":[{\"pkValue\":\"L2\"}]}");
        Intent intent = new Intent().putExtra("pgmName", "请假申请").putExtra("pgmId", "B1HRM13104")
                .putExtra("tblName", "HRVACATIONAPPMST").putExtra("todo", true).putExtra("searchParams", "")
                .putExtra("listService", "getWorkFlowTaskList");
        ApprovalListActivity list = start(ApprovalListActivity.class, intent);
        waitFor(() -> shows(list, "看病"));
        rowWith(list, "回家探亲").performLongClick();
        waitFor(() -> list.findViewById(R.id.right_sure_text).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.sure).performClick();
        choose("同意");

        ApprovalActivity approval = start(ApprovalActivity.class, next(list));
        request("getNextNodes");
        idle();
        sure(approval);
        LiemsServer.Request req = request("batchExecuteWorkFlow");
        assertEquals("L1;L2", req.params.get("pkValues"));
        assertEquals("00", req.params.get("operTyp"));
        waitFor(() -> "批量处理成功1个，失败1个".equals(ShadowToast.getTextOfLatestToast()));
        // A partial failure leaves the approval screen open.
        assertFalse(approval.isFinishing());
    }

    // 通用外键选择：按传入的服务名和参数取数，点一项带回 no/name/other
    @Test
    public void foreignPickerReturnsTheTappedItem() throws Exception {
        // The picker calls the service that request_action names, with request_params as its
        // parameters; response_params maps returned extras to row fields, so other comes from
        // place.
        answer("initMeetingLocatin", "{\"total\":\"1\",\"rows\":[{\"no\":\"R1\",\"name\":\"一号会议室\",\"place\":\"三楼\"}]}");
        ArrayList<TwoInfo1> req = new ArrayList<>();
        req.add(new TwoInfo1("orgno", "01"));
        req.add(new TwoInfo1("page", "1"));
        ArrayList<TwoInfo1> resp = new ArrayList<>();
        resp.add(new TwoInfo1("no", "no"));
        resp.add(new TwoInfo1("name", "name"));
        resp.add(new TwoInfo1("other", "place"));
        Intent intent = new Intent().putExtra("title", "选择会议室").putExtra("request_action", "initMeetingLocatin")
                .putExtra("rows", "rows").putParcelableArrayListExtra("request_params", req)
                .putParcelableArrayListExtra("response_params", resp);
        SelectForeignActivity picker = start(SelectForeignActivity.class, intent);
        waitFor(() -> shows(picker, "一号会议室"));
        assertEquals("01", request("initMeetingLocatin").params.get("orgno"));
        ListView rows = picker.findViewById(R.id.foreign_listview);
        rows.performItemClick(null, 1, 1); // 第 0 项是列表头
        assertTrue(picker.isFinishing());
        Intent back = shadowOf(picker).getResultIntent();
        assertEquals("R1", back.getStringExtra("no"));
        assertEquals("三楼", back.getStringExtra("other"));
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // it posted to the main looper.
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    private Intent next(Activity a) {
        // Takes a started intent off Robolectric's record, failing the test if the activity
        // started none.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    private Intent detailIntent() {
        return new Intent().putExtra("title", "请假申请").putExtra("module", "").putExtra("pgmId", "B1HRM13104")
                .putExtra("tblNam", "HRVACATIONAPPMST").putExtra("pkValue", "L1").putExtra("currentnode", "部门审批")
                .putExtra("pgmNam", "请假申请").putExtra("toDoListNo", "T1").putExtra("todo", true);
    }

    private Intent operate(String name, String typ, String hasComm) {
        OperationCmd cmd = new OperationCmd();
        cmd.operName = name;
        cmd.operTyp = typ;
        cmd.operIdx = "1";
        cmd.isHascomm = hasComm;
        // The same item as detailIntent, but ApprovalActivity reads the node as approveNode and
        // gets the operation as an OperationCmd extra.
        return new Intent().putExtra("pgmId", "B1HRM13104").putExtra("tblNam", "HRVACATIONAPPMST")
                .putExtra("pkValue", "L1").putExtra("approveNode", "部门审批").putExtra("module", "")
                .putExtra("toDoListNo", "T1").putExtra("OperationCmd", cmd);
    }

    /** 点标题栏的“确定”. */
    private void sure(Activity a) {
        a.findViewById(R.id.right_sure_text).performClick();
        idle();
    }

    /** 在底部弹出的操作菜单里点一项. */
    private void choose(String label) {
        // The menu is found as the application's latest popup, so choose must follow the click
        // that opens it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = pop.getContentView().findViewById(R.id.bottompop_listview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by equals with the label, so the adapter's items must be the label
            // strings.
            if (label.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private boolean shows(Activity a, String text) {
        // Searches the whole window from the decor view, so text in the title bar counts as well
        // as in lists.
        return find(a.getWindow().getDecorView(), text) != null;
    }

    private View rowWith(Activity a, String text) {
        // Only the rows the ListView currently has as child views are searched.
        ListView list = a.findViewById(R.id.approval_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static TextView find(View v, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text on GONE or INVISIBLE views
        // never counts.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contains makes this a substring match: 请假申请 is also found inside 请假申请（2）.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
