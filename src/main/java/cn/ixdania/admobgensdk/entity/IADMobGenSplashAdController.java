/*
 * Contract for a splash ad controller. It supplies the splash container for an ad, starts a load
 * that reports to a listener, and destroys the ad.
 */
package cn.ixdania.admobgensdk.entity;

import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;

public interface IADMobGenSplashAdController {
    void destroyAd();

    /**
     * 获取一个SplashContainer, 为空则未渲染
     */
    RelativeLayout createSplashContainer(IADMobGenAd ad);

    /**
     * 发起广告请求
     */
    boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenSplashAdListener listener);
}
