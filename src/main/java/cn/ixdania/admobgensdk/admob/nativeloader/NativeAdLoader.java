/*
 * Sends several native ad requests at once and gathers the results. loadAds sends loadCount
 * requests to one client with this loader as the listener. Each success wraps the ad in a
 * JsNativeAd tagged with the request id and params, and each success or failure increments a
 * counter. When the counter reaches loadCount, the collected ads are delivered in one call,
 * through the extended listener's params-aware method when available; if none arrived, a failure
 * is reported instead.
 */
package cn.ixdania.admobgensdk.admob.nativeloader;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenExtNativeListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.admob.adapter.JsNativeAd;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAd;
import cn.ixdania.admobgensdk.entity.NativeExtRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生信息流
 */

public class NativeAdLoader implements AdLoadListener {

    /**
     * Both the number of requests sent and the number of results waited for.
     */
    private final int loadCount;
    private final NativeExtRequestParams params;
    private final long requestId;

    /**
     * Counts successes and failures alike.
     */
    private int count = 0;
    private List<IADMobGenNativeAd> ads = new ArrayList<>();
    private ADMobGenNativeListener listener;
    private IAdmobileAdClient adClient;

    public NativeAdLoader(long requestId, int loadCount, NativeExtRequestParams params, IAdmobileAdClient adClient, ADMobGenNativeListener listener) {
        this.requestId = requestId;
        this.loadCount = loadCount;
        this.params = params;
        this.adClient = adClient;
        this.listener = listener;
    }

    /**
     * The argument is compared with 1; only the value 1 passes true to the client.
     */
    public void loadAds(int disableTimeout) {
        if (loadCount > 0 && adClient != null) {
            String viewType = "INFORMATION";
            if (params == null) {
                viewType = "INFORMATION";
            } else {
                int adType = params.getAdType();
                // Example: adType 1001 requests "BANNER"; 2000, any other value, or null params
                // requests "INFORMATION".
                if (2000 == adType) {
                    viewType = "INFORMATION";
                } else if (1001 == adType) {
                    viewType = "BANNER";
                }
            }
            // Every request uses this same loader as its listener, so the counter in addAd sees
            // every result.
            for (int i = 0; i < loadCount; i++) {
                adClient.loadAd(disableTimeout == 1, viewType, this);
            }
        } else {
            // A zero or negative count, or a missing client, fails at once without sending any
            // request.
            notifyFailed("获取第三方平台广告时出现异常");
        }
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        addAd(ad);
    }

    @Override
    public void onFailed(String reason) {
        // The reason is dropped; a failure only counts toward loadCount.
        addAd(null);
    }

    private void addAd(IAdmNativeAd ad) {
        if (ad != null && ads != null) {
            ads.add(new JsNativeAd(requestId, ad, params, listener));
        }
        count++;
        // Example: loadCount 3 with two successes and one failure delivers a list of two ads when
        // the third result arrives.
        if (count >= loadCount) {
            if (listener != null) {
                if (ads != null && ads.size() > 0) {
                    // The extended listener also receives the request params along with the ads.
                    if (listener instanceof ADMobGenExtNativeListener) {
                        ((ADMobGenExtNativeListener) listener).onADReceive(params, ads);
                    } else {
                        listener.onADReceiv(ads);
                    }
                } else {
                    notifyFailed("广告数据为空");
                }
            }
        }
    }

    /**
     * Unlike the single-ad loaders, this does not clear the listener.
     */
    private void notifyFailed(String reason) {
        if (listener != null) {
            if (listener instanceof ADMobGenExtNativeListener) {
                ((ADMobGenExtNativeListener) listener).onADFailed(params, reason);
            } else {
                listener.onADFailed(reason);
            }
        }
    }

    public void release() {
        adClient = null;
        listener = null;
        // After release, ads is empty and listener is null, so any later result only increments
        // the counter.
        ads.clear();
    }
}
