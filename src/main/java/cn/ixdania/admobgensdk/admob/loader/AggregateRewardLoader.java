/*
 * Receives the result of an aggregate reward-video ad request. On success it wraps the native ad
 * in an AdMobAggregateRewardView, built from the host's activity and the stored unit id,
 * placement, reward flag and client, and hands it to the callback. On failure it reports the
 * reason once. release frees the wrapped view and drops every reference, so later results are
 * ignored.
 */
package cn.ixdania.admobgensdk.admob.loader;

import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.admob.e.AdMobAggregateRewardView;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardClient;

/**
 * 获取聚合激励视频广告的监听器
 */

public class AggregateRewardLoader implements AdLoadListener {
    private final boolean rewardEnabled;
    private final String unitId;
    private final String placement;
    private IADMobGenAd adHost;
    private IADMobGenAggregateRewardAdCallBack callback;
    private AdMobAggregateRewardView ad;
    private IADMobGenAggregateRewardClient adClient;

    public AggregateRewardLoader(boolean rewardEnabled, String unitId, String placement, IADMobGenAd adHost,
                                 IADMobGenAggregateRewardClient adClient, IADMobGenAggregateRewardAdCallBack callback) {
        this.rewardEnabled = rewardEnabled;
        this.unitId = unitId;
        this.placement = placement;
        this.adHost = adHost;
        this.callback = callback;
        this.adClient = adClient;
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        // A success that arrives after release, or after the host is destroyed, is dropped without
        // any callback.
        if (callback != null && adHost != null && !adHost.isDestroy()) {
            // Kept in a field so release can free it.
            this.ad = new AdMobAggregateRewardView(adHost.getActivity(), ad, unitId, placement, rewardEnabled, adClient, callback);
            callback.onADReceiv(this.ad);
        }
    }

    @Override
    public void onFailed(String reason) {
        notifyFailed(reason);
    }

    private void notifyFailed(String reason) {
        if (callback != null) {
            callback.onADFailed(reason);
            // Cleared so a second failure, or a success that arrives afterwards, produces no
            // callback.
            callback = null;
        }
    }

    public void release() {
        if(ad != null) {
            ad.release();
            ad = null;
        }
        adHost = null;
        adClient = null;
        callback = null;
    }
}
