/*
 * Connects the host SDK's startup to the ad library's shared config object. beforInit hands it the
 * SDK context and a permission config, then init reads the app configuration and its extra-data
 * map and passes everything to AdmAdConfig.initialization. The permission object is built lazily
 * on first use and reused by both calls, so the permission flags read at that moment are the ones
 * the library keeps. init also installs an image loader that forwards to whatever loader
 * ADMobGenSDK holds when each image is requested.
 */
package cn.ixdania.admobgensdk.admob;

import zalverio.library.ad.IAdmobileImageLoader;
import zalverio.library.config.AdmAdConfig;

import android.content.Context;
import android.widget.ImageView;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.ISdkInit;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IImageLoader;

import com.ciba.common.model.DgCo;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Map;

/**
 * Describe AdMob 的初始化
 */

public class SdkInitImp implements ISdkInit {

    /**
     * Built once by getCommonConfig and then shared; later changes to the SDK's permission flags
     * do not reach it.
     */
    private DgCo commonConfig;

    @Override
    public void beforInit() {
        AdmAdConfig.getInstance().initGather(ADMobGenSDK.instance().getAdMobSdkContext(), getCommonConfig());
    }

    @Override
    public void init(IADMobGenConfiguration config) {
        // A null configuration skips both library initialization and the image loader setup.
        if (config != null) {
            String className = "";
            boolean webv = false;
            long adMinimumInterval = 0;
            Map<String, Object> extData = config.getExtData();
            if (extData != null) {
                className = "" + extData.get("CLASS_NAME");
                // A missing or mistyped entry makes a cast throw. The catch logs it, and any value
                // not yet assigned keeps its default (false, 0), so a bad webv also leaves the
                // interval at 0.
                try {
                    webv = (int) extData.get("webv") == 1;
                    // Clamped to at least 750: a value of 500 becomes 750, while 1000 passes
                    // through unchanged.
                    adMinimumInterval = Math.max(750, (long) extData.get("adMinimumInterval"));

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            AdmAdConfig.getInstance().initialization(
                    ADMobGenSDK.instance()
                            .getAdMobSdkContext(),
                    config.getAppId(),
                    config.getAdmobToken(),
                    ADMobGenSDK.instance().getDownLoadTip(),
                    config.getTurn(),
                    config.getAdmobKey(),
                    className, webv, adMinimumInterval, getCommonConfig());

            AdmAdConfig.getInstance().setImageLoader(new IAdmobileImageLoader() {
                @Override
                public void loadImage(Context context, String url, ImageView iv) {
                    // Looked up on each call, so a loader set on the SDK after init is still used;
                    // with none set, the image view is left untouched.
                    IImageLoader imageLoader = ADMobGenSDK.instance().getImageLoader();

                    if (imageLoader != null) {
                        imageLoader.loadImage(context, url, iv);
                    }
                }
            });
        }
    }


    @Override
    public String getPlatform() {
        return "AdMob";
    }

    @Override
    public String getSdkVersion() {
        return "2.4.13.1";
    }

    /**
     * 创建一个统一的类，实现是否申请权限
     */
    private DgCo getCommonConfig() {
        // Built on the first call, from beforInit or init, whichever runs first; later calls
        // return the same object.
        if (commonConfig == null) {
            commonConfig = new DgCo.Builder().
                    setCanUseLocation(ADMobGenSDK.instance().isCanUseLocation()).
                    setCanGetPhoneStateInfo(ADMobGenSDK.instance().isCanUsePhoneState()).
                    setCanGetWifiInfo(ADMobGenSDK.instance().isCanUseWifiState()).
                    build();

        }

        return commonConfig;
    }
}
