/*
 * Builds fully qualified implementation class names from the SDK name and an ad platform, and
 * loads or checks such classes by reflection. Every platform helper follows one pattern: sdkName +
 * "." + lowercased platform + a package and class for its ad type. The results are plain strings
 * for newInstance or classExists, where a class that cannot be found yields null or false rather
 * than an exception.
 */
package cn.ixdania.admobgensdk.util;

import cn.ixdania.admobgensdk.common.ADMobGenSDK;

public class ReflectUtil {

    /**
     * Loads the class and calls its accessible no-argument constructor; any Exception, such as a
     * missing class or no such constructor, is logged and null is returned. The cast to T is
     * unchecked, so a class of the wrong type surfaces as a ClassCastException where the caller
     * uses the result. Errors are not caught.
     */
    public static <T> T newInstance(String className) {
        T obj = null;
        try {
            Class<?> clazz = Class.forName(className);
            obj = (T) clazz.newInstance();
        } catch (Exception ex) {
            LogUtil.innerLog("reflexClass exception...");
        }
        return obj;
    }

    /**
     * Class.forName never returns null, so this is true exactly when loading succeeds without an
     * Exception; loading also runs the class's static initialization.
     */
    public static boolean classExists(String className) {
        boolean exists = false;
        try {
            Class<?> clazz = Class.forName(className);
            exists = (clazz != null);
        } catch (Exception ex) {
            LogUtil.innerLog("reflexClass exception...");
        }
        return exists;
    }

    /**
     * Unlike the other names, this one takes no platform and sits directly under the SDK name.
     */
    public static String showControllerClassName() {
        return ADMobGenSDK.instance().getSdkName() + ".admob.show.AdmobShowControllerImp";
    }

    public static String sdkInitClassName(String platform) {
        // A null platform becomes empty, so the name contains a double dot, sdkName..SdkInitImp,
        // instead of causing a NullPointerException. A platform of Foo gives
        // sdkName.foo.SdkInitImp.
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".SdkInitImp";
    }

    public static String splashControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".splash.ADMobGenSplashAdControllerImp";
    }

    public static String bannerControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".banner.ADMobGenBannerAdControllerImp";
    }

    public static String informationControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".information.ADMobGenInformationAdControllerImp";
    }

    public static String rewardVodControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".rewardvod.ADMobGenRewardVodAdControllerImp";
    }

    public static String fullScreenVodControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".fullscreenvod.ADMobGenFullScreenVodAdControllerImp";
    }

    public static String interstitialControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".interstitial.ADMobGenInterstitialAdControllerImp";
    }

    public static String aggregateRewardControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".reward.ADMobGenAggregateRewardAdControllerImp";
    }

    /**
     * This helper and the next two share the nativead package and differ only in class name.
     */
    public static String nativeControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".nativead.ADMobGenNativeAdControllerImp";
    }

    public static String nativeUnifiedControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".nativead.ADMobGenNativeUnifiedAdControllerImp";
    }

    public static String extNativeControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".nativead.ADMobGenExtNativeAdControllerImp";
    }

    public static String drawVodControllerClassName(String platform) {
        platform = (platform == null) ? "" : platform;
        return ADMobGenSDK.instance().getSdkName() + "." + platform.toLowerCase() + ".drawvod.ADMobGenDrawVodControllerImp";
    }

    /**
     * Returns a fixed external class name that depends on neither the SDK name nor a platform.
     */
    public static String nativeAdContainerClassName() {
        return "com.qq.e.ads.nativ.widget.NativeAdContainer";
    }

}
