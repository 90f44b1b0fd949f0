/*
 * Receives native ad SDK events for the JS bridge, keeps the delivered JS-capable ads by adKey,
 * and relays events to the page through a JsCallback. It also reports success, click and display
 * events to the SDK API. The bridge later drives the stored ads with exposeAd and clickAd, using
 * the keys the page got in the success JSON. Click and display reports are sent once per adKey.
 * release cuts the callback and drops the stored ads.
 */
package cn.ixdania.admobgensdk.js;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenExtNativeListener;
import cn.ixdania.admobgensdk.entity.IADMobGenJsNativeAd;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;
import cn.ixdania.admobgensdk.entity.NativeExtRequestParams;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.LogUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS原生广告回调处理
 */
public class JsNativeAdListener extends ADMobGenExtNativeListener {

    /**
     * Ads keyed by the ad's own getAdKey, which is also the key sent to the page; null after
     * release.
     */
    private Map<String, IADMobGenJsNativeAd> ads = new HashMap<>();
    /**
     * Keys already reported as clicked or exposed; nothing in this class clears them, not even
     * release.
     */
    private List<String> clickedKeys = new ArrayList<>();
    private List<String> exposedKeys = new ArrayList<>();

    private JsCallback callback;

    public JsNativeAdListener(JsCallback callback){
        this.callback = callback;
    }

    @Override
    public void onADReceive(NativeExtRequestParams params, List<IADMobGenNativeAd> ads) {
        // Only the first ad implementing IADMobGenJsNativeAd is kept and the rest are dropped; the
        // caller's list is cleared in place.
        List<IADMobGenJsNativeAd> jsAds = new ArrayList<>();
        if(ads != null && ads.size() > 0){
            for(int i = 0; i < ads.size(); i++){
                IADMobGenNativeAd ad = ads.get(i);
                if(ad != null && (ad instanceof IADMobGenJsNativeAd)){
                    jsAds.add((IADMobGenJsNativeAd) ad);
                }
            }
            // to help GC
            ads.clear();
        }
        // No usable ad, including a null or empty list, becomes a failure under the request's key.
        if(jsAds.size() > 0){
            IADMobGenJsNativeAd jsAd = jsAds.get(0);
            // to help GC
            jsAds.clear();
            // A later ad with the same key replaces the earlier one.
            this.ads.put(jsAd.getAdKey(), jsAd);
            if(callback != null){
                callback.onNativeAdSuccess(buildAdJson(jsAd));
            }
            if(params != null){
                SdkApiClient.reportEvent(params.getPlatform(), params.getStrAdType(), "success", params.getIndex());
            }
        }else{
            onADFailed(params, "广告数据为空");
        }
    }

    @Override
    public void onADClick(NativeExtRequestParams params, IADMobGenNativeAd adPlacement) {
        // The page hears of every click on a JS ad, but the click report below is sent only for
        // the first click per request key.
        if(callback != null){
            if(adPlacement != null && (adPlacement instanceof IADMobGenJsNativeAd)){
                IADMobGenJsNativeAd ad = (IADMobGenJsNativeAd) adPlacement;
                callback.onNativeAdClick(ad.getAdKey());
            }
        }
        if(params != null && !this.clickedKeys.contains(params.getAdKey())) {
            this.clickedKeys.add(params.getAdKey());
            SdkApiClient.reportEvent(params.getPlatform(), params.getStrAdType(), "click", params.getIndex());
        }
    }

    @Override
    public void onADExposure(NativeExtRequestParams params, IADMobGenNativeAd ad) {
        // Both the page event and the display report fire only on the first exposure per key;
        // repeats are silent.
        if(params != null && !this.exposedKeys.contains(params.getAdKey())) {
            this.exposedKeys.add(params.getAdKey());
            if(callback != null){
                callback.onNativeAdExposure(params.getAdKey());
            }
            SdkApiClient.reportEvent(params.getPlatform(), params.getStrAdType(), "display", params.getIndex());
        }
    }

    @Override
    public void onADFailed(NativeExtRequestParams params, String failedMsg) {
        // Without params there is no key to report, so the failure is dropped.
        if(params != null) {
            LogUtil.adRequest(params.getStrAdType(), params.getIndex(), params.getPlatform(), failedMsg);
            if(callback != null){
                callback.onNativeAdFailed(params.getAdKey(), failedMsg);
            }
        }
    }

    /**
     * Called by the bridge after the page shows the ad. Unknown keys and a released listener do
     * nothing, and exceptions from the ad are logged.
     */
    public void exposeAd(final String adKey){
        if(ads != null){
            try{
                final IADMobGenJsNativeAd jsAd = ads.get(adKey);
                if(jsAd != null){
                    jsAd.jsNativeAdExposure();
                }
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Passes the page's click coordinates and flags unchanged to the stored ad, with the same
     * lookup rules as exposeAd.
     */
    public void clickAd(String adKey, int eventX, int eventY, int mode,
                        int longitude, int latitude, int dW, int dH, int operation){
        if(ads != null){
            try{
                final IADMobGenJsNativeAd jsAd = ads.get(adKey);
                if(jsAd != null){
                    jsAd.jsNativeAdClick(eventX, eventY, mode, longitude,
                            latitude, dW, dH, operation);
                }
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * After this, events no longer reach the page, and exposeAd and clickAd do nothing.
     */
    public void release(){
        this.callback = null;
        if(this.ads != null){
            this.ads.clear();
            this.ads = null;
        }
    }


    /**
     * Produces e.g. {"type":0,"adKey":"k","adData":{"title":"t","desc":"d","imageList":["u1"]}},
     * with type 0 here versus 1 in reward-video JSON. A null title or description leaves that key
     * out, and a JSON error yields an empty string.
     */
    private String buildAdJson(IADMobGenJsNativeAd jsAd){
        String json = "";
        try {
            JSONObject adJson = new JSONObject();
            adJson.put("type", 0);
            adJson.put("adKey", jsAd.getAdKey());
            JSONObject adData = new JSONObject();
            adData.put("title", jsAd.getTitle());
            adData.put("desc", jsAd.getDescription());
            List<String> images = jsAd.getImageList();
            JSONArray imageArray = new JSONArray();
            if(images != null && images.size() > 0){
                for(int i = 0; i < images.size(); i++){
                    imageArray.put(images.get(i));
                }
            }
            adData.put("imageList", imageArray);
            adJson.put("adData", adData);
            json = adJson.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }
}
