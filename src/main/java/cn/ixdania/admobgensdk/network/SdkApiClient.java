/*
 * Builds parameter maps for the backend and sends them with HttpRequestSender: requestSdkInfo
 * passes the response to the caller's listener, while reportEvent sends without a listener. Both
 * read the app id from ADMobGenSDK and the device from AdConfigManager at call time.
 */
package cn.ixdania.admobgensdk.network;

import android.text.TextUtils;

import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.ADMobGenCommon;
import cn.ixdania.admobgensdk.network2.HttpRequestSender;

import com.ciba.http.listener.HttpListener;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK后台接口请求
 */

public class SdkApiClient {

    /**
     * 获取sdk信息
     *
     * @param debug    是否是debug模式
     * @param listener 请求回调
     */
    public static void requestSdkInfo(boolean debug, HttpListener listener) {
        Map<String, String> postData = new HashMap<>(9);
        postData.put("method", "sdkinfo");
        postData.put("appid", ADMobGenSDK.instance().getAppId());
        postData.put("os", "1");
        // The debug flag is sent as "1" or "0"; os is fixed at "1" and v at "3".
        postData.put("debug", debug ? "1" : "0");
        postData.put("v", "3");
        postData.put("device", AdConfigManager.getInstance().getDevice());
        postData.put("package", AdConfigManager.getInstance().getPackageName());
        postData.put("version", ADMobGenCommon.getSdkVersion());
        postData.put("CIBA_UNZIP_KEY", "UNZLIB");

        HttpRequestSender.getInstance().get(ApiUrls.getApiUrl(), postData, listener);

    }

    /**
     * 上报事件
     *
     * @param sdkName sdk名称
     * @param adType  广告位类型
     * @param event   事件
     * @param index   序号
     */
    public static void reportEvent(String sdkName, String adType, String event, int index) {
        // Returns silently, sending nothing, when any of the three names is null or empty.
        if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(adType) || TextUtils.isEmpty(event))
            return;
        Map<String, String> postData = new HashMap<>(8);
        postData.put("method", "report");
        postData.put("appid", ADMobGenSDK.instance().getAppId());
        postData.put("sdkName", sdkName);
        postData.put("adType", adType);
        postData.put("event", event);
        postData.put("os", "1");
        // The index is sent as text, e.g. 2 becomes "2".
        postData.put("index", index + "");
        postData.put("device", AdConfigManager.getInstance().getDevice());
        // No listener is passed, so the outcome of the report is not observed here.
        HttpRequestSender.getInstance().get(ApiUrls.getReportUrl(), postData, null);
    }
}
