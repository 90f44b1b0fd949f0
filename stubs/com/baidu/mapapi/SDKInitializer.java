// Stand-in for Baidu's map SDK: keeps the application context for the other stand-ins.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
    public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";
    private static Context context;

    /**
     * Performs no key check, unlike Baidu's.
     */
    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
