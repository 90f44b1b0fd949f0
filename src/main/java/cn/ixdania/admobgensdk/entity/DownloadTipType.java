/*
 * Decides whether a download tip dialog should be shown, using the SDK-wide tip setting from
 * ADMobGenSDK and the type of the active network.
 */
package cn.ixdania.admobgensdk.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DownloadTipType {
    /**
     * 全局设置不弹框
     */
    public static final int TYPE_NOT_ALL = 0;
    /**
     * 全局设置弹框
     */
    public static final int TYPE_ALL = 1;
    /**
     * 默认设置，非WIFI下弹框
     */
    public static final int TYPE_DEFAULT = 2;


    /**
     * 非wifi环境是否需要显示提示弹框
     *
     * @return true表示显示
     */
    public static boolean needShowTipDialog() {
        // With setting 1 the tip always shows. Setting 2 (TYPE_NOT_WIFI, the same value as
        // TYPE_DEFAULT) shows it only when not on Wi-Fi, and 0 or any other value shows nothing.
        int downloadTipType = ADMobGenSDK.instance().getDownLoadTip();
        if (DownloadTipType.TYPE_ALL == downloadTipType) {
            // app端设置只要显示就显示
            return true;
        } else if (TYPE_NOT_WIFI == downloadTipType) {
            //非WIFI弹框
            return !DownloadTipType.isWifi();
        } else {
            //app端设置不弹框
            return false;
        }
    }

    /**
     * Shares the value 2 with TYPE_DEFAULT, so both constants select the same non-Wi-Fi behaviour.
     */
    public final static int TYPE_NOT_WIFI = 2;


    private static boolean isWifi() {
        NetworkInfo networkInfo = null;
        try {
            Context context = ADMobGenSDK.instance().getAdMobSdkContext();
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connManager == null ? null : connManager.getActiveNetworkInfo();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Any exception, missing service or missing network info counts as not Wi-Fi, so under
        // setting 2 the tip is then shown.
        return networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType();

    }
}
