/*
 * Splash callbacks: the base load, click and close events plus an exposure event.
 */
package cn.ixdania.admobgensdk.ad.listener;

/**
 * 广告监听
 */
public interface ADMobGenSplashAdListener extends ADMobGenAdListener {
    void onADExposure();
}
