// Stand-in for Umeng analytics configuration.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static boolean encrypt;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
