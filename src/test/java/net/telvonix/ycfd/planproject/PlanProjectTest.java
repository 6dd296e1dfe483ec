/*
 * Exercises the plan and project screens under Robolectric, with server replies scripted per
 * service name through json and outgoing parameters read back through request. Every test signs in
 * first in the @Before method, then builds activities with Robolectric.buildActivity, taps views
 * or popup items, and follows navigation by checking the class and extras of the next started
 * intent. That intent is often passed on to build the next screen. In most lists here the adapter
 * counts extra rows around the data, so one data row gives a count of 3 and taps on it use
 * position 1. Anything filled from a reply is awaited with waitFor or listOf before it is
 * asserted.
 */
package net.telvonix.ycfd.planproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.PlanEntity2;
import net.telvonix.ycfd.entity.PlanSearchSpecialEntity;
import net.telvonix.ycfd.entity.ProjectEntity;
import net.telvonix.ycfd.entity.TaskEntity;
import net.telvonix.ycfd.ui.contact.FriendDetails;
import net.telvonix.ycfd.ui.plan_management.*;
import net.telvonix.ycfd.ui.project.ProjectAddActivity;
import net.telvonix.ycfd.ui.project.ProjectDetailActivity;
import net.telvonix.ycfd.ui.project.ProjectHomeActivity;
import net.telvonix.ycfd.ui.task.TaskDetailActivity;
import net.telvonix.ycfd.ui.view.plcalendarView.ExtendedCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlanProjectTest extends LiemsTestBase {

    /**
     * One plan row written with single quotes, where category and status are code|label pairs. The
     * first test adds a copy with P5 and LISI, so the two rows differ in owner.
     */
    private static final String PLAN = "{'planno':'P1','planname':'三月检修计划','plancategory':'1|部门计划','planstartdate':'2024-03-01',"
            + "'planenddate':'2024-03-31','status':'0|待执行','responsorid':'ZHANGSAN','responsorname':'张三','done':'1','total':'3'}";
    /**
     * Detail plan fields without surrounding braces, so tests can splice them into larger objects,
     * as INFO, the search rows and the detail replies do.
     */
    private static final String DETAIL = "'planno':'P1','detailplanno':'D1','detailcategory':'2|综合类','startdate':'2024-03-02',"
            + "'enddate':'2024-03-05','plancontent':'更换阀门','planplace':'一号机组','detailstatus':'1|进行中','comments':'0','events':'0','executions':'0'";
    /**
     * A plan with one category group holding one detail row with one participant. That gives the
     * detail screen a tab label of 综合类(1) and a list count of 3.
     */
    private static final String INFO = "{'plancategory':'1|部门计划','planname':'三月检修计划','done':'0','total':'1','status':'1|执行中',"
            + "'planstartdate':'2024-03-01','planenddate':'2024-03-31','creator':'张三','creatorid':'ZHANGSAN','summary':'',"
            + "'plans':[{'detailcategory':'2|综合类','rows':[{" + DETAIL + ",'participants':[{'id':'LISI','name':'李四'}]}]}]}";

    /**
     * Runs before each test, so every screen starts with a signed-in user.
     */
    @Before
    public void user() {
        signIn();
    }

    /** The stand-in answers name with json written with ' for ". */
    private void json(String name, String json) throws Exception {
        // Only the quote character is swapped, so the JSON texts passed in must not contain a
        // single quote of their own.
        answer(name, json.replace('\'', '"'));
    }

    /**
     * The header's right text serves as submit on the form screens and as the more-actions menu on
     * the detail screen; tests tap it through this.
     */
    private void tapRight(Activity a) {
        a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text).performClick();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Looks the view up through the window's decor view, so one text helper serves both activities
     * and list item views.
     */
    private String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Waits for the exact count, so a list that settles at 4 never satisfies a wait for 3.
     */
    private ListView listOf(Activity a, int id, int count) {
        ListView list = a.findViewById(id);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private Intent next(Activity a, Class<?> screen) {
        // getNextStartedActivity consumes the recorded start, so a second call sees the start
        // after it.
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), open.getComponent().getClassName());
        return open;
    }

    private void toast(String text) {
        // Waits rather than asserting at once, because the toast may appear only after an answered
        // request is handled.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void listsFiltersOpensAndDeletesPlans() throws Exception {
        json("getPlanManagerList", "{'total':'1','rows':[" + PLAN + "]}");
        json("deletePlan", "{'result':'success'}");
        Activity a = Robolectric.buildActivity(PlanHomeActivity.class).setup().get();
        // One plan between the extra rows gives 3.
        ListView list = listOf(a, R.id.planhome_list, 3);
        // The default filter asks for statuses 0 and 1 together.
        assertEquals("0,1", request("getPlanManagerList").params.get("status"));
        assertEquals("三月检修计划", text(list.getChildAt(1), R.id.planadd_item_content));
        list.performItemClick(null, 1, 0);
        assertEquals("P1", next(a, PlanDetailActivity.class).getStringExtra("planno"));

        // my plan first, 李四's last: only my own row offers 删除计划
        json("getPlanManagerList", "{'total':'2','rows':[" + PLAN + "," + PLAN.replace("P1", "P5").replace("ZHANGSAN", "LISI") + "]}");
        a.findViewById(R.id.planhome_tabs_time_xiezuo_Layout).performClick(); // 更多筛选: 状态 已完成
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        GridView status = pop.findViewById(R.id.grid);
        // Position 2 of the status grid is 已完成. After OK the request sends status 2 alone instead
        // of 0,1.
        status.performItemClick(null, 2, 0);
        assertEquals("已完成", text(status.getAdapter().getView(2, null, status), R.id.plan_popup_item_text));
        pop.findViewById(R.id.ok).performClick();
        waitFor(() -> "2".equals(request("getPlanManagerList").params.get("status")));

        // Two rows now, so the count settles at 4.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The long press goes through the listener directly on row 1, the user's own plan P1. The
        // first item of the centre popup it opens deletes that plan.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.centerpop_listview)).performItemClick(null, 0, 0); // 删除计划
        assertEquals("P1", request("deletePlan").params.get("planno"));
        toast("计划已删除");

        // 上月/下月: the listed plans follow the month shown
        java.util.Calendar month = java.util.Calendar.getInstance();
        // Starts from the first of the current month. Stepping back one month gives the startdate
        // the left arrow must send, and the right arrow must bring back the first of the current
        // month.
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        String first = new java.text.SimpleDateFormat("yyyy-MM-dd").format(month.getTime());
        month.add(java.util.Calendar.MONTH, -1);
        String previous = new java.text.SimpleDateFormat("yyyy-MM-dd").format(month.getTime());
        a.findViewById(R.id.plan_list_arrow_left).performClick();
        waitFor(() -> previous.equals(request("getPlanManagerList").params.get("startdate")));
        a.findViewById(R.id.plan_list_arrow_right).performClick();
        waitFor(() -> first.equals(request("getPlanManagerList").params.get("startdate")));

        // The calendar reply is keyed by today's date, so tapping today's cell lists that plan.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        json("getPlanManagerCalendarList", "{'rows':[{'title':'" + today + "','plans':[" + PLAN + "]}]}");
        a.findViewById(R.id.planhome_centercontainer_canlendar).performClick(); // 日历, then tap today
        // The calendar request must have gone out before the day is tapped.
        request("getPlanManagerCalendarList");
        idle();
        ExtendedCalendarView<?> cal = a.findViewById(R.id.dailyhome_calendarView);
        cal.onItemClick(null, null, cal.dayPos() + 7, 0);
        // Back to a single plan, so the count returns to 3.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("三月检修计划", text(list.getAdapter().getView(1, null, list), R.id.planadd_item_content));
    }

    @Test
    public void addsAPlanAfterItsChecks() throws Exception {
        json("addPlan", "{'result':'success','planno':'P9'}");
        Activity a = Robolectric.buildActivity(PlanAddActivity.class).setup().get();
        // The name is checked before anything else.
        tapRight(a);
        assertEquals("请输入计划名称", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.plancreate_name)).setText("四月计划");
        tapRight(a);
        // With a name set, the first detail row's empty start time is reported in a dialog,
        // counting rows from 1.
        assertEquals("计划明细（1）的开始时间不能为空！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The header's start time is copied to both ends of the row, and content is typed in, so
        // the third submit passes.
        String day = text(a, R.id.plancreate_starttime);
        View item = ((ListView) a.findViewById(R.id.newplancreate_listview)).getChildAt(0);
        ((TextView) item.findViewById(R.id.plancreate_adapter_starttime)).setText(day);
        ((TextView) item.findViewById(R.id.plancreate_adapter_endtime)).setText(day);
        ((EditText) item.findViewById(R.id.plancreate_adapter_content)).setText("检查设备");
        tapRight(a);
        assertEquals("四月计划", request("addPlan").params.get("planname"));
        // plans is sent as one text holding the detail rows, so a contains check finds the typed
        // content.
        assertTrue(request("addPlan").params.get("plans").contains("检查设备"));
        toast("添加计划成功");
    }

    @Test
    public void showsAPlanReportsOnADetailAndListsReports() throws Exception {
        json("getPlanInfo", INFO);
        Activity a = Robolectric.buildActivity(PlanDetailActivity.class, new Intent().putExtra("planno", "P1")).setup().get();
        ListView list = listOf(a, R.id.plandetail_list, 3);
        assertEquals("三月检修计划", text(a, R.id.plandetail_content));
        assertEquals("综合类(1)", text(a, R.id.plandetail_tabs_zonghe_choose));
        // The row view is built from the adapter and its 执行 area tapped. The resulting intent is
        // kept to build the report screen and, later, two list screens.
        list.getAdapter().getView(1, null, list).findViewById(R.id.plandetail_category_todo_Layout).performClick(); // 执行
        Intent open = next(a, PlanDetailReportActivity.class);

        json("finishReportOfPlan", "{'result':'success'}");
        tapRight(a); // 更多操作: 完成, confirm, then the summary
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.plan_head_pop_menu_over).performClick();
        // The first dialog confirms finishing. idle lets the summary dialog open before it is
        // fetched as the latest one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) summary.findViewById(R.id.report_dialog_edt)).setText("按期完成");
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("按期完成", request("finishReportOfPlan").params.get("content"));

        json("createExecuteFromPlanDetail", "{'result':'success'}");
        // The report screen asks for content before sending, then sends the detail number taken
        // from the intent.
        Activity r = Robolectric.buildActivity(PlanDetailReportActivity.class, open).setup().get();
        tapRight(r);
        assertEquals("请输入执行汇报内容", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.plandetail_zx_zongjie)).setText("已完成一半");
        tapRight(r);
        assertEquals("D1", request("createExecuteFromPlanDetail").params.get("detailplanno"));
        toast("执行汇报成功");

        json("getDetailPlanReportList", "{'total':'1','rows':[{'planno':'P1','detailplanno':'D1','reportcontent':'已完成一半',"
                + "'creator':'张三','time':'2024-03-03'}]}");
        // The same intent opens the report list, and below it the events list.
        Activity l = Robolectric.buildActivity(PlanCategoryReportActivity.class, open).setup().get();
        assertEquals("已完成一半", text(listOf(l, R.id.report_list, 3).getChildAt(1), R.id.plan_report_item_content));

        json("getDetailPlanTaskList", "{'total':'1','rows':[{'taskno':'T1','taskcontent':'更换阀门','taskplanstarttime':'2024-03-02',"
                + "'taskplanendtime':'2024-03-05','taskcreator':'张三','taskexecutor':'李四','taskprogress':'0','taskstatus':'正常'}]}");
        Activity e = Robolectric.buildActivity(PlanCategoryEventsActivity.class, open).setup().get();
        // Tapping the single task opens the task detail screen.
        listOf(e, R.id.event_list, 3).performItemClick(null, 1, 0);
        next(e, net.telvonix.ycfd.ui.task.TaskDetailActivity.class);
    }

    @Test
    public void editsAPlan() throws Exception {
        json("getPlanInfo", INFO);
        json("addPlan", "{'result':'success','planno':'P1'}");
        // The change screen loads the plan through getPlanInfo and saves through addPlan, sending
        // the existing planno and the loaded detail rows.
        Activity a = Robolectric.buildActivity(PlanChangeActivity.class, new Intent().putExtra("planno", "P1")).setup().get();
        waitFor(() -> "三月检修计划".equals(text(a, R.id.plancreate_name)));
        tapRight(a);
        assertEquals("P1", request("addPlan").params.get("planno"));
        assertTrue(request("addPlan").params.get("plans").contains("更换阀门"));
        toast("添加计划成功");
    }

    @Test
    public void commentsOnADetail() throws Exception {
        json("getDetailPlanCommentList", "{'total':'1','rows':[{'no':'C1','commentno':'C1','commenter':'李四','commenterid':'LISI',"
                + "'be_commenter':'','be_commenterid':'','content':'注意安全','commenttype':'0','time':'2024-03-02 10:00:00'}]}");
        json("addMyPlanComment", "{'result':'success','commentno':'C2'}");
        Intent i = new Intent().putExtra("planno", "P1").putExtra("detailplanno", "D1");
        Activity a = Robolectric.buildActivity(PlanCategoryCommentActivity.class, i).setup().get();
        // One comment between the extra rows gives 3.
        assertEquals("注意安全", text(listOf(a, R.id.plandetail_comment_list, 3).getChildAt(1), R.id.dynamic_comment_content));
        // An empty comment only toasts; the second tap, with text, sends it as content.
        a.findViewById(R.id.plandetail_reply).performClick();
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.plandetail_comment)).setText("收到");
        a.findViewById(R.id.plandetail_reply).performClick();
        assertEquals("收到", request("addMyPlanComment").params.get("content"));
        toast("评论成功");
    }

    @Test
    public void searchesDetailsOpensOneAndGroupsByProject() throws Exception {
        // The typed text travels in the intent to the results screen, which sends it as
        // plancontent.
        Activity s = Robolectric.buildActivity(PlanSeachActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.plansearch_content)).setText("阀门");
        s.findViewById(R.id.plansearch_button).performClick();
        Intent search = next(s, PlanSearchResultActivity.class);

        // The reply reports a larger total than the one row it returns, and the test then loads
        // page 2.
        json("searchDetailPlanWithoutGroup", "{'total':'31','rows':[{" + DETAIL + ",'creator':'张三','needcooperration':'0'}]}");
        PlanSearchResultActivity a = Robolectric.buildActivity(PlanSearchResultActivity.class, search).setup().get();
        ListView list = listOf(a, R.id.plansearch_list, 3);
        assertEquals("阀门", request("searchDetailPlanWithoutGroup").params.get("plancontent"));
        // The adapter is held so the page-2 load can be shown to append into the same adapter
        // instead of replacing it.
        Object shown = list.getAdapter();
        a.onLoadMore(); // the next page is appended where the list stands
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", request("searchDetailPlanWithoutGroup").params.get("page"));
        assertSame(shown, list.getAdapter());
        list.performItemClick(null, 1, 0);
        Intent open = next(a, PlanCategoryDetailActivity.class);

        json("getDetailPlanInfo", "{'result':'success'," + DETAIL + ",'creatorid':'ZHANGSAN','ismeeting':'0|否','participants':[]}");
        Activity d = Robolectric.buildActivity(PlanCategoryDetailActivity.class, open).setup().get();
        waitFor(() -> "更换阀门".equals(text(d, R.id.plandetail_category_content)));
        // 只有创建人和参与人可执行: the participant ZHANGSAN2 is not ZHANGSAN
        json("getDetailPlanInfo", "{'result':'success'," + DETAIL + ",'creatorid':'LISI','ismeeting':'0|否',"
                + "'participants':[{'id':'ZHANGSAN2','name':'张三二'}]}");
        Activity other = Robolectric.buildActivity(PlanCategoryDetailActivity.class, open).setup().get();
        waitFor(() -> "更换阀门".equals(text(other, R.id.plandetail_category_content)));
        other.findViewById(R.id.plandetail_category_todo_Layout).performClick();
        assertEquals("您没有权限执行此操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        json("searchDetailPlanWithProjectGroup", "{'total':'1','rows':[{'projectname':'二期扩建','projectno':'PJ1'}]}");
        // Switching to the project grouping reuses the same list, so the wait checks the item type
        // at row 1 rather than a count.
        a.findViewById(R.id.plansearch_tabs_projectgroup).performClick();
        waitFor(() -> list.getAdapter().getItem(1) instanceof PlanSearchSpecialEntity);
        assertEquals("二期扩建", text(list.getAdapter().getView(1, null, list), R.id.plan_search_group_name));
        list.performItemClick(null, 1, 0);
        assertEquals("PJ1", next(a, PlanGroupSearchResultActivity.class).getStringExtra("projectno"));
    }

    @Test
    public void picksADepartment() throws Exception {
        json("orgnaizinfo", "{'depts':[{'id':'D01','name':'生产部','leafage':'1'}],'users':[]}");
        Intent i = new Intent().putExtra("currNo", "01").putExtra("level", "0").putExtra("title", "部门选择");
        Activity a = Robolectric.buildActivity(OrgSelectList.class, i).setup().get();
        // This list has no extra rows: one department gives a count of 1, and it sits at position
        // 0.
        ListView list = listOf(a, R.id.dept_list, 1);
        // Confirming with nothing chosen only toasts. After row 0 is tapped, the result intent
        // carries that department's id as deptno.
        tapRight(a);
        assertEquals("当前未选择，请选择", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 0, 0);
        tapRight(a);
        assertEquals("D01", shadowOf(a).getResultIntent().getStringExtra("deptno"));
    }

    @Test
    public void listsAndShowsProjectsAndChecksANewOne() throws Exception {
        json("getProjectManageList", "{'total':'1','rows':[{'projectno':'PJ1','projecttitle':'二期扩建','progress':'30',"
                + "'totalcount':'4','todocount':'1','remain':'20'}]}");
        Activity home = Robolectric.buildActivity(ProjectHomeActivity.class).setup().get();
        ListView list = listOf(home, R.id.projecthome_list, 3);
        assertEquals("二期扩建", text(list.getChildAt(1), R.id.projectlist_title));
        list.performItemClick(null, 1, 0);
        Intent open = next(home, ProjectDetailActivity.class);

        json("getProjectDetail", "{'result':'success','projectno':'PJ1','projectstatus':'20|执行','projecttitle':'二期扩建',"
                + "'projecttype':'1|基建','responsorid':'ZHANGSAN','responsorname':'张三','startdate':'2024-01-01','progress':'30'}");
        Activity a = Robolectric.buildActivity(ProjectDetailActivity.class, open).setup().get();
        waitFor(() -> "二期扩建".equals(text(a, R.id.projectdetail_header_title)));
        assertEquals("PJ1", request("getProjectDetail").params.get("projectno"));
        json("cancelReleaseProject", "{'result':'success'}");
        a.findViewById(R.id.project_rightcontainer_operate).performClick(); // 更多: 取消发布
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottompop_listview)).performItemClick(null, 2, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("PJ1", request("cancelReleaseProject").params.get("projectno"));
        toast("项目取消发布成功");
    }

    @Test
    public void showsAProjectsTabs() throws Exception {
        json("getProjectDetail", "{'result':'success','projectno':'PJ1','projectstatus':'20|执行','projecttitle':'二期扩建',"
                + "'responsorid':'LISI','progress':'30'}");
        json("getWBSOfProjectList", "{'wbs':[{'wbsno':'W1','wbstitle':'设计阶段','progress':'50','startdate':'2024-01-01',"
                + "'enddate':'2024-02-01','totalcount':'1','todocount':'0'}],'task':[]}");
        json("getTaskOfProjectList", "{'total':'1','rows':[{'taskno':'T1','tasktitle':'巡检','taskplanstarttime':'2024-03-01',"
                + "'taskplanendtime':'2024-03-10','taskprogress':'40'}]}");
        json("getProjectPersonList", "{'total':'1','rows':[{'id':'LISI','name':'李四','dept':'生产部'}]}");
        json("getProjectFileList", "{'total':'1','rows':[{'fileno':'F1','filename':'a.doc','fileext':'doc','filesize':'1024',"
                + "'modifytime':'2024-03-05','uploadtime':'2024-03-05','ownername':'李四'}]}");
        // The screen can also be opened from a ProjectEntity holding only projectno.
        ProjectEntity p = new ProjectEntity();
        p.projectno = "PJ1";
        Activity a = Robolectric.buildActivity(ProjectDetailActivity.class, new Intent().putExtra("ProjectEntity", p)).setup().get();
        ListView list = listOf(a, R.id.projectdetail_list, 4); // 2 headers + row + footer
        // Row 2 is the single WBS row after two headers, and it opens the project's plan detail.
        list.performItemClick(null, 2, 0);
        next(a, net.telvonix.ycfd.ui.project.PlanDetailActivity.class);
        // A tab's rows arrive with its reply, so the click is retried inside the wait until a
        // start is recorded. peek leaves that start in place for next to check.
        a.findViewById(R.id.projectdetail_header_tabs_rw).performClick();
        waitFor(() -> { // the tab's rows come with the answer
            list.performItemClick(null, 2, 0);
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        assertEquals("T1", ((TaskEntity) next(a, TaskDetailActivity.class).getParcelableExtra("TaskEntity")).taskno);
        a.findViewById(R.id.projectdetail_header_tabs_ry).performClick();
        waitFor(() -> { // the tab's rows come with the answer
            list.performItemClick(null, 2, 0);
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        assertEquals("LISI", next(a, FriendDetails.class).getStringExtra("username"));
        a.findViewById(R.id.projectdetail_header_tabs_wj).performClick();
        // The files tab also settles at 4 with its one row.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("PJ1", request("getProjectFileList").params.get("projectno"));
    }

    @Test
    public void addsAProject() throws Exception {
        json("getProjectInitValue", "{'projecttype':[{'id':'1','name':'基建'}]}");
        json("addProject", "{'result':'success'}");
        Activity add = Robolectric.buildActivity(ProjectAddActivity.class).setup().get();
        tapRight(add);
        assertEquals("请输入项目标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.projectadd_projecttitle)).setText("三期扩建");
        // The init request must have gone out before the test waits for the first type to be
        // preselected.
        request("getProjectInitValue");
        waitFor(() -> "基建".equals(text(add, R.id.projectadd_projecttype))); // the first type is preselected
        add.findViewById(R.id.projectadd_projecttype).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // A successful submit finishes the activity, so the test waits for that before checking
        // the toast and parameters.
        tapRight(add);
        waitFor(add::isFinishing);
        assertEquals("添加项目成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", request("addProject").params.get("projecttype"));
        // responsorid and cstno are never typed in this test, so these assertions pin what the
        // screen fills in on its own.
        assertEquals("ZHANGSAN", request("addProject").params.get("responsorid"));
        assertEquals("D01", request("addProject").params.get("cstno"));
    }

    @Test
    public void showsAndAddsAProjectPlan() throws Exception {
        json("getWBSDetail", "{'result':'success','projectno':'PJ1','wbsno':'W1','wbstitle':'设计阶段','progress':'50','projectstatus':'00|编辑'}");
        // A PlanEntity2 holding only wbsno is enough to load the plan. The file request's
        // projectno then matches the PJ1 from the getWBSDetail reply.
        PlanEntity2 w = new PlanEntity2();
        w.wbsno = "W1";
        Activity a = Robolectric.buildActivity(net.telvonix.ycfd.ui.project.PlanDetailActivity.class,
                new Intent().putExtra("PlanEntity", w)).setup().get();
        waitFor(() -> "设计阶段".equals(text(a, R.id.plandetail_header_title)));
        json("getProjectFileList", "{'total':'1','rows':[{'fileno':'F1','filename':'a.doc','fileext':'doc','filesize':'1024',"
                + "'fileuploadtime':'2024-03-05','fileowner':'李四'}]}");
        a.findViewById(R.id.plandetail_header_tabs_wj).performClick(); // 文件
        assertEquals("PJ1", request("getProjectFileList").params.get("projectno"));

        json("addWBSOfProject", "{'result':'success'}");
        a.findViewById(R.id.plan_new_plan).performClick(); // 新建计划 under this one
        Intent open = next(a, net.telvonix.ycfd.ui.project.PlanAddActivity.class);
        assertEquals("W1", open.getStringExtra("parentwbsno"));
        // The add screen requires a title first. Hours and dates are then set directly on the
        // fields in the text form the screen reads.
        Activity add = Robolectric.buildActivity(net.telvonix.ycfd.ui.project.PlanAddActivity.class, open).setup().get();
        tapRight(add);
        assertEquals("请输入计划标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.planadd_wbstitle)).setText("施工阶段");
        ((EditText) add.findViewById(R.id.planadd_planhours)).setText("80");
        ((TextView) add.findViewById(R.id.planadd_startdate)).setText("2024-03-01");
        ((TextView) add.findViewById(R.id.planadd_enddate)).setText("2024-06-01");
        tapRight(add);
        assertEquals("PJ1", request("addWBSOfProject").params.get("projectno"));
        assertEquals("施工阶段", request("addWBSOfProject").params.get("wbstitle"));

        // 计划编辑 keeps the plan under its parent
        w.projectno = "PJ1";
        // The entity is filled as the edit screen would receive it. With edit true, the save must
        // send its wbsno W1 and keep parentwbsno W0, rather than the W1 passed as parent for a new
        // child.
        w.parentwbsno = "W0";
        w.wbstitle = "设计阶段";
        w.planhours = "40";
        w.startdate = "2024-01-01";
        w.enddate = "2024-02-01";
        Activity edit = Robolectric.buildActivity(net.telvonix.ycfd.ui.project.PlanAddActivity.class,
                new Intent().putExtra("edit", true).putExtra("PlanEntity", w)).setup().get();
        tapRight(edit);
        waitFor(() -> "W1".equals(request("addWBSOfProject").params.get("wbsno")));
        assertEquals("W0", request("addWBSOfProject").params.get("parentwbsno"));
    }
}
