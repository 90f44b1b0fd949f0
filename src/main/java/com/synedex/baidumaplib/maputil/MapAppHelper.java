/*
 * Opens driving routes in external map apps pinned by package name, and checks whether those apps
 * are installed. Points arrive in Baidu's bd09ll coordinates and are converted to gcj02 before
 * they are placed in each app's URI, with null place names sent as empty strings. Every launch
 * goes through open, which fires an ACTION_VIEW intent restricted to the target package.
 */
package com.synedex.baidumaplib.maputil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * 第三方地图应用（高德、腾讯）的检测与导航
 */
public class MapAppHelper {
    public static final String PACKAGE_AMAP = "com.autonavi.minimap";
    public static final String PACKAGE_TENCENT = "com.tencent.map";
    public static boolean naviInitialized = false;

    public static boolean isAmapInstalled() {
        return isInstalled(PACKAGE_AMAP);
    }

    public static boolean isTencentMapInstalled() {
        return isInstalled(PACKAGE_TENCENT);
    }

    public static boolean isInstalled(String packageName) {
        try {
            // Gets the application context through ActivityThread reflection, so callers need not
            // pass a Context; any reflection failure, including a null context, lands in the
            // generic catch and reports not installed.
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 百度坐标(bd09ll)转国测局坐标(gcj02)
     */
    public static LatLng bd09ToGcj02(LatLng point) {
        // Reverses Baidu's offset: it subtracts the fixed shift, then corrects the radius and
        // angle with small sine and cosine terms. For lat 39.906, lng 116.4065 this gives x =
        // 116.4 and y = 39.9, so the result is about lat 39.9, lng 116.4 before those corrections.
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = point.longitude - 0.0065, y = point.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        // LatLng takes latitude (z·sinθ) first, then longitude (z·cosθ).
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }

    public static void openAmapNavi(LatLng from, LatLng to, String fromName, String toName, Activity activity) {
        LatLng start = bd09ToGcj02(from), end = bd09ToGcj02(to);
        open(activity, PACKAGE_AMAP, "amapuri://route/plan/?sourceApplication=" + Uri.encode(activity.getPackageName())
                + "&slat=" + start.latitude + "&slon=" + start.longitude + "&sname=" + encode(fromName)
                + "&dlat=" + end.latitude + "&dlon=" + end.longitude + "&dname=" + encode(toName) + "&dev=0&t=0");
    }

    public static void openTencentNavi(LatLng from, LatLng to, String fromName, String toName, Activity activity) {
        LatLng start = bd09ToGcj02(from), end = bd09ToGcj02(to);
        open(activity, PACKAGE_TENCENT, "qqmap://map/routeplan?type=drive&from=" + encode(fromName)
                + "&fromcoord=" + start.latitude + "," + start.longitude + "&to=" + encode(toName)
                + "&tocoord=" + end.latitude + "," + end.longitude + "&referer=" + Uri.encode(activity.getPackageName()));
    }

    static String encode(String text) {
        return text == null ? "" : Uri.encode(text);
    }

    /**
     * Returns false instead of throwing when the pinned package has no activity for the URI; both
     * navi methods discard this result.
     */
    public static boolean open(Activity activity, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
