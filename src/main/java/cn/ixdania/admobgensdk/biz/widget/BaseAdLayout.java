/*
 * Base for ad views: it holds the host activity, an optional listener and a per-instance key. On
 * loadAd it asks AdControllerFactory for a controller matching adType, and that controller does
 * the actual loading. destroy marks the view dead, releases the controller, drops the activity and
 * returns any pooled WebViews registered under the key.
 */
package cn.ixdania.admobgensdk.biz.widget;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;
import cn.ixdania.admobgensdk.biz.adload.BaseAdController;
import cn.ixdania.admobgensdk.biz.cache.WebViewPool;
import cn.ixdania.admobgensdk.biz.factory.AdControllerFactory;
import cn.ixdania.admobgensdk.util.LogUtil;

import java.util.UUID;

/**
 * 基类
 */
public abstract class BaseAdLayout<T extends ADMobGenAdListener, E extends IADMobGenAd> extends RelativeLayout implements IADMobGenAd<T, E> {

    protected BaseAdController controller;
    protected Activity activity;
    private T listener; // 为空不会进行onADFailed回调

    private final String key;

    /**
     * 广告类型
     */
    private final int adType;
    private final int adIndex;


    protected BaseAdLayout(final Activity activityContext, int adType, int adIndex) {
        super(activityContext);
        this.adType = adType;
        this.adIndex = adIndex;
        this.activity = activityContext;
        // A random UUID with dashes removed, giving 32 hex characters that are unique per layout
        // and used as the WebViewPool key.
        key = UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void loadAd() {
        // Further calls do nothing while a controller exists; destroy clears it.
        if (controller == null) {
            if (isRewardAd()) {
                LogUtil.log("this is reward ad");
            }
            controller = AdControllerFactory.createController(adType, this);
            if (controller != null) {
                controller.loadAd();
            } else if (listener != null) {
                // 创建广告加载帮助类失败
                listener.onADFailed("\u521b\u5efa\u5e7f\u544a\u52a0\u8f7d\u5e2e\u52a9\u7c7b\u5931\u8d25\u4e86");
            }
        }
    }


    @Override
    public boolean isDestroy() {
        // Also true once the activity is finishing or has been dropped, so callers should check
        // this before using the view.
        return destroyed || activity == null || activity.isFinishing();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }


    @Override
    public T getListener() {
        return listener;
    }

    @Override
    public void setListener(T listener) {
        this.listener = listener;
    }


    @Override
    public final int getAdIndex() {
        return adIndex;
    }

    @Override
    public final String getKey() {
        return key;
    }

    private boolean destroyed;
    @Override
    public void destroy() {
        destroyed = true;
        if (controller != null) {
            controller.release();
            controller = null;
        }
        activity = null;
        // Hands back to the shared pool whatever WebViews are registered under this layout's key.
        WebViewPool.getInstance().recycle(getKey()); // 回收WebView
    }


    /**
     * 曝光延迟
     */
    @Override
    public long getExposureDelay() {
        return 100;
    }


}
