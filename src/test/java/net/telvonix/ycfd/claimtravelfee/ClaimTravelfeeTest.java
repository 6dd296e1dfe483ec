/*
 * Exercises the expense-claim and travel-fee screens under Robolectric: their lists, the shared
 * approval detail screen, the two new-claim forms with their trip, department and project pickers,
 * and the budget-project tree. setUp signs in and stubs the workflow operation and history replies
 * once, so any test that reaches a save or a detail screen gets a start-flow action and an empty
 * history. Tests start each next activity themselves from the Intent the previous screen queued.
 * They read a picker's outcome with getResultCode and getResultIntent and hand it back through
 * receiveResult, so one screen's output becomes another's input without a real activity stack.
 */
package net.telvonix.ycfd.claimtravelfee;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailActivity;
import net.telvonix.ycfd.ui.claim.EvectionSelectActivity;
import net.telvonix.ycfd.ui.claim.ExpenseClaimActivity;
import net.telvonix.ycfd.ui.claim.NewExpenseClaimActivity;
import net.telvonix.ycfd.ui.travelfee.NewTravelfeeActivity;
import net.telvonix.ycfd.ui.travelfee.ProjectActivity;
import net.telvonix.ycfd.ui.travelfee.TravelfeeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClaimTravelfeeTest extends LiemsTestBase {

    /**
     * A single start-flow operation, shared by all tests through setUp.
     */
    private static final String START_FLOW =
            "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}";
    /**
     * One trip row: E1, with display id CC001 and reason 项目调研. Both trip pickers are fed this
     * reply, and each shows it at position 1 with an adapter count of 3.
     */
    private static final String TRIPS = "{\"total\":\"1\",\"rows\":[{\"evectionno\":\"E1\",\"evectionid\":\"CC001\","
            + "\"evectionreason\":\"项目调研\",\"evectionplace\":\"北京\",\"evectiontime\":\"2017-05-01\"}]}";

    @Before
    public void setUp() throws Exception {
        signIn();
        // Stubbed once here because the save paths and the detail screen in several tests ask for
        // these replies.
        answer("getWorkFlowOperationList", START_FLOW);
        answer("getWorkFlowHistoryList", "{\"currentNodes\":[],\"historyNodes\":[]}");
    }

    // 费用报销列表 → 报销单详情
    @Test
    public void expenseClaimListOpensDetail() throws Exception {
        answer("getExpenseClaimList", "{\"total\":\"1\",\"rows\":[{\"claimno\":\"B1\",\"claimreason\":\"购买办公用品\","
                + "\"claimtype\":\"费用报销\",\"creatorname\":\"张三\",\"creatordate\":\"2017-05-01 10:00:00\","
                + "\"approvenode\":\"部门审批\",\"claimfee\":\"120.00\",\"tblNam\":\"OABXDMST\"}]}");
        answer("getExpenseClaimDetail", "{\"claimid\":\"BX001\",\"claimorname\":\"张三\",\"claimreason\":\"购买办公用品\","
                + "\"creatordate\":\"2017-05-01\",\"totalfee\":\"120\",\"rows\":[{\"detaildate\":\"2017-05-01\","
                + "\"description\":\"纸\",\"feetypeid\":\"01\",\"feetype\":\"办公费\",\"trd_amt1\":\"120\",\"approvalfee\":\"120\"}]}");
        ExpenseClaimActivity list = start(ExpenseClaimActivity.class, new Intent());
        ListView listView = list.findViewById(R.id.expenseclaim_list);
        // One claim gives a count of 3, so the row sits at position 1 between two extra entries.
        waitFor(() -> listView.getAdapter().getCount() == 3);
        // The row view is built straight from the adapter. Its amount label must read the claimfee
        // 120.00 followed by " 元".
        assertEquals("120.00 元", text(listView.getAdapter().getView(1, null, listView), R.id.expenseclaim_approvestat));
        listView.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("B1", next.getStringExtra("pkValue"));
        // The row data holds no pgmId, so B1OAM10040 is supplied by the list screen itself rather
        // than read from the reply.
        assertEquals("B1OAM10040", next.getStringExtra("pgmId"));

        // The detail is started from the exact Intent the list queued, so its pkValue B1 and pgmId
        // decide what the detail loads.
        ApprovalDetailActivity detail = start(ApprovalDetailActivity.class, next);
        // The claim id is searched for under android.R.id.content, and only once the view exists,
        // because the test allows it to be absent before the detail reply has been shown.
        waitFor(() -> detail.findViewById(R.id.expenseclaimetail_claimid) != null
                && "BX001".equals(text(detail.findViewById(android.R.id.content), R.id.expenseclaimetail_claimid)));
        // claimno is sent as the pkValue B1 that came from the list.
        assertEquals("B1", request("getExpenseClaimDetail").params.get("claimno"));
    }

    // 新建费用报销：校验、选出差申请、填明细、提交并启动流程
    @Test
    public void newExpenseClaimPicksTripSubmitsAndStartsFlow() throws Exception {
        answer("getFieldOption", "{\"OABXDMST\":{\"BXLX_TYP\":[{\"label\":\"差旅报销\",\"value\":\"CL\"}]},"
                + "\"OABXDLIN\":{\"FYXM_TYP\":[{\"label\":\"交通费\",\"value\":\"01\"}]}}");
        answer("getMyEvectionList", TRIPS);
        answer("addExpenseClaimFee", "{\"result\":\"success\",\"tblNam\":\"OABXDMST\",\"pkValue\":\"B2\",\"pgmId\":\"B1OAM10040\"}");
        NewExpenseClaimActivity form = start(NewExpenseClaimActivity.class, new Intent());
        // The claim type label settles on the first BXLX_TYP option once getFieldOption is
        // answered.
        waitFor(() -> "差旅报销".equals(text(form, R.id.newexpenseclaim_claimtype)));
        // Submitting with nothing filled in is refused with the missing-description toast.
        sure(form);
        assertEquals("请输入报销说明", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.newexpenseclaim_evectionno_layout).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The trip picker is started by hand from the queued Intent. It must query the trips owned
        // by the signed-in user.
        EvectionSelectActivity trips = start(EvectionSelectActivity.class, pick);
        ListView tripList = trips.findViewById(R.id.projectselect_list);
        waitFor(() -> tripList.getAdapter().getCount() == 3);
        assertEquals("ZHANGSAN", request("getMyEvectionList").params.get("ownerid"));
        tripList.performItemClick(null, 1, 1);
        // Clicking a row sets the picker's result, and receiveResult hands that code and Intent to
        // the form. The form shows reason 项目调研 and display id CC001 but must still send E1.
        shadowOf(form).receiveResult(pick, shadowOf(trips).getResultCode(), shadowOf(trips).getResultIntent());
        assertEquals("项目调研", text(form, R.id.newexpenseclaim_claimreason));
        assertEquals("CC001", text(form, R.id.newexpenseclaim_evectionno));

        ListView rows = form.findViewById(R.id.newexpenseclaim_listview);
        // Row 0 exists before anything is added, so the form opens with one detail row, whose
        // views are edited as the adapter builds them.
        View row = rows.getAdapter().getView(0, null, rows);
        ((TextView) row.findViewById(R.id.expenseclaim_new_item_starttime)).setText("2017-05-01");
        ((TextView) row.findViewById(R.id.expenseclaim_new_item_description)).setText("火车票");
        ((TextView) row.findViewById(R.id.expenseclaim_new_item_trd_amt1)).setText("120.5");
        // Typing 120.5 into the amount recomputes the total with two decimals, giving 120.50.
        assertEquals("120.50", text(form, R.id.newexpenseclaim_totalfee));
        sure(form);
        Map<String, String> p = request("addExpenseClaimFee").params;
        // The request carries trip number E1, the value CL behind the type label, department D01,
        // and the detail rows as one string that includes 火车票.
        assertEquals("E1", p.get("evectionno"));
        assertEquals("CL", p.get("claimtypeno"));
        assertEquals("D01", p.get("costcenterno"));
        assertTrue(p.get("detailrow").contains("火车票"));
        // After a successful save the form finishes and opens ApprovalActivity, with module naming
        // the expense-claim list.
        waitFor(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ExpenseClaimActivity.class.getName(), next.getStringExtra("module"));
    }

    // 差旅费报销列表 → 报销单详情
    @Test
    public void travelfeeListOpensDetail() throws Exception {
        answer("getTravelFeeList", "{\"total\":\"1\",\"rows\":[{\"travelfeeno\":\"T1\",\"travelreason\":\"北京出差\","
                + "\"creatorname\":\"张三\",\"creatordate\":\"2017-05-01\",\"approvenode\":\"部门审批\",\"travelfee\":\"500\","
                + "\"tblNam\":\"BUTREMST\"}]}");
        answer("getTravelFeeDetail", "{\"travelfeeid\":\"CL001\",\"travelreason\":\"北京出差\",\"totalfee\":\"500\","
                + "\"totalfeechinese\":\"伍佰元整\",\"rows\":[{\"starttime\":\"2017-05-01\",\"endtime\":\"2017-05-02\","
                + "\"feetype\":\"交通费\",\"fee\":\"500\",\"currency\":\"人民币\",\"exchangerate\":\"1\",\"trd_amt1\":\"500\"}]}");
        TravelfeeActivity list = start(TravelfeeActivity.class, new Intent());
        ListView listView = list.findViewById(R.id.travelfee_list);
        waitFor(() -> listView.getAdapter().getCount() == 3);
        listView.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        // Travel fees use their own fixed pgmId, which is also absent from the row data.
        assertEquals("B1BUM00620", next.getStringExtra("pgmId"));

        ApprovalDetailActivity detail = start(ApprovalDetailActivity.class, next);
        // The same guarded lookup as for the expense detail, this time for the travel-fee id.
        waitFor(() -> detail.findViewById(R.id.travelfeedetail_travelfeeid) != null
                && "CL001".equals(text(detail.findViewById(android.R.id.content), R.id.travelfeedetail_travelfeeid)));
        assertEquals("伍佰元整", text(detail, R.id.travelfeedetail_totalfeechinese));
        // travelfeeno is sent as the pkValue T1 received from the list.
        assertEquals("T1", request("getTravelFeeDetail").params.get("travelfeeno"));
    }

    // 新建差旅费报销：选出差申请（未选提示）、部门、项目、明细，提交后回到列表
    @Test
    public void newTravelfeeSubmitsAndReturnsToList() throws Exception {
        answer("initDetailInfo", "{\"feetyperows\":[{\"id\":\"01\",\"name\":\"交通费\"}],"
                + "\"currencyrows\":[{\"no\":\"RMB\",\"name\":\"人民币\",\"exchangerate\":\"1\"}]}");
        answer("getMyEvectionListForTravel", TRIPS);
        answer("addTravelFee", "{\"result\":\"success\",\"tblNam\":\"BUTREMST\",\"pkValue\":\"T2\",\"pgmId\":\"B1BUM00620\"}");
        NewTravelfeeActivity form = start(NewTravelfeeActivity.class, new Intent());
        // Looks up the initDetailInfo request and ignores its params, then idles before the first
        // submit.
        request("initDetailInfo");
        idle();
        // Without a chosen trip the submit is refused with the select-trip toast.
        sure(form);
        assertEquals("请选择出差申请单", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.newtravlefee_evectionno_layout).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        // This picker is a separate EvectionSelectActivity in the travelfee package, fed by
        // getMyEvectionListForTravel.
        net.telvonix.ycfd.ui.travelfee.EvectionSelectActivity trips =
                start(net.telvonix.ycfd.ui.travelfee.EvectionSelectActivity.class, pick);
        ListView tripList = trips.findViewById(R.id.projectselect_list);
        waitFor(() -> tripList.getAdapter().getCount() == 3);
        // Unlike the expense-claim picker, this one returns only through the title-bar action.
        // Pressing it with no row chosen gives the not-selected toast.
        sure(trips);
        assertEquals("当前未选择，请选择", ShadowToast.getTextOfLatestToast());
        tripList.performItemClick(null, 1, 1);
        sure(trips);
        shadowOf(form).receiveResult(pick, shadowOf(trips).getResultCode(), shadowOf(trips).getResultIntent());
        // The trip field shows the reason 项目调研 rather than the CC001 id.
        assertEquals("项目调研", text(form, R.id.newtravlefee_evectionno));

        // Department and cost center share one faked picker reply, so both end up with D02.
        for (int id : new int[]{R.id.newtravlefee_deptno_layout, R.id.newtravlefee_costcenterno_layout}) {
            form.findViewById(id).performClick();
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("deptname", "工程部").putExtra("deptno", "D02"));
        }
        form.findViewById(R.id.newtravlefee_projectno_layout).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("projectname", "项目A").putExtra("projectno", "P1"));
        type(form, R.id.newtravlefee_couponnum, "2");
        ListView rows = form.findViewById(R.id.newtravlefee_listview);
        // Fills all five fields of detail row 1, so only the fee can leave it incomplete.
        View row = rows.getAdapter().getView(0, null, rows);
        ((TextView) row.findViewById(R.id.newtravel_item_starttime)).setText("2017-05-01");
        ((TextView) row.findViewById(R.id.newtravel_item_endtime)).setText("2017-05-02");
        ((TextView) row.findViewById(R.id.newtravel_item_spendtime)).setText("1");
        ((TextView) row.findViewById(R.id.newtravel_item_description)).setText("火车票");
        ((TextView) row.findViewById(R.id.newtravel_item_fee)).setText("500");
        // a fee typed over with what is no amount is not sent as the old one
        ((TextView) row.findViewById(R.id.newtravel_item_fee)).setText("12a");
        sure(form);
        // The toast numbers rows from 1. "12a" makes row 1 incomplete instead of the earlier 500
        // being kept.
        assertEquals("请把差旅费报销明细1填写完成", ShadowToast.getTextOfLatestToast());
        ((TextView) row.findViewById(R.id.newtravel_item_fee)).setText("500");
        // With 500 back in place the save goes through.
        sure(form);
        Map<String, String> p = request("addTravelFee").params;
        assertEquals("E1", p.get("evectionno"));
        assertEquals("P1", p.get("projectno"));
        // No payee was picked, so payeeid must default to the signed-in user.
        assertEquals("ZHANGSAN", p.get("payeeid"));
        // The detail JSON must hold the currency code RMB from the initDetailInfo currency row,
        // not its display name.
        assertTrue(p.get("detailrow").contains("\"currencyno\":\"RMB\""));
        waitFor(form::isFinishing);
        // A successful save finishes the form, and the queued Intent's module names the travel-fee
        // list.
        assertEquals(TravelfeeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getStringExtra("module"));
    }

    // 预算项目树：进下级，勾选后“确定”逐级带回
    @Test
    public void projectTreePicksLeafAndReturnsIt() throws Exception {
        answer("getProjectListForTravelFee", "{\"rows\":[{\"no\":\"P1\",\"name\":\"项目A\",\"type\":\"0\"}]}");
        // The top level of the tree is opened with an empty subparentno.
        Intent top = new Intent().putExtra("title", "选择预算项目").putExtra("subparentno", "");
        ProjectActivity root = start(ProjectActivity.class, top);
        ListView list = root.findViewById(R.id.operateteam_listview);
        // This list adds no extra entries: one row gives count 1 and is clicked at position 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // Clicking P1 on the root opens another ProjectActivity with P1 as subparentno instead of
        // returning it.
        Intent down = shadowOf(root).getNextStartedActivity();
        assertEquals("P1", down.getStringExtra("subparentno"));

        // Restubbed before the child starts, so the child's request gets the sub-project reply.
        answer("getProjectListForTravelFee", "{\"rows\":[{\"no\":\"P11\",\"name\":\"子项目\",\"type\":\"1\"}]}");
        ProjectActivity child = start(ProjectActivity.class, down);
        ListView childList = child.findViewById(R.id.operateteam_listview);
        waitFor(() -> childList.getAdapter().getCount() == 1);
        // The child asks for the children of P1 through parentno.
        assertEquals("P1", request("getProjectListForTravelFee").params.get("parentno"));
        // Confirming before choosing a row gives the not-selected toast.
        sure(child);
        assertEquals("当前未选择，请选择", ShadowToast.getTextOfLatestToast());
        childList.performItemClick(null, 0, 0);
        sure(child);
        // Passing the child's result to the root makes the root finish as well, with P11 as its
        // own result, so a pick travels back up one level at a time.
        shadowOf(root).receiveResult(down, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertTrue(root.isFinishing());
        assertEquals("P11", shadowOf(root).getResultIntent().getStringExtra("projectno"));
    }

    // 费用报销：非差旅类型隐藏出差申请单；金额最多两位小数；删明细须确认，合计随之变化
    @Test
    public void claimTypeAmountFormatAndRowDelete() throws Exception {
        answer("getFieldOption", "{\"OABXDMST\":{\"BXLX_TYP\":[{\"label\":\"差旅报销\",\"value\":\"CL\"},"
                + "{\"label\":\"费用报销\",\"value\":\"FY\"}]},\"OABXDLIN\":{\"FYXM_TYP\":[{\"label\":\"交通费\",\"value\":\"01\"}]}}");
        NewExpenseClaimActivity form = start(NewExpenseClaimActivity.class, new Intent());
        waitFor(() -> "差旅报销".equals(text(form, R.id.newexpenseclaim_claimtype)));
        // With the default travel type 差旅报销 the trip row is visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.newexpenseclaim_evectionno_layout).getVisibility());
        // Picking position 1 of the popup switches the type to 费用报销, which must hide the trip row.
        form.findViewById(R.id.newexpenseclaim_claimtype_layout).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertEquals("费用报销", text(form, R.id.newexpenseclaim_claimtype));
        assertEquals(View.GONE, form.findViewById(R.id.newexpenseclaim_evectionno_layout).getVisibility());

        // Adds a second detail row, so positions 0 and 1 both exist.
        form.findViewById(R.id.newexpenseclaim_new_rlv).performClick();
        ListView rows = form.findViewById(R.id.newexpenseclaim_listview);
        ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.expenseclaim_new_item_trd_amt1)).setText("10");
        TextView amount = rows.getAdapter().getView(1, null, rows).findViewById(R.id.expenseclaim_new_item_trd_amt1);
        // 20.456 has three decimals, so the form shows 格式有误 and cuts it to 20.45 (not rounded to
        // 20.46). The total becomes 10 + 20.45 = 30.45.
        amount.setText("20.456");
        assertEquals("格式有误", ShadowToast.getTextOfLatestToast());
        assertEquals("20.45", amount.getText().toString());
        assertEquals("30.45", text(form, R.id.newexpenseclaim_totalfee));

        // Delete on the second row asks first, and the message numbers the row from 1.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.expenseclaim_new_item_title_delete).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否删除费用明细（2）?", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, one row is left and the total falls back to 10.00.
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("10.00", text(form, R.id.newexpenseclaim_totalfee));
    }

    /**
     * Builds and resumes the activity from the given Intent, then idles so work posted during
     * startup runs before the caller reads views.
     */
    private <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    /**
     * The title-bar action submits the forms and confirms the pickers. Idling lets its posted work
     * and any stubbed reply run.
     */
    private void sure(Activity a) {
        a.findViewById(R.id.right_sure_text).performClick();
        idle();
    }

    /**
     * Sets the text directly, so text watchers fire but no date or picker dialog opens.
     */
    private void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * A view id that is not a TextView fails here with ClassCastException.
     */
    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches under any view rather than an activity. It is used for adapter row views and for
     * the detail screen's content root.
     */
    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
