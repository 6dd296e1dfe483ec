/*
 * Drives the car-request screens in Robolectric. Each test first registers canned JSON answers by
 * request name, then works an activity and reads back the parameters the code sent through
 * request(...). The list tests share one three-row answer built from ROW: an own unstarted
 * request, another user's request and an own started one. DETAIL feeds both the detail screen and
 * the edit form. Every test runs signed in through setUp and waits with waitFor or idle before
 * asserting on toasts, started intents or popup contents.
 */
package net.telvonix.ycfd.usecar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailSPActivity;
import net.telvonix.ycfd.ui.usecar.CompanyActivity;
import net.telvonix.ycfd.ui.usecar.SelectPersonActivity;
import net.telvonix.ycfd.ui.usecar.UseCarActivity;
import net.telvonix.ycfd.ui.usecar.UseCarDetailActivity;
import net.telvonix.ycfd.ui.usecar.UseCarListActivity;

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

public class UseCarTest extends LiemsTestBase {

    /**
     * Row template for getCarApplyList. row() fills its five %s slots in order: request number,
     * orderempId, userId, instNo and staTYP.
     */
    private static final String ROW = "{\"carordeNo\":\"%s\",\"orderempId\":\"%s\",\"arriveplaceSht\":\"风场\",\"pgmId\":\"PGM1\","
            + "\"status\":\"待审批\",\"fstusrDtm\":\"2017-05-01 09:00:00\",\"userName\":\"张三\",\"userId\":\"%s\","
            + "\"reasonSht\":\"巡检\",\"tblNam\":\"TBL1\",\"instNo\":\"%s\",\"todoNo\":\"T1\",\"staTYP\":\"%s\"}";

    /**
     * Shared request detail. Its orgNo 01 comes back later as the orgno of the car and driver
     * call, and its times carry seconds so the form's minute-only display can be checked.
     */
    private static final String DETAIL = "{\"result\":\"success\",\"carordeNo\":\"C2\",\"orgName\":\"示例公司\",\"orgNo\":\"01\","
            + "\"orderusrNamNam\":\"生产部\",\"orderusrNam\":\"D01\",\"orderempIdNam\":\"李四\",\"orderempId\":\"LISI\","
            + "\"personsNam\":\"李四\",\"persons\":\"LISI\",\"reasonSht\":\"巡检\",\"personSht\":\"2\",\"leaveplaceSht\":\"公司\","
            + "\"arriveplaceSht\":\"风场\",\"forestartDtm\":\"2017-05-02 10:00:00\",\"foreendDtm\":\"2017-05-02 18:00:00\","
            + "\"passenger\":\"无\",\"cstNam\":\"运维\"}";

    @Before
    public void setUp() {
        // The signed-in user is ZHANGSAN, as the posted persons and userid values show; the
        // ownership checks in the list tests depend on it.
        signIn();
    }

    private static String row(String no, String user, String instNo, String sta) {
        // The user argument is used twice, so orderempId and userId always match. A non-empty
        // instNo, as in C3 with I1, gets the long-click refused as already started.
        return String.format(ROW, no, user, user, instNo, sta);
    }

    private UseCarListActivity list() throws Exception {
        // The row order fixes the list positions: C1 is own with no instNo, C2 belongs to LISI,
        // and C3 is own but carries instNo I1.
        answer("getCarApplyList", "{\"result\":\"success\",\"total\":\"3\",\"rows\":[" + row("C1", "ZHANGSAN", "", "01") + ","
                + row("C2", "LISI", "", "00") + "," + row("C3", "ZHANGSAN", "I1", "00") + "]}");
        UseCarListActivity list = Robolectric.buildActivity(UseCarListActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.usecar_listview);
        // The adapter reports two entries beyond the three rows. Position 1 is the first row, C1,
        // which is why the clicks start at 1.
        waitFor(() -> listView.getAdapter().getCount() == 3 + 2);
        return list;
    }

