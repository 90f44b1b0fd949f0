/*
 * Jump target shared by ads and pushes. The server's actiontype says whether a tap opens a web
 * page, an in-app page or a mini program, and tiplink holds the target. A second, locally set
 * group of applet fields carries the mini program id, path, action and parameter.
 * isAppletAvailable combines the two groups: it needs type 3 and a non-empty id before a mini
 * program jump is worth trying.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AppletInfo extends BaseResponse{

    public int actiontype;//跳转类型 1:web跳转 2：app内页跳转 3:小程序跳转
    public String tiplink;// 点击跳转的url
    /**
     * Gson fills this private field from the JSON key "appid"; it can also be set through
     * setAppletData or setAppletId.
     */
    @SerializedName("appid")
    private String appletId;
    private String appletPath;//小程序页面路径或者Web链接
    /**
     * This is kept apart from actiontype, and no code here keeps the two in step.
     */
    private int appletAction = 1;//默认1：WEB    2：app内页    3：小程序
    private String appletParam;

    /**
     * Sets actiontype, not appletAction, so isApplet reflects the type passed here.
     */
    public void setAppletData(int type, String appletId, String tipLink) {
        actiontype = type;
        this.appletId = appletId;
        this.tiplink = tipLink;
    }

    public void setAppletAction(int appletAction) {
        this.appletAction = appletAction;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
    }

    public void setAppletPath(String appletPath) {
        this.appletPath = appletPath;
    }

    public void setAppletParam(String appletParam) {
        this.appletParam = appletParam;
    }

    public int getAppletAction() {
        return appletAction;
    }

    public String getAppletId() {
        return appletId;
    }

    public String getAppletPath() {
        // An empty or null path falls back to tiplink, e.g. path "" with tiplink "/pages/a"
        // returns "/pages/a".
        return appletPath != null && !appletPath.isEmpty() ? appletPath : tiplink;
    }

    public String getAppletParam() {
        return appletParam;
    }

    /**
     * 是否小程序
     */
    public boolean isApplet() {
        return actiontype == 3;
    }

    /**
     * 小程序是否可用
     */
    public boolean isAppletAvailable(){
        // Both conditions are required: actiontype 3 with a null or empty appletId returns false.
        return isApplet() && (appletId != null && !appletId.isEmpty());
    }
}
