/*
 * Exposes the SDK version string as a constant through a static getter.
 */
package cn.ixdania.admobgensdk.entity;

public class ADMobGenCommon {
    /**
     * sdk版本号
     */
    private static final String SDK_VERSION = "2.4.12.01251";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
