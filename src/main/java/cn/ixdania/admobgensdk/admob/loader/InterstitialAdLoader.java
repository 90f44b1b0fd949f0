/*
 * Wraps a native ad from an interstitial request in InterstitialAd and passes it to the listener,
 * or reports a failure once. The wrapped ad is kept so release can free it and drop the listener.
 */
package cn.ixdania.admobgensdk.admob.loader;

import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;
import cn.ixdania.admobgensdk.admob.adapter.InterstitialAd;

/**
 * 获取插屏广告的监听器
 */

public class InterstitialAdLoader implements AdLoadListener {
    private ADMobGenInterstitialAdListener listener;
    private InterstitialAd ad;

    public InterstitialAdLoader(ADMobGenInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        if(listener != null) {
            // Any non-null native ad is accepted; there is no type check.
            if(ad != null) {
                this.ad = new InterstitialAd(ad, listener);
                listener.onADReceive(this.ad);
            }else {
                onFailed(ad == null ? "广告数据为空" : "返回的素材不是激励视频");
            }
        }
    }

    @Override
    public void onFailed(String reason) {
        if(listener != null){
            listener.onADFailed(reason);
            // Cleared so only the first failure is reported.
            listener = null;
        }
    }

    public void release() {
        if(ad != null) {
            ad.release();
            ad = null;
        }
        listener = null;
    }
}
