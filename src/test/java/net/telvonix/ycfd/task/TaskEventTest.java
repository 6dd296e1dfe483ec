/*
 * Robolectric tests for the task and event screens: listing, creating, viewing, progress reports,
 * workflow operations, net-file picking, and the event centre's counts, search, share and
 * comments. Each test sets canned replies, drives a screen through clicks and activity results,
 * then asserts toasts, finishing state and the parameters of recorded requests. Create forms are
 * walked through their checks one missing field at a time, and each check's toast is confirmed
 * before that field is filled. Pickers never run: picture and picked build their result intents,
 * which receiveResult delivers against the intent the screen started.
 */
package net.telvonix.ycfd.task;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.entity.AttachEntity;
import net.telvonix.ycfd.entity.SortUser;
import net.telvonix.ycfd.entity.TaskEntity;
import net.telvonix.ycfd.ui.evnet.EventCommentAddActivity;
import net.telvonix.ycfd.ui.evnet.EventCommetActivity;
import net.telvonix.ycfd.ui.evnet.EventCreateActivity;
import net.telvonix.ycfd.ui.evnet.EventDetailActivity;
import net.telvonix.ycfd.ui.evnet.EventEntryActivity;
import net.telvonix.ycfd.ui.evnet.EventHomeActivity;
import net.telvonix.ycfd.ui.evnet.EventMultiSearchActivity;
import net.telvonix.ycfd.ui.evnet.EventMultiSearchResultActivity;
import net.telvonix.ycfd.ui.evnet.NetFileChooseSurveyActivity;
import net.telvonix.ycfd.ui.evnet.ProgressReportActivity;
import net.telvonix.ycfd.ui.task.TaskCreateActivity;
import net.telvonix.ycfd.ui.task.TaskDetailActivity;
import net.telvonix.ycfd.ui.task.TaskHomeActivity;
import net.telvonix.ycfd.ui.task.TaskReportText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskEventTest extends LiemsTestBase {

    /**
     * Task fields shared by replies, written without braces so tests can wrap or extend them; the
     * delayed variant below is derived from this text by string replacement.
     */
    private static final String TASK = "\"taskno\":\"T1\",\"taskcontent\":\"巡检一号机组\",\"taskplanstarttime\":\"2024-03-01\","
            + "\"taskplanendtime\":\"2024-03-10\",\"taskcreator\":\"李四\",\"taskexecutor\":\"张三\",\"taskdegree\":\"重要\","
            + "\"taskprogress\":\"40\",\"taskstatus\":\"正常\",\"groupid\":\"\",\"taskcreatorid\":\"LISI\",\"taskexecutorid\":\"ZHANGSAN\"";

    @Before
    public void user() {
        signIn();
    }

    /**
     * Looks up the confirm text only inside the header layout, so a view with the same id
     * elsewhere is not clicked.
     */
    private void tapHeaderRight(Activity a) {
        a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text).performClick();
    }

    /**
     * Opens the detail screen for task T1 with type 0. The survey reply is TASK plus plan hours,
     * quality, result, project and one participant, with the survey argument appended before the
     * closing brace, so that argument must start with a comma. The to-do number rides on the
     * TaskEntity extra.
     */
    private TaskDetailActivity detail(String todolistno, String survey) throws Exception {
        answer("getTaskSurvey", "{" + TASK + ",\"taskplanhours\":\"8\",\"taskquality\":\"合格\",\"taskresult\":\"报告\","
                + "\"projectname\":\"一期\",\"participants\":[{\"id\":\"LISI\",\"name\":\"李四\"}]" + survey + "}");
        TaskEntity t = new TaskEntity();
        t.taskno = "T1"; t.taskcontent = "巡检一号机组"; t.taskcreator = "李四"; t.taskprogress = "40"; t.taskstatus = "正常";
        t.taskexecutorid = "ZHANGSAN"; t.taskcreatorid = "LISI"; t.groupid = ""; t.todolistno = todolistno;
        Intent i = new Intent().putExtra("type", "0").putExtra("TaskEntity", t);
        return Robolectric.buildActivity(TaskDetailActivity.class, i).setup().get();
    }

    @Test
    public void listsMyTasksAndOpensOne() throws Exception {
        // The second task is T2 with empty progress and a delayed status, made by replacing the
        // exact progress-and-status pair in TASK, so that substring must stay as it is.
        String delayed = TASK.replace("T1", "T2").replace("\"taskprogress\":\"40\",\"taskstatus\":\"正常\"", "\"taskprogress\":\"\",\"taskstatus\":\"延期\"");
        answer("getTaskList", "{\"total\":\"2\",\"rows\":[{" + TASK + "},{" + delayed + "}]}");
        Activity a = Robolectric.buildActivity(TaskHomeActivity.class).setup().get();
        ListView list = a.findViewById(R.id.taskhome_list);
        waitFor(() -> list.getAdapter().getCount() == 4); // header + rows + footer
        // a delayed task with no progress yet is listed too
        View row = list.getAdapter().getView(2, null, list);
        // A task with empty progress shows only the percent sign in its circle.
        assertEquals("%", ((TextView) row.findViewById(R.id.taskhome_circle_number)).getText().toString());
        // The first load asks for page 1.
        assertEquals("1", request("getTaskList").params.get("page"));
        // Clicking the first task opens its detail, with the whole TaskEntity passed as a
        // parcelable extra.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("T1", ((TaskEntity) open.getParcelableExtra("TaskEntity")).taskno);
    }

    @Test
    public void createsATaskAfterItsChecks() throws Exception {
        answer("addNewTask", "{\"result\":\"success\",\"table\":\"TSTIMTSKLIN\",\"pkValue\":\"T9\"}");
        Activity a = Robolectric.buildActivity(TaskCreateActivity.class).setup().get();
        ((android.widget.GridView) a.findViewById(R.id.taskcreate_survey_gridview)).performItemClick(null, 0, 0);
        // A picture is attached first through the survey grid, so the upload after creation has a
        // file to send.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picture());
        // Confirming with a field missing stops at that field's check, in this order: content,
        // then executor, then degree.
        tapHeaderRight(a);
        assertEquals("请输入任务内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.taskcreate_content)).setText("编写周报");
        ((TextView) a.findViewById(R.id.taskcreate_endtime)).setText("2024-03-10");
        ((EditText) a.findViewById(R.id.taskcreate_expendtime)).setText("8");
        tapHeaderRight(a);
        assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.taskcreate_eventmanager_layout).performClick();
        SortUser u = new SortUser();
        u.setUserId("LISI");
        u.setUserName("李四");
        ArrayList<SortUser> users = new ArrayList<>();
        users.add(u);
        // The executor picker answers with a parcelable list of users under the key users.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("users", users));
        tapHeaderRight(a);
        assertEquals("请选择任务重要程度", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.taskcreate_eventdegree_layout).performClick();
        // Choosing the degree popup's second item is expected to send taskdegree 1.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 0);
        tapHeaderRight(a);
        // Success finishes the screen, and the attached picture is uploaded under the key T9 that
        // addNewTask returned.
        waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("LISI", request("addNewTask").params.get("execuserid"));
        assertEquals("1", request("addNewTask").params.get("taskdegree"));
        assertEquals("编写周报", request("addNewTask").params.get("taskcontent"));
        assertEquals("T9", request("uploadBlockFile").params.get("pkvalue"));
    }

    @Test
    public void detailShowsSurveyProgressAndDocuments() throws Exception {
        answer("getTaskReportProgressList", "{\"rows\":[{\"reportno\":\"R1\",\"reportid\":\"ZHANGSAN\",\"reportname\":\"张三\","
                + "\"reportcontent\":\"已完成一半\",\"reporttime\":\"2024-03-05 10:00\"}]}");
        answer("getAttachList", "{\"rows\":[{\"fileno\":\"F1\",\"filename\":\"a.doc\",\"fileext\":\"doc\",\"filesize\":\"1024\","
                + "\"modifytime\":\"2024-03-05\",\"uploadtime\":\"2024-03-05\",\"ownerid\":\"LISI\",\"ownername\":\"李四\"}]}");
        // An empty to-do number and an empty approval status give the plain detail view.
        TaskDetailActivity a = detail("", ",\"taskapprovestatus\":\"\"");
        // taskDetailEntity is filled once the survey reply is handled, so a non-null value marks
        // the load as done.
        waitFor(() -> a.taskDetailEntity != null);
        idle();
        assertEquals("T1", request("getTaskSurvey").params.get("no"));
        assertTrue(((TextView) a.findViewById(R.id.task_participant)).getText().toString().contains("共1人"));
        // The progress tab loads reports for T1; one report gives three adapter items.
        a.findViewById(R.id.task_progress).performClick();
        idle();
        ListView reports = a.findViewById(R.id.task_report_list_view);
        waitFor(() -> reports.getAdapter().getCount() == 3);
        assertEquals("T1", request("getTaskReportProgressList").params.get("taskno"));
        reports.performItemClick(null, 1, 0); // my own report
        // Clicking that report opens the editor, with the report passed as a serializable extra.
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgressReportActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("R1", ((TaskReportText) edit.getSerializableExtra("reportText")).reportno);
        // The documents tab requests attachments with pkvalue T1.
        a.findViewById(R.id.task_document).performClick();
        idle();
        assertEquals("T1", request("getAttachList").params.get("pkvalue"));
        a.findViewById(R.id.task_report).performClick(); // 进展汇报
        // The report button opens a new report, passing only the task number.
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgressReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("T1", report.getStringExtra("taskNo"));
    }

    @Test
    public void reportsProgressOnTheTask() throws Exception {
        answer("setReport", "{\"result\":\"success\",\"table\":\"TSTIMTSKRPT\",\"pkValue\":\"R9\"}");
        // A new report: not a summary, not a modification, with a current percent of 40.
        Intent i = new Intent().putExtra("taskNo", "T1").putExtra("percent", "40")
                .putExtra("isSummary", false).putExtra("isModify", false);
        Activity a = Robolectric.buildActivity(ProgressReportActivity.class, i).setup().get();
        // Confirming with empty content shows a toast instead of sending.
        tapHeaderRight(a);
        assertEquals("填写内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.report_content)).setText("完成巡检");
        ((EditText) a.findViewById(R.id.progress_percent)).setText("60");
        tapHeaderRight(a);
        waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The task number is sent as eventno and the typed percent as eventprogress.
        assertEquals("T1", request("setReport").params.get("eventno"));
        assertEquals("60", request("setReport").params.get("eventprogress"));
    }

    @Test
    public void deletesMyOwnReport() throws Exception {
        answer("modifyReport", "{\"result\":\"success\",\"table\":\"TSTIMTSKRPT\",\"pkValue\":\"R1\"}");
        TaskReportText r = new TaskReportText();
        r.reportno = "R1"; r.reportname = "张三"; r.reportcontent = "已完成一半"; r.reporttime = "2024-03-05";
        // The report to edit is passed as a serializable extra with isModify true.
        Intent i = new Intent().putExtra("taskNo", "T1").putExtra("percent", "40").putExtra("isModify", true)
                .putExtra("reportText", r);
        Activity a = Robolectric.buildActivity(ProgressReportActivity.class, i).setup().get();
        // In modify mode the content field is prefilled from the passed report.
        assertEquals("已完成一半", ((EditText) a.findViewById(R.id.report_content)).getText().toString());
        // The header's delete text sends modifyReport with the report and task numbers, and the
        // screen finishes on success.
        a.findViewById(R.id.headerLayout).findViewById(R.id.right_delete_text).performClick();
        waitFor(a::isFinishing);
        assertEquals("删除汇报成功", ShadowToast.getTextOfLatestToast());
        assertEquals("R1", request("modifyReport").params.get("reportno"));
        assertEquals("T1", request("modifyReport").params.get("eventno"));
    }

    @Test
    public void acceptsATaskThroughItsFlow() throws Exception {
        answer("getWorkFlowOperationList", "{\"arys\":[{\"operName\":\"启动流程\",\"operTyp\":\"10\",\"operIdx\":\"1\"}],\"flds\":[]}");
        // The survey adds an approval status, pgmid and tblname, and with to-do TD1 the screen
        // requests the operations for that to-do and task.
        TaskDetailActivity a = detail("TD1", ",\"taskapprovestatus\":\"任务待验收\",\"pgmid\":\"P1\",\"tblname\":\"TSTIMTSKLIN\"");
        assertEquals("TD1", request("getWorkFlowOperationList").params.get("toDoListNo"));
        assertEquals("T1", request("getWorkFlowOperationList").params.get("pkValue"));
        // The first operation's name replaces the header confirm text.
        TextView op = a.findViewById(R.id.headerLayout).findViewById(R.id.right_sure_text);
        waitFor(() -> "启动流程".equals(op.getText().toString()));
    }

    /**
     * Empty option lists for category, source and degree, under key+List and key+No; the tests
     * below then expect the screen to request the options itself.
     */
    private Intent emptyOptions() {
        Intent i = new Intent();
        for (String k : new String[]{"eventcategory", "eventfrom", "eventdegree"}) {
            i.putStringArrayListExtra(k + "List", new ArrayList<>()).putStringArrayListExtra(k + "No", new ArrayList<>());
        }
        return i;
    }

    /**
     * Opens the popup behind a layout and picks its first item.
     */
    private void pick(Activity a, int layout) {
        a.findViewById(layout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) pop.getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
    }

    @Test
    public void createsATaskOnTheEventForm() throws Exception {
        // The option reply holds only EVT_FROM and EVT_EMCY options.
        answer("getFieldOption", "{\"OAEVENTMST\":{\"EVT_FROM\":[{\"value\":\"1\",\"label\":\"计划\"}],"
                + "\"EVT_EMCY\":[{\"value\":\"0\",\"label\":\"重要\"}]}}");
        answer("addNewEvent", "{\"result\":\"success\",\"table\":\"OAEVENTMST\",\"pkValue\":\"E9\"}");
        // as PlanCategoryDetailActivity's 生成任务 opens it, with its still-empty option lists
        Activity a = Robolectric.buildActivity(EventCreateActivity.class, emptyOptions()).setup().get();
        // The request names table@@field pairs separated by commas.
        assertEquals("OAEVENTMST@@EVT_FROM,OAEVENTMST@@EVT_CATG,OAEVENTMST@@EVT_EMCY",
                request("getFieldOption").params.get("tblfields"));
        idle();
        tapHeaderRight(a);
        // The name is the first field checked.
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.eventcreate_name)).setText("检修");
        pick(a, R.id.eventcreate_category_layout);
        pick(a, R.id.eventcreate_eventdegree_layout);
        pick(a, R.id.eventcreate_eventfrom_layout);
        a.findViewById(R.id.eventcreate_eventmanager_layout).performClick(); // 负责人: 孙七
        // The manager picker answers with parallel id and name lists, and the chosen name is
        // shown.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked("SUNQI", "孙七"));
        assertEquals("孙七", ((TextView) a.findViewById(R.id.eventcreate_eventmanager)).getText().toString());
        ((android.widget.GridView) a.findViewById(R.id.eventcreate_eventparticipant_gridview)).performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked("LISI", "李四"));
        ((android.widget.GridView) a.findViewById(R.id.eventcreate_survey_gridview)).performItemClick(null, 0, 0);
        // The survey grid first opens a dialog, and its picture option starts the picker.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.file_open_dialog_picture).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picture());
        tapHeaderRight(a);
        waitFor(a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The expected values are category 60 and source 1; the manager and participant ids are
        // sent as eventmanagerid and participants, and the picture uploads against E9.
        assertEquals("60", request("addNewEvent").params.get("eventcategory"));
        assertEquals("1", request("addNewEvent").params.get("eventfrom"));
        assertEquals("SUNQI", request("addNewEvent").params.get("eventmanagerid"));
        assertEquals("LISI", request("addNewEvent").params.get("participants"));
        assertEquals("E9", request("uploadBlockFile").params.get("pkvalue"));
    }

    /** A picker's answer: one local picture. */
    private Intent picture() throws Exception {
        AttachEntity pic = new AttachEntity();
        pic.filename = "现场.jpg";
        // createTempFile makes a real file, so the path points at an existing empty file.
        pic.filepath = java.io.File.createTempFile("pic", ".jpg").getPath();
        ArrayList<AttachEntity> pics = new ArrayList<>();
        pics.add(pic);
        return new Intent().putParcelableArrayListExtra("AttachEntity", pics);
    }

    /**
     * Builds a people-picker result with one id and its name in parallel lists; callers may add
     * more ids afterwards.
     */
    private Intent picked(String id, String name) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);
        ArrayList<String> names = new ArrayList<>();
        names.add(name);
        return new Intent().putStringArrayListExtra("userids", ids).putStringArrayListExtra("usernames", names);
    }

    @Test
    public void picksNetFilesWithinTheLimit() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as the active network before the picker starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        answer("getFolderOrFiles", "{\"total\":\"2\",\"rowLength\":\"2\",\"rows\":["
                + "{\"fileno\":\"F1\",\"filename\":\"a.doc\",\"filetype\":\"file\",\"fileext\":\"doc\",\"filesize\":\"1K\"},"
                + "{\"fileno\":\"F2\",\"filename\":\"b.doc\",\"filetype\":\"file\",\"fileext\":\"doc\",\"filesize\":\"1K\"}]}");
        // A limit of 1 allows one file, and folderno -1 is the folder the listing is asked for.
        Intent i = new Intent().putExtra("limit", 1).putExtra("folderno", "-1").putExtra("foldername", "我的文件").putExtra("filepath", "/");
        Activity a = Robolectric.buildActivity(NetFileChooseSurveyActivity.class, i).setup().get();
        ListView list = a.findViewById(R.id.main_folder_activity_listview);
        // Two files give four adapter items, with the files at positions 1 and 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("-1", request("getFolderOrFiles").params.get("folderno"));
        // Selecting both files exceeds the limit of 1, so OK shows the limit toast. Clicking
        // position 1 again deselects it, leaving only F2 to return.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 2, 0);
        a.findViewById(R.id.netfilechooseservey_btn_ok).performClick();
        assertEquals("最多只可以再选1个附件，超出限制", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 1, 0);
        a.findViewById(R.id.netfilechooseservey_btn_ok).performClick();
        // The result carries the picks as AttachEntity parcelables.
        ArrayList<AttachEntity> picked = shadowOf(a).getResultIntent().getParcelableArrayListExtra("AttachEntity");
        assertEquals("F2", picked.get(0).fileno);
    }

    @Test
    public void eventCentreCountsListsAndOpensAnEvent() throws Exception {
        answer("getEventNumber", "{\"isdoingnum\":\"3\",\"myeventnum\":\"1\",\"alleventnum\":\"5\",\"myfocusnum\":\"0\",\"iscomingnum\":\"2\"}");
        answer("getEventList", "{\"total\":\"1\",\"isdoingnum\":\"1\",\"rows\":[{\"eventno\":\"E1\",\"eventtitle\":\"检修\","
                + "\"eventmanager\":\"张三\",\"eventdegree\":\"重要\",\"eventendtime\":\"2024-03-10 00:00\",\"eventcreator\":\"李四\","
                + "\"eventprogress\":\"40\",\"groupid\":\"\",\"progresspercent\":\"40\",\"eventrefuse\":\"0\"}]}");
        Activity entry = Robolectric.buildActivity(EventEntryActivity.class).setup().get();
        TextView doing = entry.findViewById(R.id.evententry_isdoing_num);
        // The in-progress count is shown in parentheses, so 3 appears as (3).
        waitFor(() -> "(3)".equals(doing.getText().toString()));
        entry.findViewById(R.id.evententry_isdoing).performClick();
        Intent home = shadowOf(entry).getNextStartedActivity();
        assertEquals(EventHomeActivity.class.getName(), home.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(EventHomeActivity.class, home).setup().get();
        ListView list = a.findViewById(R.id.eventhome_list);
        // One event gives three adapter items, and position 1 opens it.
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), open.getComponent().getClassName());

        // 分享 in the detail's menu sends every person picked
        answer("getEventSurvey", "{\"eventno\":\"E1\",\"eventtitle\":\"检修\",\"eventcreatorid\":\"LISI\",\"participants\":[],\"attachments\":[]}");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
        // Opening the menu before the detail has loaded would act on an empty entity, so the test
        // waits for it first.
        waitFor(() -> detail.eventDetailEntity != null);
        // The header's right text opens a popup menu, and its share item starts the people picker.
        detail.findViewById(R.id.right_sure_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.event_head_pop_menu_share).performClick();
        Intent people = picked("LISI", "李四");
        // A second id is appended to the picked list, and both are sent joined by a comma.
        people.getStringArrayListExtra("userids").add("WANGWU");
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK, people);
        assertEquals("LISI,WANGWU", request("shareEvent").params.get("touserids"));
    }

    @Test
    public void eventCentreSearchesAndComments() throws Exception {
        answer("searchEvent", "{\"total\":\"1\",\"rows\":[{\"eventno\":\"E1\",\"eventtitle\":\"检修\","
                + "\"eventendtime\":\"2024-03-10 00:00\",\"eventprogress\":\"40\",\"progresspercent\":\"40\"}]}");
        answer("getEventCommentList", "{\"total\":\"1\",\"rows\":[{\"commentno\":\"C1\",\"commentDsc\":\"好\","
                + "\"commentDate\":\"2024-03-05\",\"commentUsername\":\"李四\"}]}");
        answer("commentEvent", "{\"result\":\"success\"}");
        // The search screen gets the same empty option lists as the create form.
        Activity s = Robolectric.buildActivity(EventMultiSearchActivity.class, emptyOptions()).setup().get();
        ((EditText) s.findViewById(R.id.eventMultisearch_name)).setText("检修");
        s.findViewById(R.id.eventMultisearch_search).performClick();
        // Searching starts the result screen, whose intent is replayed to build it; one hit gives
        // three items.
        Activity r = Robolectric.buildActivity(EventMultiSearchResultActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        ListView found = r.findViewById(R.id.eventsearch_list);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 3);
        assertEquals("检修", request("searchEvent").params.get("eventtitle"));
        Intent e1 = new Intent().putExtra("eventno", "E1");
        // Comments load for E1; one comment gives three items.
        ListView comments = Robolectric.buildActivity(EventCommetActivity.class, e1).setup().get()
                .findViewById(R.id.eventcomment_listview);
        waitFor(() -> comments.getAdapter().getCount() == 3);
        Activity add = Robolectric.buildActivity(EventCommentAddActivity.class, e1).setup().get();
        // Confirming an empty comment shows a toast, and the second confirm sends the typed text
        // as commentDsc.
        tapHeaderRight(add);
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.event_comment_add_content)).setText("抓紧");
        tapHeaderRight(add);
        waitFor(add::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("抓紧", request("commentEvent").params.get("commentDsc"));
    }
}
