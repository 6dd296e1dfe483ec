// Stand-in for the Baidu map SDK's OverlayOptions: what is laid on the map (markers, texts).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
