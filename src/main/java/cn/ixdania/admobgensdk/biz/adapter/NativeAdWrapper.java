/*
 * Relays a native ad network's callbacks to the app listener on an ADMobGenNative and reports
 * events per ad object. The first received list seeds adStates with one entry per ad. Clicks and
 * exposures are reported once per ad found in that map, and forwarded only while the request is
 * alive and has a listener. Ads absent from the map, whether from later lists or after release,
 * are forwarded but never reported.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNative;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;
import cn.ixdania.admobgensdk.network.SdkApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdWrapper extends ADMobGenNativeListener {

    protected String sdkName;
    private int adIndex;
    /**
     * Keyed by the ad objects themselves through HashMap, so lookups rely on their equals and
     * hashCode; each state starts unexposed and unclicked.
     */
    private Map<IADMobGenNativeAd, NativeAdState> adStates = new HashMap<>();
    private boolean receiveReported;
    private final ADMobGenNative nativeAd;
    private final IADMobGenConfiguration configuration;
    private final FrequencyStore frequencyStore;

    public NativeAdWrapper(ADMobGenNative nativeAd, IADMobGenConfiguration configuration, FrequencyStore frequencyStore) {
        if (nativeAd != null) {
            adIndex = nativeAd.getAdIndex();
        }
        this.nativeAd = nativeAd;
        this.configuration = configuration;
        this.frequencyStore = frequencyStore;

        if (configuration != null) {
            sdkName = configuration.getSdkName();
        }
    }

    @Override
    public void onADReceiv(List<IADMobGenNativeAd> list) {
        if (!receiveReported) {
            // Only the first call seeds states and reports: a list of three ads sends three
            // success reports, and a null or empty list sends none. Either way receiveReported is
            // set, so later lists are not tracked.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    IADMobGenNativeAd adInfo = list.get(i);
                    adStates.put(adInfo, new NativeAdState(false, false));
                    SdkApiClient.reportEvent(sdkName, adPosId, "success", adIndex);
                }
            }
            receiveReported = true;
        }

        if (isReady()) {
            nativeAd.getListener().onADReceiv(list);
        }
    }

    @Override
    public void onADClick(IADMobGenNativeAd adInfo) {
        NativeAdState state = adStates.get(adInfo);
        // A null state means the ad was not in the first list, so no click report is made.
        if (state != null && !state.clicked) {
            SdkApiClient.reportEvent(sdkName, adPosId, "click", adIndex);
            state.clicked = true;
        }

        if (isReady()) {
            nativeAd.getListener().onADClick(adInfo);
        }
    }

    @Override
    public void onADExposure(IADMobGenNativeAd adInfo) {
        NativeAdState state = adStates.get(adInfo);
        if (state != null && !state.exposed) {
            SdkApiClient.reportEvent(sdkName, adPosId, "display", adIndex);
            state.exposed = true;
            // Shows are counted once per ad, together with that ad's display report.
            if (frequencyStore != null) {
                frequencyStore.recordShow(sdkName);
            }
        }

        if (isReady()) {
            nativeAd.getListener().onADExposure(adInfo);
        }
    }

    @Override
    public void onADFailed(String error) {
        if (isReady()) {
            nativeAd.getListener().onADFailed(error);
        }
    }

    private boolean isReady() {
        return isAlive() && nativeAd.getListener() != null;
    }

    private boolean isAlive() {
        return nativeAd != null && !nativeAd.isDestroy();
    }

    public void setPosId(String posId) {
        // The position id is stored in adPosId, which every report in this class uses.
        adPosId = posId;
    }

    public void release() {
        // After clearing, click and exposure callbacks find no entry and report nothing;
        // receiveReported stays true, so no later list reseeds the map.
        adStates.clear();
    }

    private static class NativeAdState {
        public NativeAdState(boolean exposed, boolean clicked) {
            this.exposed = exposed;
            this.clicked = clicked;
        }

        public boolean exposed;
        public boolean clicked;
    }
}
