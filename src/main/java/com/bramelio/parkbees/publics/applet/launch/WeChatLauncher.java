/*
 * Sends a WeChat launch-mini-program request through the open SDK API created for the app's WeChat
 * id. Every public entry point ends in launchMiniProgramWithQuery. That method sets the target
 * username, merges any query into the page path and sends the request.
 */
package com.bramelio.parkbees.publics.applet.launch;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信拉起小程序
 */
public class WeChatLauncher {

    private IWXAPI api;

    public WeChatLauncher(Context context) {
        this(context, "YOUR_WECHAT_APP_ID");
    }

    private WeChatLauncher(Context context, String appid) {
        api = WXAPIFactory.createWXAPI(context, appid);
    }

    public void launchMiniProgram(String username, String path) {
        launchMiniProgramWithQuery(username, path, (String) null);
    }

    public void launchMiniProgramWithParams(String username, String path, ParamBuilder paramBuilder) {
        launchMiniProgramWithQuery(username, path, paramBuilder != null ? paramBuilder.toString() : null);
    }

    public void launchMiniProgramWithQuery(String username, String path, String query) {
        // An empty username sends no request.
        if (!TextUtils.isEmpty(username)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // 正式版
            req.miniprogramType = 0;
            req.userName = username;

            // With an empty path the query is dropped and req.path stays unset.
            if (!TextUtils.isEmpty(path)) {
                if (!TextUtils.isEmpty(query)) {
                    // Joins with & when the path already carries a query, else with ?: path
                    // "pages/index/index?x=1" plus query "y=2" becomes
                    // "pages/index/index?x=1&y=2".
                    if (path.contains("?")) {
                        path = path.concat("&").concat(query);
                    } else {
                        path = path.concat("?").concat(query);
                    }
                }

                req.path = path;
            }
            api.sendReq(req);
        }
    }
}
