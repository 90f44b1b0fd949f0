// Stand-in for the Toutiao (Pangle) ad platform: its draw-video controller, which the ad SDK loads by name for the
// platform "toutiao". It fetches draw video ads from the ad service (signed with the platform's own app id and key)
// and shows each one on the SDK's ADMobGenDrawVodCustomBase.
package cn.ixdania.admobgensdk.toutiao.drawvod;

import android.app.Activity;
import android.view.View;

import com.ciba.http.listener.SimpleHttpListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodVideoListener;
import cn.ixdania.admobgensdk.biz.widget.drawvod.ADMobGenDrawVodCustomBase;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenDrawVod;
import cn.ixdania.admobgensdk.entity.IADMobGenDrawVodController;
import zalverio.library.ad.IAdHttp;
import zalverio.library.ad.listener.VideoAdListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeVideoAd;
import zalverio.library.business.AdmobileAdClient;
import zalverio.library.http.HttpClientManager;
import zalverio.library.manager.SignProvider;
import zalverio.library.util.AdDataParser;

public class ADMobGenDrawVodControllerImp implements IADMobGenDrawVodController {

    private final IAdHttp http = HttpClientManager.getInstance().getAdHttp();
    private final List<DrawVod> ads = new ArrayList<>();
    private boolean released;

    @Override
    public boolean loadAd(final int count, IADMobGenAd ad, IADMobGenConfiguration configuration, final ADMobGenDrawVodListener listener) {
        if (ad == null || ad.isDestroy() || configuration == null || listener == null) {
            return false;
        }
        final Activity activity = ad.getActivity();
        final List<IADMobGenDrawVod> received = new ArrayList<>();
        final int[] pending = {count};
        for (int i = 0; i < count; i++) {
            long ts = System.currentTimeMillis();
            Map<String, String> params = new HashMap<>();
            params.put("viewType", "DRAW_VIDEO");
            params.put("token", configuration.getDrawVodId(ad.getAdIndex()));
            params.put("appid", configuration.getAppId());
            params.put("ts", "" + ts);
            params.put("sign", SignProvider.getInstance().getFunction().md5(ts + configuration.getAdmobKey()));
            http.get(AdmobileAdClient.getAdUrl(), params, new SimpleHttpListener() {
                private String reason = "广告数据为空";

                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        IAdmNativeAd data = object.optInt("code", -1) == 0 && object.has("ad")
                                ? AdDataParser.parseAd(object.getJSONObject("ad").toString(), false, true, false, 0) : null;
                        if (data instanceof IAdmNativeVideoAd) {
                            DrawVod drawVod = new DrawVod(activity, (IAdmNativeVideoAd) data, listener);
                            ads.add(drawVod);
                            received.add(drawVod);
                        } else if (data == null && object.has("msg")) {
                            reason = object.optString("msg");
                        }
                    } catch (Exception e) {
                        reason = "广告数据解析失败";
                    }
                    answered();
                }

                @Override
                public void onRequestFailed(int code, String error) {
                    reason = "获取广告失败: " + error;
                    answered();
                }

                private void answered() {
                    if (--pending[0] == 0 && !released) {
                        if (received.isEmpty()) {
                            listener.onADFailed(reason);
                        } else {
                            listener.onADReceiv(received);
                        }
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void destroyAd() {
        released = true;
        http.cancelAll();
        for (DrawVod ad : ads) {
            ad.destroy();
        }
        ads.clear();
    }

    private static class DrawVod implements IADMobGenDrawVod {

        private final IAdmNativeVideoAd data;
        private ADMobGenDrawVodListener listener;
        private final ADMobGenDrawVodCustomBase view;

        DrawVod(Activity activity, final IAdmNativeVideoAd data, ADMobGenDrawVodListener listener) {
            this.data = data;
            this.listener = listener;
            view = new ADMobGenDrawVodCustomBase(activity) {
                @Override
                public void onExposureImp() {
                    data.adExposure(this);
                    if (DrawVod.this.listener != null) {
                        DrawVod.this.listener.onADExposure(DrawVod.this);
                    }
                }

                @Override
                public void onClickImp() {
                    data.adClick(this);
                    if (DrawVod.this.listener != null) {
                        DrawVod.this.listener.onADClick(DrawVod.this);
                    }
                }
            };
            view.initVideoData(data.getAdView(activity), data.getTitle(), data.getContent(), "toutiao", false, false);
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void render(List<View> nativeExpressAdViews) {
            render();
        }

        @Override
        public void render() {
            view.render();
        }

        @Override
        public void setADMobGenVideoListener(final ADMobGenDrawVodVideoListener adVideoListener) {
            data.registerVideoListener(adVideoListener == null ? null : new VideoAdListener() {
                @Override
                public void onVideStart(IAdmNativeVideoAd ad) {
                    adVideoListener.onVideoStart(DrawVod.this);
                }

                @Override
                public void onVideoFinish(IAdmNativeVideoAd ad) {
                    adVideoListener.onVideoComplete(DrawVod.this);
                }

                @Override
                public void onVideoError(IAdmNativeVideoAd ad) {
                    adVideoListener.onVideoError(DrawVod.this, "视频播放失败");
                }
            });
        }

        @Override
        public void destroy() {
            listener = null;
            data.destroy();
        }

        @Override
        public String getPlatform() {
            return "toutiao";
        }
    }
}
