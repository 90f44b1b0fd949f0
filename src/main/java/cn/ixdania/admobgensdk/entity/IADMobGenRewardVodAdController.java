package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;

/**
 * 激励视频控制器
 */
public interface IADMobGenRewardVodAdController {
    /**
     * 加载广告
     */
    boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, IADMobGenRewardVodAdCallBack iadMobGenRewardVodAdCallBack);

    /**
     * 销毁广告
     */
    void destroyAd();
}
