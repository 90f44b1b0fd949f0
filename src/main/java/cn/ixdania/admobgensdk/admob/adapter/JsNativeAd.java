/*
 * Adapts a native ad for two kinds of host: one that registers views through
 * registerViewForInteraction, and one driven by script calls to jsNativeAdExposure and
 * jsNativeAdClick. In the view path, an ExposureCheck watches the registered container and, after
 * the configured delay, calls reportExposure. reportExposure forwards the exposure to the native
 * ad and the listener once the check passes, then stops watching. The direct path skips the check
 * and, when the listener is the extended type, also passes the request parameters. The getters
 * fall back to empty values when no ad is present.
 */
package cn.ixdania.admobgensdk.admob.adapter;

import zalverio.library.ad.model.IAdmNativeAd;

import android.view.View;
import android.view.ViewGroup;

import cn.ixdania.admobgensdk.ad.exposure.ExposureCheck;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenExtNativeListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeListener;
import cn.ixdania.admobgensdk.ad.listener.SingleClickListener;
import cn.ixdania.admobgensdk.entity.IADMobGenJsNativeAd;
import cn.ixdania.admobgensdk.entity.NativeExtRequestParams;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class JsNativeAd implements IADMobGenJsNativeAd {


    /**
     * 原生广告数据对象
     */
    private final IAdmNativeAd nativeAd;

    /**
     * 请求参数
     */
    private final NativeExtRequestParams requestParams;

    /**
     * May be null; every callback site checks it before use.
     */
    private final ADMobGenNativeListener listener;

    /**
     * 父视图(主要是检测是否曝光)
     */
    private ViewGroup container;
    /**
     * 原生广告的点击区域父视图的曝光检测
     */
    private ExposureCheck exposureCheck;

    /**
     * delayTime is handed to the exposure check as its delay; the check's callback lands in
     * reportExposure, which guards against a missing container or ad.
     */
    public JsNativeAd(long delayTime, IAdmNativeAd nativeAd, NativeExtRequestParams requestParams, ADMobGenNativeListener listener) {
        exposureCheck = new ExposureCheck(new ExposureCheck.ExposureCheckListener() {
            @Override
            public void onExposureCheck() {
                reportExposure();
            }
        });

        this.nativeAd = nativeAd;

        this.requestParams = requestParams;

        this.listener = listener;

        //设置延迟曝光的时间
        exposureCheck.setDelayTime(delayTime);
    }


    @Override
    public String getTitle() {
        return nativeAd == null ? "" : nativeAd.getTitle();
    }

    @Override
    public String getDescription() {
        return nativeAd == null ? "" : nativeAd.getContent();
    }

    @Override
    public String getPlatform() {
        return "AdMob";
    }

    @Override
    public String getImage() {
        return nativeAd == null ? "" : nativeAd.getImageUrl();
    }

    @Override
    public Object getNative() {
        return nativeAd;
    }

    @Override
    public void registerViewForInteraction(ViewGroup parent, List<View> bindViews, List<View> resizeViews) {
        // Registration is ignored unless the ad, the parent and both lists are present and
        // non-empty. In that case no click or exposure handling is attached.
        if (nativeAd != null && parent != null && bindViews != null && !bindViews.isEmpty() && resizeViews != null && !resizeViews.isEmpty()) {
            container = parent;

            // A container registered after the exposure has already been counted is detached from
            // the check instead of being watched again.
            if (!exposureCheck.isExposured()) {
                exposureCheck.addViewChangedListener(container);

                try {
                    // Requests a redraw of the container right after watching starts; any error is
                    // logged and ignored.
                    container.invalidate();

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            } else {
                exposureCheck.removeViewChangedListener(container);
            }

            // The whole parent becomes the click target, replacing any click listener it already
            // had.
            parent.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.adClick(v);

                        if (listener != null) {
                            listener.onADClick(JsNativeAd.this);
                        }
                    }
                }
            });
        }
    }

    /**
     * 上报曝光地址
     */
    private void reportExposure() {
        try {
            // With no container or ad, the watch is dropped. When both are present but the check
            // fails, watching continues and a later callback retries.
            if (container != null && nativeAd != null) {
                if (exposureCheck.checkExposure(container)) {
                    //移除
                    exposureCheck.removeViewChangedListener(container);
                    //自己平台的曝光
                    nativeAd.adExposure(container);

                    if (listener != null) {
                        listener.onADExposure(this);
                    }
                }

            } else {
                exposureCheck.removeViewChangedListener(container);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public String getAdKey() {
        // Request parameters, when present, take precedence over the ad's own key; with neither,
        // the key is empty.
        return requestParams == null ? (nativeAd == null ? "" : nativeAd.getKey()) : requestParams.getAdKey();
    }

    @Override
    public List<String> getImageList() {
        // A new empty list is returned when there is no ad.
        return nativeAd == null ? new ArrayList<String>() : nativeAd.getImageList();
    }

    @Override
    public void jsNativeAdExposure() {
        if (nativeAd != null) {
            // There is no once-only guard here: each call forwards to the ad and to the listener.
            nativeAd.adDirectExposure();

            if (listener != null) {
                // The extended listener also receives the request parameters; any other listener
                // gets the plain callback.
                if (listener instanceof ADMobGenExtNativeListener) {
                    ((ADMobGenExtNativeListener) listener).onADExposure(requestParams, this);

                } else {
                    listener.onADExposure(this);
                }
            }
        }
    }

    @Override
    public void jsNativeAdClick(int downX, int downY, int upX, int upY, int posX, int posY, int width, int height) {
        if (nativeAd != null) {
            // The touch coordinates and view bounds are passed through unchanged from the caller.
            nativeAd.adDirectClick(downX, downY, upX, upY, posX, posY, width, height);

            if (listener != null) {
                if (listener instanceof ADMobGenExtNativeListener) {
                    ((ADMobGenExtNativeListener) listener).onADClick(requestParams, this);

                } else {
                    listener.onADClick(this);
                }
            }
        }
    }
}
