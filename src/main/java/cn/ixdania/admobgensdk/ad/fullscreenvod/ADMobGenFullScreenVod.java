/*
 * Wraps a full-screen video ad on top of AbstractAd. The constructor hands the superclass a fixed
 * code and an index. The overrides report this ad's fixed properties: type 0, string
 * "fullscreenvod", and no reward ad in either reward check. loadAd checks that it runs on the main
 * thread and forwards at most one load to the adInstance supplied by the superclass. If that
 * instance is missing, loadAd reports a failure to the listener instead.
 */
package cn.ixdania.admobgensdk.ad.fullscreenvod;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenFullScreenVodAdListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;

/**
 * 全屏视频广告
 *
 * <pre>
 *                                     使用方法
 *      1. 初始化
 *              mAdMobGenAdFullScreenVod = new ADMobGenFullScreenVod(this);
 *      2. 设置监听
 *              mAdMobGenAdFullScreenVod.setListener(new SimpleADMobGenFullScreenVodAdListener() {});
 *      3. 加载广告
 *              mAdMobGenAdFullScreenVod.loadAd();
 *      4. 通过 {@link IADMobGenFullScreenVod#showFullScreenVod(Activity)} 展示广告，
 *         展示前可通过 hasExpired() 和 hasShown() 判断广告的状态
 * </pre>
 */
public final class ADMobGenFullScreenVod extends AbstractAd<SimpleADMobGenFullScreenVodAdListener, ADMobGenFullScreenVod> {
    /**
     * Set when the first load is forwarded and never cleared, so one object triggers at most one
     * adInstance.loadAd() call.
     */
    private boolean loadStarted;

    public ADMobGenFullScreenVod(Activity aty) {
        this(aty, 0);
    }

    /**
     * 带有索引的ADMobGen广告对象的构造函数
     */
    public ADMobGenFullScreenVod(Activity aty, int adIndex) {
        super(aty, 1014, adIndex);
    }

    @SuppressWarnings("all")
    @Override
    public final void setListener(SimpleADMobGenFullScreenVodAdListener listener) {
        super.setListener(listener);
    }

    @Override
    public final ADMobGenFullScreenVod getParam() {
        return this;
    }

    @Override
    public final int getInformationOrNativeType() {
        return 0;
    }

    @Override
    public final String getAdStrType() {
        return "fullscreenvod";
    }

    @Override
    public final boolean isRewardAd() {
        return false;
    }

    @Override
    public final boolean distinguishRewardAd() {
        return false;
    }

    @Override
    public final SimpleADMobGenFullScreenVodAdListener getListener() {
        return super.getListener();
    }

    @Override
    public final void loadAd() {
        super.loadAd();
        // Looper.myLooper() is null on threads without a looper, so those threads also fail this
        // check and throw.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 广告获取必须在主线程进行
            throw new RuntimeException("广告必须在主线程获取");
        }

        if (adInstance != null) {
            // A repeat call after a successful start is silently ignored. When adInstance is null
            // nothing is recorded, so each later call reports the failure again.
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
        // The listener is reset after the superclass teardown. The failure branch in loadAd
        // null-checks getListener(), so it tolerates a missing listener.
        this.setListener(null);
    }
}
