package cn.ixdania.admobgensdk.admob.e;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.admob.banner.ADMobGenBannerAdControllerImp;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

public class AdMobBannerRefreshContainer extends RelativeLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ADMobGenBannerAdControllerImp controller;
    private IADMobGenAd ad;
    private IADMobGenConfiguration configuration;
    private ADMobGenBannerAdListener listener;
    private int refreshSeconds;
    private View bannerView;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (controller != null && ad != null && !ad.isDestroy()) {
                boolean vod = ad instanceof ADMobGenBannerView && ((ADMobGenBannerView) ad).isAdmobileVod();
                controller.loadBanner(ad, configuration, vod, listener);
            }
        }
    };

    public AdMobBannerRefreshContainer(Activity activity, ADMobGenBannerAdControllerImp controller) {
        super(activity);
        this.controller = controller;
    }

    public void configure(IADMobGenAd ad, IADMobGenConfiguration configuration, int refreshSeconds,
                          ADMobGenBannerAdListener listener) {
        this.ad = ad;
        this.configuration = configuration;
        this.refreshSeconds = refreshSeconds;
        this.listener = listener;
    }

    public void updateBannerView(View view, int index) {
        handler.removeCallbacks(refresh);
        if (bannerView != null) {
            removeView(bannerView);
        }
        bannerView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (refreshSeconds > 0) {
            handler.postDelayed(refresh, refreshSeconds * 1000L);
        }
    }

    public void release() {
        handler.removeCallbacks(refresh);
        controller = null;
        bannerView = null;
        ad = null;
        configuration = null;
        listener = null;
    }
}
