/*
 * Contract to load a given count of native ads, reporting to a listener, and to destroy them.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;

public interface IADMobGenNativeAdController {
    boolean loadAd(int adCount, IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenNativeListener listener);

    void destroyAd();
}
