// Stand-in for the Baidu map SDK's PoiSearch. No map service here: a nearby search answers, on the main looper, with the one
// place of the location setting (com.baidu.location.LocationClient name/address/latitude/longitude) on its first
// page when it lies within the radius of the centre, else "not found".
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        PoiInfo info = new PoiInfo();
        info.name = LocationClient.name;
        info.address = LocationClient.address;
        info.location = new LatLng(LocationClient.latitude, LocationClient.longitude);
        if (option.pageNum == 0 && DistanceUtil.getDistance(option.location, info.location) <= option.radius) {
            result.allPoi = new ArrayList<PoiInfo>();
            result.allPoi.add(info);
            result.currentPageNum = 0;
            result.totalPageNum = 1;
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }
}
