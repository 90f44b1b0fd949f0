/*
 * Creates the show controller at most once per process and forwards show-ad loads to AdMobShow.
 */
package cn.ixdania.admobgensdk.admob.show;

import zalverio.library.business.AdMobShow;

import android.content.Context;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IADMobGenShowAdController;

/**
 * Show控制器
 */
public class AdmobShowControllerImp implements IADMobGenShowAdController {

    public AdmobShowControllerImp() {
        if (ADMobGenSDK.instance().getAdMobSdkContext() == null) {
            throw new RuntimeException("AdmobGenSDK is not inited!!");
        }

        // ShowInitState offers no way to clear the flag, so a second construction in the same
        // process always throws.
        if (ShowInitState.getInstance().isInited()) {
            throw new RuntimeException("Show controller is inited!!");
        }
        //标记
        ShowInitState.getInstance().markInited();
    }

    @Override
    public boolean apiLoad(Context context, String appId, String posId) {
        // The result is whatever AdMobShow reports for this context, app id and position id.
        return AdMobShow.getInstance().loadAdMobShowAd(context, appId, posId);
    }
}