    // 列表三个页签；未启动的进编辑，已在流程中的进详情
    @Test
    public void listTabsAndOpen() throws Exception {
        UseCarListActivity list = list();
        ListView listView = list.findViewById(R.id.usecar_listview);
        // The list opens with type 2 before any tab is touched; the all-applications tab switches
        // it to 1.
        assertEquals("2", request("getCarApplyList").params.get("type"));
        listView.performItemClick(null, 1, 1);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(UseCarActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("C1", edit.getStringExtra("pkValue"));
        listView.performItemClick(null, 2, 2);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(UseCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("T1", detail.getStringExtra("todoNo"));

        list.findViewById(R.id.all_application_usecarlist).performClick();
        // The tab click sends a new list request, so the test waits until the recorded call
        // carries type 1.
        waitFor(() -> "1".equals(request("getCarApplyList").params.get("type")));
    }

    // 长按删除：别人的、已启动的不可删；自己的确认后删除
    @Test
    public void deleteOwnUnstarted() throws Exception {
        answer("deleteCarByNo", "{\"result\":\"success\"}");
        UseCarListActivity list = list();
        ListView listView = list.findViewById(R.id.usecar_listview);
        AdapterView.OnItemLongClickListener longClick = listView.getOnItemLongClickListener();
        // C2 is LISI's and is refused as not created by this user. C3 is own but has instNo I1 and
        // is refused as started. Of the three, only C1 reaches the confirm dialog.
        longClick.onItemLongClick(listView, null, 2, 2);
        assertEquals("非创建人不可操作", ShadowToast.getTextOfLatestToast());
        longClick.onItemLongClick(listView, null, 3, 3);
        assertEquals("流程已启动", ShadowToast.getTextOfLatestToast());
        longClick.onItemLongClick(listView, null, 1, 1);
        // The delete call follows the dialog's positive button, and idle lets that click's work
        // run before carordeNo C1 is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("C1", request("deleteCarByNo").params.get("carordeNo"));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    // 新建用车申请：校验必填，提交后启动流程
    @Test
    public void createAndStartFlow() throws Exception {
        answer("addCarApply", "{\"result\":\"success\",\"carordeNo\":\"C9\",\"tblNam\":\"TBL1\",\"pgmId\":\"PGM1\"}");
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}");
        UseCarActivity form = Robolectric.buildActivity(UseCarActivity.class).setup().get();
        // The screen shows the department name 生产部, but the submitted orderusrNam is the code D01.
        assertEquals("生产部", ((TextView) form.findViewById(R.id.orderusrNam)).getText().toString());
        form.findViewById(R.id.right_sure_text).performClick();
        // With every field empty, the message shown is the one for the companion field.
        assertEquals("请填写同车人，如果没有请填无", ShadowToast.getTextOfLatestToast());
        type(form, R.id.leave_together, "无");
        type(form, R.id.personSht, "2");
        type(form, R.id.reasonSht, "巡检");
        type(form, R.id.leaveplaceSht, "公司");
        type(form, R.id.arriveplaceSht, "风场");
        type(form, R.id.forestartDtm, "2017-05-02 10:00");
        // An end of 09:00 on the same day as a 10:00 start is rejected with the date-order
        // message.
        type(form, R.id.foreendDtm, "2017-05-02 09:00");
        form.findViewById(R.id.right_sure_text).performClick();
        assertEquals("结束日期应大于开始日期", ShadowToast.getTextOfLatestToast());
        type(form, R.id.foreendDtm, "2017-05-02 18:00");
        form.findViewById(R.id.right_sure_text).performClick();
        // Times typed to the minute are sent with :00 appended, so 2017-05-02 10:00 goes out as
        // 2017-05-02 10:00:00. Persons falls back to ZHANGSAN because no one was picked.
        Map<String, String> p = request("addCarApply").params;
        assertEquals("D01", p.get("orderusrNam"));
        assertEquals("ZHANGSAN", p.get("persons"));
        assertEquals("2017-05-02 10:00:00", p.get("forestartDtm"));
        // The operation list offers a single start-flow entry, and the form opens the approval
        // screen without the test picking anything.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(ApprovalActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    // 办理：派车为必填项，选车后保存再选操作去审批
    @Test
    public void assignCarThenApprove() throws Exception {
        // The flds entry CAR_NO makes the car field editable and required, as the enabled check
        // and the red-area message confirm.
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"同意\",\"operTyp\":\"00\",\"operIdx\":\"2\",\"isHascomm\":\"1\"}],"
                + "\"flds\":[{\"fldid\":\"CAR_NO\"}]}");
        answer("getCarApplyDetail", DETAIL);
        answer("getCarDriverOption", "{\"cars\":[{\"label\":\"京A1234\",\"value\":\"CAR1\"}],\"drivers\":[{\"label\":\"王师傅\",\"value\":\"D1\"}]}");
        answer("addCarApply", "{\"result\":\"success\",\"carordeNo\":\"C2\",\"tblNam\":\"TBL1\",\"pgmId\":\"PGM1\"}");
        Intent intent = new Intent().putExtra("pkValue", "C2").putExtra("pgmId", "PGM1").putExtra("tblNam", "TBL1")
                .putExtra("todoNo", "T1").putExtra("status", "待审批");
        UseCarDetailActivity detail = Robolectric.buildActivity(UseCarDetailActivity.class, intent).setup().get();
        TextView operate = detail.findViewById(R.id.approval_rightcontainer_operate);
        waitFor(() -> operate.isShown() && "巡检".equals(((TextView) detail.findViewById(R.id.detail_reasonSht)).getText().toString()));
        assertEquals("ZHANGSAN", request("getCarApplyDetail").params.get("userid"));
        // The car and driver options are fetched for orgNo 01 taken from DETAIL, and the detail is
        // requested as user ZHANGSAN.
        assertEquals("01", request("getCarDriverOption").params.get("orgno"));
        idle();
        assertTrue(detail.findViewById(R.id.detail_carNo).isEnabled());
        operate.performClick();
        assertEquals("请补全红色区域的信息", ShadowToast.getTextOfLatestToast());

        // The car field opens a popup list built from the cars answer. Item 0 has label 京A1234 and
        // value CAR1: the field shows the label, and the save sends the value.
        detail.findViewById(R.id.detail_carNo).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("京A1234", ((TextView) detail.findViewById(R.id.detail_carNo)).getText().toString());
        operate.performClick();
        assertEquals("CAR1", request("addCarApply").params.get("carNo"));
        // The operation popup is awaited after the save, then its single entry, 同意, is picked.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottompop_listview) != null);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottompop_listview)).performItemClick(null, 0, 0);
        Intent approve = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), approve.getComponent().getClassName());
        assertEquals("T1", approve.getStringExtra("toDoListNo"));
    }

