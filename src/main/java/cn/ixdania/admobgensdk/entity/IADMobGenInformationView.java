/*
 * A loaded information ad: its view, rendering, whether it is video, a video listener hook, its
 * source SDK name and destroy.
 */
package cn.ixdania.admobgensdk.entity;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;

public interface IADMobGenInformationView {
    View getInformationAdView();

    void render();

    boolean isVideo();

    void setADMobGenVideoListener(ADMobGenVideoListener admobgenInformationVideoListener);

    String getSdkName();

    void destroy();
}
