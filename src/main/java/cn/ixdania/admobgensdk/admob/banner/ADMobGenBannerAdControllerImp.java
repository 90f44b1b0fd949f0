/*
 * Manages the banner container view and one ad load at a time for a banner ad.
 * createBannerContainer lazily builds a refreshing container for the host ad. loadAd detaches that
 * container, configures it with the host's refresh time, inserts it as the host's first child and
 * then calls loadBanner. loadBanner requests a banner or a reward-video ad from a fresh client,
 * with a BannerAdLoader as the result listener. The client and loader are released before each new
 * load and on destroy, so at most one request's listener stays attached.
 */
package cn.ixdania.admobgensdk.admob.banner;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.admob.loader.BannerAdLoader;
import cn.ixdania.admobgensdk.admob.e.AdMobBannerRefreshContainer;
import cn.ixdania.admobgensdk.entity.IADMobGenBannerAdController;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

/**
 * 把广告内部的Banner实现放置到这个实现
 */

public class ADMobGenBannerAdControllerImp implements IADMobGenBannerAdController {
    /**
     * Created once per controller in createBannerContainer and nulled in destroyAd; loadAd and
     * loadBanner do nothing without it.
     */
    private AdMobBannerRefreshContainer bannerContainer;
    private IAdmobileAdClient adClient;
    private BannerAdLoader bannerLoader;

    @Override
    public RelativeLayout createBannerContainer(IADMobGenAd ad) {
        // For a null or destroyed host, this returns the current container, which may be null,
        // without creating one.
        if (ad != null && !ad.isDestroy()) {
            if (bannerContainer == null) {
                bannerContainer = new AdMobBannerRefreshContainer(ad.getActivity(), this);
            }
        }
        return bannerContainer;
    }

    @Override
    public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration conf, ADMobGenBannerAdListener listener) {
        // loadAd returns false when createBannerContainer has not been called first.
        if (bannerContainer != null) {
            // Drops the previous client and loader so a late result from an earlier request cannot
            // update this container.
            releaseResources();
            // Android's addView throws if the child already has a parent, so the container is
            // detached before it is re-added to the host below.
            ViewParent parent = bannerContainer.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerContainer);
            }
            if (ad != null && !ad.isDestroy()) {
                if (conf != null) {
                    boolean admobileVod = false;
                    // Only ADMobGenBannerView hosts supply a refresh time, take the container as
                    // child 0 and can ask for a reward video.
                    if (ad instanceof ADMobGenBannerView) {
                        bannerContainer.configure(ad, conf, ((ADMobGenBannerView) ad).getRefreshTime(), listener);
                        ((ADMobGenBannerView) ad).addView(bannerContainer, 0);
                        admobileVod = ((ADMobGenBannerView) ad).isAdmobileVod();
                    }
                    return loadBanner(ad, conf, admobileVod, listener);
                }
            }
        }
        return false;
    }

    @Override
    public void destroyAd() {
        releaseContainer();
    }

    /**
     * Returns false without loading when any input or the container is missing; otherwise it
     * starts an asynchronous request and returns true before any result arrives.
     */
    public boolean loadBanner(IADMobGenAd ad, IADMobGenConfiguration conf, boolean isReward, ADMobGenBannerAdListener listener) {
        if (ad == null || ad.isDestroy() || conf == null || listener == null || bannerContainer == null) {
            return false;
        }
        releaseResources();
        // A new client for each load; the previous one was released just above.
        adClient = AdmobileAdClient.getInstance().getAdmobileAdClient();
        IAdvertisingInfo bannerInfo = conf.getBanner(ad.getAdIndex());
        bannerLoader = new BannerAdLoader((ADMobGenBannerView) ad, bannerContainer, isReward, listener);
        // The first argument is true only when the banner configuration's reward value is 1; the
        // type string is "REWARD_VIDEO" when isReward is set, otherwise "BANNER".
        adClient.loadAd(bannerInfo != null && bannerInfo.getReward() == 1, isReward ? "REWARD_VIDEO" : "BANNER", bannerLoader);
        return true;
    }

    private void releaseContainer() {
        if (bannerContainer != null) {
            ViewParent parent = bannerContainer.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(bannerContainer);
            }
            // Releases the container's own state before its children are removed and the reference
            // is dropped; a later createBannerContainer builds a new one.
            bannerContainer.release();
            bannerContainer.removeAllViews();
            bannerContainer = null;
        }
        releaseResources();
    }

    /**
     * 释放相关资源
     */
    private void releaseResources() {
        if(adClient != null){
            adClient.release();
            adClient = null;
        }
        if(bannerLoader != null) {
            bannerLoader.release();
            bannerLoader = null;
        }
    }
}
