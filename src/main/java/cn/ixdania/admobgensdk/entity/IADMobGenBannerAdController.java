/*
 * Contract for a banner ad controller. It supplies the container layout for an ad, starts a load
 * that reports to a listener, and destroys the ad.
 */
package cn.ixdania.admobgensdk.entity;

import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;

public interface IADMobGenBannerAdController {
    void destroyAd();

    // 获取一个BannerContainer
    RelativeLayout createBannerContainer(IADMobGenAd ad);


    // 加载广告
    boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenBannerAdListener listener);
}
