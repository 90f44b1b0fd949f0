/*
 * Fetches one ad at a time from the ad server over HTTP and hands it to a load listener. The
 * singleton only supplies the endpoint and new Client objects. Each Client keeps the requests it
 * starts so release can cancel them, and it turns successful responses into a BaseAd through
 * AdDataParser before calling the listener.
 */
package zalverio.library.business;

import android.text.TextUtils;

import com.ciba.http.listener.HttpListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalverio.library.ad.IAdHttp;
import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.BaseAd;
import zalverio.library.config.AdmAdConfig;
import zalverio.library.http.HttpClientManager;
import zalverio.library.util.AdDataParser;

public class AdmobileAdClient {

    private static final AdmobileAdClient INSTANCE = new AdmobileAdClient();

    public static AdmobileAdClient getInstance() {
        return INSTANCE;
    }

    public static String getAdUrl() {
        // The system property "zalverio.ad.url" overrides the built-in endpoint; it is read again
        // on every request.
        return System.getProperty("zalverio.ad.url", "https://203.0.113.1/ad/sdkApi/ad.php");
    }

    public IAdmobileAdClient getAdmobileAdClient() {
        // Each call returns a new Client with its own request list and release state.
        return new Client();
    }

    private static class Client implements IAdmobileAdClient {

        private final List<IAdHttp> requests = new ArrayList<>();
        private boolean released;

        @Override
        public void loadAd(boolean reward, String viewType, final AdLoadListener listener) {
            // Only the reward and full-screen video view types are parsed as video.
            final boolean video = "REWARD_VIDEO".equals(viewType) || "FULL_SCREEN_VIDEO".equals(viewType);
            AdmAdConfig config = AdmAdConfig.getInstance();
            Map<String, String> params = new HashMap<>();
            params.put("viewType", viewType);
            params.put("reward", reward ? "1" : "0");
            // Every parameter is sent as a string: reward as "1" or "0", a null token as "", and
            // turn in decimal.
            params.put("token", config.getAdmobToken() == null ? "" : config.getAdmobToken());
            params.put("turn", "" + config.getTurn());
            params.put("machine", config.getMachineId());
            IAdHttp http = HttpClientManager.getInstance().getAdHttp();
            // Kept so release can cancel it.
            requests.add(http);
            http.getAd(getAdUrl(), params, new HttpListener() {
                @Override
                public void onRequestStart() {
                }

                @Override
                public void onRequestFailed(int code, String error) {
                    // Once released, results that still arrive are dropped instead of reaching the
                    // listener.
                    if (!released && listener != null) {
                        listener.onFailed("获取广告失败: " + error);
                    }
                }

                @Override
                public void onRequestSuccess(String result) {
                    if (!released && listener != null) {
                        deliver(result, video, listener);
                    }
                }
            });
        }

        @Override
        public void release() {
            // released is never reset, so results of any later load on this Client are dropped as
            // well.
            released = true;
            for (IAdHttp http : requests) {
                http.cancelAll();
            }
            requests.clear();
        }

        /**
         * Calls onSuccess only when the response has code 0, an "ad" object, and AdDataParser
         * returns an ad. Otherwise onFailed gets one of three messages. When code is not 0 or "ad"
         * is missing, it gets the server's non-empty "msg". If the JSON or the parser throws, it
         * gets a fixed parse-failure text. Every other case gets a fixed empty-data text. Example:
         * {"code":1,"msg":"x"} gives onFailed("x"), while {"code":0} with no "ad" and no "msg"
         * gives the empty-data text.
         */
        private static void deliver(String result, boolean video, AdLoadListener listener) {
            BaseAd ad = null;
            String msg = "广告数据为空";
            try {
                JSONObject object = new JSONObject(result);
                JSONObject data = object.optJSONObject("ad");
                if (object.optInt("code", -1) == 0 && data != null) {
                    ad = AdDataParser.parseAd(data.toString(), video, true, false, 0);
                } else if (!TextUtils.isEmpty(object.optString("msg"))) {
                    msg = object.optString("msg");
                }
            } catch (Exception e) {
                msg = "广告数据解析失败";
            }
            if (ad != null) {
                listener.onSuccess(ad);
            } else {
                listener.onFailed(msg);
            }
        }
    }
}
