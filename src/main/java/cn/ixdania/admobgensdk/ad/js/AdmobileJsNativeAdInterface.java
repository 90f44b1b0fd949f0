/*
 * Exposes ad loading and click and exposure reporting to JavaScript in a WebView. Each call is
 * delegated to JsNativeAdBridge, and there is also a ready notification that only Java code can
 * send.
 */
package cn.ixdania.admobgensdk.ad.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.ixdania.admobgensdk.js.JsNativeAdBridge;

/**
 * 广告的 Js 部分代码
 */
public class AdmobileJsNativeAdInterface extends JsNativeAdBridge {
    public AdmobileJsNativeAdInterface(Activity activity, WebView view) {
        super(activity, view);
    }

    @JavascriptInterface
    public void loadAdmobileJsNativeAd(int pointType, int size, String uiParams) {
        super.loadAdFromJs(pointType, size, uiParams);
    }

    @JavascriptInterface
    public void admobileJsNativeAdClick(String json, int adIdx, int pointId, int pointIdx, int pointType, int x, int y, int w, int h) {
        super.clickNativeAd(json, adIdx, pointId, pointIdx, pointType, x, y, w, h);
    }

    @JavascriptInterface
    public void admobileJsNativeAdExposure(String json) {
        super.exposeNativeAd(json);
    }

    public void onAdmobileJsNativeAdReady() {
        super.notifyReady();
    }
}
