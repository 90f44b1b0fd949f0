/*
 * Forwards reward video callbacks to the listener of an aggregate reward ad, wrapping the video in
 * an AggregateRewardWrapper when it is received. Later events are forwarded only when that wrapper
 * exists and the ad is alive with a listener. Cached and complete events are dropped. release
 * detaches the ad and clears the wrapper, after which no callback reaches the listener.
 */
package cn.ixdania.admobgensdk.biz.splash.reward.aggregate;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;
import cn.ixdania.admobgensdk.ad.reward.ADMobGenAggregateRewardAd;
import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

public class AggregateRewardListener extends SimpleADMobGenRewardVodAdListener {

    private ADMobGenAggregateRewardAd aggregateAd;

    private AggregateRewardWrapper wrapper;

    public AggregateRewardListener(ADMobGenAggregateRewardAd aggregateAd) {
        this.aggregateAd = aggregateAd;
    }

    @Override
    public void onADReceiv(IADMobGenRewardVod rewardVod) {
        // The wrapper is created before the notify check, so later events can use it even if this
        // receipt was not forwarded.
        wrapper = new AggregateRewardWrapper(rewardVod);
        if (!canNotify()) {
            return;
        }
        aggregateAd.getListener().onADReceiv(wrapper);
    }

    @Override
    public void onVideoCached(IADMobGenRewardVod rewardVod) {
    }

    @Override
    public void onADExposure(IADMobGenRewardVod rewardVod) {
        if (!canNotify() || wrapper == null) {
            return;
        }
        aggregateAd.getListener().onADExposure(wrapper);
    }

    @Override
    public void onADClick(IADMobGenRewardVod rewardVod) {
        if (!canNotify() || wrapper == null) {
            return;
        }
        aggregateAd.getListener().onADClick(wrapper);
    }

    @Override
    public void onReward(IADMobGenRewardVod rewardVod) {
        if (!canNotify() || wrapper == null) {
            return;
        }
        aggregateAd.getListener().onReward(wrapper);
    }

    @Override
    public void onVideoComplete(IADMobGenRewardVod rewardVod) {
    }

    @Override
    public void onADClose(IADMobGenRewardVod rewardVod) {
        if (!canNotify() || wrapper == null) {
            return;
        }
        aggregateAd.getListener().onADClose(wrapper);
    }

    @Override
    public void onADFailed(String error) {
        if (!canNotify()) {
            return;
        }
        aggregateAd.getListener().onADFailed(error);
    }

    /**
     * False after release, because aggregateAd is then null, or once the ad reports itself
     * destroyed.
     */
    protected boolean canNotify() {
        return isAdAlive() && aggregateAd.getListener() != null;
    }

    protected boolean isAdAlive() {
        return aggregateAd != null && aggregateAd.isDestroy() == false;
    }

    public void release() {
        aggregateAd = null;

        if (wrapper != null) {
            // Also clears the video inside the wrapper, so a caller still holding the wrapper sees
            // it as shown and expired.
            wrapper.clear();
            wrapper = null;
        }
    }

}
