/*
 * Receives a splash ad result and loads it into the splash container, with a three-second timeout
 * posted on the main thread when the loader is built. Whichever comes first, a result or the
 * timeout, cancels the timer. Success calls the container's loadSplash and then onADReceiv. Every
 * failure path goes through notifyFailed, which reports once and clears the listener. release
 * clears the references and cancels the timer without reporting.
 */
package cn.ixdania.admobgensdk.admob.loader;

import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;

import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.admob.e.AdMobSplashAd;

/**
 * 获取开屏广告的监听器
 */

public class SplashAdLoader implements AdLoadListener {
    private RelativeLayout container;
    private ADMobGenSplashAdListener listener;
    private IADMobGenAd ad;
    /**
     * Bound to the main looper, so the timeout runs on the UI thread; nulled once cancelled, so
     * repeated cancelTimeout calls do nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SplashAdLoader(IADMobGenAd ad, RelativeLayout container, ADMobGenSplashAdListener listener) {
        this.ad = ad;
        this.container = container;
        this.listener = listener;
        if (this.handler != null) {
            // The 3000 ms count starts at construction, not when the request is sent.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyFailed("获取开屏广告超时");
                }
            }, 3000L);
        }
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        // Cancelled first so the timeout cannot also fire after a result.
        cancelTimeout();
        if (listener != null) {
            if (ad == null) {
                notifyFailed("广告数据为空");
            } else {
                if (container == null || this.ad == null) {
                    notifyFailed("广告视图为空");
                } else {
                    // The container must itself be an AdMobSplashAd and the host an
                    // ADMobGenSplashView; any other pairing fails with the empty-view message.
                    if (container instanceof AdMobSplashAd && this.ad instanceof ADMobGenSplashView) {
                        ((AdMobSplashAd) container).loadSplash((ADMobGenSplashView) this.ad, ad, listener);
                        listener.onADReceiv();
                    } else {
                        notifyFailed("广告视图为空");
                    }
                }
            }
        }
    }

    @Override
    public void onFailed(String reason) {
        notifyFailed(reason);
    }

    private void notifyFailed(String reason) {
        // Also runs when the timeout fires, so the handler is nulled from inside its own callback.
        cancelTimeout();
        if (listener != null) {
            listener.onADFailed(reason);
            listener = null;
        }
    }

    public void release() {
        listener = null;
        container = null;
        ad = null;
        cancelTimeout();
    }

    private void cancelTimeout() {
        if (handler != null) {
            // Passing null removes every callback and message on this handler, which here is only
            // the timeout.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }
}
