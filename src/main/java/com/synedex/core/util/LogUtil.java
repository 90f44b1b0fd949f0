/*
 * Writes debug and error lines under one tag, but only while AppSettings.logEnabled is true;
 * showToast ignores that flag and always shows a short toast.
 */
package com.synedex.core.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.synedex.core.http.util.AppSettings;

public class LogUtil {

    private static final String TAG = "synedex";

    public static void log(String msg) {
        if (AppSettings.logEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (AppSettings.logEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
