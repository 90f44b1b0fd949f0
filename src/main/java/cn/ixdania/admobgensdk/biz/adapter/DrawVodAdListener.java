/*
 * Relays Draw video ad callbacks to the wrapped ad's listener while tracking, for each received
 * item, whether its click and display have been reported. Only the first onADReceiv registers
 * items and reports success, once per list element. Later lists are passed on, but their items get
 * no entry, so their clicks and exposures are not reported. The first display of each item also
 * records a show in the FrequencyStore.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import cn.ixdania.admobgensdk.ad.drawvod.ADMobGenDrawVod;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;
import cn.ixdania.admobgensdk.network.SdkApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draw视频广告事件监听器
 */
public class DrawVodAdListener extends ADMobGenDrawVodListener {

    private String slotId;
    protected String sdkName;
    private int adIndex;

    private ADMobGenDrawVod ad;
    private final FrequencyStore callback;
    private boolean received;
    /**
     * Keyed by the item objects themselves, so lookups depend on their equals and hashCode.
     * Entries are kept for the listener's whole life; release does not clear them.
     */
    private Map<IADMobGenDrawVod, DrawVodEntry> entries = new HashMap<>();

    public DrawVodAdListener(ADMobGenDrawVod ad, IADMobGenConfiguration configuration, FrequencyStore callback) {
        if (ad != null) {
            this.adIndex = ad.getAdIndex();
        }
        this.ad = ad;
        if (configuration != null) {
            sdkName = configuration.getSdkName();
        }
        this.callback = callback;
    }

    @Override
    public void onADFailed(String errorReason) {
        if (hasListener()) {
            ad.getListener().onADFailed(errorReason);
        }
    }

    public boolean hasListener() {
        return isAdAvailable() && ad.getListener() != null;
    }

    public boolean isAdAvailable() {
        return ad != null && !ad.isDestroy();
    }

    /**
     * The parameter is stored as the slot id used in every report.
     */
    public void setSlotId(String sdkChannel) {
        this.slotId = sdkChannel;
    }

    @Override
    public void onADReceiv(List<IADMobGenDrawVod> list) {
        if (!received) {
            // A null or empty first list still sets received, so no later list is registered. For
            // example, a first receive of three items gives three success reports and three
            // entries.
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    IADMobGenDrawVod dr = list.get(i);
                    entries.put(dr, new DrawVodEntry(false, false));
                    SdkApiClient.reportEvent(sdkName, slotId, "success", adIndex);
                }
            }
        }
        received = true;
        if (hasListener()) {
            ad.getListener().onADReceiv(list);
        }
    }

    @Override
    public void onADClick(IADMobGenDrawVod interactionADEntity) {
        DrawVodEntry entry = entries.get(interactionADEntity);
        // Items missing from the map, such as those from a later receive, are passed on without a
        // report.
        if (entry != null && !entry.clicked) {
            SdkApiClient.reportEvent(sdkName, slotId, "click", adIndex);
            entry.clicked = true;
        }
        if (hasListener()) {
            ad.getListener().onADClick(interactionADEntity);
        }
    }

    @Override
    public void onADExposure(IADMobGenDrawVod interactionADEntity) {
        DrawVodEntry entry = entries.get(interactionADEntity);
        if (entry != null && !entry.exposed) {
            SdkApiClient.reportEvent(sdkName, slotId, "display", adIndex);
            entry.exposed = true;
            if (callback != null) {
                callback.recordShow(sdkName);
            }
        }
        if (hasListener()) {
            ad.getListener().onADExposure(interactionADEntity);
        }
    }

    public void release() {
        this.ad = null;
    }

    private static class DrawVodEntry {
        public boolean exposed;
        public boolean clicked;

        public DrawVodEntry(boolean exposed, boolean clicked) {
            this.exposed = exposed;
            this.clicked = clicked;
        }

    }

}
