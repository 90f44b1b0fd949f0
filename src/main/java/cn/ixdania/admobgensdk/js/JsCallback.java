/*
 * Events pushed back to the page for a loaded ad, each naming its adKey except success, which
 * carries a JSON payload.
 */
package cn.ixdania.admobgensdk.js;

public interface JsCallback {

    void onNativeAdSuccess(String jsonParams);

    void onNativeAdFailed(String adKey, String failedMsg);

    void onNativeAdExposure(String adKey);

    void onNativeAdClick(String adKey);

    void onNativeAdReward(String adKey);

    void onNativeAdClose(String adKey);
}
