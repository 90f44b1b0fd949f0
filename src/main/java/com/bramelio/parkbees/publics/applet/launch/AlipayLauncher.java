/*
 * Opens an Alipay mini-program by firing an ACTION_VIEW intent at an alipays URL. launchApp and
 * launchAppWithParams both lead into startAlipayApp. It URL-encodes the app id, the optional page
 * and the optional query and appends them as the appId, page and query parameters.
 */
package com.bramelio.parkbees.publics.applet.launch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 启动支付宝小程序
 */
public class AlipayLauncher {

    private Context context;

    public AlipayLauncher(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    public void launchApp(String appId, String path) {
        startAlipayApp(appId, path, (String) null);
    }

    public void launchAppWithParams(String appId, String path, ParamBuilder paramBuilder) {
        // An empty appId means no launch, and the builder is never rendered.
        if (!TextUtils.isEmpty(appId)) {
            startAlipayApp(appId, path, paramBuilder != null ? paramBuilder.toString() : null);
        }
    }

    public void startAlipayApp(String appId, String page, String params) {
        if (!TextUtils.isEmpty(appId)) {
            String url = "alipays://platformapi/startapp?appId=" + encode(appId);

            if (!TextUtils.isEmpty(page)) {
                url = url.concat("&page=").concat(encode(page));
            }
            if (!TextUtils.isEmpty(params)) {
                url = url.concat("&query=").concat(encode(params));
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Started from the stored context given at construction.
            getContext().startActivity(intent);
        }
    }

    /**
     * Uses UTF-8 form encoding, so a space becomes + and / becomes %2F. If the charset were
     * unsupported, the raw content is returned unchanged.
     */
    private String encode(String content) {
        String result = content;
        try {
            result = URLEncoder.encode(result, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
