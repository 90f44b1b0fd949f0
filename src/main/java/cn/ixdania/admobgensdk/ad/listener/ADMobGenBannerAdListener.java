/*
 * Banner callbacks: the base load, click and close events plus an exposure event.
 */
package cn.ixdania.admobgensdk.ad.listener;

public interface ADMobGenBannerAdListener extends ADMobGenAdListener {
    void onADExposure();
}
