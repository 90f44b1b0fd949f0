/*
 * Holds the server addresses the app talks to as static fields, filled once when the class loads
 * by picking one environment in a switch. Each environment sets the API, file and IoT hosts and
 * the project name. It then derives the system, activity, upload and image URLs from those hosts
 * through DensityUtils.buildUrl. The production environment, the one selected, lets system
 * properties override its hosts.
 */
package com.bramelio.parkbees.publics.network;

import com.bramelio.parkbees.publics.utils.DensityUtils;

public class ApiConfig {

    public static final int ENV_LOCAL = 0;

    public static final int ENV_WORK = 1;

    public static final int ENV_PARK_CLOUD_LOCAL = 2;

    public static final int ENV_PRODUCTION = 3;

    public static final int ENV_TEST = 4;

    public static final int ENV_SZKLJY = 5;

    static {
        // Static initializers run in textual order, so this runs before the fields below. It works
        // because those fields have no initializer; giving one an initializer would overwrite the
        // value set here.
        selectEnvironment(ENV_PRODUCTION);
    }

    public static String apiHost;
    public static String fileHost;
    public static String iotHost;
    /**
     * Integer.getInteger falls back to 7000 when the property is absent or not a valid integer.
     */
    public static int iotPort = Integer.getInteger("parkbees.iotPort", 7000);
    public static String iotProjectName;
    public static String systemUrl;
    public static String upClientUrl;
    public static String imageUrl;
    public static String activityUrl;
    public static String weixinApiUrl = System.getProperty("parkbees.weixinApiUrl", "https://api.weixin.qq.com/sns/");

    /**
     * An env value outside the cases leaves every host and URL field null. One StringBuilder is
     * passed to each buildUrl call.
     */
    private static void selectEnvironment(int env) {

        StringBuilder sb = new StringBuilder();
        switch (env) {
            case ENV_TEST: {
                apiHost = "http://test.service.example";
                fileHost = "http://test.service.example";
                iotHost = "203.0.113.10";
                iotProjectName = "parkbees_test";
                systemUrl = DensityUtils.buildUrl(sb, apiHost, "/system/");
                activityUrl = DensityUtils.buildUrl(sb, apiHost, "/activity/redindex.html?");
                upClientUrl = DensityUtils.buildUrl(sb, fileHost, "/system/upClient");
                imageUrl = DensityUtils.buildUrl(sb,fileHost,"/system/image?");
                break;
            }
            case ENV_WORK:{
                apiHost = "https://staging.example";
                fileHost = "https://staging.example";
                iotHost = "203.0.113.10";
                iotProjectName = "parkbees_test";
                systemUrl = DensityUtils.buildUrl(sb, apiHost, "/system/");
                activityUrl = DensityUtils.buildUrl(sb, apiHost, "/activity/redindex.html?");
                upClientUrl = DensityUtils.buildUrl(sb, fileHost, "/system/upClient");
                imageUrl = DensityUtils.buildUrl(sb,fileHost,"/system/image?");
                break;
            }

            case ENV_PARK_CLOUD_LOCAL:{
                apiHost = "http://192.168.9.82:9001";
                fileHost = "http://192.168.9.82:9001";
                iotHost = "203.0.113.10";
                iotProjectName = "parkbees_test";
                systemUrl = DensityUtils.buildUrl(sb, apiHost, "/system/");
                activityUrl = DensityUtils.buildUrl(sb, apiHost, "/activity/redindex.html?");
                // Only this environment puts /parkCloud before the upload and image paths.
                upClientUrl = DensityUtils.buildUrl(sb, fileHost, "/parkCloud/system/upClient");
                imageUrl = DensityUtils.buildUrl(sb,fileHost,"/parkCloud/system/image?");
                break;
            }
            case ENV_PRODUCTION: {
                // Each host takes its system property when set, else the default, and the derived
                // URLs follow the chosen host. For example, setting parkbees.fileHost changes
                // upClientUrl and imageUrl but not systemUrl or activityUrl.
                apiHost = System.getProperty("parkbees.apiHost", "http://api.service.example");
                fileHost = System.getProperty("parkbees.fileHost", "http://files.service.example");
                iotHost = System.getProperty("parkbees.iotHost", "iot.service.example");
                iotProjectName = "park_bees_001";
                systemUrl = DensityUtils.buildUrl(sb, apiHost, "/system/");
                activityUrl = DensityUtils.buildUrl(sb, apiHost, "/activity/redindex.html?");
                upClientUrl = DensityUtils.buildUrl(sb, fileHost, "/system/upClient");
                imageUrl = DensityUtils.buildUrl(sb,fileHost,"/system/image?");
                break;
            }

            case ENV_SZKLJY: {
                apiHost = "https://partner.example";
                fileHost = "https://partner.example";
                iotHost = "203.0.113.10";
                iotProjectName = "parkbees_test";
                systemUrl = DensityUtils.buildUrl(sb, apiHost, "/system/");
                activityUrl = DensityUtils.buildUrl(sb, apiHost, "/activity/redindex.html?");
                upClientUrl = DensityUtils.buildUrl(sb, fileHost, "/system/upClient");
                imageUrl = DensityUtils.buildUrl(sb,fileHost,"/system/image?");
                break;
            }

            case ENV_LOCAL: {
                apiHost = "http://192.168.9.81:8097";
                fileHost = "http://192.168.9.81:8097";
                iotHost = "203.0.113.10";
                iotProjectName = "parkbees_test";
                // These assignments override the four above, so this environment resolves to the
                // same hosts as ENV_WORK and differs only in using /fs/image? for images.
                apiHost = "https://staging.example";
                fileHost = "https://staging.example";
                iotHost = "203.0.113.10";
                iotProjectName = "parkbees_test";
                systemUrl = DensityUtils.buildUrl(sb, apiHost, "/system/");
                activityUrl = DensityUtils.buildUrl(sb, apiHost, "/activity/redindex.html?");
                upClientUrl = DensityUtils.buildUrl(sb, fileHost, "/system/upClient");
                imageUrl = DensityUtils.buildUrl(sb,fileHost,"/fs/image?");
                break;
            }

            default:
                break;
        }
    }

}
