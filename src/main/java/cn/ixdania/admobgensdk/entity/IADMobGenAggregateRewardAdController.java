/*
 * Contract to load an aggregate reward ad for a position id, report through a callback, and
 * destroy it.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

public interface IADMobGenAggregateRewardAdController {
    boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, String posId, IADMobGenAggregateRewardClient client, IADMobGenAggregateRewardAdCallBack callBack);

    void destroyAd();
}
