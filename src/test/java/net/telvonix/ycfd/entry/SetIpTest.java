package net.telvonix.ycfd.entry;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.entry.EntryLoginActivity;
import net.telvonix.ycfd.ui.entry.SetIpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetIpTest extends LiemsTestBase {

    @Test
    public void savedAddressIsWhereTheNextRequestGoes() {
        prefs("address").edit().putBoolean("outnet", false).commit();
        SetIpActivity activity = Robolectric.buildActivity(SetIpActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ip_inner_et)).setText("127.0.0.2");
        ((EditText) activity.findViewById(R.id.port_inner_et)).setText("9001");
        ((EditText) activity.findViewById(R.id.ip_out_et)).setText("127.0.0.3");
        activity.findViewById(R.id.save_ip_btn).performClick();

        assertTrue(activity.isFinishing());
        // The typed outer ip is still stored under ip_out, even though the inner address is the
        // one in use.
        assertEquals("127.0.0.3", prefs("address").getString("ip_out", null));
        assertEquals("http://127.0.0.2:9001/Liems/webservice/login", App.ctx.getUrl("login"));
    }

    @Test
    public void innerOuterSwitchOnTheLoginScreenPicksTheAddress() throws Exception {
        String port = String.valueOf(server.getPort());
        prefs("address").edit().putString("ip_out", "127.0.0.1").putString("port_out", "1").commit();
        // The error reply lets the sign-in click reach the server without leaving the login
        // screen; only the request's password is checked.
        answer("login", "{\"result\":\"error\"}");
        EntryLoginActivity login = Robolectric.buildActivity(EntryLoginActivity.class).setup().get();
        login.findViewById(R.id.inoutnet_choose).performClick();
        // The latest popup is read once and reused for the second choice, which is clicked after
        // the field is tapped again.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("内网", ((EditText) login.findViewById(R.id.inoutnet_choose)).getText().toString());
        assertFalse(prefs("address").getBoolean("outnet", true));
        assertEquals("http://127.0.0.1:" + port + "/Liems/webservice/login", App.ctx.getUrl("login"));

        ((EditText) login.findViewById(R.id.user_name_et)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.pass_word_et)).setText("1");
        // The sign-in goes through the inner address to the local server, which records the
        // password exactly as typed, "1".
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("1", request("login").params.get("password"));

        login.findViewById(R.id.inoutnet_choose).performClick();
        ((ListView) popup.getContentView().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertEquals("http://127.0.0.1:1/Liems/webservice/login", App.ctx.getUrl("login"));
    }
}
