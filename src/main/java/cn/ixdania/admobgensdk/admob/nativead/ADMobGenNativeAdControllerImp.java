/*
 * Loads native ads for an ad instance. Each accepted call builds a loader from the ad's exposure
 * delay, the requested count and the lazily obtained shared client, starts it with the configured
 * reward value and records it. destroyAd releases the client and each recorded loader, then nulls
 * the list.
 */
package cn.ixdania.admobgensdk.admob.nativead;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.admob.nativeloader.NativeAdLoader;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAdController;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class ADMobGenNativeAdControllerImp implements IADMobGenNativeAdController {

    private IAdmobileAdClient client;
    private List<NativeAdLoader> loaders = new ArrayList<>();

    /**
     * 拉取广告
     *
     * @param count
     * @param ad
     * @param configuration
     * @param listener
     * @return true验证通过加载广告中
     * false没有通过
     */
    @Override
    public boolean loadAd(int count, IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenNativeListener listener) {
        if (ad != null && !ad.isDestroy() && configuration != null && listener != null) {
            if (client == null) {
                client = AdmobileAdClient.getInstance().getAdmobileAdClient();
            }
            // No request params are passed here, and the client is handed to the loader instead of
            // the loader being handed to the client.
            NativeAdLoader loader = new NativeAdLoader(ad.getExposureDelay(), count, null, client, listener);
            IAdvertisingInfo info = configuration.getNative(ad.getAdIndex(), ad.getInformationOrNativeType());
            // A missing config entry loads with reward 0. Otherwise the value passes through
            // unchanged, so a reward of 1 stays 1.
            loader.loadAds(info == null ? 0 : info.getReward());
            if (loaders != null) {
                loaders.add(loader);
            }
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd() {
        try {
            if (client != null) {
                client.release();
                client = null;
            }
            if (loaders != null) {
                // A throwing release skips the rest of the loop as well as the clear and null
                // steps, since all of them sit in one try.
                for (int i = 0; i < loaders.size(); i++) {
                    loaders.get(i).release();
                }
                loaders.clear();
            }
            loaders = null;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
