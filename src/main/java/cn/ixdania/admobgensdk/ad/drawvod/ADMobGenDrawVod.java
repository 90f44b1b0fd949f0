/*
 * Configures and starts a request for vertical (draw) video ads on top of the shared AbstractAd
 * lifecycle, with the ad type fixed to TYPE_DRAW_VOD. loadAd runs the base load, requires the main
 * thread, then hands the requested count to the inherited adInstance, or reports a failure when
 * that instance is missing. Borderless and video-only flags are stored for later reads through
 * their getters.
 */
package cn.ixdania.admobgensdk.ad.drawvod;

import android.app.Activity;
import android.os.Looper;

import cn.ixdania.admobgensdk.ad.constant.ADError;
import cn.ixdania.admobgensdk.ad.constant.ADMobGenAdType;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenDrawVodListener;
import cn.ixdania.admobgensdk.biz.base.AbstractAd;

/**
 * 竖版视频
 */
public final class ADMobGenDrawVod extends AbstractAd<ADMobGenDrawVodListener, ADMobGenDrawVod> {
    /*
    竖版视频广告
     */
    //是否无边框（默认有边框）
    private boolean verVideoFullScreen;
    //是否只有视频（默认有图片）
    private boolean onlyVideo;


    public ADMobGenDrawVod(Activity activity) {
        // Without a count the constructor passes 0 as requestADCount; the count that reaches
        // adInstance comes from loadAd instead, and it is 1 when the no-argument loadAd is used.
        this(activity, 0);
    }

    public ADMobGenDrawVod(Activity activity, final int requestADCount) {
        super(activity, ADMobGenAdType.TYPE_DRAW_VOD, requestADCount);
    }

    @Override
    public final int getInformationOrNativeType() {
        return 0;
    }

    @Override
    public final String getAdStrType() {
        return ADMobGenAdType.STR_TYPE_DRAW_VOD;
    }

    @Override
    public final boolean isRewardAd() {
        return false;
    }

    @Override
    public final boolean distinguishRewardAd() {
        return false;
    }

    @Override
    public final ADMobGenDrawVod getParam() {
        return this;
    }


    @Override
    public final void setListener(ADMobGenDrawVodListener listener) {
        super.setListener(listener);
    }

    @Override
    public final ADMobGenDrawVodListener getListener() {
        return super.getListener();
    }

    @Override
    public final void loadAd() {
        loadAd(1);
    }

    public final void loadAd(final int count) {
        // The base load runs before the main-thread check, so a call from another thread still
        // performs it and only then throws.
        super.loadAd();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException(ADError.ERROR_LOAD_AD_MUST_IN_MAIN_THREAD);
        }

        if (adInstance != null) {
            adInstance.setCount(count);
        } else {
            // A missing adInstance is reported through onADFailed rather than thrown; if no
            // listener is set, the failure goes unreported.
            if (getListener() != null) {
                getListener().onADFailed(ADError.ERROR_CREATE_MOBADHELPER_ERROR);
            }
        }
    }

    @Override
    public final boolean isDestroy() {
        return super.isDestroy();
    }

    @Override
    public final Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public final void destroy() {
        super.destroy();
        // The listener is cleared only after the base teardown has finished.
        setListener(null);
    }

    public boolean isVerVideoFullScreen() {
        return verVideoFullScreen;
    }

    public boolean isOnlyVideo() {
        return onlyVideo;
    }

    //是否无边框（默认有边框）
    public void verVideoFullScreen(boolean verVideoFullScreen) {
        this.verVideoFullScreen = verVideoFullScreen;
    }

    //是否只有视频（默认有图片）
    public void onlyVideo(boolean onlyVideo) {
        this.onlyVideo = onlyVideo;
    }

}
