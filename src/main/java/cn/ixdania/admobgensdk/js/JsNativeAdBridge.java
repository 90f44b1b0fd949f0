/*
 * Bridges a WebView page and the ad SDK. Page-initiated actions (ready, load, expose, click) are
 * posted to the main thread and turned into native or reward-video loads, and results come back as
 * calls to global JS functions on the page. JS ad type codes are mapped to SDK types. Native loads
 * go through one reflectively created controller and a shared JsNativeAdListener, and reward loads
 * go through a fresh ADMobGenRewardVod per request. Both listeners report through the single
 * callback field, which formats each event as a JS call. After destroy drops pending work and
 * every reference, all entry points do nothing.
 */
package cn.ixdania.admobgensdk.js;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.store.AdMonitor;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenExtNativeAdController;
import cn.ixdania.admobgensdk.entity.NativeExtRequestParams;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.LogUtil;
import cn.ixdania.admobgensdk.util.NetworkUtils;
import cn.ixdania.admobgensdk.util.ReflectUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS原生广告桥
 */
public class JsNativeAdBridge {

    private Activity activity;
    private WebView webView;
    
    /**
     * Main-looper handler; entry points post to it so WebView and ad calls run on the UI thread.
     * destroy sets it to null, which turns every posting method into a no-op.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ADMobGenRewardVod rewardVod;
    private JsRewardVodListener rewardVodListener;
    private IADMobGenExtNativeAdController nativeAdController;
    private JsNativeAdListener nativeAdListener;

    /**
     * Turns each ad event into a call to a page-level JS function, quoting every argument with
     * escapeJs; e.g. a failure for key k with message m evaluates onAdmobileJsNativeAdFailed('k',
     * 'm'). After destroy, the listeners are released and the WebView is null, so late events
     * produce no JS.
     */
    private JsCallback callback = new JsCallback() {
        @Override
        public void onNativeAdSuccess(String jsonParams) {
            evaluateJs("onAdmobileJsNativeAdSuccess('" + escapeJs(jsonParams) + "')");
        }

        @Override
        public void onNativeAdFailed(String adKey, String failedMsg) {
            evaluateJs("onAdmobileJsNativeAdFailed('" + escapeJs(adKey) + "', '" + escapeJs(failedMsg) + "')");
        }

        @Override
        public void onNativeAdExposure(String adKey) {
            evaluateJs("onAdmobileJsNativeAdExposure('" + escapeJs(adKey) + "')");
        }

        @Override
        public void onNativeAdClick(String adKey) {
            evaluateJs("onAdmobileJsNativeAdClick('" + escapeJs(adKey) + "')");
        }

        @Override
        public void onNativeAdReward(String adKey) {
            evaluateJs("onAdmobileJsNativeAdReward('" + escapeJs(adKey) + "')");
        }

        @Override
        public void onNativeAdClose(String adKey) {
            evaluateJs("onAdmobileJsNativeAdClose('" + escapeJs(adKey) + "')");
        }
    };

    public JsNativeAdBridge(Activity activity, WebView webView){
        this.activity = activity;
        this.webView = webView;
    }

