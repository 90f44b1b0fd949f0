/*
 * Helpers for push setup: a main-process check, a device id, and texts for numeric connection
 * error codes.
 */
package com.synedex.pushlib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class EpushUtil {

    public static void loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 只在主进程初始化推送。
     */
    public static boolean shouldInit(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // The main process is the one whose pid matches this process and whose name equals the
            // package name, so a named secondary process such as "pkg:push" fails the name test.
            if (info.pid == pid && context.getPackageName().equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设备 id：ANDROID_ID，设备没有时为随机 id（由 ClientConfig 保存）。
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The fallback is a new 32-hex-character UUID on each call, so it stays the same only if a
        // caller stores it.
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString().replace("-", "") : id;
    }

    public static String getError(int code) {
        switch (code) {
            case 0:
                return "连接失败";
            case 1:
                return "连接超时";
            case 2:
                return "获取数据流失败";
            case 3:
                return "读取数据失败";
            case 4:
                return "输入流为空";
            case 5:
                return "未连接时发送数据";
            default:
                // Codes 0 to 5 have fixed texts; any other code is appended to the text, so 7
                // gives "未知错误 7".
                return "未知错误 " + code;
        }
    }
}
