/*
 * Turns the result of a native ad request into an information-flow item for the callback. When
 * video is enabled, a video ad becomes NativeVideoInformation; every other ad becomes
 * NativeInformationView. A null ad or a load failure is reported once through onADFailed, after
 * which the loader ignores further results; release does the same without reporting.
 */
package cn.ixdania.admobgensdk.admob.loader;

import zalverio.library.ad.listener.AdLoadListener;
import zalverio.library.ad.model.IAdmNativeAd;
import zalverio.library.ad.model.IAdmNativeVideoAd;

import cn.ixdania.admobgensdk.admob.adapter.NativeInformationView;
import cn.ixdania.admobgensdk.admob.adapter.NativeVideoInformation;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;

/**
 * 获取信息流素材的监听器
 */

public class InformationAdLoader implements AdLoadListener {
    /**
     * Fixed at construction; when false, even video ads become static views.
     */
    private final boolean videoEnabled;
    private IADMobGenInformationAdCallBack listener;

    public InformationAdLoader(boolean videoEnabled, IADMobGenInformationAdCallBack listener) {
        this.videoEnabled = videoEnabled;
        this.listener = listener;
    }

    @Override
    public void onSuccess(IAdmNativeAd ad) {
        if(listener != null) {
            if(ad == null) {
                notifyFailed("广告数据为空");
            }else {
                // Example: videoEnabled is false and a video ad arrives, so the else branch makes
                // it a NativeInformationView.
                if(videoEnabled && ad instanceof IAdmNativeVideoAd) {
                    NativeVideoInformation information = new NativeVideoInformation((IAdmNativeVideoAd) ad, listener);
                    // Success keeps the listener, so another success on this loader would also be
                    // delivered.
                    listener.onADReceiv(information);
                }else {
                    NativeInformationView information = new NativeInformationView(ad, listener);
                    listener.onADReceiv(information);
                }
            }
        }
    }

    @Override
    public void onFailed(String reason) {
        notifyFailed(reason);
    }

    private void notifyFailed(String reason) {
        if(listener != null) {
            listener.onADFailed(reason);
            listener = null;
        }
    }

    /**
     * The loader keeps no reference to the views it creates, so there is nothing else to free
     * here.
     */
    public void release() {
        listener = null;
    }
}
