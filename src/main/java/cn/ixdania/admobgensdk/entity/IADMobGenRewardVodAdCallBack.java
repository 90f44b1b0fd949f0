/*
 * Callbacks for a rewarded video ad's life cycle: received, failed with a message, exposure,
 * click, video cached, video complete, reward granted and close. Every call except the failure
 * passes the ad.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;

public interface IADMobGenRewardVodAdCallBack {
    void onADReceiv(IADMobGenRewardVod iADMobGenRewardVod);

    void onADFailed(String msg);

    void onADExposure(IADMobGenRewardVod iADMobGenRewardVod);

    void onADClick(IADMobGenRewardVod iADMobGenRewardVod);

    void onVideoCached(IADMobGenRewardVod iADMobGenRewardVod);

    void onVideoComplete(IADMobGenRewardVod iADMobGenRewardVod);

    void onReward(IADMobGenRewardVod iADMobGenRewardVod);

    void onADClose(IADMobGenRewardVod iADMobGenRewardVod);
}
