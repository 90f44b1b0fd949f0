/*
 * Writes info-level logcat messages: log passes through the enable switch, while innerLog, initLog
 * and versionLog always write under their own fixed tags.
 */
package cn.ixdania.admobgensdk.util;

import android.util.Log;

public class LogUtil {

    private static boolean enable = false;

    /**
     * Logs with an empty tag.
     */
    public static void log(String msg) {
        log("", msg);
    }

    public static void log(String tag, String msg) {
        if (enable) {
            Log.i(tag, msg);
        }
    }

    public static void innerLog(String msg) {
        Log.i("ADMobGen_Inner_Log", msg);
    }

    public static void adRequestStart(String tag, int adCount, String adType) {
        // Pieces are joined with no separators: adType native, tag X and count 1 give nativeX1
        // followed by the fixed suffix.
        innerLog("" + adType + "" + tag + "" + adCount + ", 开始获取广告...");
    }

    public static void adRequest(String tag, int adCount, String adType, String msg) {
        innerLog("" + adType + "" + tag + "" + adCount + "" + msg);
    }

    public static void initLog(String msg) {
        Log.i("ADMobGen_Init_Log", msg);
    }

    public static void versionLog(String msg) {
        Log.i("AD_VERSION", msg);
    }

}
