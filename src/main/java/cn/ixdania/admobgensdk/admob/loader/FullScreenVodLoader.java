/*
 * Receives the result of a full-screen video request. A reward-type native ad is wrapped in
 * RewardVodAd and reported as both received and cached. A missing or non-reward ad produces one
 * failure report. release drops the listener and releases the wrapped ad.
 */
package cn.ixdania.admobgensdk.admob.loader;

import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenFullScreenVodAdListener;
import cn.ixdania.admobgensdk.admob.adapter.RewardVodAd;

/**
 * 获取全屏激励视频的监听器
 */

public class FullScreenVodLoader implements AdLoadListener {
    private SimpleADMobGenFullScreenVodAdListener listener;
    private RewardVodAd ad;
    public FullScreenVodLoader(SimpleADMobGenFullScreenVodAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        if(listener != null) {
            // A non-reward native ad is reported as a failure, with a message different from the
            // one for a null ad.
            if(ad != null && ad instanceof IAdmNativeRewardAd) {
                this.ad = new RewardVodAd((IAdmNativeRewardAd) ad, listener);
                // Both events fire immediately; this loader has no separate caching step.
                listener.onADReceive(this.ad);
                listener.onVideoCached(this.ad);
            }else {
                String reason = ad == null ? "广告数据为空" : "返回的素材不是全屏视频";
                onFailed(reason);
            }
        }
    }

    @Override
    public void onFailed(String reason) {
        if(listener != null){
            listener.onADFailed(reason);
            // Any result that arrives after a failure is ignored.
            listener = null;
        }
    }

    public void release() {
        listener = null;
        if(ad != null) {
            ad.release();
            ad = null;
        }
    }
}
