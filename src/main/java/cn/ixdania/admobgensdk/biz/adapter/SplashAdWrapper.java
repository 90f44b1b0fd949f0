/*
 * Adds a skip countdown to splash ads from the networks matched by isSupportedSdk and reports
 * splash events once each. For those networks, receiving an ad schedules the skip view 1500 ms
 * later and retries it when the splash window regains focus. The view then runs a five-second
 * countdown that, like a tap on it, ends in onAdClose. onAdClose passes the close on to the
 * superclass only once. cancelCountdown also removes the handler's pending posts and drops the
 * handler.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.ixdania.admobgensdk.ad.AdLogoUtil;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenSplashCallBack;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SplashAdWrapper extends AbstractAdListener<ADMobGenSplashView> implements ADMobGenSplashAdListener, IADMobGenSplashCallBack {

    /**
     * Guards super.onAdClose, which can be reached from a skip tap, the countdown finishing and
     * the network itself.
     */
    private boolean closeReported;
    private boolean receiveReported, exposureReported, clickReported;
    private TextView logoView;
    private boolean immersive;
    /**
     * Set when the 1500 ms post runs; from then on, gaining window focus retries showing the skip
     * view.
     */
    private boolean delayedShowPending;
    private CountDownTimer countdownTimer;
    private final FrequencyStore frequencyStore;

    /**
     * Main-looper handler for the delayed show; cancelCountdown sets it to null, after which
     * onADReceiv schedules no delayed show.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SplashAdWrapper(ADMobGenSplashView view, IADMobGenConfiguration configuration, FrequencyStore frequencyStore) {
        super(view, configuration);

        if (view != null) {
            immersive = view.isImmersive();
        }

        this.frequencyStore = frequencyStore;
    }

    @Override
    public void onADReceiv() {
        super.onADReceiv();
        if (!receiveReported) {
            if (isAdAvailable() && handler != null) {
                if (isSupportedSdk()) {
                    // showJumpView does nothing without window focus, so this listener lets a show
                    // that found the window unfocused happen once focus returns.
                    ad.addADMobGenSplashWindowFocusChangedListener(new ADMobGenSplashView.ADMobGenSplashWindowFocusChangedListener() {
                        @Override
                        public void onWindowFocusChanged(boolean hasFocus) {
                            if (delayedShowPending && hasFocus) {
                                showJumpView();
                            }
                        }
                    });

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            delayedShowPending = true;
                            showJumpView();
                        }
                    }, 1500);
                }
            }
            // Success is reported on the first receive whether or not the skip view was scheduled.
            SdkApiClient.reportEvent(sdkName, slotId, "success", adIndex);
        }
        receiveReported = true;
    }

    @Override
    public void onADExposure() {
        LogUtil.log(sdkName + "_onADExposure");
        if (isAdAvailable()) {
            if (isSupportedSdk()) {
                showJumpView();
            }

            // The listener's exposure callback is passed on only before the first display report,
            // since exposureReported is set just below.
            if (!exposureReported && ad.getListener() != null) {
                ad.getListener().onADExposure();
            }
        }

        if (!exposureReported) {
            SdkApiClient.reportEvent(sdkName, slotId, "display", adIndex);
            exposureReported = true;
            if (frequencyStore != null) {
                frequencyStore.recordShow(sdkName);
            }
        }
    }

    @Override
    public void onADClick() {
        super.onADClick();
        if (!clickReported) {
            SdkApiClient.reportEvent(sdkName, slotId, "click", adIndex);
        }
        clickReported = true;
    }

    @Override
    public void onAdClose() {
        if (!closeReported) {
            closeReported = true;
            super.onAdClose();
        }
        // Runs on every close call, even repeated ones, so the timer and pending posts are
        // stopped.
        cancelCountdown();
    }

    @Override
    public void release() {
        super.release();
        cancelCountdown();
        logoView = null;
    }

    // Ad networks for which this wrapper adds its own skip countdown view
    private boolean isSupportedSdk() {
        return "AdMob".equalsIgnoreCase(sdkName) ||
                "baidu".equalsIgnoreCase(sdkName) || "inmobi".equalsIgnoreCase(sdkName)
                || "mobvsita".equalsIgnoreCase(sdkName) || "toutiao".equalsIgnoreCase(sdkName);
    }

    private void showJumpView() {
        // Because logoView must be null, this runs once; the view is added only while the splash
        // has window focus.
        if (logoView == null && isAdAvailable() && ad.hasWindowFocus()) {
            try {
                logoView = AdLogoUtil.getDefaultJumpView(ad.getContext());
                ad.addView(logoView, AdLogoUtil.getDefaultJumpViewLayoutParams(ad.getContext(), immersive));
                logoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Detaching the click listener first keeps a second tap from closing
                        // again.
                        logoView.setOnClickListener(null);
                        onAdClose();
                    }
                });
                startCountdown();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void startCountdown() {
        // Clearing first keeps a single timer; this also empties and drops the handler, so the
        // pending 1500 ms post is removed.
        cancelCountdown();
        // Five seconds with a tick every 500 ms; the label rounds the remaining seconds, so 4500
        // ms shows 5 and 3400 ms shows 3.
        countdownTimer = new CountDownTimer(5000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isAdAvailable() && logoView != null && logoView.getParent() != null) {
                    logoView.setText(Math.round(millisUntilFinished / 1000f) + " | 跳过");
                } else {
                    // If the view is gone or the ad is unavailable, the countdown stops itself
                    // without closing.
                    cancelCountdown();
                }
            }

            @Override
            public void onFinish() {
                if (isAdAvailable() && logoView != null && logoView.getParent() != null) {
                    logoView.setText("0 | 跳过");
                }
                // Finishing closes the splash even if the label could not be updated.
                onAdClose();
            }
        };
        countdownTimer.start();
    }

    private void cancelCountdown() {
        removeHandlerCallbacks();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    private void removeHandlerCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
