/*
 * A loaded draw video ad. It exposes its view and platform, renders itself (the list-taking render
 * is deprecated), accepts a video listener and is destroyed when done.
 */
package cn.ixdania.admobgensdk.entity;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodVideoListener;

import java.util.List;

public interface IADMobGenDrawVod {
    View getView();

    @Deprecated
    void render(List<View> nativeExpressAdViews);

    void render();

    void setADMobGenVideoListener(ADMobGenDrawVodVideoListener adVideoListener);

    void destroy();

    String getPlatform();
}
