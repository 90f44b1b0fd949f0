/*
 * Native ad callbacks for lists of IADMobGenNativeAd. The base no-argument receive, click and
 * close are final no-ops.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;

import java.util.List;

/**
 * 广告监听
 */
@Deprecated
public abstract class ADMobGenNativeListener implements ADMobGenAdListener {
    public abstract void onADReceiv(List<IADMobGenNativeAd> ad);
    public abstract void onADExposure(IADMobGenNativeAd ad);
    public abstract void onADClick(IADMobGenNativeAd ad);
    @Override
    public final void onADReceiv() {
    }
    @Override
    public final void onADClick() {
    }
    @Override
    public final void onAdClose() {
    }

    /**
     * Protected so that subclasses such as ADMobGenExtNativeListener inherit it; it starts as
     * null.
     */
    protected String adPosId;
}
