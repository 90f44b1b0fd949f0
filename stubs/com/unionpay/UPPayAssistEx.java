// Stand-in for the UnionPay payment plugin: answers "cancel" (unpaid) through onActivityResult unless a test sets another result.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    private static volatile String nextResult = "cancel";

    public static void setPayResultForTest(String payResult) {
        nextResult = payResult;
    }

    /**
     * spId, sysProvider, tn and mode are ignored; no UnionPay screen opens, and the result goes
     * straight to the activity's onActivityResult with request code 10.
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        if (!(context instanceof Activity)) return PLUGIN_NOT_FOUND;
        final Activity activity = (Activity) context;
        final Intent data = new Intent().putExtra("pay_result", nextResult);
        nextResult = "cancel";
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, 10, Activity.RESULT_OK, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return PLUGIN_VALID;
    }
}
