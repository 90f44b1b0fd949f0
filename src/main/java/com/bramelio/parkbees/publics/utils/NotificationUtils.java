/*
 * Checks whether the app may post notifications by asking AppOpsManager through reflection. It
 * reads the OP_POST_NOTIFICATION constant and calls checkOpNoThrow with it, the app's uid and its
 * package name. The result is true only when the mode is MODE_ALLOWED, and any exception along the
 * way, such as a missing method or field, gives false.
 */
package com.bramelio.parkbees.publics.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class NotificationUtils {
    private static final String OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";


    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        Class appOpsClass = null;
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION_NAME);

            // The field is static, so the argument to get is ignored; the boxed int is unboxed for
            // the invoke call.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
          ThrowableExtension.printStackTrace(e);
        }
        return false;
    }
}
