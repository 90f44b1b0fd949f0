/*
 * Contract to load an information ad, reporting through a callback, and to destroy it.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

public interface IADMobGenInformationAdController {
    boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, IADMobGenInformationAdCallBack callBack);

    void destroyAd();
}
