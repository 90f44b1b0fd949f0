/*
 * Relays an interstitial ad network's callbacks to the app listener on an ADMobGenInterstitial and
 * reports receive, exposure and click to SdkApiClient at most once each. Forwarding requires a
 * request that is set, not destroyed and has a listener. release clears the request, after which
 * callbacks are still reported but no longer forwarded. The first exposure also records one show
 * in the frequency store.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import cn.ixdania.admobgensdk.ad.interstitial.ADMobGenInterstitial;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInterstitial;
import cn.ixdania.admobgensdk.network.SdkApiClient;

public class InterstitialAdWrapper extends ADMobGenInterstitialAdListener {

    protected String sdkName;
    protected boolean receiveReported;
    protected String posId;

    private boolean exposureReported, clickReported;
    private ADMobGenInterstitial interstitialAd;
    private int adIndex;
    private final FrequencyStore frequencyStore;

    public InterstitialAdWrapper(ADMobGenInterstitial interstitialAd, IADMobGenConfiguration configuration, FrequencyStore frequencyStore) {
        if (interstitialAd != null) {
            adIndex = interstitialAd.getAdIndex();
        }
        this.interstitialAd = interstitialAd;
        if (configuration != null) {
            this.sdkName = configuration.getSdkName();
        }
        this.frequencyStore = frequencyStore;

    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    @Override
    public void onADFailed(String error) {
        if (isReady()) {
            interstitialAd.getListener().onADFailed(error);
        }
    }

    @Override
    public void onADReceive(IADMobGenInterstitial iadMobGenInterstitial) {
        // Receive is reported before the listener is told, while exposure and click below report
        // after forwarding.
        if (!receiveReported) {
            receiveReported = true;
            SdkApiClient.reportEvent(sdkName, posId, "success", adIndex);
        }

        if (isReady()) {
            interstitialAd.getListener().onADReceive(iadMobGenInterstitial);
        }
    }

    @Override
    public void onADExposure(IADMobGenInterstitial iadMobGenInterstitial) {
        if (isReady()) {
            interstitialAd.getListener().onADExposure(iadMobGenInterstitial);
        }

        // First exposure only: one display report and one recorded show for sdkName, no matter how
        // often the network calls this.
        if (!exposureReported) {
            exposureReported = true;
            SdkApiClient.reportEvent(sdkName, posId, "display", adIndex);
            if (frequencyStore != null) {
                frequencyStore.recordShow(sdkName);
            }
        }
    }

    @Override
    public void onADClick(IADMobGenInterstitial iadMobGenInterstitial) {
        if (isReady()) {
            interstitialAd.getListener().onADClick(iadMobGenInterstitial);
        }

        if (!clickReported) {
            clickReported = true;
            SdkApiClient.reportEvent(sdkName, posId, "click", adIndex);
        }
    }

    @Override
    public void onADClose(IADMobGenInterstitial iadMobGenInterstitial) {
        if (isReady()) {
            interstitialAd.getListener().onADClose(iadMobGenInterstitial);
        }
    }

    /**
     * isAlive runs first, so the listener lookup never happens on a null request.
     */
    private boolean isReady() {
        return isAlive() && interstitialAd.getListener() != null;
    }

    private boolean isAlive() {
        return interstitialAd != null && !interstitialAd.isDestroy();
    }

    /**
     * Dropping the reference makes isAlive false for every later callback; the flags and the
     * position id are kept.
     */
    public void release() {
        interstitialAd = null;
    }
}
