// Stand-in for the Baidu map SDK's GeoCodeResult (the app never geocodes forward; it only receives the callback).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
