/*
 * Contract to load draw video ads at a given width, reporting to a listener, and to destroy them.
 */
package cn.ixdania.admobgensdk.entity;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;

public interface IADMobGenDrawVodController {
    boolean loadAd(int width, IADMobGenAd ad, IADMobGenConfiguration configuration, ADMobGenDrawVodListener adMobGenDrawVodListener);

    void destroyAd();

}
