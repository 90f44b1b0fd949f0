/*
 * Adds exposure and click reporting to the native ad, with click area, view size and touch
 * coordinates, plus an ad key and image list.
 */
package cn.ixdania.admobgensdk.entity;

import java.util.List;

public interface IADMobGenJsNativeAd extends IADMobGenNativeAd {
    void jsNativeAdExposure();

    void jsNativeAdClick(int actionType, int clickAreaType, int viewWidth, int viewHeight,
                         int downX, int downY, int upX, int upY);

    String getAdKey();

    List<String> getImageList();


}
