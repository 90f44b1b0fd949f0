/*
 * A partial ADMobGenInformationAdListener. The base no-argument callbacks are final no-ops, and
 * onADRenderFailed and onADClose(ad) default to empty bodies that can be overridden. onADFailed
 * and the typed receive, exposure and click stay abstract.
 */
package cn.ixdania.admobgensdk.ad.listener;

import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;

/**
 * 广告监听
 */
public abstract class SimpleADMobGenInformationAdListener implements ADMobGenInformationAdListener {
    @Override
    public final void onADReceiv() {
    }
    @Override
    public final void onADClick() {
    }
    @Override
    public final void onAdClose() {
    }

    @Override
    public void onADRenderFailed(IADMobGenInformation ad) {
    }

    @Override
    public void onADClose(IADMobGenInformation ad) {
    }
}
