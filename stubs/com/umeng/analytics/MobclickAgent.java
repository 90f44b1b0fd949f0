// Stand-in for Umeng analytics: records page and session events to the log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debug;

    public static void onPageStart(String page) {
        if (debug) Log.d(TAG, "pageStart " + page);
    }

    public static void onPageEnd(String page) {
        if (debug) Log.d(TAG, "pageEnd " + page);
    }

    /**
     * The body is empty, so no session is recorded, unlike Umeng, where onResume and onPause track
     * session time.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void openActivityDurationTrack(boolean enabled) {
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static void updateOnlineConfig(Context context) {
    }
}
