/*
 * Video playback events for one unified native ad, each receiving that ad and, on error, a
 * message.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAd;

/**
 * 视频播放
 */
public interface ADMobGenNativeUnifiedVideoListener {
    void onVideoStart(IADMobGenNativeUnifiedAd ad);
    void onVideoPause(IADMobGenNativeUnifiedAd ad);
    void onVideoComplete(IADMobGenNativeUnifiedAd ad);
    void onVideoError(IADMobGenNativeUnifiedAd ad, String msg);
    void onVideoLoad(IADMobGenNativeUnifiedAd ad);
}
