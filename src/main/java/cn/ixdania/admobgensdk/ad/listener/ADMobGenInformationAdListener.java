/*
 * Feed ad callbacks that pass the IADMobGenInformation handle, adding a render failure event to
 * the base load events.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/**
 * 广告监听
 */
public interface ADMobGenInformationAdListener extends ADMobGenAdListener {
    void onADReceiv(IADMobGenInformation ad);
    void onADExposure(IADMobGenInformation ad);
    void onADRenderFailed(IADMobGenInformation ad);
    void onADClose(IADMobGenInformation ad);
    void onADClick(IADMobGenInformation ad);
}
