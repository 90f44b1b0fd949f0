/*
 * Callbacks for an information ad. Receive and render-failure pass the ad view, failure passes an
 * error string, and exposure, click, render success and close carry nothing. Three getters return
 * ad and configuration objects.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

public interface IADMobGenInformationAdCallBack {

    void onADReceiv(IADMobGenInformationView informationView);

    void onADFailed(String error);

    void onADExposure();

    void onADClick();

    void onADRenderFailed(IADMobGenInformationView informationView);

    void onADRenderSuccess();

    void onADClose();

    ADMobGenInformation getAdMobGenInformation();

    IADMobGenInformation getIadMobGenInformation();

    IADMobGenConfiguration getConfiguration();
}
