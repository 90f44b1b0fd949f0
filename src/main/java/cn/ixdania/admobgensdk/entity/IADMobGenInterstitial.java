/*
 * A loaded interstitial that is shown in an Activity and reports both expiry and whether it has
 * been shown.
 */
package cn.ixdania.admobgensdk.entity;

import android.app.Activity;

public interface IADMobGenInterstitial {
    void show(Activity activity);

    /**
     * 是否已经超过过期时间
     * 
     * @return true:已经过期     false:没有过期
     */
    boolean hasExpired();

    /**
     * 是否已经被展示
     */
    boolean hasShown();
}