    protected void notifyReady(){
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Any ads from an earlier page session are destroyed before the page is told
                    // the bridge is ready.
                    releaseAll();
                    String readyParams = buildReadyParams();
                    evaluateJs("onAdmobileJsNativeAdReady('" + escapeJs(readyParams) + "')");
                }
            });
        }
    }


    /**
     * Load an ad requested by the page.
     * @param adType - JS端广告类型，由 convertAdType 转换为SDK广告类型
     */
    protected void loadAdFromJs(final int adType, final int index, final String adKey){
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.innerLog("JS开始获取广告...");
                    // JS type 0 maps to 2000, 2 to 1001 and 1 to 1011; anything else gives -1 and
                    // ends in the failure branch below.
                    int requiredType = convertAdType(adType);
                    if(1001 == requiredType
                            || 2000 == requiredType){
                        loadNativeAd(requiredType, index, adKey);
                    }else if(1011 == requiredType){
                        loadRewardVod(index, adKey);
                    }else{
                        // Unsupported types are reported back to the page under platform "ALL"
                        // with the requested key.
                        NativeExtRequestParams params = new NativeExtRequestParams(requiredType, index, "ALL", adKey);
                        reportLoadFailure(params, "不支持的广告类型");
                    }
                }
            });
        }
    }

    private int convertAdType(int adType){
        int requiredType = -1;
        if(adType == 0) {
            requiredType = 2000;
        }else if(2 == adType) {
            requiredType = 1001;
        }else if(1 == adType){
            requiredType = 1011;
        }
        return requiredType;
    }

    /**
     * Logs the failed request and, unless destroy has nulled the callback, tells the page which
     * adKey failed.
     */
    private void reportLoadFailure(NativeExtRequestParams params, String failedMsg) {
        LogUtil.adRequest(params.getStrAdType(), params.getIndex(), params.getPlatform(), failedMsg);
        if(callback != null){
            callback.onNativeAdFailed(params.getAdKey(), failedMsg);
        }
    }

    private void loadRewardVod(final int index, final String adKey) {
        // When the activity is gone or finishing, nothing is loaded and the page gets no failure
        // event.
        if(isActive()){
            // Only one reward video is held at a time. A new request destroys the previous video
            // and its listener, so an older adKey can no longer be shown.
            destroyRewardVod();
            rewardVod = new ADMobGenRewardVod(activity, index);
            rewardVodListener = new JsRewardVodListener(adKey, callback);
            rewardVod.setListener(rewardVodListener);
            rewardVod.loadAd();
        }
    }

    private void loadNativeAd(final int requiredType, final int index, final String adKey) {
        try {
            if(isActive()){
                // The controller and listener are created on the first load and reused until
                // releaseAll, so the listener collects ads from several requests under their
                // adKeys.
                if(nativeAdController == null){
                    String className = ReflectUtil.extNativeControllerClassName("AdMob");
                    nativeAdController = (IADMobGenExtNativeAdController) ReflectUtil.newInstance(className);
                    nativeAdListener = new JsNativeAdListener(callback);
                }
                NativeExtRequestParams params = new NativeExtRequestParams(requiredType, index, "AdMob", adKey);
                // If no controller was created, this load fails; the next load tries again and
                // replaces the listener.
                if (nativeAdController == null) {
                    reportLoadFailure(params, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确");
                } else {
                    IADMobGenConfiguration conf = AdConfigManager.getInstance().getConfiguration("AdMob");
                    if(conf == null){
                        reportLoadFailure(params, "配置信息为空");
                    }else {
                        LogUtil.adRequestStart(params.getStrAdType(), index, "AdMob");
                        // Returns whether a request was actually issued; results arrive later
                        // through nativeAdListener.
                        boolean hasReq = nativeAdController.loadAd(params, conf, nativeAdListener);

                        // The monitor is notified for every attempt that reaches the controller,
                        // whether or not a request was issued.
                        if (2000 == requiredType) {
                            AdMonitor.getInstance().report(1002, "flow");
                        } else if (1001 == requiredType) {
                            AdMonitor.getInstance().report(1001, "banner");
                        }

                        if (!hasReq) {
                            reportLoadFailure(params, "获取广告失败，请检查广告配置是否正常");
                        }else {
                            // report request
                            SdkApiClient.reportEvent("AdMob", params.getStrAdType(), "request", index);
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any exception, including one from reflection or the controller, becomes a failure
            // event for this adKey instead of escaping the main-thread runnable.
            ThrowableExtension.printStackTrace(e);
            NativeExtRequestParams params = new NativeExtRequestParams(requiredType, index, "AdMob", adKey);
            reportLoadFailure(params, "获取广告时发生了未知异常");
        }
    }

    /**
     * Forwards the page's exposure of a rendered native ad to the stored ad object; the listener
     * ignores unknown keys.
     */
    protected void exposeNativeAd(final String adKey) {
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(nativeAdListener != null && isActive()){
                        nativeAdListener.exposeAd(adKey);
                    }
                }
            });
        }
    }

    /**
     * Replays a click the page received. Both listeners get it because a native ad and a reward ad
     * can be loaded at the same time. The native one acts only if it holds adKey, and the reward
     * one only if adKey is its own, in which case the video is shown.
     */
    protected void clickNativeAd(final String adKey, final int eventX, final int eventY, final int mode,
                                 final int longitude, final int latitude, final int dW, final int dH, final int operation) {
        if(handler != null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(nativeAdListener != null && isActive()){
                        nativeAdListener.clickAd(adKey, eventX, eventY, mode, longitude, latitude, dW, dH, operation);
                    }
                    if(rewardVodListener != null && isActive()){
                        rewardVodListener.showRewardVod(activity, adKey);
                    }
                }
            });
        }

    }


    /**
     * Meant as the last call. Pending runnables are removed and the handler is nulled first, so no
     * queued load runs after the ads are released and the references are dropped.
     */
    public void destroy(){
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        releaseAll();
        webView = null;
        activity = null;
        callback = null;
    }


    /**
     * Native first, then reward; each step destroys the ad and releases its listener, so late SDK
     * callbacks no longer reach the page.
     */
    private void releaseAll(){
        destroyNativeAd();
        destroyRewardVod();
    }

    private void destroyNativeAd(){
        if(nativeAdController != null){
            nativeAdController.destroyAd();
            nativeAdController = null;
        }
        if(nativeAdListener != null){
            nativeAdListener.release();
            nativeAdListener = null;
        }
    }

    private void destroyRewardVod(){
        if(rewardVod != null){
            rewardVod.destroy();
            rewardVod = null;
        }
        if(rewardVodListener != null){
            rewardVodListener.release();
            rewardVodListener = null;
        }
    }

    /**
     * Guards every load, expose and click; false after destroy or once the activity is finishing.
     */
    private boolean isActive(){
        return webView != null && activity != null && !activity.isFinishing();
    }

    /**
     * Sent with the ready event; if building the JSON fails, an empty string reaches the page.
     */
    private String buildReadyParams(){
        String json = "";
        try {
            JSONObject adJson = new JSONObject();
            adJson.put("deviceType", 1);
            adJson.put("jsVersion", "1.0.0");
            adJson.put("netType", NetworkUtils.getNetType());
            json = adJson.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }

    // escapes a value for use inside a single-quoted JS string literal
    private static String escapeJs(String value){
        // A null becomes the text null inside the quotes, so the page sees the string 'null', not
        // a JS null.
        if(value == null){
            return "null";
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; e.g. it's becomes it\'s and a newline becomes \n.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private void evaluateJs(String args){
        if(webView != null) {
            // API 19 and up evaluate directly without a result callback; older versions run the
            // script by loading a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("javascript:" + args, null);
            } else {
                webView.loadUrl("javascript:" + args);
            }
        }
    }
}
