/*
 * Exercises the schedule screens: the calendar home with its filter menu and month list,
 * long-press actions on a row, creating a schedule, the detail page with comments, marking a
 * schedule done, and search. LIST is built around today's date, so the calendar's default day
 * includes the fixture event, and INFO carries one schedule with two comments. home loads the list
 * and stores it in the list field that the helpers and later steps read; detail opens the first
 * row from home. after waits for the request count to grow and returns the named call's params.
 */
package net.telvonix.ycfd.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.ui.dynamic.DynamicAddActivity;
import net.telvonix.ycfd.ui.dynamic.DynamicDetailActivity;
import net.telvonix.ycfd.ui.dynamic.DynamicHomeActivity;
import net.telvonix.ycfd.ui.dynamic.DynamicSearchActivity;
import net.telvonix.ycfd.ui.dynamic.DynamicSearchResultActivity;
import net.telvonix.ycfd.ui.dynamic.SetDynamicStaActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicTest extends LiemsTestBase {

    /**
     * Computed once from the system clock so LIST lands on the day the home screen shows first.
     */
    private static final String TODAY = LocalDate.now().toString();
    /**
     * Fields such as important and status use value|label pairs; comments "2" is the count shown
     * on the row.
     */
    private static final String LIST = "{\"rows\":[{\"title\":\"" + TODAY + "\",\"events\":[{\"scheduleno\":\"S1\","
            + "\"content\":\"巡检一号机组\",\"starttime\":\"" + TODAY + " 09:00\",\"endtime\":\"" + TODAY + " 10:00\","
            + "\"important\":\"3|重要\",\"allday\":\"0|否\",\"following\":\"0|否\",\"status\":\"1|进行中\",\"responsorid\":\"ZHANGSAN\","
            + "\"responsorname\":\"张三\",\"comments\":\"2\",\"creatorid\":\"ZHANGSAN\",\"creatorname\":\"张三\"}]}]}";
    /**
     * participants is a JSON array written as a string inside the JSON; its single entry gives the
     * one-person count. Comment C2 comes from the same id as the responsor, which is why it can be
     * deleted.
     */
    private static final String INFO = "{\"result\":\"success\",\"info\":{\"content\":\"巡检一号机组\","
            + "\"responsorid\":\"ZHANGSAN\",\"responsorname\":\"张三\",\"participants\":\"[{\\\"id\\\":\\\"LISI\\\",\\\"name\\\":\\\"李四\\\"}]\","
            + "\"allday\":\"0|否\",\"starttime\":\"2026-05-02 09:00:00\",\"endtime\":\"2026-05-02 10:00:00\",\"status\":\"1|进行中\"},"
            + "\"comments\":[{\"no\":\"S1\",\"commentno\":\"C1\",\"commenter\":\"李四\",\"commenterid\":\"LISI\",\"content\":\"收到\","
            + "\"commenttype\":\"0\",\"time\":\"2026-05-02 09:30:00\"},{\"no\":\"S1\",\"commentno\":\"C2\",\"commenter\":\"张三\","
            + "\"commenterid\":\"ZHANGSAN\",\"content\":\"好的\",\"commenttype\":\"0\",\"time\":\"2026-05-02 09:40:00\"}]}";

    @Before
    public void setUp() {
        signIn();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static ListView popupList(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /**
     * Builds a fresh view for position 1, where the fixture event sits; after deletion that
     * position no longer has an event content view.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(1, null, list);
    }

    private static void longPress(ListView list, int position) {
        // Calls the listener directly with a null view and the position as id, so it never depends
        // on a laid-out row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    /**
     * Set by home and read by row checks in the tests; detailCommentReplyDelete uses a local list
     * instead.
     */
    private ListView list;

    private DynamicHomeActivity home() throws Exception {
        answer("scheGetScheduleList", LIST);
        DynamicHomeActivity home = Robolectric.buildActivity(DynamicHomeActivity.class).setup().get();
        list = home.findViewById(R.id.dailyhome_list);
        // The event view appears only after the list reply has been applied to the adapter.
        waitFor(() -> row(list).findViewById(R.id.dailyhome_item_content) != null);
        return home;
    }

    private Map<String, String> after(String name, Runnable action) {
        // Counting first means a request sent before the action cannot end the wait.
        int before = server.getRequests().size();
        action.run();
        waitFor(() -> server.getRequests().size() > before);
        return request(name).params;
    }

    // 日历上看日程：今天的日程列在下方；标题菜单换筛选
    @Test
    public void browseCalendarWithFilters() throws Exception {
        DynamicHomeActivity home = home();
        assertEquals("巡检一号机组", text(row(list), R.id.dailyhome_item_content));
        assertEquals("2", text(row(list), R.id.dailyhome_item_comment));
        // The first load uses filter type "0".
        assertEquals("0", request("scheGetScheduleList").params.get("type"));

        home.findViewById(R.id.dynamic_center_title).performClick();
        // Menu row 2 reloads with type "2" and changes the title.
        assertEquals("2", after("scheGetScheduleList", () -> popupList(R.id.bottompop_listview).performItemClick(null, 2, 2)).get("type"));
        assertEquals("我关注的日程", text(home.getWindow().getDecorView(), R.id.dynamic_titleView));
    }

    // 月列表视图：按日期分组，箭头换月并重新取数
    @Test
    public void monthListArrowsChangeMonth() throws Exception {
        DynamicHomeActivity home = home();
        // Switches from the calendar to the month list, which shows the same event in its own item
        // layout.
        home.findViewById(R.id.clendar_rightcontainer_lnr).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.dynamiclist).getVisibility());
        assertEquals("巡检一号机组", text(row(list), R.id.dynamic_item_content));
        TextView month = home.findViewById(R.id.dynamic_list_month);
        String thisMonth = month.getText().toString();
        String oldStart = request("scheGetScheduleList").params.get("startdate");
        // The right arrow moves to the next month, so the new startdate compares greater than the
        // old one.
        String newStart = after("scheGetScheduleList", () -> home.findViewById(R.id.dynamic_list_arrow_right).performClick()).get("startdate");
        assertTrue(newStart.compareTo(oldStart) > 0);
        waitFor(() -> !month.getText().toString().equals(thisMonth));
    }

    // 长按一行：关注，删除，查看评论
    @Test
    public void quickActionsOnRow() throws Exception {
        DynamicHomeActivity home = home();
        answer("scheUpdateFollowingSchedule", "{\"result\":\"success\"}");
        longPress(list, 1);
        // In the long-press menu, row 2 is follow, row 1 opens the detail, and row 0 deletes.
        Map<String, String> follow = after("scheUpdateFollowingSchedule", () -> popupList(R.id.centerpop_listview).performItemClick(null, 2, 2));
        assertEquals("follow", follow.get("handletype"));
        waitFor(() -> "关注".equals(ShadowToast.getTextOfLatestToast()));

        longPress(list, 1);
        popupList(R.id.centerpop_listview).performItemClick(null, 1, 1);
        assertEquals(DynamicDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        answer("scheDeleteMySchedule", "{\"result\":\"success\"}");
        longPress(list, 1);
        assertEquals("S1", after("scheDeleteMySchedule", () -> popupList(R.id.centerpop_listview).performItemClick(null, 0, 0)).get("scheduleno"));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful delete the event row is gone from position 1.
        assertNull(row(list).findViewById(R.id.dailyhome_item_content));
    }

    // 新建日程：校验，选重复方式，提交
    @Test
    public void createSchedule() throws Exception {
        answer("getFieldOption", "{\"OASCHEDULEMST\":{\"LEVEL_TYP\":[{\"value\":\"1\",\"label\":\"普通\"},{\"value\":\"3\",\"label\":\"重要\"}],"
                + "\"REMIND_TYP\":[{\"value\":\"1\",\"label\":\"短信\"},{\"value\":\"0\",\"label\":\"不提醒\"}],"
                + "\"REMIND_VAL\":[{\"value\":\"15\",\"label\":\"15分钟\"}],\"REPEAT_TYP\":[{\"value\":\"D\",\"label\":\"每天\"},"
                + "{\"value\":\"W\",\"label\":\"每周\"},{\"value\":\"M\",\"label\":\"每月\"},{\"value\":\"N\",\"label\":\"不重复\"}]}}");
        answer("scheAddMySchedule", "{\"result\":\"success\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicAddActivity.class)
                .putExtra("edit", false).putExtra("date", "2026-05-02");
        DynamicAddActivity add = Robolectric.buildActivity(DynamicAddActivity.class, intent).setup().get();
        TextView important = add.findViewById(R.id.dynamic_add_important);
        waitFor(() -> important.getText().length() > 0);
        View submit = add.findViewById(R.id.right_sure_text);
        // Submitting with no content is refused before any request is sent.
        submit.performClick();
        assertEquals("请输入日程内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.dynamic_add_content)).setText("检修二号机组");
        ((TextView) add.findViewById(R.id.dynamic_add_starttime)).setText("2026-05-03 09:00");
        ((TextView) add.findViewById(R.id.dynamic_add_endtime)).setText("2026-05-02 09:00");
        // An end before the start is refused with its own toast.
        submit.performClick();
        assertEquals("结束日期应大于开始日期", ShadowToast.getTextOfLatestToast());

        ((TextView) add.findViewById(R.id.dynamic_add_starttime)).setText("2026-05-01 09:00");
        add.findViewById(R.id.dynamic_add_repeatway_layout).performClick();
        // Row 0 of the repeat popup gives "每周", sent as W.
        popupList(R.id.listview).performItemClick(null, 0, 0);
        assertEquals("每周", text(add.getWindow().getDecorView(), R.id.dynamic_add_repeatway));
        Map<String, String> p = after("scheAddMySchedule", submit::performClick);
        assertEquals("检修二号机组", p.get("content"));
        assertEquals("W", p.get("repeatway"));
        assertEquals("ZHANGSAN", p.get("responsorid"));
        // The importance field keeps the value "1" it was filled with when the form loaded.
        assertEquals("1", p.get("important"));
        waitFor(() -> "新建日程成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful create closes the form.
        assertTrue(add.isFinishing());
    }

    private DynamicDetailActivity detail() throws Exception {
        answer("scheGetScheduleInfo", INFO);
        DynamicHomeActivity home = home();
        // Clicking position 1 opens the detail screen for S1; that intent is started by hand here.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        DynamicDetailActivity detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.dynamicdetail_content).length() > 0);
        return detail;
    }

    // 日程详情和评论；评论、回复、删除自己的评论；空评论有提示
    @Test
    public void detailCommentReplyDelete() throws Exception {
        DynamicDetailActivity detail = detail();
        View v = detail.getWindow().getDecorView();
        // Times are shown without seconds, joined by "至".
        assertEquals("2026-05-02 09:00 至 2026-05-02 10:00", text(v, R.id.dynamicdetail_time));
        assertEquals("（共1人）", text(v, R.id.dynamic_participant));
        assertEquals("评论 （2）", text(v, R.id.dynamicdetail_replynum));
        ListView list = detail.findViewById(R.id.dynamicdetail_list);
        EditText box = detail.findViewById(R.id.dynamicdetail_comment);
        View send = detail.findViewById(R.id.dynamicdetail_reply);
        // An empty box is refused with a toast before any request is sent.
        send.performClick();
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());

        answer("scheAddMyComment", "{\"result\":\"success\",\"commentno\":\"C3\"}");
        box.setText("已安排");
        Map<String, String> p = after("scheAddMyComment", send::performClick);
        // sendtype "0" marks a new comment rather than a reply.
        assertEquals("0", p.get("sendtype"));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // Clicking the first comment switches the box to reply mode, so the next send targets C1
        // with sendtype "1".
        list.performItemClick(null, 1, 1);
        assertEquals("回复李四：", box.getHint().toString());
        box.setText("谢谢");
        p = after("scheAddMyComment", send::performClick);
        assertEquals("C1", p.get("no"));
        assertEquals("1", p.get("sendtype"));

        answer("scheDeleteMyComment", "{\"result\":\"success\"}");
        // Position 2 is C2, the comment whose author matches the responsor, so it may be deleted.
        longPress(list, 2);
        p = after("scheDeleteMyComment", () -> popupList(R.id.centerpop_listview).performItemClick(null, 0, 0));
        assertEquals("C2", p.get("no"));
        waitFor(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // 完成日程：详情页“完成”进入，提交完成说明；失败时显示服务器的消息
    @Test
    public void markScheduleDone() throws Exception {
        DynamicDetailActivity detail = detail();
        // The complete action opens the status screen, which is built from the intent it started.
        detail.findViewById(R.id.right_delete_text).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        SetDynamicStaActivity sta = Robolectric.buildActivity(SetDynamicStaActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, sta.findViewById(R.id.setdynamicsta_ck).getVisibility());
        ((EditText) sta.findViewById(R.id.setdynamicsta_content)).setText("已完成巡检");
        // On a fail result the server's own message is shown as the toast.
        answer("scheFinishMySchedule", "{\"result\":\"fail\",\"message\":\"日程已完成\"}");
        View submit = sta.findViewById(R.id.right_sure_text);
        assertEquals("提交", ((TextView) submit).getText().toString());
        after("scheFinishMySchedule", submit::performClick);
        waitFor(() -> "日程已完成".equals(ShadowToast.getTextOfLatestToast()));

        // The same submit button works again after a failure and sends the schedule number with
        // the note.
        answer("scheFinishMySchedule", "{\"result\":\"success\"}");
        Map<String, String> p = after("scheFinishMySchedule", submit::performClick);
        assertEquals("S1", p.get("scheduleno"));
        assertEquals("已完成巡检", p.get("content"));
        waitFor(() -> "日程完成成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    // 查询日程：条件带到结果页，结果按日期分组
    @Test
    public void searchSchedules() throws Exception {
        answer("scheSearchScheduleList", LIST);
        DynamicSearchActivity search = Robolectric.buildActivity(DynamicSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.dynamic_search_content)).setText("巡检");
        // The search button only starts the results screen; that screen sends the request with the
        // entered criteria.
        search.findViewById(R.id.dynamic_search).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        DynamicSearchResultActivity result = Robolectric.buildActivity(DynamicSearchResultActivity.class, intent).setup().get();
        Map<String, String> p = request("scheSearchScheduleList").params;
        assertEquals("巡检", p.get("content"));
        assertEquals("ZHANGSAN", p.get("responsorid"));
        ListView list = result.findViewById(R.id.dynamic_listview);
        // Results use the month-list item layout, grouped by date like the home list.
        waitFor(() -> row(list).findViewById(R.id.dynamic_item_content) != null);
        assertEquals("巡检一号机组", text(row(list), R.id.dynamic_item_content));
    }
}
