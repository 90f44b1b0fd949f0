/*
 * Receives the result of a banner ad request and places the ad in the refreshing container. When
 * video was requested, a reward-video ad becomes an AdMobVideoBannerView; any other ad becomes an
 * AdMobBannerAd that is shown at once. The listener gets onADReceiv after the view is placed, or
 * onADFailed once. Both release and the first failure clear the listener, so later results are
 * ignored.
 */
package cn.ixdania.admobgensdk.admob.loader;

import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeRewardAd;

import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.admob.e.AdMobBannerAd;
import cn.ixdania.admobgensdk.admob.e.AdMobBannerRefreshContainer;
import cn.ixdania.admobgensdk.admob.e.AdMobVideoBannerView;

/**
 * 获取BannerAd的监听器
 */

public class BannerAdLoader implements AdLoadListener {
    private ADMobGenBannerView bannerView;
    private AdMobBannerRefreshContainer container;
    private ADMobGenBannerAdListener listener;
    private boolean rewardVideo;

    public BannerAdLoader(ADMobGenBannerView bannerView, AdMobBannerRefreshContainer container, boolean vod, ADMobGenBannerAdListener listener) {
        this.container = container;
        this.bannerView = bannerView;
        this.rewardVideo = vod;
        this.listener = listener;
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        // After release or a failure the listener is null and the result is discarded.
        if (hasListener()) {
            if (ad == null) {
                notifyFailed("广告数据为空");
            } else {
                // The host can be destroyed while the request is in flight; in that case failure
                // is reported instead of building a view.
                if (container == null || bannerView == null || bannerView.isDestroy()) {
                    notifyFailed("广告视图为空");
                } else {
                    // Example: rewardVideo is true but a plain native ad arrives, so the
                    // instanceof check fails and a static banner is built instead.
                    if (rewardVideo && ad instanceof IAdmNativeRewardAd) {
                        AdMobVideoBannerView v = new AdMobVideoBannerView(container.getContext(), bannerView, (IAdmNativeRewardAd) ad, listener);
                        container.updateBannerView(v, 0);
                    } else {
                        AdMobBannerAd v = new AdMobBannerAd(container.getContext(), bannerView, ad, listener);
                        container.updateBannerView(v, 0);
                        // Only the static banner is shown explicitly here; the video view is not.
                        v.showAd();
                    }
                    listener.onADReceiv();
                }
            }
        }
    }

    @Override
    public void onFailed(String reason) {
        notifyFailed(reason);
    }

    private boolean hasListener() {
        return listener != null;
    }

    public void release() {
        listener = null;
        container = null;
        bannerView = null;
    }

    private void notifyFailed(String reason) {
        if (listener != null) {
            listener.onADFailed(reason);
            // Nulling the listener makes a failure final for this loader.
            listener = null;
        }
    }
}
