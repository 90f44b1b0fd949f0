// Stand-in for the ABC (Agricultural Bank of China) pay SDK: the bank app counts as not installed; a pay started anyway answers "cancelled" (unpaid) unless a test sets another code.
package com.abc.pay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

public class AbcSdk {
    private static volatile boolean installed = false;
    private static volatile String nextReturnCode = "9999";

    public static void setInstalledForTest(boolean isInstalled) {
        installed = isInstalled;
    }

    public static void setReturnCodeForTest(String returnCode) {
        nextReturnCode = returnCode;
    }

    public static boolean isInstalled(Activity activity) {
        return installed;
    }

    public static void startPay(Activity activity, String packageName, String resultActivityName, String method, String merchantRequest) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, resultActivityName));
        intent.putExtra("from_bankabc_param", "STT=" + nextReturnCode + "&Msg=" + method);
        nextReturnCode = "9999";
        activity.startActivity(intent);
    }
}
