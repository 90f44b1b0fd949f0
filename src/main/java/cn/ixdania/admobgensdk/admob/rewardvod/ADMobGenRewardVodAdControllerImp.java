/*
 * Loads reward video ads through a shared ad client: loadAd checks its inputs, looks up the
 * configured slot for the ad's index, wraps the callback in a RewardVodLoader and starts the
 * request, while destroyAd releases both the client and the loader.
 */
package cn.ixdania.admobgensdk.admob.rewardvod;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.admob.loader.RewardVodLoader;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdController;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

/**
 * 激励视频
 */

public class ADMobGenRewardVodAdControllerImp implements IADMobGenRewardVodAdController {
    private IAdmobileAdClient adClient;
    private RewardVodLoader rewardListener;

    @Override
    public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration config, IADMobGenRewardVodAdCallBack callBack) {
        if (ad == null || ad.isDestroy() || config == null) {
            return false;
        }
        // The client is fetched once and reused by later loads until destroyAd clears it.
        if (null == adClient) {
            adClient = AdmobileAdClient.getInstance().getAdmobileAdClient();
        }
        IAdvertisingInfo advertisingInfo = config.getRewardVod(ad.getAdIndex());
        rewardListener = new RewardVodLoader(callBack);
        // The flag is true only when a slot exists and its reward value equals 1; a missing slot
        // sends false.
        adClient.loadAd(advertisingInfo != null && advertisingInfo.getReward() == 1, "REWARD_VIDEO", rewardListener);
        return true;
    }


    @Override
    public void destroyAd() {
        if (null != adClient) {
            adClient.release();
            adClient = null;
        }

        if (null != rewardListener) {
            rewardListener.release();
            rewardListener = null;
        }
    }
}
