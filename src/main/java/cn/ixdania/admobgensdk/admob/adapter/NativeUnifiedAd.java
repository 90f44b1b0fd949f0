/*
 * Adapts a native ad for hosts that lay out their own views inside an
 * ADMobGenNativeUnifiedContainer. Registration clears earlier click handling and makes the
 * container the ad's click target. It then routes clicks on the given child views to a simulated
 * touch on the container, so every click takes the same path. An ExposureCheck watches the
 * container and, after the configured delay, calls reportExposure; a click also tries
 * reportExposure first, and the exposed flag limits the exposure callbacks to one per instance.
 * Video ads also supply a media view and relay start, finish and error events to a registered
 * video listener.
 */
package cn.ixdania.admobgensdk.admob.adapter;

import zalverio.library.ad.listener.VideoAdListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeVideoAd;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.exposure.ExposureCheck;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedListener;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenNativeUnifiedVideoListener;
import cn.ixdania.admobgensdk.ad.listener.SingleClickListener;
import cn.ixdania.admobgensdk.admob.d.TouchSimulator;
import cn.ixdania.admobgensdk.biz.widget.nativeunified.ADMobGenNativeUnifiedContainer;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAd;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe 原生自渲染
 *
 */

public class NativeUnifiedAd implements IADMobGenNativeUnifiedAd {

    /**
     * 父视图(主要是检测是否曝光)
     */
    private ViewGroup container;
    /**
     * 视频回调
     */
    private ADMobGenNativeUnifiedVideoListener videoListener;
    /**
     * 原生广告点击区域容器父视图的曝光检测
     */
    private ExposureCheck exposureCheck;


    /**
     * 原生广告数据对象
     */
    private final IAdmNativeAd nativeAd;
    /**
     * 渲染广告依赖的容器
     */
    private final IADMobGenAd ad;

    /**
     * May be null; every callback site checks it before use.
     */
    private final ADMobGenNativeUnifiedListener listener;
    /**
     * 是否调用过曝光回调
     */
    private boolean exposed;

