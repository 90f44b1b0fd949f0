/*
 * Contract to load an interstitial ad with the given configuration, reporting to a listener, and
 * to destroy it.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;

public interface IADMobGenInterstitialAdController {
    boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenInterstitialAdListener listener);

    void destroyAd();
}
