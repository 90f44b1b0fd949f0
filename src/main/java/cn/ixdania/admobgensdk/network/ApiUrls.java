/*
 * Supplies the API and report endpoint URLs, each overridable through a JVM system property and
 * otherwise a built-in default.
 */
package cn.ixdania.admobgensdk.network;

/**
 * 用于存放一些网络请求url
 */

public class ApiUrls {
    /**
     * Reads the property on every call, so changing it later affects subsequent requests.
     */
    public static String getApiUrl(){
         return System.getProperty("admobgensdk.api.url", "https://203.0.113.1/ad/sdkApi/api.php");
    }

    public static String getReportUrl() {
        return System.getProperty("admobgensdk.report.url", "https://203.0.113.2/ad/sdkApi/report.php");
    }

}