    // 选公司、选公司里的人
    @Test
    public void pickCompanyAndPerson() throws Exception {
        answer("orginfo", "[{\"NAME\":\"示例公司\",\"ID\":\"16\",\"orgNam\":\"示例公司\",\"orgId\":\"16\"}]");
        answer("orgnaizinfo", "{\"users\":[{\"id\":\"u1\",\"name\":\"王五\",\"positionNo\":\"\",\"position\":\"\",\"orgNo\":\"16\","
                + "\"dept\":\"\",\"cstNo\":\"\",\"orgName\":\"示例公司\",\"phone\":\"138\",\"email\":\"\",\"cloudSta\":\"\"}]}");
        CompanyActivity company = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        ListView companies = company.findViewById(R.id.company_list);
        waitFor(() -> companies.getAdapter().getCount() == 1);
        companies.performItemClick(null, 0, 0);
        // Picking a company returns its ID 16 as companyId in the result intent.
        assertEquals("16", shadowOf(company).getResultIntent().getStringExtra("companyId"));

        // currNo 16 is passed on as the orgnaizinfo request's currNo.
        Intent intent = new Intent().putExtra("type", 1).putExtra("currNo", "16").putExtra("title", "选择申请人");
        SelectPersonActivity select = Robolectric.buildActivity(SelectPersonActivity.class, intent).setup().get();
        ListView people = select.findViewById(R.id.create_group_list_friends);
        // The list holds three entries besides the single user, and position 2 is u1. Its id comes
        // back first in the userids list of the result intent.
        waitFor(() -> people.getAdapter().getCount() == 1 + 3);
        assertEquals("16", request("orgnaizinfo").params.get("currNo"));
        people.performItemClick(null, 2, 2);
        assertEquals("u1", shadowOf(select).getResultIntent().getStringArrayListExtra("userids").get(0));
    }

