/*
 * Adapts a reward video to the aggregate reward interface and shows it only while it is neither
 * shown nor expired.
 */
package cn.ixdania.admobgensdk.biz.splash.reward.aggregate;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.reward.IADMobGenAggregateReward;
import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

public class AggregateRewardWrapper implements IADMobGenAggregateReward {

    private IADMobGenRewardVod rewardVod;

    public AggregateRewardWrapper(IADMobGenRewardVod rewardVod) {
        this.rewardVod = rewardVod;
    }

    @Override
    public void showAggregateReward(Activity activity) {
        if (rewardVod != null && !hasShown() && !hasExpired()) {
            rewardVod.showRewardVideo(activity);
        }
    }

    @Override
    public boolean hasShown() {
        // After clear, both hasShown and hasExpired report true, so showAggregateReward does
        // nothing.
        return rewardVod == null ? true : rewardVod.hasShown();
    }

    @Override
    public boolean hasExpired() {
        return rewardVod == null ? true : rewardVod.hasExpired();
    }

    @Override
    public boolean isRewardVideo() {
        return true;
    }

    public void clear() {
        rewardVod = null;
    }
}
