// Stand-in for the Baidu map SDK's PoiSortType.
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    /**
     * The library also has comprehensive as a sort type.
     */
    distance_from_near_to_far
}
