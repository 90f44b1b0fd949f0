/*
 * Relays aggregate reward-ad callbacks to the wrapped ad's listener. It reports success, display
 * and click to SdkApiClient at most once each per listener instance, using one flag per event. The
 * first display also records a show in the FrequencyStore, and the first click also delivers
 * onReward. Forwards stop once the ad is released or destroyed, but reports still go out.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import cn.ixdania.admobgensdk.ad.reward.ADMobGenAggregateRewardAd;
import cn.ixdania.admobgensdk.ad.reward.IADMobGenAggregateReward;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.network.SdkApiClient;

public class AggregateRewardAdListener implements IADMobGenAggregateRewardAdCallBack {

    private int adIndex;
    protected String slotId;
    protected String sdkName;
    private FrequencyStore callback;

    private ADMobGenAggregateRewardAd ad;
    //是否曝光过
    private boolean exposed;
    private boolean clicked;
    private boolean received;
    // 防止重复奖励
    private boolean rewarded;

    public AggregateRewardAdListener(ADMobGenAggregateRewardAd ad, IADMobGenConfiguration configuration,
                                     FrequencyStore callback) {
        if (ad != null) {
            this.adIndex = ad.getAdIndex();
        }
        this.ad = ad;
        if (configuration != null) {
            sdkName = configuration.getSdkName();
        }
        this.callback = callback;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public void onADFailed(String errorReason) {
        if (isAdReady()) {
            ad.getListener().onADFailed(errorReason);
        }
    }

    @Override
    public void onADReceiv(IADMobGenAggregateReward reward) {
        // Only the first receive reports success; received is then set on every call, so later
        // receives are passed on without a report.
        if (!received) {
            SdkApiClient.reportEvent(sdkName, slotId, "success", adIndex);
        }
        received = true;
        if (isAdReady()) {
            ad.getListener().onADReceiv(reward);
        }
    }

    @Override
    public void onADExposure(IADMobGenAggregateReward reward) {
        if (isAdReady()) {
            ad.getListener().onADExposure(reward);
        }
        // The display report and the show record run once even when no listener is present, so
        // frequency counting does not depend on the app's listener.
        if (!exposed) {
            SdkApiClient.reportEvent(sdkName, slotId, "display", adIndex);
            exposed = true;
            if (callback != null) {
                callback.recordShow(sdkName);
            }
        }
    }

    @Override
    public void onADClick(IADMobGenAggregateReward reward) {
        if (isAdReady()) {
            ad.getListener().onADClick(reward);
            // The reward is granted on the first click that reaches a ready listener. A click
            // while the ad is unavailable leaves rewarded false, so a later click can still grant
            // it.
            if (!rewarded) {
                rewarded = true;
                ad.getListener().onReward(reward);
            }
        }
        if (!clicked) {
            SdkApiClient.reportEvent(sdkName, slotId, "click", adIndex);
            clicked = true;
        }
    }

    @Override
    public void onADClose(IADMobGenAggregateReward reward) {
        if (isAdReady()) {
            ad.getListener().onADClose(reward);
        }
    }

    private boolean isAdReady() {
        return isAdAvailable() && ad.getListener() != null;
    }

    private boolean isAdAvailable() {
        return ad != null && !ad.isDestroy();
    }

    /**
     * Only the ad is dropped; the FrequencyStore reference and all flags are kept.
     */
    public void release() {
        this.ad = null;

    }
}
