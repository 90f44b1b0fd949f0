/*
 * Classifies the active network: 0 when there is none or it is not connected, 1 for Wi-Fi, and 2
 * for any other connected type.
 */
package cn.ixdania.admobgensdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;

public class NetworkUtils {

    public static int getNetType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) ADMobGenSDK.instance().getAdMobSdkContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        } catch (Exception e) {
            // Any failure, such as having no SDK context before initSdk, also counts as 0.
            return 0;
        }
    }
}
