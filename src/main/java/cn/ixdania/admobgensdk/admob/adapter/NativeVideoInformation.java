/*
 * Wraps a native video ad as a feed view. The constructor builds an AdMobInformationContainer only
 * when the ad and both feed objects are valid and the ad yields a view for the host activity. It
 * then wires the container's click view and fills the video layout with the ad's view, icon, title
 * and text. render() starts exposure watching and fires the render-success callback once; the
 * ExposureCheck then calls reportExposure, which reports to the ad and the callback when the check
 * passes. destroy() drops the callbacks, destroys the ad and releases the view, after which the
 * null checks elsewhere turn later calls into no-ops.
 */
package cn.ixdania.admobgensdk.admob.adapter;

import zalverio.library.ad.listener.VideoAdListener;
import zalverio.library.ad.model.IAdmNativeVideoAd;

import android.app.Activity;
import android.view.View;

import cn.ixdania.admobgensdk.ad.exposure.ExposureCheck;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.information.IADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenVideoListener;
import cn.ixdania.admobgensdk.ad.listener.SingleClickListener;
import cn.ixdania.admobgensdk.admob.e.AdMobInformationContainer;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Describe 信息流广告视频的包装
 */

public class NativeVideoInformation implements IADMobGenInformationView {

    /**
     * 信息流广告
     */
    private AdMobInformationContainer informationView;

    /**
     * 广告数据对象
     */
    private IAdmNativeVideoAd nativeVideoAd;
    /**
     * 信息流对象
     */
    private IADMobGenInformation information;
    /**
     * 广告曝光监听类
     */
    private ExposureCheck exposureCheck;

    /**
     * 广告回调
     */
    private IADMobGenInformationAdCallBack callBack;
    /**
     * 视频回调
     */
    private ADMobGenVideoListener videoListener;

    /**
     * 是否已经渲染过
     */
    private boolean rendered;

    /**
     * The exposure check is created before validation, so it exists even when no view is built; in
     * that case render does nothing.
     */
    public NativeVideoInformation(IAdmNativeVideoAd iAdmNativeVideoAd, IADMobGenInformationAdCallBack callBack) {
        exposureCheck = new ExposureCheck(new ExposureCheck.ExposureCheckListener() {
            @Override
            public void onExposureCheck() {
                reportExposure();
            }
        });

        if (iAdmNativeVideoAd != null && callBack != null && callBack.getAdMobGenInformation() != null && !callBack.getAdMobGenInformation().isDestroy() && callBack.getIadMobGenInformation() != null && !callBack.getIadMobGenInformation().isDestroy()) {
            //可以从这里拿到 AdMobGenSdk的依赖Activity
            if (iAdmNativeVideoAd.getAdView(callBack.getAdMobGenInformation().getActivity()) != null) {
                information = callBack.getIadMobGenInformation();

                nativeVideoAd = iAdmNativeVideoAd;

                this.callBack = callBack;

                //信息流对象
                ADMobGenInformation adMobGenInformation = callBack.getAdMobGenInformation();
                Activity activity = adMobGenInformation.getActivity();

                informationView = new AdMobInformationContainer(activity);

                //注册点击事件
                informationView.getClickView().setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (nativeVideoAd != null) {
                            nativeVideoAd.adClick(v);
                        }

                        if (NativeVideoInformation.this.callBack != null) {
                            NativeVideoInformation.this.callBack.onADClick();
                        }
                    }
                });

                // The layout type and style come from the feed object; the video view is taken
                // from the ad for the feed's activity.
                informationView.getVideoInformationView().initNativeView(adMobGenInformation.getInformationOrNativeType(), iAdmNativeVideoAd.getAdView(adMobGenInformation.getActivity()), iAdmNativeVideoAd.getIconUrl(), "AdMob", nativeVideoAd.getTitle(), nativeVideoAd.getContent(), adMobGenInformation.getInformationAdStyle());
            }
        }
    }

    @Override
    public View getInformationAdView() {
        return informationView;
    }

    @Override
    public void render() {
        if (informationView != null) {
            // Watching begins only on render. If the exposure has already been counted, the view
            // is detached instead.
            if (!exposureCheck.isExposured()) {
                exposureCheck.addViewChangedListener(informationView);

                try {
                    informationView.invalidate();

                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }

            } else {
                exposureCheck.removeViewChangedListener(informationView);
            }


            //信息流回调
            if (callBack != null) {
                // rendered limits onADRenderSuccess to one call, even though render can run many
                // times and the exposure watch is re-evaluated on each call.
                if (!rendered) {
                    rendered = true;
                    callBack.onADRenderSuccess();
                }
            }
        }
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public void setADMobGenVideoListener(ADMobGenVideoListener listener) {
        // Each call stores the listener and registers a new relay with the ad. The relay reads the
        // field when each event arrives.
        this.videoListener = listener;

        registerVideoListener();
    }

    @Override
    public void destroy() {
        // Callbacks are cleared first, so nothing reaches the host while the ad and the view are
        // torn down.
        videoListener = null;

        information = null;

        callBack = null;

        if (nativeVideoAd != null) {
            nativeVideoAd.destroy();

            nativeVideoAd = null;
        }

        // The view is detached before the check is dropped.
        if (exposureCheck != null) {
            exposureCheck.removeViewChangedListener(informationView);

            exposureCheck = null;
        }

        if (informationView != null) {
            informationView.releaseView();

            informationView = null;
        }
    }

    @Override
    public String getSdkName() {
        return "toutiao";
    }


    /**
     * 上报曝光地址
     */
    private void reportExposure() {
        // A null check means destroy has already run, so a delayed callback reports nothing.
        if (exposureCheck != null) {
            // A missing view or ad stops the watch; a failed check keeps it so a later callback
            // can retry.
            if (informationView != null && nativeVideoAd != null) {
                if (exposureCheck.checkExposure(informationView)) {
                    //移除
                    exposureCheck.removeViewChangedListener(informationView);

                    //自己平台的曝光
                    nativeVideoAd.adExposure(informationView);

                    if (callBack != null) {
                        callBack.onADExposure();
                    }
                }

            } else {
                exposureCheck.removeViewChangedListener(informationView);
            }
        }
    }

    /**
     * 注册视频监听
     */
    private void registerVideoListener() {
        // Requires a successful constructor and no destroy yet; otherwise the listener is stored
        // but never wired to the ad.
        if (nativeVideoAd != null && information != null) {
            nativeVideoAd.registerVideoListener(new VideoAdListener() {
                @Override
                public void onVideStart(IAdmNativeVideoAd iAdmNativeVideoAd) {
                    // Events pass the feed object rather than this wrapper, and stop once destroy
                    // clears either field.
                    if (videoListener != null && information != null) {
                        videoListener.onVideoStart(information);
                    }
                }

                @Override
                public void onVideoFinish(IAdmNativeVideoAd iAdmNativeVideoAd) {
                    if (videoListener != null && information != null) {
                        videoListener.onVideoComplete(information);
                    }
                }

                @Override
                public void onVideoError(IAdmNativeVideoAd iAdmNativeVideoAd) {
                    if (videoListener != null && information != null) {
                        videoListener.onVideoError(information, "视频播放失败");
                    }
                }
            });
        }
    }
}
