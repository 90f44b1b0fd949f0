/*
 * Maps a numeric ad type code to the matching controller subclass and casts the given ad to the
 * class that subclass takes. An unknown code returns null. A known code paired with an ad of
 * another class throws ClassCastException at the cast. Every controller here extends
 * BaseAdController, whose only constructor calls initControllers, so creating a controller also
 * builds its platform controllers.
 */
package cn.ixdania.admobgensdk.biz.factory;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.drawvod.ADMobGenDrawVod;
import cn.ixdania.admobgensdk.ad.fullscreenvod.ADMobGenFullScreenVod;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.interstitial.ADMobGenInterstitial;
import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNative;
import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNativeUnified;
import cn.ixdania.admobgensdk.ad.reward.ADMobGenAggregateRewardAd;
import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.adload.AggregateRewardAdController;
import cn.ixdania.admobgensdk.biz.adload.BaseAdController;
import cn.ixdania.admobgensdk.biz.adload.BannerLoader;
import cn.ixdania.admobgensdk.biz.adload.DrawVodLoader;
import cn.ixdania.admobgensdk.biz.adload.FullScreenVodLoader;
import cn.ixdania.admobgensdk.biz.adload.InformationLoader;
import cn.ixdania.admobgensdk.biz.adload.InterstitialLoader;
import cn.ixdania.admobgensdk.biz.adload.NativeLoader;
import cn.ixdania.admobgensdk.biz.adload.NativeUnifiedLoader;
import cn.ixdania.admobgensdk.biz.adload.RewardVodLoader;
import cn.ixdania.admobgensdk.biz.adload.SplashAdController;

public class AdControllerFactory {

    /**
     * Example: 1013 with an ADMobGenAggregateRewardAd builds an AggregateRewardAdController, while
     * 1014 builds a FullScreenVodLoader and an unlisted code such as 9999 returns null.
     */
    public static BaseAdController createController(int adType, IADMobGenAd adMobGenAd) {
        BaseAdController loader = null;
        // Each code is distinct, so the order of the checks does not change the result.
        if (1001 == adType) {
            loader = new BannerLoader((ADMobGenBannerView) adMobGenAd);
        } else if (1002 == adType) {
            loader = new InformationLoader((ADMobGenInformation) adMobGenAd);
        } else if (1000 == adType) {
            loader = new SplashAdController((ADMobGenSplashView) adMobGenAd);
        } else if (1011 == adType) {
            loader = new RewardVodLoader((ADMobGenRewardVod) adMobGenAd);
        } else if (2000 == adType) {
            loader = new NativeLoader((ADMobGenNative) adMobGenAd);
        } else if (1012 == adType) {
            loader = new DrawVodLoader((ADMobGenDrawVod) adMobGenAd);
        } else if (1013 == adType) {
            loader = new AggregateRewardAdController((ADMobGenAggregateRewardAd) adMobGenAd);
        } else if (2001 == adType) {
            loader = new NativeUnifiedLoader((ADMobGenNativeUnified) adMobGenAd);
        } else if (3000 == adType) {
            loader = new InterstitialLoader((ADMobGenInterstitial) adMobGenAd);
        } else if (1014 == adType) {
            loader = new FullScreenVodLoader((ADMobGenFullScreenVod) adMobGenAd);
        }

        // Callers must handle a null result for unrecognized codes.
        return loader;
    }

}
