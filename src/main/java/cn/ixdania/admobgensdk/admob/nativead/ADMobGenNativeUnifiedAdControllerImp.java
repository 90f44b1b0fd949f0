/*
 * Loads self-rendered native ads. Each accepted call builds a loader that keeps the ad itself, its
 * exposure delay, the count and the lazily obtained shared client. The loader is started with the
 * configured reward value and recorded in a list. resume does nothing, and destroyAd releases the
 * client and each loader, then nulls the list.
 */
package cn.ixdania.admobgensdk.admob.nativead;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedListener;
import cn.ixdania.admobgensdk.admob.nativeloader.NativeUnifiedAdLoader;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAdController;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * 自渲染广告逻辑实现
 *
 */
public class ADMobGenNativeUnifiedAdControllerImp implements IADMobGenNativeUnifiedAdController {
    private IAdmobileAdClient client;
    /**
     * After destroyAd this is null, so loaders from later calls are started but not recorded or
     * released.
     */
    private ArrayList<NativeUnifiedAdLoader> loaders = new ArrayList<>();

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
    public boolean loadAd(int count, IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenNativeUnifiedListener listener) {
        if (ad != null && !ad.isDestroy() && configuration != null && listener != null) {
            if (client == null) {
                client = AdmobileAdClient.getInstance().getAdmobileAdClient();
            }

            NativeUnifiedAdLoader loader = new NativeUnifiedAdLoader(ad, ad.getExposureDelay(), count, client, listener);

            IAdvertisingInfo info = configuration.getNative(ad.getAdIndex(), ad.getInformationOrNativeType());

            // The reward falls back to 0 when the native lookup by index and type finds nothing.
            loader.loadAds(info == null ? 0 : info.getReward());

            if (loaders != null) {
                loaders.add(loader);
            }

            return true;
        }
        return false;
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroyAd() {
        try {
            if (client != null) {
                client.release();
                client = null;
            }
            if (loaders != null) {
                // Any Exception here is caught and printed. Loaders after the failing one stay
                // unreleased, and the list is not cleared or nulled.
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
