/*
 * Callbacks for an aggregate reward ad's life cycle: received, failed with a message, exposure,
 * click and close. Every call except the failure passes the ad.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.reward.IADMobGenAggregateReward;

public interface IADMobGenAggregateRewardAdCallBack {
    void onADReceiv(IADMobGenAggregateReward aggregateReward);

    void onADFailed(String msg);

    void onADExposure(IADMobGenAggregateReward aggregateReward);

    void onADClick(IADMobGenAggregateReward aggregateReward);

    void onADClose(IADMobGenAggregateReward aggregateReward);
}