    /**
     * delayTime becomes the exposure check's delay; the check's callback lands in reportExposure.
     */
    public NativeUnifiedAd(IADMobGenAd ad, long delayTime, IAdmNativeAd nativeAd, ADMobGenNativeUnifiedListener listener) {
        exposureCheck = new ExposureCheck(new ExposureCheck.ExposureCheckListener() {
            @Override
            public void onExposureCheck() {
                reportExposure();
            }
        });

        this.ad = ad;

        this.nativeAd = nativeAd;

        this.listener = listener;

        //设置点击区域父视图的延迟曝光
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
    public String getIcon() {

        // Falls back to the main image when the icon URL is empty: an icon of "" with an image of
        // "a.jpg" yields "a.jpg".
        return nativeAd == null ? "" : (TextUtils.isEmpty(nativeAd.getIconUrl()) ? nativeAd.getImageUrl() : nativeAd.getIconUrl());
    }

    @Override
    public List<String> getImageList() {
        return nativeAd == null ? new ArrayList<String>() : nativeAd.getImageList();
    }

    @Override
    public View getMediaView() {
        // Null for non-video ads or when the rendering host is missing or destroyed; otherwise the
        // view is requested from the video ad for the host's activity.
        return isVideo() && ad != null && !ad.isDestroy() ? ((IAdmNativeVideoAd) nativeAd).getAdView(ad.getActivity()) : null;
    }

    @Override
    public boolean isVideo() {
        // Decided only by the ad's runtime type.
        return (nativeAd != null && nativeAd instanceof IAdmNativeVideoAd);
    }

    @Override
    public void registerVideoLister(ADMobGenNativeUnifiedVideoListener videoListener) {
        // The listener is stored even for non-video ads, but only video ads get the relay below.
        // The relay reads the field when each event arrives, so a later registration changes where
        // events go.
        this.videoListener = videoListener;

        //将视频的监听注册至广告
        if (nativeAd != null && nativeAd instanceof IAdmNativeVideoAd) {
            ((IAdmNativeVideoAd) nativeAd).registerVideoListener(new VideoAdListener() {
                @Override
                public void onVideStart(IAdmNativeVideoAd iAdmNativeVideoAd) {
                    if (NativeUnifiedAd.this.videoListener != null) {
                        NativeUnifiedAd.this.videoListener.onVideoStart(NativeUnifiedAd.this);
                    }
                }

                @Override
                public void onVideoFinish(IAdmNativeVideoAd iAdmNativeVideoAd) {
                    if (NativeUnifiedAd.this.videoListener != null) {
                        NativeUnifiedAd.this.videoListener.onVideoComplete(NativeUnifiedAd.this);
                    }
                }

                @Override
                public void onVideoError(IAdmNativeVideoAd iAdmNativeVideoAd) {
                    if (NativeUnifiedAd.this.videoListener != null) {
                        NativeUnifiedAd.this.videoListener.onVideoError(NativeUnifiedAd.this, "视频播放失败");
                    }
                }
            });
        }
    }

    @Override
    public void registerViewForInteraction(final ADMobGenNativeUnifiedContainer container, View... views) {
        // Without an ad or a container, the call does nothing and earlier click wiring stays in
        // place.
        if (nativeAd != null && container != null) {
            //先释放上次点击事件
            container.releaseClick();

            //释放孩子节点的点击事件
            ADMobGenSDK.instance().releaseClickTouchListener(views);

            // Remembered so that reportExposure and releaseAd act on the most recently registered
            // container.
            this.container = container;

            // A container registered after the exposure has been counted is detached instead of
            // being watched again.
            if (!exposureCheck.isExposured()) {
                exposureCheck.addViewChangedListener(container);


                try {
                    container.invalidate();

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            } else {
                exposureCheck.removeViewChangedListener(container);
            }

            //平台给的点击事件
            container.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (nativeAd != null) {
                        //点击上报之前，在尝试进行一次曝光
                        reportExposure();

                        // Because reportExposure ran first, an exposure that passes the check is
                        // reported before the click.
                        nativeAd.adClick(v);

                        if (listener != null) {
                            listener.onADClick(NativeUnifiedAd.this);
                        }
                    }
                }
            });

            //孩子节点的点击事件都走广告的点击事件
            if (views != null && views.length > 0) {
                // One listener is shared by all child views. It forwards each click as a simulated
                // touch on the container, so the container's own click handler does the reporting.
                SingleClickListener clickListener = new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        //转为容器上的点击
                        TouchSimulator.simulateRandomTouch(container);
                    }
                };

                for (View view : views) {
                    // The container itself is skipped so that its ad click listener is not
                    // replaced by the forwarding one.
                    if (view != null && view != container) {
                        view.setOnClickListener(clickListener);
                    }
                }
            }
        }
    }

    /**
     * 上报曝光地址
     */
    private void reportExposure() {
        // With no container or ad, the watch is dropped. exposed is set only when the check
        // passes, so a failed check leaves later attempts open.
        if (container != null && nativeAd != null) {
            //如果以前没有调用过曝光
            if (!exposed) {
                if (exposureCheck.checkExposure(container)) {
                    exposed = true;
                    //移除
                    exposureCheck.removeViewChangedListener(container);
                    //自己平台的曝光
                    nativeAd.adExposure(container);

                    if (listener != null) {
                        listener.onADExposure(this);
                    }
                }
            }

        } else {
            exposureCheck.removeViewChangedListener(container);
        }
    }

    /**
     * 释放曝光侦听和广告
     */
    public void releaseAd() {
        //释放曝光侦听/广告
        if (exposureCheck != null && container != null) {
            // This can only happen once a container has been registered; before that, there is
            // nothing to detach.
            exposureCheck.removeViewChangedListener(container);
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
