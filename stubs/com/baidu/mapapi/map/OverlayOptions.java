// Stand-in for Baidu's map SDK: what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    int zIndex;

    abstract Overlay create(BaiduMap map);
}
