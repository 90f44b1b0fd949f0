/*
 * Builds a full-screen splash container and loads a startup ad into it. createSplashContainer must
 * run first, since loadAd refuses to start without the view; the SplashAdLoader gets the ad, the
 * view and the listener, and destroyAd releases the client, loader and view in that order.
 */
package cn.ixdania.admobgensdk.admob.splash;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.admob.loader.SplashAdLoader;
import cn.ixdania.admobgensdk.admob.e.AdMobSplashAd;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenSplashAdController;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 开屏广告
 */

public class ADMobGenSplashAdControllerImp implements IADMobGenSplashAdController {

    private AdMobSplashAd splashView;
    private IAdmobileAdClient adClient;
    private SplashAdLoader splashListener;

    @Override
    public RelativeLayout createSplashContainer(IADMobGenAd ad) {
        // Creates the view only once; later calls, or calls with a missing or destroyed ad, return
        // the existing view, which may be null.
        if (ad != null && !ad.isDestroy() && splashView == null) {
            splashView = new AdMobSplashAd(ad.getActivity());
            ViewGroup.LayoutParams rllp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            splashView.setLayoutParams(rllp);
            // An empty click listener makes the container clickable, so taps on it are absorbed
            // instead of reaching views beneath.
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        return splashView;
    }

    @Override
    public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration config, ADMobGenSplashAdListener listener) {
        if (splashView == null || null == ad || ad.isDestroy() || config == null) {
            return false;
        }

        // Unlike the reward controller, a client is fetched on every load.
        adClient = AdmobileAdClient.getInstance().getAdmobileAdClient();

        IAdvertisingInfo advertisingInfo = config.getSplash(ad.getAdIndex());

        splashListener = new SplashAdLoader(ad, splashView, listener);
        // The flag is true only when a splash slot exists with reward value 1.
        adClient.loadAd(advertisingInfo != null && advertisingInfo.getReward() == 1, "STARTUP", splashListener);
        return true;
    }


    @Override
    public void destroyAd() {
        // Exceptions during release are printed rather than thrown, so a failure in one step skips
        // the later ones.
        try {
            if (null != adClient) {
                adClient.release();
                adClient = null;
            }

            if (null != splashListener) {
                splashListener.release();
                splashListener = null;
            }

            if (null != splashView) {
                splashView.destroy();
                splashView = null;
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
