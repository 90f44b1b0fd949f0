/*
 * Contract to load a given count of unified native ads, reporting to a listener, plus destroy and
 * resume hooks.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedListener;

public interface IADMobGenNativeUnifiedAdController {
    boolean loadAd(int count, IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenNativeUnifiedListener listener);

    void destroyAd();

    void resume();
}
