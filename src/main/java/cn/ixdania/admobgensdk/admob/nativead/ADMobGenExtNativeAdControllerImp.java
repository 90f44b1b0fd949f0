/*
 * Loads native or banner ads from a request params object instead of an ad instance. The ad type
 * picks the configuration entry. Only when an entry exists is a loader built from the params, the
 * requested count and the shared client; that loader is then started with the entry's reward value
 * and kept in a list. destroyAd releases the client and all kept loaders, then drops the list.
 */
package cn.ixdania.admobgensdk.admob.nativead;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenExtNativeListener;
import cn.ixdania.admobgensdk.admob.nativeloader.NativeAdLoader;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenExtNativeAdController;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;
import cn.ixdania.admobgensdk.entity.NativeExtRequestParams;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class ADMobGenExtNativeAdControllerImp implements IADMobGenExtNativeAdController {

    private IAdmobileAdClient client;
    private List<NativeAdLoader> loaders = new ArrayList<>();

    @Override
    public boolean loadAd(NativeExtRequestParams params, IADMobGenConfiguration configuration, ADMobGenExtNativeListener listener) {
        if (configuration != null && listener != null && params != null) {
            if (client == null) {
                client = AdmobileAdClient.getInstance().getAdmobileAdClient();
            }

            if (client == null) {
                client = AdmobileAdClient.getInstance().getAdmobileAdClient();
            }

            // ad type 2000 is native, 1001 is banner
            IAdvertisingInfo advertisingInfo = null;
            // Type 2000 looks up native config with native type 0, and 1001 looks up banner
            // config. Any other type, say 1000, leaves the entry null, so loadAd returns false
            // without building a loader, although the client has already been obtained.
            if (2000 == params.getAdType()) {
                advertisingInfo = configuration.getNative(params.getIndex(), 0);
            } else if (1001 == params.getAdType()) {
                advertisingInfo = configuration.getBanner(params.getIndex());
            }

            if (advertisingInfo != null) {
                // The exposure delay is fixed at 0 here. The raw reward value is passed to loadAds
                // rather than a comparison with 1.
                NativeAdLoader loader = new NativeAdLoader(0L, params.getCount(), params, client, listener);
                loader.loadAds(advertisingInfo.getReward());

                if (loaders != null) {
                    loaders.add(loader);
                }

                return true;
            }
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
