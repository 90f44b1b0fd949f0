/*
 * Wrappers over android.util.Log: the d, debug, print and log variants all end in Log.d, and the
 * info variants end in Log.i. The one-argument forms use the tag "LogUtils", and String.valueOf
 * turns a null message into "null".
 */
package urils.ecaray.com.ecarutils.Utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }
}
