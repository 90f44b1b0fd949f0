package cn.ixdania.admobgensdk.admob.e;

import android.app.Activity;
import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.widget.splash.ADMobGenSplashCustomBase;
import cn.ixdania.admobgensdk.entity.ADMobGenAdData;
import zalverio.library.ad.model.IAdmNativeAd;

public class AdMobSplashAd extends ADMobGenSplashCustomBase<IAdmNativeAd> {

    public AdMobSplashAd(Activity activity) {
        super(activity);
    }

    public void loadSplash(ADMobGenSplashView splashView, IAdmNativeAd ad, ADMobGenSplashAdListener listener) {
        ADMobGenAdData data = new ADMobGenAdData(ad.getImageUrl());
        data.setPlatform("AdMob");
        data.setOnlyImage(true);
        bind(splashView, ad, data, listener);
        showAd();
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