    // 编辑未启动的申请：带出原内容，再提交时带原单号
    @Test
    public void editOwnRequestAndResubmit() throws Exception {
        answer("getCarApplyDetail", DETAIL);
        // A result text other than success is shown as the form's toast, here 保存失败.
        answer("addCarApply", "{\"result\":\"保存失败\"}");
        UseCarActivity form = Robolectric.buildActivity(UseCarActivity.class,
                new Intent().putExtra("pkValue", "C2")).setup().get();
        TextView start = form.findViewById(R.id.forestartDtm);
        // The stored start time 2017-05-02 10:00:00 is shown without seconds; the wait also covers
        // the detail load.
        waitFor(() -> "2017-05-02 10:00".equals(start.getText().toString()));
        // persons shows the name 李四 from personsNam, while the resubmit sends the code LISI.
        // leave_together is filled from passenger.
        assertEquals("李四", ((TextView) form.findViewById(R.id.persons)).getText().toString());
        assertEquals("无", ((TextView) form.findViewById(R.id.leave_together)).getText().toString());
        assertEquals("C2", request("getCarApplyDetail").params.get("carordeNo"));
        form.findViewById(R.id.right_sure_text).performClick();
        Map<String, String> p = request("addCarApply").params;
        // The resubmit keeps the original number C2 and restores the seconds, so 18:00 goes out as
        // 18:00:00.
        assertEquals("C2", p.get("carordeNo"));
        assertEquals("LISI", p.get("persons"));
        assertEquals("2017-05-02 18:00:00", p.get("foreendDtm"));
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // 详情：看流程历史；“结束流程”直接调 commitorStopWorkFlow 并关闭
    @Test
    public void historyAndEndFlowFromDetail() throws Exception {
        // One operation of operTyp 95 and an empty flds list, so the operate button needs no car
        // to be chosen.
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"结束流程\",\"operTyp\":\"95\",\"operIdx\":\"3\",\"isHascomm\":\"0\"}],\"flds\":[]}");
        answer("getCarApplyDetail", DETAIL);
        answer("getCarDriverOption", "{\"cars\":[],\"drivers\":[]}");
        answer("commitorStopWorkFlow", "{\"success\":\"true\"}");
        Intent intent = new Intent().putExtra("pkValue", "C2").putExtra("pgmId", "PGM1").putExtra("tblNam", "TBL1")
                .putExtra("todoNo", "T1").putExtra("status", "待审批");
        UseCarDetailActivity detail = Robolectric.buildActivity(UseCarDetailActivity.class, intent).setup().get();
        TextView operate = detail.findViewById(R.id.approval_rightcontainer_operate);
        waitFor(operate::isShown);
        detail.findViewById(R.id.approval_rightcontainer_approval).performClick();
        Intent history = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApprovalDetailSPActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("C2", history.getStringExtra("pkValue"));

        operate.performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottompop_listview)).performItemClick(null, 0, 0);
        assertEquals("T1", request("commitorStopWorkFlow").params.get("todoNo"));
        // The screen finishes after the commitorStopWorkFlow answer, so the test waits for that
        // before checking the toast.
        waitFor(detail::isFinishing);
        assertEquals("结束流程成功", ShadowToast.getTextOfLatestToast());
    }
}
