/*
 * Unified native ad callbacks for lists of IADMobGenNativeUnifiedAd. The base no-argument receive,
 * click and close are final no-ops, so subclasses implement onADFailed and the three typed
 * methods.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAd;

import java.util.List;

/**
 * 广告监听
 */
public abstract class ADMobGenNativeUnifiedListener implements ADMobGenAdListener {
    public abstract void onADReceiv(List<IADMobGenNativeUnifiedAd> ad);
    public abstract void onADExposure(IADMobGenNativeUnifiedAd ad);
    public abstract void onADClick(IADMobGenNativeUnifiedAd ad);
    @Override
    public final void onADReceiv() {
    }
    @Override
    public final void onADClick() {
    }
    @Override
    public final void onAdClose() {
    }
}
