/*
 * Follows the app's start from EntrySplashActivity through the runtime permission request and
 * sign-in to MainActivity, including the company choice. Helpers grant permissions, advance the
 * splash's looper by two seconds and take the launch it made, or build a login screen and submit a
 * name and password. Each sign-in reply (no answer, error, auditing, success) is checked through
 * the dialog, toast, prefs or launch it leads to. One test prints each screen it reaches.
 */
package net.telvonix.ycfd.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.config.AppConfig;
import net.telvonix.ycfd.ui.MainActivity;
import net.telvonix.ycfd.ui.entry.EntryLoginActivity;
import net.telvonix.ycfd.ui.entry.EntrySplashActivity;
import net.telvonix.ycfd.ui.view.HeaderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The program's start: splash, sign in, company, main screen. */
public class StartTest extends LiemsTestBase {

    /**
     * Grants every permission the package's manifest requests, so the splash has nothing left to
     * ask for.
     */
    private void grantPermissions() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
    }

    /**
     * Advances the splash's main looper by two seconds so its timed work runs. The splash must
     * then be finishing, and the returned intent is the screen it opened.
     */
    private Intent afterSplash() throws Exception {
        grantPermissions();
        EntrySplashActivity splash = Robolectric.buildActivity(EntrySplashActivity.class).setup().get();
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What the splash asked the user for, as the system's permission screen gets it. */
    private Intent asked(EntrySplashActivity splash) {
        // Runs pending work so the permission request is issued before the test reads it.
        idle();
        // A runtime permission request shows up as an activity started for result, with the names
        // under REQUEST_PERMISSIONS_NAMES; CAMERA must be the first.
        Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(android.Manifest.permission.CAMERA,
                ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        return ask;
    }

    @Test
    public void splashAsksForADangerousPermissionAndGoesOnOnceGranted() throws Exception {
        // Registering CAMERA as dangerous makes it a runtime permission that is not granted, so
        // the splash has to ask for it.
        android.content.pm.PermissionInfo camera = new android.content.pm.PermissionInfo();
        camera.name = android.Manifest.permission.CAMERA;
        camera.protectionLevel = android.content.pm.PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(camera);

        EntrySplashActivity refused = Robolectric.buildActivity(EntrySplashActivity.class).setup().get();
        // The result comes back while CAMERA is still not granted. RESULT_OK alone does not count
        // as consent, so the splash shows the missing-permission dialog.
        shadowOf(refused).receiveResult(asked(refused), Activity.RESULT_OK, null); // the user refuses
        assertEquals("应用缺少必要的权限，请在设置中授予权限后重试",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        EntrySplashActivity splash = Robolectric.buildActivity(EntrySplashActivity.class).setup().get();
        Intent ask = asked(splash);
        // CAMERA is granted before the result is delivered, so the splash goes on after two
        // seconds. With nobody signed in, it opens the login screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        assertEquals(EntryLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Text for the printed lines: the activity's simple name, plus the header title in 「」 when a
     * headerLayout with a title view exists. Otherwise it is the name alone.
     */
    private static String screen(Activity activity) {
        HeaderLayout header = activity.findViewById(R.id.headerLayout);
        TextView title = header == null ? null : header.findViewById(R.id.base_header_title);
        return activity.getClass().getSimpleName() + (title == null ? "" : " 「" + title.getText() + "」");
    }

    /**
     * Each call builds a new login activity. Only prefs and the server's replies carry over
     * between calls.
     */
    private EntryLoginActivity typeAndSignIn(String name, String password) {
        EntryLoginActivity login = Robolectric.buildActivity(EntryLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name_et)).setText(name);
        ((EditText) login.findViewById(R.id.pass_word_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    /** Also the README's run: the program on the stand-in's sample data, printing each screen it reaches. */
    @Test
    public void startsAndSignsInWithTheSampleData() throws Exception {
        // Copies each sample file into the data folder before the splash runs.
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        Intent toLogin = afterSplash();
        System.out.println("screen: EntrySplashActivity");
        assertEquals(EntryLoginActivity.class.getName(), toLogin.getComponent().getClassName());

        EntryLoginActivity login = typeAndSignIn("zhangsan", "123");
        System.out.println("screen: " + screen(login));
        // Peeks without removing, so the next line can still take the same intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMain = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The sent userName is upper-cased before comparing, so either case from the typed
        // "zhangsan" passes.
        assertEquals("ZHANGSAN", request("login").params.get("userName").toUpperCase());
        assertTrue(prefs("LoginUser").getBoolean("login", false));
        // Signing in with the sample reply stores orgNo "01".
        assertEquals("01", prefs("LoginUser").getString("orgNo", null));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        android.widget.GridView modules = main.findViewById(R.id.expand_grid);
        waitFor(() -> modules.getAdapter() != null && modules.getAdapter().getCount() == 9);
        System.out.println("screen: MainActivity 「工作」 " + modules.getAdapter().getCount() + " modules");
        // Called for the badge request the main screen sends; the returned value is not used.
        request("getEveryBadgeOfBS");

        // signed in: the next start goes straight to the main screen
        assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void signInAnswersAndChecks() throws Exception {
        // An empty name and an empty password each show their own toast.
        typeAndSignIn("", "1");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.username_cannot_null), ShadowToast.getTextOfLatestToast());
        typeAndSignIn("zhangsan", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_can_not_null), ShadowToast.getTextOfLatestToast());

        typeAndSignIn("zhangsan", "1"); // no answer from the server
        // With no reply registered, the network-unavailable dialog appears later, so the test
        // polls for it.
        waitFor(() -> dialogSays(RuntimeEnvironment.getApplication().getString(R.string.netnotavaliable)));
        answer("login", "{\"result\":\"error\"}");
        typeAndSignIn("zhangsan", "1");
        waitFor(() -> dialogSays("用户名或密码错误"));
        answer("login", "{\"result\":\"auditing\"}");
        EntryLoginActivity login = typeAndSignIn("zhangsan", "1");
        waitFor(() -> dialogSays("您还未通过审核,请稍后重试！"));
        // The auditing reply starts no screen and leaves the login flag off.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertTrue(!prefs("LoginUser").getBoolean("login", false));
    }

    /**
     * True only when the latest dialog is showing with exactly this text, so an older dialog's
     * message or a dismissed dialog does not match.
     */
    private static boolean dialogSays(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void chosenCompanyBecomesTheUsersOrg() throws Exception {
        // The static flag turns on the company field and stays set for the rest of the process.
        AppConfig.multiCompany = true;
        answer("orginfo", "[{\"orgNam\":\"一公司\",\"orgId\":\"01\"},{\"orgNam\":\"二公司\",\"orgId\":\"02\"}]");
        answer("login", new String(Files.readAllBytes(new File("stubs/server/data/login.json").toPath()), "UTF-8"));
        EntryLoginActivity login = Robolectric.buildActivity(EntryLoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.user_name_et);
        name.requestFocus();
        name.setText("lisi");
        // Moving focus off the name field sends orginfo. The id is upper-cased: "lisi" is typed,
        // and "LISI" is sent as userid.
        login.findViewById(R.id.pass_word_et).requestFocus();
        assertEquals("LISI", request("orginfo").params.get("userid"));
        EditText company = login.findViewById(R.id.company_choose);
        // The first company, 一公司, is filled in once the reply arrives.
        waitFor(() -> "一公司".equals(company.getText().toString()));

        company.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = popup.getContentView().findViewById(R.id.listview);
        // Item 1 picks 二公司. After sign-in, orgNo becomes its orgId "02", even though this same
        // login reply gave "01" in startsAndSignsInWithTheSampleData.
        choices.performItemClick(null, 1, 1);
        assertEquals("二公司", company.getText().toString());

        ((EditText) login.findViewById(R.id.pass_word_et)).setText("1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("02", prefs("LoginUser").getString("orgNo", null));
        assertNotNull(shadowOf(login).getNextStartedActivity());
    }
}
