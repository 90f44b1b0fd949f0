/*
 * Relays full-screen video ad callbacks (receive, cache, exposure, click, completion, close, skip)
 * to the wrapped ad's listener. It reports success, display and click to SdkApiClient once each
 * per listener instance, and the first exposure also records a show in the FrequencyStore.
 * Forwards need the ad to be present, not destroyed and with a listener; reports do not.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import cn.ixdania.admobgensdk.ad.fullscreenvod.ADMobGenFullScreenVod;
import cn.ixdania.admobgensdk.ad.fullscreenvod.IADMobGenFullScreenVod;
import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenFullScreenVodAdListener;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.network.SdkApiClient;

/**
 * 全屏视频广告事件监听器
 */
public class FullScreenVodAdListener extends SimpleADMobGenFullScreenVodAdListener {

    private int adIndex;
    protected String slotId;
    private ADMobGenFullScreenVod ad;
    protected String sdkName;
    private final FrequencyStore callback;

    //防止重复上报变量
    private boolean exposedFlag;
    /**
     * Each flag turns true on its first event and is never reset, so a reused listener reports
     * each event kind at most once.
     */
    private boolean clickedFlag;
    protected boolean received;

    /**
     * adIndex stays 0 when ad is null, and sdkName stays null when configuration is null; reports
     * then carry those values.
     */
    public FullScreenVodAdListener(ADMobGenFullScreenVod ad,
                                   IADMobGenConfiguration configuration,
                                   FrequencyStore callback) {
        if (ad != null) {
            this.adIndex = ad.getAdIndex();
        }
        this.ad = ad;
        this.callback = callback;
        if (configuration != null) {
            sdkName = configuration.getSdkName();
        }
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public void onADFailed(String errorReason) {
        if (isListenerReady()) {
            ad.getListener().onADFailed(errorReason);
        }
    }

    @Override
    public void onADReceive(IADMobGenFullScreenVod fullScreenVod) {
        // received is set after the check on every call, so only the first receive reports success
        // while every receive is passed on.
        if (!received) {
            SdkApiClient.reportEvent(sdkName, slotId, "success", adIndex);
        }
        received = true;
        if (isListenerReady()) {
            ad.getListener().onADReceive(fullScreenVod);
        }
    }

    @Override
    public void onVideoCached(IADMobGenFullScreenVod fullScreenVod) {
        // Cache, completion, close and skip events are only passed on; nothing is reported for
        // them.
        if (isListenerReady()) {
            ad.getListener().onVideoCached(fullScreenVod);
        }
    }

    @Override
    public void onADExposure(IADMobGenFullScreenVod fullScreenVod) {
        // Here the forward comes before the report, the reverse of onADReceive; the report happens
        // even when the listener is missing.
        if (isListenerReady()) {
            ad.getListener().onADExposure(fullScreenVod);
        }
        if (!exposedFlag) {
            SdkApiClient.reportEvent(sdkName, slotId, "display", adIndex);
            exposedFlag = true;
            if (callback != null) {
                callback.recordShow(sdkName);
            }
        }
    }

    @Override
    public void onADClick(IADMobGenFullScreenVod fullScreenVod) {
        if (isListenerReady()) {
            ad.getListener().onADClick(fullScreenVod);
        }
        if (!clickedFlag) {
            SdkApiClient.reportEvent(sdkName, slotId, "click", adIndex);
            clickedFlag = true;
        }
    }

    @Override
    public void onVideoComplete(IADMobGenFullScreenVod fullScreenVod) {
        if (isListenerReady()) {
            ad.getListener().onVideoComplete(fullScreenVod);
        }
    }

    @Override
    public void onADClose(IADMobGenFullScreenVod fullScreenVod) {
        if (isListenerReady()) {
            ad.getListener().onADClose(fullScreenVod);
        }
    }

    @Override
    public void onSkipVideo(IADMobGenFullScreenVod fullScreenVod) {
        if (isListenerReady()) {
            ad.getListener().onSkipVideo(fullScreenVod);
        }
    }

    private boolean isListenerReady() {
        return isAdAvailable() && ad.getListener() != null;
    }

    private boolean isAdAvailable() {
        return ad != null && !ad.isDestroy();
    }

    /**
     * After release every forward is dropped, but the once-only exposure and click reports still
     * fire if those events arrive.
     */
    public void release() {
        this.ad = null;
    }

}
