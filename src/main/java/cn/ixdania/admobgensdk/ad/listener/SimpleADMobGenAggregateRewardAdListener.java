/*
 * Aggregate reward ad callbacks with the IADMobGenAggregateReward handle, including a reward
 * event. The base no-argument receive, click and close are final no-ops, so subclasses implement
 * the typed methods and onADFailed.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.reward.IADMobGenAggregateReward;

/**
 * 广告监听
 */
public abstract class SimpleADMobGenAggregateRewardAdListener implements ADMobGenAdListener {
    public abstract void onADReceiv(IADMobGenAggregateReward ad);
    public abstract void onADExposure(IADMobGenAggregateReward ad);
    public abstract void onADClick(IADMobGenAggregateReward ad);
    public abstract void onADClose(IADMobGenAggregateReward ad);
    public abstract void onReward(IADMobGenAggregateReward ad);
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
