/*
 * Contract to load a full-screen video ad with the given configuration, reporting to a listener,
 * and to destroy it.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenFullScreenVodAdListener;

public interface IADMobGenFullScreenVodAdController {
    boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, SimpleADMobGenFullScreenVodAdListener simpleADMobGenFullScreenVodAdListener);

    void destroyAd();
}
