/*
 * Connectivity checks against the SDK's stored Context that answer false instead of throwing, for
 * example before AdmAdConfig has a Context.
 */
package zalverio.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zalverio.library.config.AdmAdConfig;

public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        try {
            Context context = AdmAdConfig.getInstance().getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network must be connected, not merely present, to count.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isWifi() {
        try {
            Context context = AdmAdConfig.getInstance().getContext();
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Only the active network's type is checked, not whether that network is connected.
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            return false;
        }
    }
}
