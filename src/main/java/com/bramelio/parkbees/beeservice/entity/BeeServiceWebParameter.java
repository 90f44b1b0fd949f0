/*
 * Holds the keys used to build and read in-app link strings for web pages, plus id and homeurl for
 * one service entry. The two static builders join an address and a title, and optionally an id,
 * into one query string.
 */
package com.bramelio.parkbees.beeservice.entity;

public class BeeServiceWebParameter {
    public static String SCHEME_OPEN_WEB_PAGE = "openwebview";
    public static String SCHEME_OPEN_LOGIN_PAGE = "openloginview";
    public static String SCHEME_OPEN_NATIVE_PAGE = "opennativeview";
    public static String PARAMETER_ID = "ID";
    public static String PARAMETER_ADDRESS = "ADDRESS";
    public static String PARAMETER_TITLE = "TITLE";
    public static String PARAMETER_SHARE_DESCRIBE = "SHARE_DESCRIBE";
    public static String PARAMETER_SHARE_LOGO = "SHARE_LOGO";
    public static String PARAMETER_IS_SHARE = "SHARE";

    public String id;
    public String homeurl;

    public static String getOpenWebPageUrl(String webUrl, String title){
        StringBuilder builder = new StringBuilder();
        builder.append("openwebpage:///?").append(PARAMETER_ADDRESS + "=").append(webUrl).append("&").append(PARAMETER_TITLE + "=").append(title);
        return builder.toString();
    }

    /**
     * Builds the same string as the two-argument form, with &ID= and the id appended last.
     */
    public static String getOpenWebPageUrl(String id, String webUrl, String title){
        StringBuilder builder = new StringBuilder();
        builder.append("openwebpage:///?").append(PARAMETER_ADDRESS + "=").append(webUrl).append("&").append(PARAMETER_TITLE + "=").append(title).append("&").append(PARAMETER_ID + "=").append(id);
        return builder.toString();
    }

}
