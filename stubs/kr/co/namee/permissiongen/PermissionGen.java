// Stand-in for PermissionGen: requests runtime permissions and calls the @PermissionSuccess / @PermissionFail method of the requester.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {

    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
        }
    }

    public static void needPermission(Fragment fragment, int requestCode, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
        }
        if (denied.isEmpty()) {
            invoke(fragment, PermissionSuccess.class, requestCode);
        } else {
            fragment.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        onResult(fragment, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onResult(activity, requestCode, grantResults);
    }

    private static void onResult(Object target, int requestCode, int[] grantResults) {
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                invoke(target, PermissionFail.class, requestCode);
                return;
            }
        }
        invoke(target, PermissionSuccess.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Method m : target.getClass().getDeclaredMethods()) {
            Annotation a = m.getAnnotation(type);
            if (a == null) continue;
            int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode() : ((PermissionFail) a).requestCode();
            if (code != requestCode) continue;
            try {
                m.setAccessible(true);
                m.invoke(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
