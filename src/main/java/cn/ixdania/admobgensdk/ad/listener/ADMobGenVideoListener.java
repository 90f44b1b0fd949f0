/*
 * Video playback events for a feed ad's video, each passing the IADMobGenInformation handle and,
 * on error, a message.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/**
 * 视频播放
 */
public interface ADMobGenVideoListener {
    void onVideoStart(IADMobGenInformation ad);
    void onVideoPause(IADMobGenInformation ad);
    void onVideoComplete(IADMobGenInformation ad);
    void onVideoError(IADMobGenInformation ad, String msg);
    void onVideoLoad(IADMobGenInformation ad);
}
