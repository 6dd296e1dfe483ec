/*
 * Drives MainActivity, MessageActivity and ProfileActivity after signIn, giving each server call a
 * canned JSON reply through answer and reading back what the screens sent through request.
 * Launches are read from the application's shadow queue, mostly through opened. Each read removes
 * that launch, so the checks must follow the same order as the clicks. Clicks on grid cells,
 * message rows, header buttons and dialogs stand in for the user. The assertions cover both the
 * views that result and the parameters each action sent, such as the signed-in user's id ZHANGSAN.
 */
package net.telvonix.ycfd.entry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.leancloud.chatkit.activity.LCIMGroupListActivity;

import net.telvonix.react.ReactMainActivity;
import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.config.AppConfig;
import net.telvonix.ycfd.config.Modules;
import net.telvonix.ycfd.ui.MainActivity;
import net.telvonix.ycfd.ui.Meeting.MeetingActivity;
import net.telvonix.ycfd.ui.approval.ApprovalDetailActivity_new;
import net.telvonix.ycfd.ui.approval.ApprovalHomeActivity;
import net.telvonix.ycfd.ui.entry.EntryLoginActivity;
import net.telvonix.ycfd.ui.expand.MessageActivity;
import net.telvonix.ycfd.ui.food.FoodActivity;
import net.telvonix.ycfd.ui.instruction.InstructionActivity;
import net.telvonix.ycfd.ui.meeting_room.MeetingRoomListActivity;
import net.telvonix.ycfd.ui.news.NewsActivity;
import net.telvonix.ycfd.ui.profile.LocalAPKDeleteActivity;
import net.telvonix.ycfd.ui.profile.ProfileActivity;
import net.telvonix.ycfd.ui.task.TaskHomeActivity;
import net.telvonix.ycfd.ui.usecar.UseCarListActivity;
import net.telvonix.ycfd.ui.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's module grid, the messages and my space. */
public class MainScreenTest extends LiemsTestBase {

