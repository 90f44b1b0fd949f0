// Stand-in for Baidu's map SDK: something drawn on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public int getZIndex() {
        return zIndex;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
