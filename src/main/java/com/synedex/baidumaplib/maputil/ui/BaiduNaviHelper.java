/*
 * Launches driving directions in the Baidu Map app, or falls back to Baidu's web navigation when
 * that app is absent. Points are sent unconverted with coord_type=bd09ll, unlike the gcj02
 * conversion in MapAppHelper.
 */
package com.synedex.baidumaplib.maputil.ui;

import android.app.Activity;

import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.synedex.baidumaplib.maputil.MapAppHelper;

/**
 * 百度地图客户端的检测与驾车导航
 */
public class BaiduNaviHelper {
    public static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    public static boolean nativeNaviEnabled = true;

    public static boolean isNaviInstalled() {
        return MapAppHelper.isInstalled(PACKAGE_BAIDU_MAP);
    }

    public static boolean launchBaiduNavi(Activity activity, NaviParaOption option) {
        // Returns false on this path after handing the option to the web fallback, so false means
        // only that the app was not used.
        if (!isNaviInstalled()) {
            BaiduMapNavigation.openWebBaiduMapNavi(option, activity);
            return false;
        }
        // A null point leaves nothing after "latlng:" in the URI.
        String origin = option.getStartPoint() == null ? "" : option.getStartPoint().latitude + "," + option.getStartPoint().longitude;
        String destination = option.getEndPoint() == null ? "" : option.getEndPoint().latitude + "," + option.getEndPoint().longitude;
        return MapAppHelper.open(activity, PACKAGE_BAIDU_MAP, "baidumap://map/direction?origin=name:"
                + encode(option.getStartName()) + "|latlng:" + origin + "&destination=name:" + encode(option.getEndName())
                + "|latlng:" + destination + "&mode=driving&coord_type=bd09ll&src=" + activity.getPackageName());
    }

    /**
     * This is a local copy because MapAppHelper.encode is package-private to another package.
     */
    private static String encode(String text) {
        return text == null ? "" : android.net.Uri.encode(text);
    }
}
