/*
 * Wraps the Baidu location client behind a lazily created singleton. initLocation configures and
 * starts a client and asks for a fix. The internal listener stores the first result in the static
 * lastLocation and stops the client, while the second overload hands results to the caller's
 * listener instead.
 */
package net.telvonix.ycfd.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {
    private static LocationManager mInstance;
    private static BDLocation lastLocation = null;
    private LocationClient client = null;
    private LocalListener listenter;


    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized LocationManager getmInstance() {
        if (mInstance == null)
            mInstance = new LocationManager();
        return mInstance;
    }

    /**
     * Null until the internal listener has received a fix; the two-argument initLocation never
     * sets it.
     */
    public static BDLocation getLastLocation() {
        return lastLocation;
    }

    /**
     * 初始化定位
     *
     * @param context
     */
    public void initLocation(Context context) {
        // Each call creates a new client and replaces the field.
        client = new LocationClient(context);
        listenter = new LocalListener();
        client.registerLocationListener(listenter);// 注册监听器

        LocationClientOption option = new LocationClientOption();
        option.setProdName("avosim");// 设置产品线名称
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);// 设置定时定位的时间间隔
        option.setIsNeedAddress(false);// 设置是否需要地址信息，默认不需要
        option.setIgnoreKillProcess(true);
        client.setLocOption(option);
        client.start();// 开始定位
        if (client != null && client.isStarted())
            client.requestLocation();
    }

    /**
     * Throws if no initLocation has run, because client is still null.
     */
    public void stopLocation() {
        client.stop();
    }

    /**
     * Stays true after stopLocation, since stopping does not clear client.
     */
    public boolean isActive() {
        return client != null ? true : false;
    }


    /**
     * 百度定位监听器
     */
    private class LocalListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            lastLocation = location;
            // Stops the client once a fix arrives, so the 1000 ms scan interval does not keep
            // updating lastLocation afterwards.
            client.stop();
        }
    }


    public void initLocation(Context context, BDLocationListener listenter) {
        client = new LocationClient(context);

        client.registerLocationListener(listenter);// 注册监听器

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间
        option.setIsNeedAddress(false);// 设置是否需要地址信息，默认不需要
        option.setCoorType("bd09ll"); // 设置坐标类型
        // This later call overrides the false set above, so address details are requested.
        option.setIsNeedAddress(true);

        client.setLocOption(option);
        client.start();// 开始定位
        if (client != null && client.isStarted())
            client.requestLocation();
    }

}
