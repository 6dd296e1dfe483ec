package net.telvonix.ycfd.entry;

import android.widget.EditText;

import net.telvonix.ycfd.LiemsTestBase;
import net.telvonix.ycfd.R;
import net.telvonix.ycfd.base.App;
import net.telvonix.ycfd.ui.entry.SetIpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        assertEquals("127.0.0.3", prefs("address").getString("ip_out", null));
        assertEquals("http://127.0.0.2:9001/Liems/webservice/login", App.ctx.getUrl("login"));
    }
}
