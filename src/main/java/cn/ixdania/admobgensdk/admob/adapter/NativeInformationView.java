/*
 * Wraps a native ad as a feed view by building an AdMobInformationAd. The view is built only when
 * the callback and both feed objects it exposes exist and are not destroyed at construction time.
 * Every other method acts on that view if it was built, and otherwise does nothing or returns
 * null. The wrapper always reports itself as non-video, and the video listener it is given is not
 * kept.
 */
package cn.ixdania.admobgensdk.admob.adapter;

import zalverio.library.ad.model.IAdmNativeAd;

import android.view.View;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;
import cn.ixdania.admobgensdk.admob.e.AdMobInformationAd;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;

/**
 * Describe 信息流的包装
 */

public class NativeInformationView implements IADMobGenInformationView {

    /**
     * 信息流广告
     */
    private AdMobInformationAd view;

    public NativeInformationView(IAdmNativeAd iAdmNativeAd, IADMobGenInformationAdCallBack callBack) {
        // If any check fails, the view stays null, so getInformationAdView returns null and render
        // and destroy do nothing.
        if (callBack != null && callBack.getAdMobGenInformation() != null && !callBack.getAdMobGenInformation().isDestroy() && callBack.getIadMobGenInformation() != null && !callBack.getIadMobGenInformation().isDestroy()) {
            ADMobGenInformation adMobGenInformation = callBack.getAdMobGenInformation();

            view = new AdMobInformationAd(ADMobGenSDK.instance().getAdMobSdkContext(), adMobGenInformation, iAdmNativeAd, callBack);
        }
    }

    @Override
    public View getInformationAdView() {
        return view;
    }

    @Override
    public void render() {
        if (view != null) {
            view.render();
        }
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void setADMobGenVideoListener(ADMobGenVideoListener listener) {

    }

    @Override
    public void destroy() {
        if (view != null) {
            view.destroy();

            // Cleared so that a repeated destroy call does not destroy the view a second time.
            view = null;
        }
    }

    @Override
    public String getSdkName() {
        return "AdMob";
    }
}
