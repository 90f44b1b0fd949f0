/*
 * Shows pop-up adverts, preferring the server's own advert and falling back to an ADMobGen
 * interstitial. loadAdvert hands the fetched advert to the view when it has an image name, and
 * otherwise shows the interstitial. loadAdvertWithFallback passes null to the view instead. The
 * interstitial object is built once and reused, and adExposed stops further interstitials after
 * one exposure. Ad clicks are logged through loadAdvertWithParams.
 */
package com.bramelio.parkbees.publics.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.ixdania.admobgensdk.ad.interstitial.ADMobGenInterstitial;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;
import cn.ixdania.admobgensdk.entity.IADMobGenInterstitial;

import com.bramelio.parkbees.publics.contract.AdvertContract;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

/**
 * 弹窗广告
 **/

public class InterstitialAdPresenter extends AdvertContract.AdvertPresenter {

    /**
     * Created lazily on the first showAd call and reused for later loads until release destroys
     * it.
     */
    private ADMobGenInterstitial adInterstitial;
    private IADMobGenInterstitial loadedInterstitial;
    /**
     * Set by the SDK's exposure callback and never cleared, not even by release. After the first
     * exposure, showInterstitial loads nothing for the rest of this presenter's life.
     */
    private boolean adExposed = false;

    public InterstitialAdPresenter(Activity activity, AdvertContract.AdvertView view, AdvertContract.AdvertNavigator navigator) {
        super(activity, view, navigator);
    }

    /**
     * 加载的原创广告页
     */
    @Override
    public void loadAdvert(String primaryurl) {
        loadAdvert2(primaryurl);
    }

    /**
     * 加载原创广告页
     *
     * @param primaryurl
     */
    private void loadAdvert2(String primaryurl) {
        SimpleCallback callback = new SimpleCallback<AdvEntity>(activity, view) {
            @Override
            public void onSuccess(AdvEntity advEntity) {
                // An advert without an image name counts as no advert, so the interstitial is
                // tried instead.
                if (!TextUtils.isEmpty(advEntity.imagename)) {
                    ((AdvertContract.AdvertView) view).showAdvert(advEntity);
                } else {
                    showInterstitial();
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // When SimpleCallback reports an ApiException through onStart, the interstitial is
                // shown in place of the server advert.
                showInterstitial();
            }

            @Override
            protected void onFinish(ApiException e) {
            }
        };
        Subscription subscription = PublicApiManager.getInstance().getTipInfo(primaryurl).compose(RxTransformers.applySchedulers(true, view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * Unlike loadAdvert, this never shows the interstitial. An empty image name or any error
     * reaches the view as a null advert, so showAdvert must accept null.
     */
    public void loadAdvertWithFallback(String primaryurl) {
        SimpleCallback callback = new SimpleCallback<AdvEntity>(activity, view) {
            @Override
            public void onSuccess(AdvEntity advEntity) {
                if (!TextUtils.isEmpty(advEntity.imagename)) {
                    ((AdvertContract.AdvertView) view).showAdvert(advEntity);
                } else {
                    ((AdvertContract.AdvertView) view).showAdvert((AdvEntity) null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first, so SimpleCallback's own error handling still happens
                // before the view receives null.
                super.onError(e);
                ((AdvertContract.AdvertView) view).showAdvert((AdvEntity) null);
            }
        };
        Subscription subscription = PublicApiManager.getInstance().getTipInfo(primaryurl).compose(RxTransformers.applySchedulers(true, view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * 互动广告
     */
    public void showInterstitial() {
        // Before any exposure, each call triggers a new loadAd on the shared interstitial object.
        if (!adExposed) {
            showAd(activity);
        }
    }

    private void showAd(final Activity hostActivity) {
        if (adInterstitial == null) {
            // The listener captures hostActivity from this first call, so later loads are shown on
            // that same activity.
            adInterstitial = new ADMobGenInterstitial(hostActivity, 0);
            adInterstitial.setListener(new ADMobGenInterstitialAdListener() {
                @Override
                public void onADReceive(IADMobGenInterstitial iADMobGenInterstitial) {
                    loadedInterstitial = iADMobGenInterstitial;
                    if (iADMobGenInterstitial != null) {
                        // Only an ad that has not been shown and has not expired is displayed. Any
                        // other received ad is stored in loadedInterstitial but not shown.
                        if (!iADMobGenInterstitial.hasShown() && !iADMobGenInterstitial.hasExpired()) {
                            iADMobGenInterstitial.show(hostActivity);
                        }
                    }
                }

                @Override
                public void onADExposure(IADMobGenInterstitial iADMobGenInterstitial) {
                    adExposed = true;
                }

                @Override
                public void onADClick(IADMobGenInterstitial iADMobGenInterstitial) {
                }

                @Override
                public void onADClose(IADMobGenInterstitial iADMobGenInterstitial) {
                }

                @Override
                public void onADFailed(String err) {
                }
            });
        }

        // Runs on every call, including the first one right after creation, and the result arrives
        // through the listener's onADReceive.
        adInterstitial.loadAd();
    }

    private void onAdDismissed() {
    }


    @Override
    protected void release() {
        // Nulling after destroy makes a later showAd build a fresh instance with a new listener
        // instead of reusing the destroyed one.
        if (adInterstitial != null) {
            adInterstitial.destroy();
            adInterstitial = null;
        }
        loadedInterstitial = null;
        super.release();
    }

    @Override
    public void loadAdvertWithParams(String id, String source) {
        reportAdClick(id, source);
    }

    /**
     * Sends an advertisement log entry for the given id and source. Every callback is empty, so
     * neither success nor failure reaches the view.
     */
    public void reportAdClick(String id, String source) {
        SimpleCallback callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
            }

            @Override
            protected void onStart(ApiException e) {
            }

            @Override
            protected void onFinish(ApiException e) {

            }
        };
        Subscription subscription = PublicApiManager.getInstance().addAdvertisementLog(id, source)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

}
