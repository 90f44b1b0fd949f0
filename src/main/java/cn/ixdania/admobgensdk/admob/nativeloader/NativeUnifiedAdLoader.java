/*
 * Sends loadCount information-flow requests through one client and gathers the results into
 * NativeUnifiedAd items tied to the host ad and request id. Every success or failure increments a
 * counter, and each failure also appends its reason to a running message. Once the counter reaches
 * loadCount, the listener gets the whole list. If no ads arrived, it gets a failure carrying the
 * joined reasons, or a generic empty-data message when no reason was recorded. release drops the
 * references and frees each collected ad.
 */
package cn.ixdania.admobgensdk.admob.nativeloader;

import zalverio.library.ad.IAdmobileAdClient;
import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;

import android.text.TextUtils;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedListener;
import cn.ixdania.admobgensdk.admob.adapter.NativeUnifiedAd;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAd;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * 统一原生信息流广告加载
 */

public class NativeUnifiedAdLoader implements AdLoadListener {
    /**
     * The host ad passed into each NativeUnifiedAd; the parameters of onSuccess and addAd shadow
     * it, which is why addAd uses this.ad.
     */
    private IADMobGenAd ad;

    private final long requestId;

    private final int loadCount;
    private int count = 0;
    private List<IADMobGenNativeUnifiedAd> ads = new ArrayList<IADMobGenNativeUnifiedAd>();
    private ADMobGenNativeUnifiedListener listener;
    private IAdmobileAdClient adClient;

    /**
     * Reasons build up separated by semicolons; for example, failures "a" and "b" give "a;b;".
     */
    private String errorMessages = "";

    public NativeUnifiedAdLoader(IADMobGenAd ad, long requestId, int loadCount, IAdmobileAdClient adClient, ADMobGenNativeUnifiedListener listener) {
        this.ad = ad;
        this.requestId = requestId;
        this.loadCount = loadCount;
        this.adClient = adClient;
        this.listener = listener;
    }

    /**
     * Only the value 1 sets the client's first flag to true.
     */
    public void loadAds(int disableTimeout) {
        if (loadCount > 0 && adClient != null) {
            for (int i = 0; i < loadCount; i++) {
                adClient.loadAd(disableTimeout == 1, "INFORMATION", this);
            }
        } else {
            // A zero or negative count, or no client, fails at once without sending any request.
            notifyFailed("获取第三方平台广告时出现异常");
        }
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        addAd(ad);
    }

    @Override
    public void onFailed(String reason) {
        errorMessages += reason + ";";
        addAd(null);
    }

    private void addAd(IAdmNativeAd ad) {
        if (ad != null && ads != null) {
            ads.add(new NativeUnifiedAd(this.ad, requestId, ad, listener));
        }
        count++;
        // Example: loadCount 2 with one success and one failure delivers a list of one ad, and the
        // recorded failure reason is not reported.
        if (count >= loadCount) {
            if (listener != null) {
                if (ads != null && ads.size() > 0) {
                    listener.onADReceiv(ads);
                } else {
                    // The reasons are empty when every result was a success carrying a null ad.
                    notifyFailed(TextUtils.isEmpty(errorMessages) ? "广告数据为空" : errorMessages);
                }
            }
        }
    }

    private void notifyFailed(String reason) {
        // Unlike the single-ad loaders, this does not clear the listener.
        if (listener != null) {
            listener.onADFailed(reason);
        }
    }

    public void release() {
        ad = null;
        adClient = null;
        listener = null;
        try {
            // Only NativeUnifiedAd items are released; the loop and clear sit in a try block, so
            // an exception is printed instead of being passed to the caller.
            for (int i = 0; i < ads.size(); i++) {
                IADMobGenNativeUnifiedAd ad = ads.get(i);
                if (ad != null) {
                    if (ad instanceof NativeUnifiedAd) {
                        ((NativeUnifiedAd) ad).releaseAd();
                    }
                }
            }
            ads.clear();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }
}
