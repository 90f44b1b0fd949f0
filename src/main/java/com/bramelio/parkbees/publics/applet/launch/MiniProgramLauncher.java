/*
 * Routes a mini-program launch to WeChat or Alipay by platform code. Each platform launcher is
 * created on first use from the same Context and then reused. The three-argument and ParamBuilder
 * overloads reduce to the four-argument launch, with the builder rendered through toString.
 */
package com.bramelio.parkbees.publics.applet.launch;

import android.content.Context;

/**
 * 拉起小程序
 */
public class MiniProgramLauncher {

    private Context context;

    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_ALIPAY = 2;
    private WeChatLauncher weChatLauncher;
    private AlipayLauncher alipayLauncher;

    public MiniProgramLauncher(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    protected WeChatLauncher getWeChatLauncher() {
        if (weChatLauncher == null) weChatLauncher = new WeChatLauncher(getContext());
        return weChatLauncher;
    }

    protected AlipayLauncher getAlipayLauncher() {
        if (alipayLauncher == null) alipayLauncher = new AlipayLauncher(getContext());
        return alipayLauncher;
    }

    public void launch(int platform, String mpId, String mpPath) {
        // Passes a null query, which both platform launchers treat as no query, since each checks
        // it with TextUtils.isEmpty.
        launch(platform, mpId, mpPath, (String) null);
    }

    public void launch(int platform, String mpId, String mpPath, String paramString) {
        // Any code other than TYPE_WECHAT (1) or TYPE_ALIPAY (2) falls through and launches
        // nothing.
        switch (platform) {
            case TYPE_WECHAT:
                getWeChatLauncher().launchMiniProgramWithQuery(mpId, mpPath, paramString);
                break;
            case TYPE_ALIPAY:
                getAlipayLauncher().startAlipayApp(mpId, mpPath, paramString);
                break;
        }
    }

    public void launchWithParams(int platform,String mpId, String mpPath, ParamBuilder paramBuilder) {
        launch(platform, mpId, mpPath, paramBuilder != null ? paramBuilder.toString() : null);
    }
}
