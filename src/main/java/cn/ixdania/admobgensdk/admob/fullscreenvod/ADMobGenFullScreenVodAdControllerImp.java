/*
 * Loads full-screen video ads. A valid request lazily obtains the shared ad client, wraps the
 * listener in a loader and hands that loader to the client under the "FULL_SCREEN_VIDEO" type.
 * destroyAd releases and nulls both the client and the loader, so a later loadAd obtains a fresh
 * client.
 */
package cn.ixdania.admobgensdk.admob.fullscreenvod;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenFullScreenVodAdListener;
import cn.ixdania.admobgensdk.admob.loader.FullScreenVodLoader;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenFullScreenVodAdController;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

/**
 * 横竖屏视频广告逻辑实现
 */
public class ADMobGenFullScreenVodAdControllerImp implements IADMobGenFullScreenVodAdController {
    /**
     * Obtained on the first accepted load and reused by later loads until destroyAd sets it to
     * null.
     */
    private IAdmobileAdClient client;
    private FullScreenVodLoader loader;

    @Override
    public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, SimpleADMobGenFullScreenVodAdListener listener) {
        if (ad != null && !ad.isDestroy() && configuration != null) {
            if (client == null) {
                client = AdmobileAdClient.getInstance().getAdmobileAdClient();
            }

            IAdvertisingInfo advertisingInfo = configuration.getFullScreenVideo(ad.getAdIndex());
            loader = new FullScreenVodLoader(listener);
            // The flag is true only when a config entry exists and its reward is exactly 1; a
            // reward of 0, 2 or a missing entry gives false.
            client.loadAd(advertisingInfo != null && advertisingInfo.getReward() == 1, "FULL_SCREEN_VIDEO", loader);
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd() {
        if (client != null) {
            client.release();
            client = null;
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }
}
