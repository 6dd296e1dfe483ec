/*
 * Tests the duty-log flow: choosing a log template from the org list, reading a shift's log,
 * filtering by type, stepping to the previous or next shift, and searching for a date and shift.
 * open calls DutyLogReqUtil.initOrgOrLog from a bare activity and returns what it started. With no
 * rows that is null plus a toast, with one row the detail screen, and with several the template
 * list. after runs an action, waits for the request count to grow and returns the getOprLogList
 * params that were sent.
 */
package net.telvonix.ycfd.dutylog;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.http.util.request.DutyLogReqUtil;
import net.telvonix.ycfd.ui.dutylog.LogDetailActivity;
import net.telvonix.ycfd.ui.dutylog.LogListActivity;
import net.telvonix.ycfd.ui.dutylog.LogSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DutyLogTest extends LiemsTestBase {

    /**
     * One template row: ORG_NO becomes the orgno extra and PGM_ID the pgmId extra.
     */
    private static final String ORG = "{\"PGM_NAM\":\"值长日志\",\"ORG_NO\":\"16\",\"ORG_NAM\":\"运行部\",\"PGM_ID\":\"B1LOG\"}";
    /**
     * Two shifts, only the first flagged true; two type filters; two entries of different types,
     * so filtering on "操作" leaves one.
     */
    private static final String LOG = "{\"sftcrw\":[{\"sft\":\"第一值\",\"flag\":\"true\",\"crw\":\"一值 张三\",\"logdate\":\"2017-05-02\"},"
            + "{\"sft\":\"第二值\",\"flag\":\"false\",\"crw\":\"二值 李四\",\"logdate\":\"2017-05-02\"}],"
            + "\"ltyp\":[{\"typnam\":\"全部\"},{\"typnam\":\"操作\"}],\"log\":[{\"time\":\"08:10\",\"type\":\"操作\",\"content\":\"倒闸\",\"crwusr\":\"张三\"},"
            + "{\"time\":\"09:00\",\"type\":\"巡检\",\"content\":\"巡视\",\"crwusr\":\"张三\"}]}";

    private Intent open(String orgRows) throws Exception {
        answer("getOprOrgList", "{\"rows\":[" + orgRows + "]}");
        // Clears earlier toasts so the wait below cannot end on a toast from a previous call.
        ShadowToast.reset();
        // A plain activity is enough as the caller whose started intents are inspected.
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        new DutyLogReqUtil(grid).initOrgOrLog();
        // Either outcome ends the wait; peek leaves the intent in place for the line below to
        // take.
        waitFor(() -> shadowOf(grid).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        // Returns null when only a toast was shown.
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void opensTheLogOrChoosesATemplate() throws Exception {
        signIn();
        // An empty row list starts no screen and shows the no-log toast instead.
        assertEquals(null, open(""));
        assertEquals("没有获取到日志信息", ShadowToast.getTextOfLatestToast());
        assertEquals("ZHANGSAN", request("getOprOrgList").params.get("USER_ID"));

        Intent one = open(ORG);
        assertEquals(LogDetailActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("16", one.getStringExtra("orgno"));

        Intent many = open(ORG + "," + ORG.replace("B1LOG", "B2LOG").replace("运行部", "检修部"));
        LogListActivity list = Robolectric.buildActivity(LogListActivity.class, many).setup().get();
        ListView rows = list.findViewById(R.id.log_listview);
        // Position 2 maps to the second row, so the detail intent carries B2LOG.
        rows.performItemClick(null, 2, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("B2LOG", detail.getStringExtra("pgmId"));
    }

    @Test
    public void templateListRefreshFailureShowsToast() {
        signIn();
        // No getOprOrgList answer is registered in this test, so the list's refresh fails and
        // shows request_failed.
        Robolectric.buildActivity(LogListActivity.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readsFiltersStepsAndLooksUpAShift() throws Exception {
        signIn();
        answer("getOprLogList", LOG);
        Intent in = new Intent().putExtra("orgno", "16").putExtra("pgmId", "B1LOG");
        LogDetailActivity detail = Robolectric.buildActivity(LogDetailActivity.class, in).setup().get();
        TextView period = detail.findViewById(R.id.period_title);
        // The title fills only when the log reply has been applied.
        waitFor(() -> period.getText().length() > 0);
        // Shows the date and shift of the first shift, the one flagged true, joined by a tab and a
        // space.
        assertEquals("2017-05-02\t 第一值", period.getText().toString());
        assertEquals("一值 张三", ((TextView) detail.findViewById(R.id.union_text)).getText().toString());
        ListView logs = detail.findViewById(R.id.detail_listview);
        assertEquals(2, logs.getAdapter().getCount());

        // 按类型筛选
        detail.findViewById(R.id.switch_text).performClick();
        ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        // Row 1 is the "操作" filter, leaving one of the two entries and renaming the switch.
        types.performItemClick(null, 1, 0);
        assertEquals(1, logs.getAdapter().getCount());
        assertEquals("操作", ((TextView) detail.findViewById(R.id.switch_text)).getText().toString());

        // 前一值 / 后一值
        Map<String, String> p = after(() -> detail.findViewById(R.id.pre_btn).performClick());
        // Previous sends lastsft "1" with the current shift and date; next sends nextsft "1"
        // instead.
        assertEquals("1", p.get("lastsft"));
        assertEquals("第一值", p.get("sft"));
        assertEquals("2017-05-02", p.get("oprlogdatestr"));
        assertEquals("1", after(() -> detail.findViewById(R.id.next_btn).performClick()).get("nextsft"));

        // 查询某日某值
        detail.findViewById(R.id.right_im).performClick();
        Intent searchIntent = shadowOf(detail).getNextStartedActivity();
        LogSearchActivity search = Robolectric.buildActivity(LogSearchActivity.class, searchIntent).setup().get();
        search.findViewById(R.id.sft_text).performClick();
        ListView sfts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bottompop_listview);
        sfts.performItemClick(null, 1, 0);
        search.findViewById(R.id.log_search).performClick();
        // The detail screen reloads when it receives the search result, so the delivery itself is
        // wrapped in after.
        p = after(() -> shadowOf(detail).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent()));
        // Row 1 of the shift popup picked the second shift, and lastsft is sent empty for a direct
        // lookup.
        assertEquals("第二值", p.get("sft"));
        assertEquals("2017-05-02", p.get("oprlogdatestr"));
        assertEquals("", p.get("lastsft"));
    }

    /** The params of the getOprLogList request that the action sends. */
    private Map<String, String> after(Runnable action) {
        int before = server.getRequests().size();
        action.run();
        waitFor(() -> server.getRequests().size() > before);
        // Reads the most recent getOprLogList params, which the count check above guarantees are
        // new.
        return request("getOprLogList").params;
    }
}