    /**
     * Pops the next activity launch the application recorded and returns its class name, or null
     * if nothing was started since the last read. Each call consumes one launch, so a click that
     * starts a screen nobody reads shifts every later check by one.
     */
    private String opened() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The badge reply carries bgsp 3 and clgl 0. The test waits for nine cells with 3 on cell 0,
     * then clicks every cell in order.
     */
    @Test
    public void gridShowsTheNineModulesWithBadgesAndOpensEach() throws Exception {
        signIn();
        answer("getEveryBadgeOfBS", "{\"result\":\"success\",\"items\":{\"bgsp\":\"3\",\"clgl\":\"0\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.expand_grid);
        // Cell count and badge text are only in place some time after setup returns, so the test
        // polls with waitFor instead of asserting at once.
        waitFor(() -> grid.getAdapter().getCount() == 9 && "3".equals(
                ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.dynamic_tip_num)).getText().toString()));
        assertEquals("流程审批", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.function_tag)).getText());
        // Cell 5's count view is GONE while cell 0 shows 3, so the badge view is shown for some
        // cells only.
        assertEquals(View.GONE, grid.getAdapter().getView(5, null, grid).findViewById(R.id.dynamic_tip_num).getVisibility());

        // Expected launch for each grid position in order. The null at index 1 skips the launch
        // check for that cell; its click is checked through the getOprOrgList request after the
        // loop.
        Class<?>[] screens = {ApprovalHomeActivity.class, null, TaskHomeActivity.class, MeetingRoomListActivity.class,
                InstructionActivity.class, UseCarListActivity.class, ReactMainActivity.class, NewsActivity.class, FoodActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Position and id are both passed as the same index i.
            grid.performItemClick(null, i, i);
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), opened());
            }
        }
        // 值长日志 asks the server which log to open first
        assertEquals("ZHANGSAN", request("getOprOrgList").params.get("USER_ID"));

        // 通讯录 tab: the main screen has connected the chat, so the 群组 row opens the group list
        main.findViewById(R.id.main_tab_contact).performClick();
        // Lets pending main-thread work from the tab switch run before the 群组 row is clicked.
        idle();
        main.findViewById(R.id.layout_group).performClick();
        assertEquals(LCIMGroupListActivity.class.getName(), opened());

        // A key such as "meeting" opens its own screen. A URL string instead goes to
        // WebViewActivity, with the URL inside the "param" bundle under "url".
        Modules.startActivityWithUrl(main, "meeting");
        assertEquals(MeetingActivity.class.getName(), opened());
        Modules.startActivityWithUrl(main, "http://127.0.0.1/page.html");
        // Read directly rather than through opened, because the test needs the intent's extras and
        // not just the class name.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page.html", web.getBundleExtra("param").getString("url"));
    }

    /**
     * Two notice rows, S1 and S2, are fed in, and the list must hold at least three items. Clicks
     * at positions 1 and 2 reach S1 and S2, so position 0 is not a message row.
     */
    @Test
    public void messagesAreListedReadAndOpenTheirModule() throws Exception {
        signIn();
        // The flag is a static field set before the activity is built, and its value stays for the
        // rest of the process.
        AppConfig.message = true;
        answer("getNoticeMsg", "{\"total\":\"2\",\"rows\":["
                + "{\"sendNo\":\"S1\",\"sendUsrId\":\"LISI|李四\",\"title\":\"请假审批\",\"sendInfo\":\"请审批\",\"sendDtm\":\"2017-05-01 08:30:00\","
                + "\"sendSta\":\"0\",\"msgTyp\":\"1|审批\",\"programID\":\"PGM1\",\"mbProgramID\":\"MBOAG00001\",\"pkValue\":\"V7\",\"dictblId\":\"HRVACATIONAPPMST\",\"extras\":\"T9\"},"
                + "{\"sendNo\":\"S2\",\"sendUsrId\":\"LISI|李四\",\"title\":\"新闻\",\"sendInfo\":\"看新闻\",\"sendDtm\":\"2017-05-01 09:00:00\","
                + "\"sendSta\":\"1\",\"msgTyp\":\"2|通知\",\"programID\":\"\",\"mbProgramID\":\"MBOAG00011\",\"pkValue\":\"\",\"dictblId\":\"\",\"extras\":\"\"}]}");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.dynamicmessage_list);
        waitFor(() -> list.getAdapter().getCount() >= 3);
        // The initial load asks for every notice, with noticeFlag "all".
        assertEquals("all", request("getNoticeMsg").params.get("noticeFlag"));

        // Clicking S1 sends readNoticeMsg with sendNoArr as a JSON array of its sendNo. It also
        // opens the approval detail with pkValue V7 as an extra.
        list.performItemClick(null, 1, 1);
        assertEquals("[\"S1\"]", request("readNoticeMsg").params.get("sendNoArr"));
        Intent approval = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApprovalDetailActivity_new.class.getName(), approval.getComponent().getClassName());
        assertEquals("V7", approval.getStringExtra("pkValue"));
        // S2 opens NewsActivity rather than the approval detail, so each row picks its own target
        // screen.
        list.performItemClick(null, 2, 2);
        assertEquals(NewsActivity.class.getName(), opened());

        // The header's right_sure_text button sends readAllNoticeMsg with the signed-in id in
        // userId.
        messages.findViewById(R.id.right_sure_text).performClick();
        assertEquals("ZHANGSAN", request("readAllNoticeMsg").params.get("userId"));
    }

    /**
     * The profile shows the signed-in user's name and department. Version history leads to APK
     * management, where one file is deleted, and then the user signs out.
     */
    @Test
    public void mySpaceShowsTheUserManagesApksAndSignsOut() throws Exception {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("张三", ((TextView) profile.findViewById(R.id.profile_user_name)).getText().toString());
        assertEquals("生产部", ((TextView) profile.findViewById(R.id.profile_dept_name)).getText().toString());

        // 版本历史 opens (its pgyer.com request goes to the stand-in as a proxy, which refuses it) and leads to APK管理
        System.setProperty("https.proxyHost", "127.0.0.1");
        // System properties apply to the whole process, so HTTPS connections that use the default
        // proxy settings go to the local server's port.
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        profile.findViewById(R.id.profile_version_history).performClick();
        // Built from the intent the version-history click started, so it receives the extras that
        // click set.
        net.telvonix.ycfd.ui.profile.VersionHistoryActivity history = Robolectric.buildActivity(
                net.telvonix.ycfd.ui.profile.VersionHistoryActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        history.findViewById(R.id.right_sure_text).performClick();
        assertEquals(LocalAPKDeleteActivity.class.getName(), opened());

        // The folder holds one .apk and one .txt file, and the list count of 1 shows that only the
        // .apk is listed.
        File folder = Files.createTempDirectory("apk").toFile();
        new File(folder, "ycfd-1.0.apk").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        LocalAPKDeleteActivity apks = Robolectric.buildActivity(LocalAPKDeleteActivity.class,
                new Intent().putExtra("localfilepath", folder.getPath() + "/")).setup().get();
        ListView list = apks.findViewById(R.id.local_apk_list);
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the row opens a confirm dialog. Its positive button deletes the file, and idle
        // lets the list refresh, after which the file is gone and the list is empty.
        list.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(folder, "ycfd-1.0.apk").exists());
        assertEquals(0, list.getAdapter().getCount());

        // Signing out opens the login screen, writes login false to LoginUser and finishes the
        // profile. The flag is read with default true, so a missing key would fail the check.
        profile.findViewById(R.id.profile_logout_btn).performClick();
        assertEquals(EntryLoginActivity.class.getName(), opened());
        assertFalse(prefs("LoginUser").getBoolean("login", true));
        assertTrue(profile.isFinishing());
    }
}
