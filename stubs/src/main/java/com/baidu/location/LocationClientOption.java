// Stand-in for the Baidu location SDK's LocationClientOption. Only whether an address is wanted matters here; the rest is accepted.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setIsNeedAddress(boolean isNeed) {
        isNeedAddress = isNeed;
    }

    public void setProdName(String prodName) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
