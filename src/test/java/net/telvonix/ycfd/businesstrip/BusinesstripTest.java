/*
 * Drives the business-trip screens under Robolectric against canned service replies: the list of
 * one's own trips, the new-trip form and the trip detail. Each test first stubs the replies the
 * screen will ask for, then starts the activity and waits for those replies to reach the views. It
 * then acts through clicks and setText and checks both the widgets and the parameters the screen
 * sent. Activities are never chained for real. The test reads the next started Intent and, for
 * pickers, feeds a result back with receiveResult.
 */
package net.telvonix.ycfd.businesstrip;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.approval.ApprovalActivity;
import net.telvonix.ycfd.ui.businesstrip.BusinessDetailActivity;
import net.telvonix.ycfd.ui.businesstrip.BusinessTripActivity;
import net.telvonix.ycfd.ui.businesstrip.NewBusinessActivity;
import net.telvonix.ycfd.ui.view.SelectPersonActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinesstripTest extends LiemsTestBase {

    /**
     * Reply for getWorkFlowOperationList holding a single operation whose operName is 启动流程. The
     * detail test waits for this name to appear as the title-bar action, and the create test needs
     * it stubbed before the form moves on to ApprovalActivity.
     */
    private static final String START_FLOW =
            "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\",\"isHascomm\":\"0\"}]}";

    @Before
    public void setUp() {
        // Runs before every test. The owner id ZHANGSAN and department D01 that the forms send
        // without being typed are expected to follow from this sign-in.
        signIn();
    }

    // 列表：我的出差申请，点一行进详情
    @Test
    public void listShowsMyTripsAndOpensDetail() throws Exception {
        answer("getMyEvectionList", "{\"result\":\"success\",\"total\":\"1\",\"rows\":[{\"evectionno\":\"E1\","
                + "\"evectionreason\":\"项目调研\",\"evectionplace\":\"北京\",\"evectiontime\":\"2017-05-01至2017-05-03\","
                + "\"status\":\"部门审批\",\"evectionway\":\"火车\"}]}");
        BusinessTripActivity list = start(BusinessTripActivity.class, new Intent());
        ListView listView = list.findViewById(R.id.businesstrip_list);
        // One data row yields an adapter count of 3, so the list adds two entries around its rows,
        // and the item click below uses position 1 for the row itself.
        waitFor(() -> listView.getAdapter().getCount() == 2 + 1);
        // The list asks for page "1" of the trips owned by the signed-in user.
        Map<String, String> p = request("getMyEvectionList").params;
        assertEquals("ZHANGSAN", p.get("ownerid"));
        assertEquals("1", p.get("page"));

        listView.performItemClick(null, 1, 1);
        // getNextStartedActivity takes the Intent off Robolectric's queue, so each started
        // activity can be read only once.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E1", next.getStringExtra("evectionno"));
        // The detail screen receives the row's status as approvenode, not just the trip number.
        assertEquals("部门审批", next.getStringExtra("approvenode"));
    }

    // 服务器返回失败时提示“数据异常”
    @Test
    public void failedListAnswerShowsDataError() throws Exception {
        // The rows array is empty here, but it is the "fail" result that must produce the
        // data-error toast.
        answer("getMyEvectionList", "{\"result\":\"fail\",\"total\":\"0\",\"rows\":[]}");
        start(BusinessTripActivity.class, new Intent());
        waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    // 新建：必填项提示、日期先后，提交后启动流程
    @Test
    public void createChecksFieldsSubmitsAndStartsFlow() throws Exception {
        answer("getFieldOption", "{\"BTAPPLYMST\":{\"BSTPAS_TYP\":[{\"label\":\"国内出差\",\"value\":\"1\"}],"
                + "\"CCGJ_TYP\":[{\"label\":\"火车\",\"value\":\"2\"}]}}");
        answer("addNewEvection", "{\"result\":\"success\",\"tblNam\":\"BTAPPLYMST\",\"pgmId\":\"PGM1\",\"pkValue\":\"E2\"}");
        answer("getWorkFlowOperationList", START_FLOW);
        NewBusinessActivity form = start(NewBusinessActivity.class, new Intent());
        // Waiting on the travel-tool label shows that the getFieldOption reply has been applied.
        // The first option of each code list becomes the default, for example 火车 with value 2.
        waitFor(() -> "火车".equals(text(form, R.id.business_trip_tools)));
        assertEquals("张三", text(form, R.id.sqr));
        assertEquals("国内出差", text(form, R.id.business_types));

        // The first submit with every field empty reports the place, so that check comes first
        // among the required fields.
        submit(form);
        assertEquals("请输入出差地点", ShadowToast.getTextOfLatestToast());
        type(form, R.id.business_place, "北京");
        type(form, R.id.start_date, "2017-05-03");
        type(form, R.id.end_date, "2017-05-01");
        type(form, R.id.business_reason, "调研");
        type(form, R.id.business_aim, "三天");
        // All required fields are filled but the end date 05-01 is before the start date 05-03, so
        // the date-order toast is expected instead of a save.
        submit(form);
        assertEquals("结束日期应大于开始日期", ShadowToast.getTextOfLatestToast());

        type(form, R.id.start_date, "2017-05-01");
        type(form, R.id.end_date, "2017-05-03");
        submit(form);
        // With the dates in order the form saves. addNewEvection must carry the values behind the
        // default labels (evectiontype 1, evectionway 2), not the labels themselves.
        Map<String, String> p = request("addNewEvection").params;
        assertEquals("ZHANGSAN", p.get("ownerid"));
        assertEquals("D01", p.get("ownercstno"));
        assertEquals("1", p.get("evectiontype"));
        assertEquals("2", p.get("evectionway"));
        assertEquals("北京", p.get("evectionplace"));
        assertEquals("2017-05-03", p.get("evectionendtime"));
        // The form finishes itself after a successful save. It hands pkValue E2 from the reply to
        // ApprovalActivity and passes its own list class as module.
        waitFor(form::isFinishing);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E2", next.getStringExtra("pkValue"));
        assertEquals(BusinessTripActivity.class.getName(), next.getStringExtra("module"));
    }

    // 详情：字段、流程历史，标题栏“启动流程”
    @Test
    public void detailShowsRequestHistoryAndStartsFlow() throws Exception {
        answer("getEvectionInfo", "{\"result\":\"success\",\"info\":{\"evectionno\":\"E1\",\"evectionid\":\"CC2017001\","
                + "\"status\":\"部门审批\",\"ownernam\":\"张三\",\"ownercstnam\":\"工程部\",\"evectiontype\":\"国内出差\","
                + "\"evectionway\":\"火车\",\"evectionplace\":\"北京\",\"participant\":\"李四\",\"evectionstarttime\":\"2017-05-01\","
                + "\"evectionendtime\":\"2017-05-03\",\"evectionreason\":\"调研\",\"evectiongoal\":\"行程\",\"pgmId\":\"PGM1\","
                + "\"tblNam\":\"BTAPPLYMST\"}}");
        answer("getWorkFlowHistoryList", "{\"currentNodes\":[{\"nodeSht\":\"部门审批\",\"operUsrNam\":\"李四\"}],"
                + "\"historyNodes\":[{\"nodeSht\":\"申请\",\"operUsrNam\":\"张三\",\"operNam\":\"提交\"}]}");
        answer("getWorkFlowOperationList", START_FLOW);
        BusinessDetailActivity detail = start(BusinessDetailActivity.class,
                new Intent().putExtra("evectionno", "E1").putExtra("approvenode", "部门审批"));
        // Waiting for the trip id shows that getEvectionInfo has been displayed. The history
        // request then uses tblNam BTAPPLYMST taken from that info.
        waitFor(() -> "CC2017001".equals(text(detail, R.id.business_number)));
        assertEquals("工程部", text(detail, R.id.ssbm));
        assertEquals("行程", text(detail, R.id.xcgh));
        assertEquals("BTAPPLYMST", request("getWorkFlowHistoryList").params.get("tblNam"));
        ListView history = detail.findViewById(R.id.approvaldetail_sp_listview);
        // Two rows are expected: the one current node plus the one history node.
        waitFor(() -> history.getAdapter().getCount() == 2);

        waitFor(() -> "启动流程".equals(text(detail, R.id.right_sure_text)));
        // Clicking the action starts ApprovalActivity with the trip number E1 as pkValue and pgmId
        // PGM1 taken from the info reply.
        detail.findViewById(R.id.right_sure_text).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("E1", next.getStringExtra("pkValue"));
        assertEquals("PGM1", next.getStringExtra("pgmId"));
    }

    // 新建：换申请人、部门、出行工具后提交；保存失败时提示并可再次提交
    @Test
    public void pickersFeedTheRequestAndFailureShowsSubmitAgain() throws Exception {
        answer("getFieldOption", "{\"BTAPPLYMST\":{\"BSTPAS_TYP\":[{\"label\":\"国内出差\",\"value\":\"1\"}],"
                + "\"CCGJ_TYP\":[{\"label\":\"火车\",\"value\":\"2\"},{\"label\":\"飞机\",\"value\":\"3\"}]}}");
        // A "fail" result on save must leave the form open.
        answer("addNewEvection", "{\"result\":\"fail\"}");
        NewBusinessActivity form = start(NewBusinessActivity.class, new Intent());
        waitFor(() -> "火车".equals(text(form, R.id.business_trip_tools)));
        // Tapping the applicant row opens SelectPersonActivity. Its result is faked with parallel
        // lists, userids and usernames, each holding one person.
        form.findViewById(R.id.ll_sqr).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("userids", new ArrayList<>(Arrays.asList("LISI")))
                .putStringArrayListExtra("usernames", new ArrayList<>(Arrays.asList("李四"))));
        // The department picker result carries deptname and deptno. D02 must replace the default
        // D01 in the request.
        form.findViewById(R.id.ll_ssbm).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("deptname", "工程部").putExtra("deptno", "D02"));
        // The tool row opens a popup list, and position 1 picks the second option 飞机, whose value
        // 3 is what gets sent.
        form.findViewById(R.id.business_trip_tools_layout).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertEquals("飞机", text(form, R.id.business_trip_tools));
        type(form, R.id.business_place, "上海");
        type(form, R.id.start_date, "2017-05-01");
        type(form, R.id.end_date, "2017-05-02");
        type(form, R.id.business_reason, "会议");
        type(form, R.id.business_aim, "两天");
        submit(form);
        Map<String, String> p = request("addNewEvection").params;
        assertEquals("LISI", p.get("ownerid"));
        assertEquals("D02", p.get("ownercstno"));
        assertEquals("3", p.get("evectionway"));
        // After the fail reply the toast reads 保存失败, the submit action is still shown and the form
        // stays open, so the user can submit again.
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.findViewById(R.id.right_sure_text).isShown());
        assertFalse(form.isFinishing());
    }

    /**
     * Builds the activity from the given Intent and runs setup() to take it through create, start
     * and resume. It then idles so work posted during startup runs before the caller reads views.
     */
    private <T extends Activity> T start(Class<T> c, Intent intent) {
        T a = Robolectric.buildActivity(c, intent).setup().get();
        idle();
        return a;
    }

    /**
     * The title-bar action serves as submit on these screens. Idling after the click lets its
     * posted work and any stubbed reply be processed.
     */
    private void submit(Activity a) {
        a.findViewById(R.id.right_sure_text).performClick();
        idle();
    }

    /**
     * Sets the text directly, so text watchers fire but no click listener or picker dialog runs.
     * This is how dates are entered as plain strings.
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
}
