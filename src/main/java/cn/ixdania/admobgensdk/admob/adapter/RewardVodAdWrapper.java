/*
 * Adapts a reward-video native ad to the SDK's reward-video interface. The constructor registers
 * the wrapper as the ad's reward listener, and each event the ad reports is passed to the callback
 * with this wrapper as the argument. showRewardVideo starts playback at most once. release
 * destroys the ad and drops the callback, so later events reach no one.
 */
package cn.ixdania.admobgensdk.admob.adapter;

import zalverio.library.ad.listener.IAdmobileRewardListener;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdCallBack;

/**
 * 自定义 RewardVodAd
 */

public class RewardVodAdWrapper implements IAdmobileRewardListener, IADMobGenRewardVod {
    /**
     * Null after release; every method that uses it checks for null first.
     */
    private IAdmNativeRewardAd nativeAd;
    private IADMobGenRewardVodAdCallBack callback;
    /**
     * Set once playback starts and never reset, so a wrapper plays only once.
     */
    private boolean shown;

    public RewardVodAdWrapper(IAdmNativeRewardAd nativeAd, IADMobGenRewardVodAdCallBack callback) {
        this.nativeAd = nativeAd;
        this.callback = callback;
        // With a null ad no listener is registered, so no events will arrive.
        if (nativeAd != null) {
            this.nativeAd.registerRewardListener(this);
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        // Needs an activity, a live ad and no earlier show; hasExpired always returns false here,
        // so it never blocks playback.
        if (activity != null && nativeAd != null && !hasShown() && !hasExpired()) {
            nativeAd.startRewardVod(activity);
            // Set after starting, so any second call is ignored.
            shown = true;
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean hasExpired() {
        return false;
    }

    @Override
    public void onAdClick() {
        if (callback != null) {
            callback.onADClick(this);
        }
    }

    @Override
    public void onAdExposure() {
        if (callback != null) {
            callback.onADExposure(this);
        }
    }

    @Override
    public void onAdClose() {
        if (callback != null) {
            callback.onADClose(this);
        }
    }

    @Override
    public void onAdReward() {
        if (callback != null) {
            callback.onReward(this);
        }
    }

    @Override
    public void onVideoCompleted() {
        if (callback != null) {
            callback.onVideoComplete(this);
        }
    }

    @Override
    public void onVideoError() {
        if (callback != null) {
            // Reported through onADFailed, which takes only a message and not this wrapper.
            callback.onADFailed("\u89c6\u9891\u64ad\u653e\u5931\u8d25!!");
        }
    }

    /**
     * Skips are not passed on to the callback.
     */
    @Override
    public void onVideoSkip() {
    }

    @Override
    public IAdmNativeRewardAd getAdmNativeRewardAd() {
        return nativeAd;
    }

    /**
     * After this, showRewardVideo does nothing and getAdmNativeRewardAd returns null.
     */
    public void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        callback = null;
    }
}
