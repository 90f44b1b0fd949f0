/*
 * Reads facts about the app's package from a Context: its name, its version name, and whether the
 * calling process is the main one. isMainProcess combines getPackageName with
 * getCurrentProcessName, which matches the current pid against the running processes reported by
 * ActivityManager.
 */
package cn.ixdania.admobgensdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class PackageUtil {

    public static String getPackageName(Context appContext) {
        return appContext == null ? null : appContext.getPackageName();
    }

    /**
     * Returns an empty string rather than throwing when anything fails, including a null context
     * or an unknown package, because the whole lookup sits inside the try.
     */
    public static String getVersionName(Context appContext) {
        String versionName = "";
        try {
            PackageManager packageManager = appContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(appContext), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return versionName;
    }

    /**
     * True only when the current process name equals the package name, which Android uses as the
     * default process name; a differently named process, or a null lookup result, gives false.
     */
    public static boolean isMainProcess(Context appContext) {
        String packageName = getPackageName(appContext);
        if (packageName == null) {
            return false;
        } else {
            String process = getCurrentProcessName(appContext);
            return packageName.equals(process);
        }
    }

    /**
     * Returns the name of the running-process entry whose pid matches this process. It returns
     * null if the ActivityManager is missing, the list is null or no entry matches. The context
     * must be non-null, because it is dereferenced outside any try.
     */
    public static String getCurrentProcessName(Context context) {

        // ActivityManager
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am == null) {
            return null;
        }

        // Process name
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (null != runningAppProcesses) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    if (null != appProcess.processName) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }
}
