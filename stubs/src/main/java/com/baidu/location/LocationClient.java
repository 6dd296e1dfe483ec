// Stand-in for the Baidu location SDK's LocationClient. There is no device here: the position and its address come from the
// public static settings below (a test may set them; defaults are a plain place). start()/requestLocation()
// deliver one BDLocation with them to the registered listeners on the main looper, as a real fix would.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    /** 定位结果的设置（bd09ll 坐标） */
    public static double latitude = 40.056968;
    public static double longitude = 116.307689;
    public static String name = "百度大厦";
    public static String address = "北京市海淀区上地十街10号";
    public static String province = "北京市";
    public static String city = "北京市";
    public static String district = "海淀区";
    /** 161：网络定位成功；设为 62 即定位失败 */
    public static int locType = 161;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation();
            location.locType = locType;
            if (locType == 161) {
                location.latitude = latitude;
                location.longitude = longitude;
                if (option.isNeedAddress) {
                    location.addrStr = address;
                    location.province = province;
                    location.city = city;
                    location.district = district;
                }
            }
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** 已在定位时再要一次结果（尚未送出的那次不重复送） */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.removeCallbacks(deliver);
        handler.post(deliver);
        return 0;
    }
}
