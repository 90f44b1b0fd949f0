/*
 * Wraps a reward video ad from the ad library and registers itself as that ad's event listener at
 * construction. Playback events therefore arrive here and are relayed to the host's full-screen
 * video listener, with this wrapper as the source. showFullScreenVod starts playback at most once
 * per instance. release() destroys the ad and drops the listener, after which relayed events are
 * discarded.
 */
package cn.ixdania.admobgensdk.admob.adapter;

import zalverio.library.ad.listener.IAdmobileRewardListener;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.fullscreenvod.IADMobGenFullScreenVod;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenFullScreenVodAdListener;

/**
 * Describe 激励视频
 */

public class RewardVodAd implements IAdmobileRewardListener, IADMobGenFullScreenVod {


    private IAdmNativeRewardAd rewardAd;

    private boolean shown;
    private SimpleADMobGenFullScreenVodAdListener listener;

    public RewardVodAd(IAdmNativeRewardAd rewardAd, SimpleADMobGenFullScreenVodAdListener listener) {
        this.rewardAd = rewardAd;
        this.listener = listener;

        if (this.rewardAd != null) {
            // Without an ad, nothing is registered and no events reach this wrapper.
            this.rewardAd.registerRewardListener(this);
        }

    }

    @Override
    public void showFullScreenVod(Activity activity) {
        if (activity != null && rewardAd != null && !hasShown() && !hasExpired()) {
            rewardAd.startRewardVod(activity);

            // Set only after playback is started, so any later call is refused.
            shown = true;
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean hasExpired() {
        // Always false, so only the shown flag, a non-null activity and a present ad gate
        // playback.
        return false;
    }

    @Override
    public void onAdClick() {
        if (listener != null) {
            listener.onADClick(RewardVodAd.this);
        }
    }

    @Override
    public void onAdExposure() {
        if (listener != null) {
            listener.onADExposure(RewardVodAd.this);
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onADClose(RewardVodAd.this);
        }
    }

    @Override
    public void onAdReward() {

    }

    @Override
    public void onVideoCompleted() {
        if (listener != null) {
            listener.onVideoComplete(RewardVodAd.this);
        }
    }

    @Override
    public void onVideoError() {
        if (listener != null) {
            // A playback error reaches the host as a failure with a fixed message, not as a
            // video-specific callback.
            listener.onADFailed("视频播放失败!!");
        }
    }

    @Override
    public void onVideoSkip() {
        if (listener != null) {
            listener.onSkipVideo(RewardVodAd.this);
        }
    }

    @Override
    public IAdmNativeRewardAd getAdmNativeRewardAd() {
        return rewardAd;
    }

    public void release() {
        if (rewardAd != null) {
            rewardAd.destroy();

            rewardAd = null;
        }

        // Once cleared, every relay method finds no listener and does nothing.
        listener = null;
    }
}
