/*
 * Handle for a loaded feed ad, covering its view, video callbacks, rendering, video check and
 * teardown state.
 */
package cn.ixdania.admobgensdk.ad.information;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;

public interface IADMobGenInformation {
    View getInformationAdView();
    void setADMobGenVideoListener(ADMobGenVideoListener adMobGenVideoListener);
    void destroy();
    boolean isDestroy();
    boolean isVideo();
    void render();
}
