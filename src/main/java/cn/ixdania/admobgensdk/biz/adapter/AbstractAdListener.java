/*
 * Base for ad-event listeners that pass failure, receive, click and close callbacks to the
 * listener set on the wrapped ad. A callback is passed on only while that ad exists, is not
 * destroyed and has a listener. The ad index and SDK name are copied from the ad and configuration
 * at construction. Subclasses add reporting around these forwards.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;

/**
 * 广告事件监听器的基类
 */
public abstract class AbstractAdListener<T extends IADMobGenAd> implements ADMobGenAdListener {
    protected int adIndex;
    protected String slotId;
    protected String sdkName;
    protected T ad;
    protected IADMobGenConfiguration configuration;

    /**
     * Either argument may be null; adIndex then stays 0, or sdkName stays null.
     */
    public AbstractAdListener(T ad, IADMobGenConfiguration configuration) {
        if (ad != null) {
            this.adIndex = ad.getAdIndex();
        }
        this.ad = ad;
        this.configuration = configuration;
        if (configuration != null) {
            sdkName = configuration.getSdkName();
        }
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public void onADFailed(String errReason) {
        if (isListenerReady()) {
            ad.getListener().onADFailed(errReason);
        }
    }

    @Override
    public void onADReceiv() {
        if (isListenerReady()) {
            ad.getListener().onADReceiv();
        }
    }

    @Override
    public void onADClick() {
        if (isListenerReady()) {
            ad.getListener().onADClick();
        }
    }

    @Override
    public void onAdClose() {
        if (isListenerReady()) {
            ad.getListener().onAdClose();
        }
    }

    protected boolean isListenerReady() {
        return isAdAvailable() && ad.getListener() != null;
    }

    protected boolean isAdAvailable() {
        return ad != null && !ad.isDestroy();
    }

    /**
     * After release every forward is dropped, because isListenerReady then sees a null ad.
     */
    public void release() {
        this.ad = null;
        this.configuration = null;
    }
}
