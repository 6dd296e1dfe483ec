/*
 * Screen for editing the inner and outer server addresses. onCreate fills four fields from the
 * private address preferences, falling back to the IpConfig defaults. The save button writes all
 * four values back, copies one ip and port pair into the current ip and port keys, shows a toast
 * and closes the screen.
 */
package net.telvonix.ycfd.ui.entry;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import net.telvonix.ycfd.R;
import net.telvonix.ycfd.config.IpConfig;
import net.telvonix.ycfd.ui.view.HeaderLayout;
import net.telvonix.ycfd.util.Utils;

/**
 * 设置内网、外网服务器地址
 */
public class SetIpActivity extends EntryBaseActivity {
    /**
     * Name of the preferences file used by both loading and saving; both steps must use the same
     * name or saved values are never read back.
     */
    private static final String ADDRESS = "address";
    private EditText ipInnerEt;
    private EditText portInnerEt;
    private EditText ipOutEt;
    private EditText portOutEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_ip_layout);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("设置服务器地址");
        headerLayout.showLeftBackButton();
        ipInnerEt = (EditText) findViewById(R.id.ip_inner_et);
        portInnerEt = (EditText) findViewById(R.id.port_inner_et);
        ipOutEt = (EditText) findViewById(R.id.ip_out_et);
        portOutEt = (EditText) findViewById(R.id.port_out_et);

        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        ipInnerEt.setText(sharedPreferences.getString("ip_inner", IpConfig.ipStr_inner));
        portInnerEt.setText(sharedPreferences.getString("port_inner", IpConfig.portStr_inner));
        ipOutEt.setText(sharedPreferences.getString("ip_out", IpConfig.ipStr_out));
        portOutEt.setText(sharedPreferences.getString("port_out", IpConfig.portStr_out));

        Button saveBtn = (Button) findViewById(R.id.save_ip_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
    }

    private void saveAddress() {
        // Values are trimmed but not checked, so an empty field is stored as an empty string.
        String ipInner = ipInnerEt.getText().toString().trim();
        String portInner = portInnerEt.getText().toString().trim();
        String ipOut = ipOutEt.getText().toString().trim();
        String portOut = portOutEt.getText().toString().trim();
        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, MODE_PRIVATE);
        // The outnet flag is only read here and defaults to true when unset. True picks the outer
        // pair as the current address; false picks the inner pair.
        boolean outnet = sharedPreferences.getBoolean("outnet", true);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ip_inner", ipInner);
        editor.putString("port_inner", portInner);
        editor.putString("ip_out", ipOut);
        editor.putString("port_out", portOut);
        //当前使用的地址
        editor.putString("ip", outnet ? ipOut : ipInner);
        editor.putString("port", outnet ? portOut : portInner);
        // commit writes synchronously, so the new address is stored before finish closes the
        // screen.
        editor.commit();
        Utils.toast("保存成功");
        finish();
    }
}
