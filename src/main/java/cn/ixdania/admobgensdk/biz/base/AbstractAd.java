/*
 * Common base for ad objects. It holds the activity, type, index, listener and a random
 * per-instance key, creates the ad controller lazily through AdControllerFactory on loadAd, and
 * tears everything down on destroy. The key ties the ad to its WebViews in WebViewPool, which
 * destroy recycles. The adapter listeners check isDestroy before passing events on.
 */
package cn.ixdania.admobgensdk.biz.base;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;
import cn.ixdania.admobgensdk.biz.adload.BaseAdController;
import cn.ixdania.admobgensdk.biz.cache.WebViewPool;
import cn.ixdania.admobgensdk.biz.factory.AdControllerFactory;
import cn.ixdania.admobgensdk.util.LogUtil;

import java.util.UUID;

/**
 * 抽象的广告
 */
public abstract class AbstractAd<T extends ADMobGenAdListener, E extends AbstractAd> implements IADMobGenAd<T, E> {

    private final int adType;
    private final int adIndex;
    protected BaseAdController adInstance;
    protected Activity activity;
    private T listener;
    private final String key;
    private boolean destroyed = false;

    protected AbstractAd(Activity activity, int adType, int adIndex) {
        this.adType = adType;
        this.adIndex = adIndex;
        this.activity = activity;
        // UUID text with its four dashes removed: 32 hex characters, unique per instance.
        this.key = UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void loadAd() {
        // A second loadAd while a controller exists does nothing; the controller is created once
        // until destroy clears it.
        if (adInstance == null) {
            boolean isRewardAd = isRewardAd();
            if (isRewardAd) {
                LogUtil.log("this is reward ad");
            }
            adInstance = AdControllerFactory.createController(adType, this);
        }
    }

    @Override
    public void destroy() {
        if (adInstance != null) {
            adInstance.release();
            adInstance = null;
        }
        // Runs even when no controller was created; recycle ignores keys that have no pooled
        // views.
        WebViewPool.getInstance().recycle(getKey());
        activity = null;
        destroyed = true;
    }

    @Override
    public boolean isDestroy() {
        // True after destroy, and also once the activity is gone or finishing, even if destroy was
        // never called.
        return destroyed || activity == null || activity.isFinishing();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * 获取广告监听器
     *
     * @return listener
     */
    @Override
    public T getListener() {
        return listener;
    }

    /**
     * 设置广告监听器
     *
     * @param listener listener
     */
    @Override
    public void setListener(T listener) {
        this.listener = listener;
    }

    /**
     * 获取广告序列号
     *
     * @return 序列号
     */
    @Override
    public final int getAdIndex() {
        return adIndex;
    }

    /**
     * 每个广告的唯一标示
     *
     * @return key
     */
    @Override
    public final String getKey() {
        return key;
    }

    @Override
    public long getExposureDelay() {
        // Fixed at 100 here; subclasses may override it.
        return 100;
    }


}
