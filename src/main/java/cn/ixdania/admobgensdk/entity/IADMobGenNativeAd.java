/*
 * Deprecated self-rendered native ad. It exposes title, description, image, platform and the
 * underlying native object, and binds a container with its clickable and creative views.
 */
package cn.ixdania.admobgensdk.entity;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 自渲染广告
 */
@Deprecated
public interface IADMobGenNativeAd {
    void registerViewForInteraction(ViewGroup container
            , List<View> clickableViews,
                                    List<View> creativeViews);

    String getTitle();

    String getDescription();

    String getImage();

    String getPlatform();

    Object getNative();
}
