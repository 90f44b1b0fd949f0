/*
 * Wraps an interstitial ad on AbstractAd, with fixed type 0, the string "interstitial" and a
 * settable reward flag. loadAd checks for the main thread and forwards at most one load to the
 * adInstance supplied by the superclass. If that instance is missing, it reports a failure to the
 * listener.
 */
package cn.ixdania.admobgensdk.ad.interstitial;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;

/**
 * 插屏广告
 */
public final class ADMobGenInterstitial extends AbstractAd<ADMobGenInterstitialAdListener, ADMobGenInterstitial> {
    /**
     * Defaults to false until setRewardAd is called, and isRewardAd returns it.
     */
    private boolean rewardAd;
    /**
     * Becomes true with the first forwarded load and is never reset, so later loadAd calls on the
     * same object forward nothing.
     */
    private boolean loadStarted;

    public ADMobGenInterstitial(Activity aty) {
        this(aty, 0);
    }

    /**
     * 带有索引的ADMobGen广告对象的构造函数
     */
    public ADMobGenInterstitial(Activity aty, int adIndex) {
        super(aty, 3000, adIndex);
    }

    @SuppressWarnings("all")
    @Override
    public final void setListener(ADMobGenInterstitialAdListener listener) {
        super.setListener(listener);
    }

    @Override
    public final ADMobGenInterstitial getParam() {
        return this;
    }

    @Override
    public final int getInformationOrNativeType() {
        return 0;
    }

    @Override
    public final String getAdStrType() {
        return "interstitial";
    }

    @Override
    public final boolean isRewardAd() {
        return rewardAd;
    }

    @Override
    public final boolean distinguishRewardAd() {
        return true;
    }

    @Override
    public final ADMobGenInterstitialAdListener getListener() {
        return super.getListener();
    }

    @Override
    public final void loadAd() {
        super.loadAd();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 广告获取必须在主线程进行
            throw new RuntimeException("广告必须在主线程获取");
        }

        if (adInstance != null) {
            // When adInstance is null this flag stays false, so each call repeats the failure
            // callback.
            if (!loadStarted) {
                loadStarted = true;
                adInstance.loadAd();
            }
        } else {
            if (getListener() != null) {
                 getListener().onADFailed("创建广告加载帮助类失败了");
            }
        }
    }

    @Override
    public final boolean isDestroy() {
        return super.isDestroy();
    }

    @Override
    public final Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Runs after the superclass teardown. The null check on getListener() in loadAd means
        // later calls do not depend on a listener being present.
        this.setListener(null);
    }

    /**
     * 设置是否为激励广告
     */
    public final void setRewardAd(boolean rewardAd) {
        this.rewardAd = rewardAd;
    }
}
