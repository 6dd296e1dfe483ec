// Stand-in for the Baidu location SDK's BDLocation: one fix (position, address, result code). Made by LocationClient from its settings.
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    int locType;
    String addrStr;
    String province;
    String city;
    String district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 161：网络定位成功；62：定位失败（如没有定位权限） */
    public int getLocType() {
        return locType;
    }

    public boolean hasAddr() {
        return addrStr != null;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
