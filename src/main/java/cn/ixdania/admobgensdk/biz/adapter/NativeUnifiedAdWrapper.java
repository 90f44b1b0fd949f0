/*
 * Relays a unified native ad network's callbacks to the app listener on an ADMobGenNativeUnified
 * and reports events to SdkApiClient. The first received list seeds adStates with one state per
 * ad, and each ad found there has its click reported once. Exposures follow the same rule except
 * for sdkName "mobvsita", where every exposure call reports a display and records a show.
 * Forwarding to the listener needs a request that is alive and has a listener.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedListener;
import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNativeUnified;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAd;
import cn.ixdania.admobgensdk.network.SdkApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedAdWrapper extends ADMobGenNativeUnifiedListener {

    protected String sdkName;

    private int adIndex;
    /**
     * Per-ad flags keyed by the ad objects; filled only from the first list and emptied by
     * release.
     */
    private Map<IADMobGenNativeUnifiedAd, NativeUnifiedAdState> adStates = new HashMap<>();
    private boolean receiveReported;
    private final ADMobGenNativeUnified nativeUnifiedAd;
    private final FrequencyStore frequencyStore;
    private String posId;

    public NativeUnifiedAdWrapper(ADMobGenNativeUnified nativeUnifiedAd, IADMobGenConfiguration configuration, FrequencyStore frequencyStore) {
        if (nativeUnifiedAd != null) {
            adIndex = nativeUnifiedAd.getAdIndex();
        }
        this.nativeUnifiedAd = nativeUnifiedAd;
        this.frequencyStore = frequencyStore;

        if (configuration != null) {
            this.sdkName = configuration.getSdkName();
        }
    }

    @Override
    public void onADReceiv(List<IADMobGenNativeUnifiedAd> list) {
        if (!receiveReported) {
            // A list of two ads gives two success reports on the first call; a null or empty list
            // gives none but still sets receiveReported, so no later list is recorded.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    IADMobGenNativeUnifiedAd adInfo = list.get(i);
                    adStates.put(adInfo, new NativeUnifiedAdState(false, false));
                    SdkApiClient.reportEvent(sdkName, posId, "success", adIndex);
                }
            }
            receiveReported = true;
        }

        if (isReady()) {
            nativeUnifiedAd.getListener().onADReceiv(list);
        }
    }

    @Override
    public void onADClick(IADMobGenNativeUnifiedAd adInfo) {
        NativeUnifiedAdState state = adStates.get(adInfo);
        if (state != null && !state.clicked) {
            SdkApiClient.reportEvent(sdkName, posId, "click", adIndex);
            state.clicked = true;
        }

        if (isReady()) {
            nativeUnifiedAd.getListener().onADClick(adInfo);
        }
    }

    @Override
    public void onADExposure(IADMobGenNativeUnifiedAd adInfo) {
        // For this sdkName there is no per-ad deduplication: three exposure calls for one ad send
        // three display reports and add three shows to the frequency store.
        if("mobvsita".equals(sdkName)) {
            SdkApiClient.reportEvent(sdkName, posId, "display", adIndex);
            if (frequencyStore != null) {
                frequencyStore.recordShow(sdkName);
            }
        } else {
            // Other networks report once for each ad that came in the first list; unknown ads are
            // only forwarded.
            NativeUnifiedAdState state = adStates.get(adInfo);
            if (state != null && !state.exposed) {
                SdkApiClient.reportEvent(sdkName, posId, "display", adIndex);
                state.exposed = true;
                if (frequencyStore != null) {
                    frequencyStore.recordShow(sdkName);
                }
            }
        }

        if (isReady()) {
            nativeUnifiedAd.getListener().onADExposure(adInfo);
        }
    }

    @Override
    public void onADFailed(String error) {
        if (isReady()) {
            nativeUnifiedAd.getListener().onADFailed(error);
        }
    }

    private boolean isReady() {
        return isAlive() && nativeUnifiedAd.getListener() != null;
    }

    private boolean isAlive() {
        return nativeUnifiedAd != null && !nativeUnifiedAd.isDestroy();
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public void release() {
        // After clearing, clicks and exposures for networks other than "mobvsita" are no longer
        // reported, though forwarding continues while the request is alive.
        adStates.clear();
    }

    private static class NativeUnifiedAdState {
        public NativeUnifiedAdState(boolean exposed, boolean clicked) {
            this.exposed = exposed;
            this.clicked = clicked;
        }

        public boolean exposed;
        public boolean clicked;
    }
}
