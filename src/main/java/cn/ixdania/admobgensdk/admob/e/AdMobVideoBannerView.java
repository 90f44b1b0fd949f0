package cn.ixdania.admobgensdk.admob.e;

import android.content.Context;

import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import zalverio.library.ad.model.IAdmNativeRewardAd;

public class AdMobVideoBannerView extends AdMobBannerAd {

    public AdMobVideoBannerView(Context context, ADMobGenBannerView bannerView, IAdmNativeRewardAd ad,
                                ADMobGenBannerAdListener listener) {
        super(context, bannerView, ad, listener);
        showAd();
    }
}
