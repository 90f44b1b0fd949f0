/*
 * Interstitial callbacks with the IADMobGenInterstitial handle. The base no-argument receive,
 * click and close are final no-ops, leaving onADFailed and the four typed methods to implement.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenInterstitial;

/**
 * 广告监听
 */
public abstract class ADMobGenInterstitialAdListener implements ADMobGenAdListener {
    public abstract void onADReceive(IADMobGenInterstitial ad);
    public abstract void onADExposure(IADMobGenInterstitial ad);
    public abstract void onADClick(IADMobGenInterstitial ad);
    public abstract void onADClose(IADMobGenInterstitial ad);
    @Override
    public final void onADReceiv() {
    }
    @Override
    public final void onADClick() {
    }
    @Override
    public final void onAdClose() {
    }
}
