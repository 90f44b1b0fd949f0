/*
 * Relays a rewarded video ad network's callbacks, including caching, reward and completion, to the
 * app listener on an ADMobGenRewardVod. Receive, exposure and click each send one report per
 * instance to SdkApiClient, and the first exposure also records a show in the frequency store.
 * Every callback forwards only while the request is set, not destroyed and has a listener. release
 * clears the request, so later callbacks are reported but not forwarded.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod;
import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdCallBack;
import cn.ixdania.admobgensdk.network.SdkApiClient;

public class RewardVodAdWrapper implements IADMobGenRewardVodAdCallBack {

    /**
     * Protected, so subclasses can read or preset whether the success report was already sent.
     */
    protected boolean receiveReported;
    protected String sdkName;
    protected String posId;

    private ADMobGenRewardVod rewardVod;
    private int adIndex;
    private boolean exposureReported, clickReported;
    private final FrequencyStore frequencyStore;

    public RewardVodAdWrapper(ADMobGenRewardVod rewardVod, IADMobGenConfiguration configuration, FrequencyStore frequencyStore) {
        if (rewardVod != null) {
            adIndex = rewardVod.getAdIndex();
        }
        this.rewardVod = rewardVod;
        this.frequencyStore = frequencyStore;
        if (configuration != null) {
            this.sdkName = configuration.getSdkName();
        }
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    @Override
    public void onADFailed(String error) {
        if (isReady()) {
            rewardVod.getListener().onADFailed(error);
        }
    }

    @Override
    public void onADReceiv(IADMobGenRewardVod adMobGenRewardVod) {
        if (!receiveReported) {
            SdkApiClient.reportEvent(sdkName, posId, "success", adIndex);
        }
        // The flag is set outside the check, so it is true after the first call either way and
        // success is reported once.
        receiveReported = true;

        if (isReady()) {
            rewardVod.getListener().onADReceiv(adMobGenRewardVod);
        }

    }

    @Override
    public void onVideoCached(IADMobGenRewardVod adMobGenRewardVod) {
        if (isReady()) {
            rewardVod.getListener().onVideoCached(adMobGenRewardVod);
        }
    }

    @Override
    public void onADExposure(IADMobGenRewardVod adMobGenRewardVod) {
        if (isReady()) {
            rewardVod.getListener().onADExposure(adMobGenRewardVod);
        }

        // Display is reported after the listener has been told; repeated exposures only forward.
        if (!exposureReported) {
            SdkApiClient.reportEvent(sdkName, posId, "display", adIndex);
            exposureReported = true;
            if (frequencyStore != null) {
                frequencyStore.recordShow(sdkName);
            }
        }
    }

    @Override
    public void onADClick(IADMobGenRewardVod adMobGenRewardVod) {
        if (isReady()) {
            rewardVod.getListener().onADClick(adMobGenRewardVod);
        }

        if (!clickReported) {
            SdkApiClient.reportEvent(sdkName, posId, "click", adIndex);
            clickReported = true;
        }
    }

    @Override
    public void onReward(IADMobGenRewardVod adMobGenRewardVod) {
        if (isReady()) {
            rewardVod.getListener().onReward(adMobGenRewardVod);
        }
    }

    @Override
    public void onVideoComplete(IADMobGenRewardVod adMobGenRewardVod) {
        if (isReady()) {
            rewardVod.getListener().onVideoComplete(adMobGenRewardVod);
        }
    }

    @Override
    public void onADClose(IADMobGenRewardVod adMobGenRewardVod) {
        if (isReady()) {
            rewardVod.getListener().onADClose(adMobGenRewardVod);
        }
    }

    /**
     * isAlive runs first, so getListener is never called on a null request.
     */
    private boolean isReady() {
        return isAlive() && rewardVod.getListener() != null;
    }

    private boolean isAlive() {
        return rewardVod != null && !rewardVod.isDestroy();
    }

    public void release() {
        rewardVod = null;
    }
}
