/*
 * Process-wide mutable settings; ParamSigner reads appKey and LogUtil reads logEnabled.
 */
package com.synedex.core.http.util;

public class AppSettings {
    public static boolean debugEnabled;
    public static boolean logEnabled;
    public static String baseUrl;
    public static String appKey = "";
}
