/*
 * Data and hooks for a self-rendered ad: title, description, icon, image list, platform, whether
 * it is video, and a media view. The app binds it by registering a unified container together with
 * its clickable views, and may also register a video listener.
 */
package cn.ixdania.admobgensdk.entity;

import android.view.View;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedVideoListener;
import cn.ixdania.admobgensdk.biz.widget.nativeunified.ADMobGenNativeUnifiedContainer;

import java.util.List;

/**
 * 用于自渲染广告展示
 */
public interface IADMobGenNativeUnifiedAd {
    String getTitle();

    String getDescription();

    String getIcon();

    List<String> getImageList();

    void registerViewForInteraction(ADMobGenNativeUnifiedContainer container, View... clickableViews);

    void registerVideoLister(ADMobGenNativeUnifiedVideoListener videoLister);

    String getPlatform();

    boolean isVideo();

    View getMediaView();
}
