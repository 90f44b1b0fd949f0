/*
 * Reward video callbacks with the IADMobGenRewardVod handle, covering receive, caching, reward,
 * exposure, click, close and completion. The base no-argument receive, click and close are final
 * no-ops, so subclasses implement the seven typed methods and onADFailed.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

/**
 * 奖励视频广告监听
 */
public abstract class SimpleADMobGenRewardVodAdListener implements ADMobGenAdListener {
    public abstract void onADReceiv(IADMobGenRewardVod ad);
    public abstract void onVideoCached(IADMobGenRewardVod ad);
    public abstract void onReward(IADMobGenRewardVod ad);
    public abstract void onADExposure(IADMobGenRewardVod ad);
    public abstract void onADClick(IADMobGenRewardVod ad);
    public abstract void onADClose(IADMobGenRewardVod ad);
    public abstract void onVideoComplete(IADMobGenRewardVod ad);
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
