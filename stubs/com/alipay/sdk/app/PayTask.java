// Stand-in for the Alipay SDK's PayTask: answers "cancelled" (unpaid) unless a test sets another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextResultStatus = "6001";

    public static void setResultStatusForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo; Alipay's payV2 blocks while the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(nextResultStatus) ? "" : "cancelled");
        nextResultStatus = "6001";
        return result;
    }
}
