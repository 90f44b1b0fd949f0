/*
 * Native ad callbacks that also pass the NativeExtRequestParams of the request. Every inherited
 * callback without that parameter, including onADFailed(String), is a final no-op. Subclasses
 * therefore receive events only through the four methods that carry the parameter.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;
import cn.ixdania.admobgensdk.entity.NativeExtRequestParams;

import java.util.List;

/**
 * 广告监听
 */
public abstract class ADMobGenExtNativeListener extends ADMobGenNativeListener {
    public abstract void onADReceive(NativeExtRequestParams param, List<IADMobGenNativeAd> ad);
    public abstract void onADFailed(NativeExtRequestParams param, String exception);
    @Override
    public final void onADFailed(String exception) {
    }
    @Override
    public final void onADReceiv(List<IADMobGenNativeAd> ads) {
    }
    public abstract void onADExposure(NativeExtRequestParams param, IADMobGenNativeAd ad);
    @Override
    public final void onADExposure(IADMobGenNativeAd ad) {
    }
    @Override
    public final void onADClick(IADMobGenNativeAd ad) {
    }
    public abstract void onADClick(NativeExtRequestParams param, IADMobGenNativeAd ad);
}
