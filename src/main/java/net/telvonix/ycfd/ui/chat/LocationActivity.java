/*
 * Returns the device's current address to the caller. On create it starts a Baidu LocationClient.
 * The first location callback stops the client, puts the address string in the "address" extra
 * with RESULT_OK and finishes. Callers start it through startToSelectLocationForResult and read
 * the extra in onActivityResult for the same request code.
 */
package net.telvonix.ycfd.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 选择位置：定位到当前位置后把地址（address）带回
 */
public class LocationActivity extends Activity implements BDLocationListener {

    private LocationClient locationClient;

    public static void startToSelectLocationForResult(Activity from, int requestCode) {
        from.startActivityForResult(new Intent(from, LocationActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(this);
        locationClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The client is stopped first so no further fixes arrive for a finishing activity.
        locationClient.stop();
        Intent intent = new Intent();
        intent.putExtra("address", location.getAddrStr());
        setResult(RESULT_OK, intent);
        finish();
    }
}
