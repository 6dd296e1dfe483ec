// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays laid on it, its zoom and centre. Not rebuilt; draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private boolean myLocationEnabled;
    private float zoom = 12;
    private LatLng target;

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            target = update.target;
        } else {
            zoom = update.zoom;
        }
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    /** 地图上现有的覆盖物（替身专有，供检查用） */
    public List<OverlayOptions> getOverlays() {
        return overlays;
    }
}
