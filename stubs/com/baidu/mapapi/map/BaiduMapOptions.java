// Stand-in for Baidu's map SDK: map view options (the plain map has no compass, zoom or scale controls).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    /**
     * Options are ignored, unlike Baidu's.
     */
    public BaiduMapOptions compassEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
        return this;
    }
}
