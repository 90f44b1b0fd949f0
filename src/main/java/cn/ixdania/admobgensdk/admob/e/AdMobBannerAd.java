package cn.ixdania.admobgensdk.admob.e;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.biz.widget.AdImageView;
import cn.ixdania.admobgensdk.biz.widget.BaseAdView;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenAdData;
import cn.ixdania.admobgensdk.entity.IImageLoader;
import zalverio.library.ad.model.IAdmNativeAd;

public class AdMobBannerAd extends BaseAdView<IAdmNativeAd, ADMobGenBannerView, ADMobGenBannerAdListener> {

    private boolean exposed;

    public AdMobBannerAd(Context context, ADMobGenBannerView bannerView, IAdmNativeAd ad, ADMobGenBannerAdListener listener) {
        super(context, false);
        ADMobGenAdData data = new ADMobGenAdData(ad.getImageUrl());
        data.setPlatform("AdMob");
        bind(bannerView, ad, data, listener);
    }

    @Override
    public void showAd() {
        if (!isAdValid()) {
            return;
        }
        AdImageView imageView = new AdImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        IImageLoader imageLoader = ADMobGenSDK.instance().getImageLoader();
        if (imageLoader != null) {
            imageLoader.loadImage(getContext(), getADMobGenAdData().getImageUrl(), imageView);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdValid()) {
                    clickAdImp(v);
                    getAdMobGenAdListener().onADClick();
                }
            }
        });
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        post(new Runnable() {
            @Override
            public void run() {
                if (!exposed && isAdValid() && getAdMobGenAdListener() != null) {
                    exposed = true;
                    exposureImp();
                    getAdMobGenAdListener().onADExposure();
                }
            }
        });
    }

    @Override
    public void clickAdImp(View view) {
        if (getData() != null) {
            getData().adClick(view);
        }
    }

    @Override
    public void exposureImp() {
        if (getData() != null) {
            getData().adExposure(this);
        }
    }
}
