/*
 * Video playback events for a single draw-video ad, each passing that ad and, on error, a message.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;

/**
 * 视频播放
 */
public interface ADMobGenDrawVodVideoListener {
    void onVideoStart(IADMobGenDrawVod ad);
    void onVideoPause(IADMobGenDrawVod ad);
    void onVideoComplete(IADMobGenDrawVod ad);
    void onVideoError(IADMobGenDrawVod ad, String msg);
    void onVideoLoad(IADMobGenDrawVod ad);
}
