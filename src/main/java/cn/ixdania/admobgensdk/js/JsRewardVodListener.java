/*
 * Relays one reward-video ad's events to the page under the adKey it was created with, and shows
 * the video when the page asks for that same key. The loaded video object arrives with onADReceiv
 * and is kept for showRewardVideo. release drops it and the callback, after which events and show
 * requests do nothing.
 */
package cn.ixdania.admobgensdk.js;

import android.app.Activity;

import cn.ixdania.admobgensdk.ad.listener.SimpleADMobGenRewardVodAdListener;
import cn.ixdania.admobgensdk.ad.rewardvod.IADMobGenRewardVod;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频JS广告回调处理
 */
public class JsRewardVodListener extends SimpleADMobGenRewardVodAdListener {

    /**
     * Set only when the ad is received; null before that and after release.
     */
    private IADMobGenRewardVod rewardVod;
    private final String adKey;
    private JsCallback callback;

    public JsRewardVodListener(String adKey, JsCallback callback){
        this.adKey = adKey;
        this.callback = callback;
    }

    @Override
    public void onADReceiv(IADMobGenRewardVod rewardVod) {
        this.rewardVod = rewardVod;
        if(callback != null){
            callback.onNativeAdSuccess(buildRewardJson());
        }
    }

    @Override
    public void onVideoCached(IADMobGenRewardVod rewardVod) {

    }

    @Override
    public void onADExposure(IADMobGenRewardVod rewardVod) {
        if(callback != null){
            callback.onNativeAdExposure(adKey);
        }
    }

    @Override
    public void onADClick(IADMobGenRewardVod rewardVod) {
        if(callback != null){
            callback.onNativeAdClick(adKey);
        }
    }

    @Override
    public void onReward(IADMobGenRewardVod rewardVod) {
        if(callback != null){
            callback.onNativeAdReward(adKey);
        }
    }

    @Override
    public void onVideoComplete(IADMobGenRewardVod rewardVod) {

    }

    @Override
    public void onADClose(IADMobGenRewardVod rewardVod) {
        if(callback != null){
            callback.onNativeAdClose(adKey);
        }
    }

    @Override
    public void onADFailed(String failedMsg) {
        if(callback != null){
            callback.onNativeAdFailed(adKey, failedMsg);
        }
    }


    public void showRewardVod(Activity context, String adKey) {
        try{
            // Requests for another key are ignored, as are requests made before the video has
            // loaded. A video already shown or expired gets a toast instead of playing.
            if(adKey != null && adKey.equals(this.adKey)){
                if(this.rewardVod != null){
                    if(rewardVod.hasShown()){
                        ADMobGenSDK.instance().toast("视频已经观看过了");
                    }else{
                        if(rewardVod.hasExpired()){
                            ADMobGenSDK.instance().toast("视频已经过期了");
                        }else{
                            rewardVod.showRewardVideo(context);
                        }
                    }
                }
            }
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void release(){
        this.callback = null;
        this.rewardVod = null;
    }

    /**
     * Produces e.g. {"type":1,"adKey":"k"}, with type 1 here versus 0 in native ad JSON; a JSON
     * error yields an empty string.
     */
    private String buildRewardJson(){
        String json = "";
        try {
            JSONObject adJson = new JSONObject();
            adJson.put("type", 1);
            adJson.put("adKey", adKey);
            json = adJson.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return json;
    }
}
