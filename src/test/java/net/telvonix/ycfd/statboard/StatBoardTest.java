/*
 * Robolectric tests for the statistics board and the pages its cards open. They check card values,
 * the extras each click carries, and the parameters of follow-up requests. Helpers read text
 * views, unwrap list adapters that carry header views, find the attendance list that has loaded
 * inside a tabbed layout, and assert the class of the next started activity. attend builds the
 * seven-category attendance block that the board reply uses for both day and month.
 */
package net.telvonix.ycfd.statboard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.config.Modules;
import net.telvonix.ycfd.ui.StatBoard.AttendChildCountActivity;
import net.telvonix.ycfd.ui.StatBoard.AttendCountHomeActivity;
import net.telvonix.ycfd.ui.StatBoard.AttendUserActivity;
import net.telvonix.ycfd.ui.StatBoard.ProjectListActivity;
import net.telvonix.ycfd.ui.StatBoard.ProjectStatActivity;
import net.telvonix.ycfd.ui.StatBoard.ProjectWarningActivity;
import net.telvonix.ycfd.ui.StatBoard.StatBoardActivity;
import net.telvonix.ycfd.ui.StatBoard.TaskCompleteRateActivity;
import net.telvonix.ycfd.ui.dailyanalysis.DailyAnalysisActivity;
import net.telvonix.ycfd.ui.project.ProjectDetailActivity;
import net.telvonix.ycfd.util.DateFormatUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StatBoardTest extends LiemsTestBase {

    @Before
    public void setUp() {
        signIn();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
     * unwrapping yields the data adapter, so counts and positions leave those views out.
     */
    private static ListAdapter inner(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The attendance list (one per tab) that holds a user. */
    private ListView loaded(View root) {
        // waitFor polls until find returns a list; the one-element array lets the lambda hand that
        // list back out.
        ListView[] found = new ListView[1];
        waitFor(() -> (found[0] = find(root)) != null);
        return found[0];
    }

    /**
     * Depth-first search for an attendance list whose data adapter already has an item at position
     * 0, so the tab that received the reply is the one found. Any view with this id is cast to
     * ListView.
     */
    private static ListView find(View v) {
        if (v.getId() == R.id.attend_count_listview && inner((ListView) v).getItem(0) != null) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Pops the next started activity, asserts its class and returns the intent so a test can
     * replay it into a real activity.
     */
    private Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Builds one JSON object with the keys normal, delay, outer, ahead, travel, miss and leave,
     * each with typ N, the given num and total 10. For example, attend("5") gives every category a
     * num of 5.
     */
    private static String attend(String num) {
        StringBuilder s = new StringBuilder("{");
        for (String k : new String[]{"normal", "delay", "outer", "ahead", "travel", "miss", "leave"}) {
            // A comma goes before every entry except the first: right after the opening brace the
            // builder's length is 1.
            s.append(s.length() > 1 ? "," : "").append("\"").append(k).append("\":{\"nam\":\"").append(k)
                    .append("\",\"typ\":\"N\",\"num\":\"").append(num).append("\",\"total\":\"10\"}");
        }
        return s.append("}").toString();
    }

    // 看板：五张卡片各取一次数据，点击进各自的页面
    @Test
    public void showsTheBoard() throws Exception {
        // Day counts are 5 and month counts are 40, so the card text shows which period is
        // selected.
        answer("getBoardAttendanceInfo", "{\"rows\":{\"day\":" + attend("5") + ",\"month\":" + attend("40") + "}}");
        answer("getBoardProjectStatisticsInfo", "{\"month\":{\"normal\":\"3\",\"ontime\":\"2\",\"exceedtime\":\"1\",\"delaytime\":\"0\"},"
                + "\"year\":{\"normal\":\"30\",\"ontime\":\"20\",\"exceedtime\":\"10\",\"delaytime\":\"5\"}}");
        answer("getBoardProjectWarningInfo", "{\"progressoffset\":{\"bigger\":1,\"normal\":5},\"laboroffset\":{\"bigger\":0,\"normal\":6}}");
        answer("getBoardReportInfo", "{\"rows\":{\"day\":{\"title\":\"2026-12-09\",\"done\":8,\"undo\":2,\"donerate\":\"80%\"},"
                + "\"week\":{\"title\":\"第49周\",\"done\":9,\"undo\":1,\"donerate\":\"90%\"},\"month\":{\"title\":\"11月\",\"done\":7,\"undo\":3,\"donerate\":\"66.7%\"}}}");
        answer("getBoardTaskInfo", "{\"record\":[\"0.7\",\"0.85\",\"0.9\"]}");
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The board is reached through the module URL, as the app opens it, and the started intent
        // is then replayed.
        Modules.startActivityWithUrl(main, "stat_board");
        StatBoardActivity a = Robolectric.buildActivity(StatBoardActivity.class, next(main, StatBoardActivity.class)).setup().get();
        // Each card loads separately, so each value is awaited on its own. The report rate arrives
        // as 80% and is shown without the sign, and the task card shows 90 for records ending in
        // 0.9.
        waitFor(() -> "5人次".equals(text(a, R.id.analysis_num_text)));
        waitFor(() -> "3个".equals(text(a, R.id.fragment_project_stat_normal)));
        waitFor(() -> "1".equals(text(a, R.id.fragment_project_warning_progress_large)));
        waitFor(() -> "80".equals(text(a, R.id.fragment_report_info_rate)));
        waitFor(() -> "90".equals(text(a, R.id.fragment_task_complete_rate)));

        // 卡片的点击：考勤类别、项目统计、项目监控、任务及时率、报告分析
        a.findViewById(R.id.month_analysis).performClick();
        // Switching to month changes the same text view to the month count.
        assertEquals("40人次", text(a, R.id.analysis_num_text));
        // The delay cell opens the attendance page with index 1 and typ 1.
        a.findViewById(R.id.delay_view).performClick();
        Intent attend = next(a, AttendCountHomeActivity.class);
        assertEquals(1, attend.getIntExtra("index", -1));
        assertEquals(1, attend.getIntExtra("typ", -1));

        a.findViewById(R.id.fragment_project_stat_rootView).performClick();
        assertEquals(0, next(a, ProjectStatActivity.class).getIntExtra("index", -1));
        a.findViewById(R.id.fragment_project_warning_rootView).performClick();
        next(a, ProjectWarningActivity.class);
        a.findViewById(R.id.fragment_task_complete_rootView).performClick();
        next(a, TaskCompleteRateActivity.class);
        // Radio button 1 shows the week rate of 90, and button 2 below shows the month rate of
        // 66.7.
        a.findViewById(R.id.fragment_report_info_radioButton1).performClick();
        assertEquals("90", text(a, R.id.fragment_report_info_rate));
        a.findViewById(R.id.fragment_report_info_rootView).performClick();
        DailyAnalysisActivity report = Robolectric.buildActivity(DailyAnalysisActivity.class,
                next(a, DailyAnalysisActivity.class)).setup().get();
        assertEquals("周报统计分析", text(report, R.id.base_header_title));
        // The report card opens the analysis page as a weekly report, which requests type ZB.
        assertEquals("ZB", request("getDeptsReportList").params.get("type"));
        // a rate with a fraction shows as it came
        a.findViewById(R.id.fragment_report_info_radioButton2).performClick();
        assertEquals("66.7", text(a, R.id.fragment_report_info_rate));
    }

    // 考勤类别：各部门/人员次数，部门下钻，人员记录
    @Test
    public void attendanceByCategory() throws Exception {
        // One department and one user, each with a count.
        answer("getAttendanceInfo", "{\"depts\":[{\"cstno\":\"D1\",\"cstname\":\"生产部\",\"cstcount\":\"3\"}],"
                + "\"users\":[{\"userid\":\"LISI\",\"username\":\"李四\",\"count\":\"2\"}]}");
        answer("getPersonalStatisticsList", "{\"rows\":[{\"title\":\"2026-12-01\",\"items\":[{\"userid\":\"LISI\",\"username\":\"李四\","
                + "\"date\":\"08:41\",\"place\":\"\",\"bsno\":\"E1\",\"shouldtime\":\"08:30\"}]}]}");
        AttendCountHomeActivity home = Robolectric.buildActivity(AttendCountHomeActivity.class,
                new Intent().putExtra("index", 1).putExtra("typ", 0)).setup().get();
        // Index 1 with typ 0 makes the request carry typ L and a start time equal to
        // DateFormatUtil.getDaysLaterEn(0).
        Map<String, String> p = request("getAttendanceInfo").params;
        assertEquals("L", p.get("typ"));
        assertEquals(DateFormatUtil.getDaysLaterEn(0), p.get("starttime"));
        ListView list = loaded(home.getWindow().getDecorView());   // 当前页签的列表

        // The department list is nested inside the found list's views; clicking its first row
        // drills into that department.
        ListView depts = list.findViewById(R.id.dept_listview);
        depts.performItemClick(null, 0, 0);
        Intent dept = next(home, AttendChildCountActivity.class);
        assertEquals("D1", dept.getStringExtra("no"));
        // The department page asks again with the department number and level 1.
        Robolectric.buildActivity(AttendChildCountActivity.class, dept).setup();
        waitFor(() -> "D1".equals(request("getAttendanceInfo").params.get("no")));
        assertEquals("1", request("getAttendanceInfo").params.get("level"));

        // In this layout, position 2 of the outer list is the user row.
        list.performItemClick(null, 2, 0);
        Intent user = next(home, AttendUserActivity.class);
        assertEquals("LISI", user.getStringExtra("selecteduserid"));
        AttendUserActivity u = Robolectric.buildActivity(AttendUserActivity.class, user).setup().get();
        ListView records = u.findViewById(R.id.attend_listview);
        waitFor(() -> inner(records).getCount() == 1);
        View row = inner(records).getView(0, null, records);
        // A record with an empty place shows the category followed by a no-address note, and the
        // header names that category's records.
        assertEquals("迟到，无地址", ((TextView) row.findViewById(R.id.attend_place)).getText().toString());
        assertEquals("迟到记录", text(u, R.id.base_header_title));
    }

    // 项目统计 -> 项目列表 -> 项目详情
    @Test
    public void projectStatisticsToProject() throws Exception {
        answer("getProjectStatisticsList", "{\"rows\":[{\"date\":\"2025年11月\",\"normal\":3,\"ontime\":2,\"exceedtime\":1,\"delaytime\":0}]}");
        answer("getBoardProjectManageList", "{\"total\":\"1\",\"rows\":[{\"projectno\":\"P1\",\"projecttitle\":\"风机检修\","
                + "\"progress\":\"40%\",\"totalcount\":\"10\",\"todocount\":\"4\",\"remain\":\"5\"}]}");
        ProjectStatActivity a = Robolectric.buildActivity(ProjectStatActivity.class).setup().get();
        ListView list = a.findViewById(R.id.activity_project_stat_list);
        waitFor(() -> inner(list).getCount() == 1);
        // With no extras the statistics page requests type 0.
        assertEquals("0", request("getProjectStatisticsList").params.get("type"));
        // Clicking a month row's exceed-time count opens the project list, and the row's month
        // label becomes the last day of that month in the time extra.
        inner(list).getView(0, null, list).findViewById(R.id.activity_project_stat_list_item_exceedtime).performClick();
        Intent intent = next(a, ProjectListActivity.class);
        assertEquals("2025-11-30", intent.getStringExtra("time"));

        ProjectListActivity l = Robolectric.buildActivity(ProjectListActivity.class, intent).setup().get();
        ListView projects = l.findViewById(R.id.activity_project_list_list);
        waitFor(() -> inner(projects).getCount() == 1);
        Map<String, String> p = request("getBoardProjectManageList").params;
        // The exceed-time cell maps to handlesta 1 and overdue 1, and the header title names that
        // category.
        assertEquals("1", p.get("handlesta"));
        assertEquals("1", p.get("overdue"));
        assertEquals("超期完成", text(l, R.id.base_header_title));
        // Position 1 on the wrapping list opens the only project.
        projects.performItemClick(null, 1, 0);
        next(l, ProjectDetailActivity.class);
    }

    // 项目监控列表：偏差颜色，点击进项目
    @Test
    public void projectWarnings() throws Exception {
        answer("getProjectWarningInfo", "{\"total\":\"1\",\"rows\":[{\"name\":\"风机检修\",\"projectno\":\"P1\",\"progressoffset\":\"0.35\",\"laboroffset\":\"0.1\"}]}");
        ProjectWarningActivity a = Robolectric.buildActivity(ProjectWarningActivity.class).setup().get();
        ListView list = a.findViewById(R.id.activity_project_warning_list);
        waitFor(() -> inner(list).getCount() == 1);
        View row = inner(list).getView(0, null, list);
        // A progress offset of 0.35 draws the red marker and a labor offset of 0.1 the green one;
        // the check reads the drawable resource each background was created from.
        assertEquals(R.drawable.red_circle_solid, shadowOf(row.findViewById(R.id.activity_project_warning_list_item_progress).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.green_circle_solid, shadowOf(row.findViewById(R.id.activity_project_warning_list_item_labor).getBackground()).getCreatedFromResId());
        // Clicking at the header count lands on the first data row however many headers exist.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        next(a, ProjectDetailActivity.class);
    }

    // 任务及时率：按月、按年，上一月
    @Test
    public void taskOnTimeRate() throws Exception {
        // Two weekly values give the month chart two x values.
        answer("getTaskFinishRateList", "{\"rows\":[{\"date\":\"1周\",\"value\":\"85.5\"},{\"date\":\"2周\",\"value\":\"90\"}]}");
        TaskCompleteRateActivity a = Robolectric.buildActivity(TaskCompleteRateActivity.class).setup().get();
        BarChart month = a.findViewById(R.id.activity_task_complete_month_barChart);
        BarChart year = a.findViewById(R.id.activity_task_complete_year_barChart);
        waitFor(() -> month.getData() != null && year.getData() != null);
        assertEquals(2, month.getData().getXValCount());
        // The year chart requests the last day of the current year, and at the current month the
        // next-month button is disabled.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-12-31", request("getTaskFinishRateList").params.get("time"));
        assertFalse(a.findViewById(R.id.activity_task_complete_month_next).isEnabled());

        a.findViewById(R.id.activity_task_complete_month_prev).performClick();
        // Setting the day to 1 and stepping back one day gives the last day of the previous month,
        // whatever its length: any day in March goes to March 1 and then to the last day of
        // February.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.DAY_OF_MONTH, -1);
        String lastDay = DateFormatUtil.format.format(c.getTime());
        waitFor(() -> lastDay.equals(request("getTaskFinishRateList").params.get("time")));
        // Month queries are sent with type 0.
        assertEquals("0", request("getTaskFinishRateList").params.get("type"));
    }
}
