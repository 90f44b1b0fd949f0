/*
 * Loads information ads. Each accepted loadAd wraps the callback in a new loader, starts it
 * through a lazily obtained shared ad client under the "INFORMATION" type, and records the loader
 * in a list. destroyAd releases the client and the recorded loaders, then drops the list.
 */
package cn.ixdania.admobgensdk.admob.information;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.business.AdmobileAdClient;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.admob.loader.InformationAdLoader;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdController;
import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class ADMobGenInformationAdControllerImp implements IADMobGenInformationAdController {

    private IAdmobileAdClient client;
    /**
     * Holds every loader started so far. destroyAd sets it to null, and after that new loaders are
     * started but no longer recorded, so a later destroyAd does not release them.
     */
    private List<InformationAdLoader> loaders = new ArrayList<>();

    @Override
    public boolean loadAd(IADMobGenAd ad, IADMobGenConfiguration configuration, IADMobGenInformationAdCallBack callBack) {
        if (ad != null && !ad.isDestroy() && configuration != null && callBack != null) {
            if (client == null) {
                client = AdmobileAdClient.getInstance().getAdmobileAdClient();
            }
            int mInformationOrNativeType = ad.getInformationOrNativeType();
            // types 0, 1 and 6 are rendered as information ads
            boolean isInformation = (mInformationOrNativeType == 0
                    || 1 == mInformationOrNativeType
                    || 6 == mInformationOrNativeType);
            IAdvertisingInfo info;
            // The lookup is keyed by ad index and the raw type, not by the isInformation flag. A
            // null result still loads, with the reward flag false; otherwise the flag is true only
            // for a reward of exactly 1.
            info = configuration.getNative(ad.getAdIndex(), ad.getInformationOrNativeType());
            InformationAdLoader loader = new InformationAdLoader(isInformation, callBack);
            client.loadAd(info != null && info.getReward() == 1, "INFORMATION", loader);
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
                // The loop, clear and null steps all sit in one try, so if one loader's release
                // throws, the remaining loaders are skipped and the list is neither cleared nor
                // nulled.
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
