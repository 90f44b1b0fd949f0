/*
 * Receives the result of a reward-video request. A reward-type native ad is wrapped in
 * RewardVodAdWrapper, which registers itself for the ad's events, and the callback gets onADReceiv
 * followed by onVideoCached. A missing or non-reward ad fails once. release drops the callback and
 * releases the wrapper, which destroys the native ad.
 */
package cn.ixdania.admobgensdk.admob.loader;

import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import cn.ixdania.admobgensdk.admob.adapter.RewardVodAdWrapper;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdCallBack;

/**
 * 获取激励视频的监听器
 */

public class RewardVodLoader implements AdLoadListener {
    private IADMobGenRewardVodAdCallBack listener;
    private RewardVodAdWrapper ad;
    public RewardVodLoader(IADMobGenRewardVodAdCallBack listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        if(listener != null) {
            // Example: a non-reward native ad produces the second failure message rather than the
            // one for a null ad.
            if(ad != null && ad instanceof IAdmNativeRewardAd) {
                this.ad = new RewardVodAdWrapper((IAdmNativeRewardAd) ad, listener);
                listener.onADReceiv(this.ad);
                listener.onVideoCached(this.ad);
            }else {
                onFailed(ad == null ? "广告数据为空" : "返回的素材不是激励视频");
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
