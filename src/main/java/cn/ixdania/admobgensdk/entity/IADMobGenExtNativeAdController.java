/*
 * Contract to load extended native ads from request parameters, reporting to a listener, and to
 * destroy them.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenExtNativeListener;

public interface IADMobGenExtNativeAdController {
    void destroyAd();

    boolean loadAd(NativeExtRequestParams params, IADMobGenConfiguration configuration, ADMobGenExtNativeListener listener);
}
