/*
 * Callbacks for the stages of a reward video ad, driven by VideoAd's player hooks; the listener
 * also hands back its ad.
 */
package zalverio.library.ad.listener;

import zalverio.library.ad.model.IAdmNativeRewardAd;

public interface IAdmobileRewardListener {

    void onAdClick();

    void onAdExposure();

    void onAdClose();

    void onAdReward();

    void onVideoCompleted();

    void onVideoError();

    void onVideoSkip();

    IAdmNativeRewardAd getAdmNativeRewardAd();
}
