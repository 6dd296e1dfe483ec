/*
 * Drives the daily, weekly and monthly report screens under Robolectric. Each test prepares canned
 * replies with answer, builds the screen and clicks through it. It then checks both what is shown
 * and the parameters read back with request. Screens are built one by one, so each started intent
 * is taken with getNextStartedActivity (next also checks its target class) and passed to the next
 * build, and results are returned with receiveResult. LIST and INFO are the shared replies for
 * report lists and for one report's details.
 */
package net.telvonix.ycfd.daily;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.config.Modules;
import net.telvonix.ycfd.ui.Daily.DailyActivity;
import net.telvonix.ycfd.ui.Daily.DailyChangeActivity;
import net.telvonix.ycfd.ui.Daily.DailyCommentActivity;
import net.telvonix.ycfd.ui.Daily.DailyCountActivity;
import net.telvonix.ycfd.ui.Daily.DailyCountSeachActivity;
import net.telvonix.ycfd.ui.Daily.DailyDetailActivity;
import net.telvonix.ycfd.ui.Daily.DailySeachActivity;
import net.telvonix.ycfd.ui.Daily.DailySeachResultActivity;
import net.telvonix.ycfd.ui.Daily.NewDailyActivity;
import net.telvonix.ycfd.ui.dailyanalysis.DailyAnalysisActivity;
import net.telvonix.ycfd.ui.dailyanalysis.DailyAnalysisDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DailyTest extends LiemsTestBase {

    /**
     * Two rows whose status is code|label: R1 is submitted (02) and opens the detail screen, while
     * R2 is a draft (01) and opens the edit screen.
     */
    private static final String LIST = "{\"total\":\"2\",\"rows\":[{\"reportno\":\"R1\",\"title\":\"12月工作日报\",\"status\":\"02|已提交\"},"
            + "{\"reportno\":\"R2\",\"title\":\"草稿日报\",\"status\":\"01|草稿\"}]}";
    /**
     * One report with two comments, C1 by ZHANGSAN and C2 by LISI. This gives the "评论 (2)" label
     * and lets the detail test delete C1 and reply to C2.
     */
    private static final String INFO = "{\"result\":\"success\",\"info\":{\"title\":\"12月工作日报\",\"date\":\"2026-12-01\","
            + "\"type\":\"RB\",\"currentsummary\":\"巡检\",\"advice\":\"注意安全\",\"pyusernam\":\"王五\"},\"tasks\":[],\"attachments\":[],\"comments\":["
            + "{\"commentno\":\"C1\",\"commenter\":\"张三\",\"commenterid\":\"ZHANGSAN\",\"content\":\"我的评论\",\"commenttype\":\"0\"},"
            + "{\"commentno\":\"C2\",\"commenter\":\"李四\",\"commenterid\":\"LISI\",\"content\":\"很好\",\"commenttype\":\"0\"}]}";

    @Before
    public void setUp() {
        signIn();
    }

    private static ListAdapter inner(ListView list) {
        // Returns the adapter underneath any header wrapper, so getCount counts only data rows,
        // while click positions on the ListView still include headers.
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Waits for a request named so whose key has this value. */
    private Map<String, String> lastParams(String name, String key, String value) {
        // Keeps polling until the named request carries this value, so earlier requests with
        // another value, such as the first tab's load, are skipped over.
        waitFor(() -> value.equals(request(name).params.get(key)));
        return request(name).params;
    }

    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails the test when the started activity is not of the expected class.
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // 我的报告：日报/周报/月报页签，草稿进编辑，其余进详情
    @Test
    public void listsMyReportsByTab() throws Exception {
        answer("getReportList", LIST);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the daily module by its url key from a plain activity, so the routing is covered
        // too.
        Modules.startActivityWithUrl(main, "daily");
        DailyActivity a = Robolectric.buildActivity(DailyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.daily_list);
        waitFor(() -> inner(list).getCount() == 2);
        // The first tab loads type RB, and the week tab then loads ZB.
        assertEquals("RB", request("getReportList").params.get("type"));
        assertEquals("12月工作日报", ((TextView) inner(list).getView(0, null, list).findViewById(R.id.daily_content)).getText());

        a.findViewById(R.id.week).performClick();
        lastParams("getReportList", "type", "ZB");

        // Position 1 is R1, the first row after the header, and position 2 is the draft R2.
        list.performItemClick(null, 1, 0);
        assertEquals("R1", next(a, DailyDetailActivity.class).getStringExtra("reportno"));
        list.performItemClick(null, 2, 0);
        next(a, DailyChangeActivity.class);
    }

    // 新建报告：必填校验，提交后带结果返回
    @Test
    public void writesAndSubmitsNewReport() throws Exception {
        // A failing date check means no report exists for today, so a blank form is used; the save
        // reply succeeds.
        answer("checkReportByDate", "{\"result\":\"fail\"}");
        answer("addMyReport", "{\"result\":\"success\"}");
        NewDailyActivity a = Robolectric.buildActivity(NewDailyActivity.class,
                new Intent().putExtra("type", "RB")).setup().get();
        View submit = a.findViewById(R.id.right_sure_text);
        // The test waits for the submit button to become visible, and by then the date check for
        // today has been sent.
        waitFor(() -> submit.getVisibility() == View.VISIBLE);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), request("checkReportByDate").params.get("date"));
        submit.performClick();
        // With today's summary empty, submit shows this alert.
        assertEquals("请填写今日总结！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) a.findViewById(R.id.today)).setText("完成巡检");
        ((EditText) a.findViewById(R.id.tomorrow)).setText("设备检修");
        submit.performClick();
        waitFor(a::isFinishing);
        Map<String, String> p = request("addMyReport").params;
        // The title is today's date in yyyy年MM月dd日 form followed by 工作日报.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()) + "工作日报", p.get("title"));
        assertEquals("完成巡检", p.get("currentsummary"));
        // The screen finishes with RESULT_OK and the type RB it was opened with.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("RB", shadowOf(a).getResultIntent().getStringExtra("type"));
    }

    // 新建时当天已有草稿：加载数据后提交的是这份草稿
    @Test
    public void loadsTodaysDraft() throws Exception {
        // A successful check with status 01 means today already has a draft R5, so a bottom menu
        // pops up.
        answer("checkReportByDate", "{\"result\":\"success\",\"reportno\":\"R5\",\"status\":\"01\"}");
        answer("getReportInfo", INFO);
        answer("addMyReport", "{\"result\":\"success\"}");
        NewDailyActivity a = Robolectric.buildActivity(NewDailyActivity.class,
                new Intent().putExtra("type", "RB")).setup().get();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottompop_listview);
        menu.performItemClick(null, 1, 0);   // 加载数据
        // Loading fills the form from INFO, with currentsummary going into today and pyusernam
        // into add_py_user.
        waitFor(() -> "巡检".equals(text(a, R.id.today)));
        assertEquals("R5", request("getReportInfo").params.get("reportno"));
        assertEquals("王五", text(a, R.id.add_py_user));
        a.findViewById(R.id.right_sure_text).performClick();
        waitFor(a::isFinishing);
        // The submit carries R5, so it targets the loaded draft.
        assertEquals("R5", request("addMyReport").params.get("reportno"));
    }

    // 编辑草稿：载入后保存带原报告号
    @Test
    public void editsDraft() throws Exception {
        answer("getReportInfo", INFO);
        answer("addMyReport", "{\"result\":\"success\"}");
        DailyChangeActivity a = Robolectric.buildActivity(DailyChangeActivity.class,
                new Intent().putExtra("reportno", "R2").putExtra("type", "RB")).setup().get();
        // The title being shown proves INFO has loaded before the save.
        waitFor(() -> "12月工作日报".equals(text(a, R.id.add_daily_title)));
        a.findViewById(R.id.right_sure_text).performClick();
        waitFor(a::isFinishing);
        Map<String, String> p = request("addMyReport").params;
        assertEquals("R2", p.get("reportno"));
        // Only the start of the summary is checked.
        assertTrue(p.get("currentsummary").startsWith("巡检"));
    }

    // 报告详情：评论、回复、删除自己的评论，空评论提示
    @Test
    public void readsAndCommentsReport() throws Exception {
        answer("getReportInfo", INFO);
        answer("addMyReportComment", "{\"result\":\"success\",\"commentno\":\"C3\"}");
        answer("deleteMyReportComment", "{\"result\":\"success\"}");
        DailyDetailActivity a = Robolectric.buildActivity(DailyDetailActivity.class,
                new Intent().putExtra("reportno", "R1")).setup().get();
        // The label counts INFO's two comments.
        waitFor(() -> "评论 (2)".equals(text(a, R.id.daily_detail_replynum)));
        assertEquals("12月工作日报", text(a, R.id.add_daily_listhead_title));

        a.findViewById(R.id.dailydetail_reply).performClick();
        // An empty comment only produces this toast.
        assertEquals("请填写评论！", ShadowToast.getTextOfLatestToast());

        EditText input = a.findViewById(R.id.dailydetail_comment);
        input.setText("收到");
        a.findViewById(R.id.dailydetail_reply).performClick();
        waitFor(() -> "评论 (3)".equals(text(a, R.id.daily_detail_replynum)));
        Map<String, String> p = request("addMyReportComment").params;
        // content is sent URL-encoded, so it is decoded as UTF-8 before comparing.
        assertEquals("收到", URLDecoder.decode(p.get("content"), "UTF-8"));
        assertEquals("R1", p.get("reportno"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        ListView list = a.findViewById(R.id.dailydetail_list);
        // Position 2 is 李四's comment C2, and tapping it turns the next send into a reply.
        list.performItemClick(null, 2, 0);   // 回复李四
        input.setText("谢谢");
        a.findViewById(R.id.dailydetail_reply).performClick();
        p = lastParams("addMyReportComment", "commentno", "C2");
        // A reply carries commentno C2 and an empty reportno.
        assertEquals("", p.get("reportno"));

        // Long-pressing position 1, ZHANGSAN's own comment C1, opens the popup whose delete entry
        // sends deleteMyReportComment.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.dynamicdetail_popwindow_delete).performClick();
        waitFor(() -> "评论删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("C1", request("deleteMyReportComment").params.get("commentno"));
    }

    // 报告点评：待评/已评数量，切换页签
    @Test
    public void listsReportsToReview() throws Exception {
        answer("getCommentReportList", "{\"todocount\":\"2\",\"donecount\":\"5\",\"rows\":[{\"reportno\":\"R9\",\"title\":\"李四日报\",\"status\":\"02|已提交\",\"creatorname\":\"李四\"}]}");
        DailyCommentActivity a = Robolectric.buildActivity(DailyCommentActivity.class).setup().get();
        waitFor(() -> "我的待评(2)".equals(text(a, R.id.my_isdoing_daily)));
        assertEquals("我的已评(5)", text(a, R.id.my_over_daily));
        a.findViewById(R.id.my_over_daily).performClick();
        // The done tab asks for type 1.
        lastParams("getCommentReportList", "type", "1");
        ListView list = a.findViewById(R.id.daily_comment_list);
        // Position 1 is the first row, R9.
        list.performItemClick(null, 1, 0);
        assertEquals("R9", shadowOf(a).getNextStartedActivity().getStringExtra("reportno"));
    }

    // 报告查询 -> 查询结果
    @Test
    public void searchesReports() throws Exception {
        answer("getReportList", LIST);
        DailySeachActivity s = Robolectric.buildActivity(DailySeachActivity.class).setup().get();
        ((EditText) s.findViewById(R.id.titleEditText)).setText("日报");
        // The title typed on the search screen travels in the started intent to the result screen,
        // which sends it as the title parameter.
        s.findViewById(R.id.daily_serch_btn).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        DailySeachResultActivity r = Robolectric.buildActivity(DailySeachResultActivity.class, next).setup().get();
        ListView list = r.findViewById(R.id.daily_seach_list);
        waitFor(() -> inner(list).getCount() == 2);
        assertEquals("日报", request("getReportList").params.get("title"));
    }

    // 报告统计：日/周/月提交率
    @Test
    public void showsSubmissionStatistics() throws Exception {
        // One statistics block with title and date placeholders, reused for day, week and month;
        // its rate of 80 is shown as 80%.
        String row = "{\"title\":\"%s\",\"rows\":[{\"index\":\"1\",\"total\":\"10\",\"done\":\"8\",\"rate\":\"80\",\"date\":\"%s\",\"current\":\"1\"}]}";
        answer("getAnalysisInfo", "{\"day\":" + String.format(row, "日报提交", "12-09")
                + ",\"week\":" + String.format(row, "周报提交", "第49周") + ",\"month\":" + String.format(row, "月报提交", "11月") + "}");
        DailyCountActivity a = Robolectric.buildActivity(DailyCountActivity.class).setup().get();
        waitFor(() -> "日报提交".equals(text(a, R.id.daily_count_title)));
        assertEquals("80%", text(a, R.id.daily_today_tijiaolv1));
        // The first request uses department D01.
        assertEquals("D01", request("getAnalysisInfo").params.get("cstno"));
        a.findViewById(R.id.month).performClick();
        assertEquals("月报提交", text(a, R.id.daily_count_title));

        // The filter screen's department pick (D02) is handed back with receiveResult. The
        // filter's own result then goes to the statistics screen, and the new request must use
        // cstno D02.
        a.findViewById(R.id.right_im).performClick();   // 筛选：选部门后重新统计
        Intent filter = next(a, DailyCountSeachActivity.class);
        DailyCountSeachActivity f = Robolectric.buildActivity(DailyCountSeachActivity.class, filter).setup().get();
        f.findViewById(R.id.daily_count_seach_bumen_layout).performClick();
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("no", "D02").putExtra("name", "检修部"));
        f.findViewById(R.id.daily_count_search_button).performClick();
        shadowOf(a).receiveResult(filter, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        lastParams("getAnalysisInfo", "cstno", "D02");
    }

    // 提交情况分析：部门下钻，已提交人员进详情
    @Test
    public void drillsIntoDepartmentsAndPeople() throws Exception {
        // One department with 3 of 4 reports done, and two people: LISI submitted report R7
        // (userstatus 1), while WANGWU has not (userstatus 0, no report).
        answer("getDeptsReportList", "{\"depts\":[{\"cstno\":\"D01\",\"cstname\":\"生产部\",\"cstdone\":\"3\",\"csttotal\":\"4\"}],"
                + "\"users\":[{\"userid\":\"LISI\",\"username\":\"李四\",\"userstatus\":\"1\",\"reportno\":\"R7\"},"
                + "{\"userid\":\"WANGWU\",\"username\":\"王五\",\"userstatus\":\"0\",\"reportno\":\"\"}]}");
        DailyAnalysisActivity a = Robolectric.buildActivity(DailyAnalysisActivity.class, new Intent()
                .putExtra("type", "RB").putExtra("cstname", "日报统计分析").putExtra("level", "0").putExtra("no", "01")).setup().get();
        ListView users = a.findViewById(R.id.daily_analysis_user_list);
        waitFor(() -> inner(users).getCount() == 2);
        ListView depts = a.findViewById(R.id.dept_list);
        // Tapping the department opens the same screen one level deeper, with level 0 becoming 1,
        // for department D01.
        depts.performItemClick(null, 0, 0);
        Intent dept = next(a, DailyAnalysisActivity.class);
        assertEquals("1", dept.getStringExtra("level"));
        assertEquals("D01", dept.getStringExtra("no"));

        assertFalse(users.getAdapter().isEnabled(0));   // the department header is no person row: a tap on it opens nothing
        users.performItemClick(null, 2, 0);   // 未提交：不跳转
        // Position 1 is LISI, whose submitted report R7 opens the detail screen.
        users.performItemClick(null, 1, 0);
        // INFO is answered before the detail screen is built, since that screen requests the
        // report with reportno R7 and userid LISI.
        answer("getReportInfo", INFO);
        DailyAnalysisDetailActivity d = Robolectric.buildActivity(DailyAnalysisDetailActivity.class,
                next(a, DailyAnalysisDetailActivity.class)).setup().get();
        waitFor(() -> "评论 (2)".equals(text(d, R.id.daily_detail_replynum)));
        assertEquals("R7", request("getReportInfo").params.get("reportno"));
        assertEquals("LISI", request("getReportInfo").params.get("userid"));

        // One press of the left arrow is expected to request the day two days before now.
        a.findViewById(R.id.dailyanalysis_list_arrow_left).performClick();
        // 2 * 86400000 ms is two days.
        String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        lastParams("getDeptsReportList", "starttime", twoDaysAgo);

        // 周报：上周，周一至周日
        Robolectric.buildActivity(DailyAnalysisActivity.class, new Intent()
                .putExtra("type", "ZB").putExtra("cstname", "周报统计分析").putExtra("level", "0").putExtra("no", "01")).setup();
        Calendar monday = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (d + 5) % 7 is the number of days since
        // Monday. Monday 2 gives 0, Wednesday 4 gives 2 and Sunday 1 gives 6. Subtracting 7 more
        // lands on last week's Monday, which is nine days back on a Wednesday.
        monday.add(Calendar.DATE, -7 - (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, String> p = lastParams("getDeptsReportList", "starttime", day.format(monday.getTime()));
        // Six days after that Monday is the Sunday expected as endtime.
        monday.add(Calendar.DATE, 6);
        assertEquals(day.format(monday.getTime()), p.get("endtime"));
    }
}
