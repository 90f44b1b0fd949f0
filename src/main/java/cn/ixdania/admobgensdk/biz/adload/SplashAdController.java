/*
 * Loads a splash ad by trying the configured ad platforms one after another until one succeeds or
 * all fail. loadAd arms an overall timeout and waits for AdConfigManager to be initialized.
 * loadPlatforms then fetches the ad sources, and tryPlatform walks them by index. Any failure
 * moves on to the next index, whether it is found before the request or reported later through the
 * SplashAdWrapper callbacks. The timeout handler and the failureReported and closed flags are
 * shared across all attempts. destroyAd tears down the platform controllers, the wrappers and any
 * pending config listener.
 */
package cn.ixdania.admobgensdk.biz.adload;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.adapter.SplashAdWrapper;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.util.Environment2;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.TimersManager;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenSplashAdController;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.ReflectUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SplashAdController extends BaseAdController<ADMobGenSplashView, IADMobGenSplashAdController> {

    /**
     * Registered only when the configuration is not yet loaded, and kept so destroyAds can
     * unregister it.
     */
    private AdConfigManager.ConfigListener readyCallback;
    /**
     * Once true, loadAd does not start another load.
     */
    private boolean requested;
    private boolean closed;
    private long requestStartTime;
    /**
     * Overwritten in loadAd. Before each platform, tryPlatform compares the time elapsed since
     * requestStartTime against it.
     */
    private long timeoutMillis = 5000L; // default ad get timeout
    private boolean failureReported; // report ad failure only once
    /**
     * Together with statusChecked, holds the cached result of isStartupEnabled (see updateStatus).
     */
    private boolean hasCachedAd;
    private boolean statusChecked = false;
    /**
     * Holds every wrapper created for an attempt, so destroyAds can release them all.
     */
    private List<SplashAdWrapper> loaders = new ArrayList<>();
    /**
     * Posts the overall timeout on the main thread. cancelTimeout sets it to null, after which no
     * timeout can fire.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());

    public SplashAdController(ADMobGenSplashView ad) {
        super(ad);
    }

    @Override
    public void initControllers() {
        String[] platforms = ADMobGenSDK.instance().getPlatforms();
        if (platforms != null && platforms.length > 0) {
            for (String key : platforms) {
                String className = ReflectUtil.splashControllerClassName(key);
                // A key whose class cannot be instantiated is left out of controllers, so
                // tryPlatform later skips that platform with the null-controller reason.
                IADMobGenSplashAdController adapter = (IADMobGenSplashAdController)ReflectUtil.newInstance(className);
                if (adapter != null) {
                    controllers.put(key, adapter);
                }
            }
        }
    }

    /**
     * start loading splash ad
     */
    @Override
    public void loadAd() {
        // A released ad fails at once and is marked as requested, so later calls do nothing.
        if (!isAdAlive()) {
            fail("所有", "广告对象已经被释放");
            requested = true;
            return;
        }

        if (!requested) { // cannot be called multiple times on the same object
            try {
                // Example: a requested timeout of 2000 gives max(3000, 2000) + 500 = 3500 ms for
                // the per-platform check, while the posted timer waits max(3500, 10000) = 10000
                // ms. A request of 12000 gives 12500 ms for both.
                timeoutMillis = Math.max(3000L, getAd().getTimeout()) + 500L; // ad timeout with 500ms extra spare time
                if (timeoutHandler != null) {
                    timeoutHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fail("所有", "广告获取超时");
                        }
                    }, Math.max(timeoutMillis, 10000L));
                }

                // When the SDK requires a WebView, loading stops if TimersManager holds none.
                if (ADMobGenSDK.instance().checkWeb()) {
                    TimersManager timersManager = TimersManager.instance();
                    if (timersManager.getWebView() == null) {
                        fail("所有", "该手机暂时不支持WebView");
                        return;
                    }
                }

                // Recorded after the checks above, because tryPlatform measures elapsed time from
                // this point.
                requestStartTime = System.currentTimeMillis();

                waitReadyThenLoad();

            } catch (Exception e) {
                fail("所有", "获取广告时发生了未知异常");
            }
        }

        requested = true;
    }

    @Override
    public void setCount(int count) {

    }

    @Override
    protected void destroyAd() {
        destroyAds();
    }

    /**
     * Callers already pass the next index, so this only logs the skipped platform and continues
     * the chain. countAdRequest and adCount are not used here.
     */
    @Override
    protected void loadFromPlatform(String platform, String reason, int index, boolean countAdRequest, int adCount,
                                    List<String> platforms) {
        logFailure(platform, reason);
        tryPlatform(index, platforms);
    }

    /**
     * Logs the failure and cancels the timeout on every call. The listener's onADFailed fires at
     * most once per controller, and only while canNotify allows it.
     */
    @Override
    protected void fail(String platform, String reason) {
        logFailure(platform, reason);
        cancelTimeout();
        if (!failureReported && canNotifyListener()) {
            failureReported = true;
            getAd().getListener().onADFailed(reason);
        }
    }

    private void waitReadyThenLoad() {
        if (!isAdAlive()) {
            fail("所有", "广告对象已经被释放");
            return;
        }

        if (getAd().getParent() == null) {
            fail("所有", "广告的容器为空");
            return;
        }

        // If the configuration is still loading, loading resumes from onConfigLoaded instead of
        // failing.
        if (AdConfigManager.getInstance().isInitialized()) {
            loadPlatforms();
        } else {
            readyCallback = new AdConfigManager.ConfigListener() {
                @Override
                public void onConfigLoaded() {
                    loadPlatforms();
                }
            };
            AdConfigManager.getInstance().addListener(readyCallback);
        }
    }

    private void loadPlatforms() {
        if (!isAdAlive()) {
            fail("所有", "广告对象已经被释放");
            return;
        }

        // Fills adSources for this ad type. An empty result means there is no enabled slot.
        loadSources(getAdStrType());
        if (adSources.isEmpty()) {
            fail("所有", "该广告类型该广告序号下没有配置广告位或广告位没有开启");
            return;
        }

        // Starts the chain at the first source name. Each skip or failure advances the index by
        // one.
        tryPlatform(0, getSourceNames());
    }

    private void tryPlatform(final int index, final List<String> platforms) {
        try {
            // Checked before every attempt, so the chain stops once timeoutMillis has passed since
            // requestStartTime, even if platforms remain.
            if (System.currentTimeMillis() - requestStartTime >= timeoutMillis) {
                fail("所有", "一定时间内第三方广告SDK没有获取成功");
                return;
            }

            // An index past the end means every platform has been tried.
            if (platforms == null || index >= platforms.size() || !isAdAlive()) {
                fail("所有", "尝试获取各个平台的广告均失败了");
                return;
            }

            final String platform = platforms.get(index);

            final IADMobGenConfiguration config = AdConfigManager.getInstance().getConfiguration(platform);

            if (config == null) {
                loadFromPlatform(platform, "配置信息为空", index + 1, true, 1, platforms);
                return;
            }

            String id = config.getSplashId(getAdIndex());
            if (TextUtils.isEmpty(id)) {
                loadFromPlatform(platform, "当前广告类型和序号对应的广告位为空", index + 1, true, 1, platforms);
                return;
            }

            IADMobGenSplashAdController controller = controllers.get(platform);
            if (controller == null) {
                loadFromPlatform(platform, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确", index + 1, true, 1, platforms);
                return;
            }

            // Clears the previous attempt's container, so only one platform view sits inside the
            // splash view.
            getAd().removeAllViews();

            RelativeLayout parentView = controller.createSplashContainer(getAd());
            if (parentView == null) {
                // Unlike the skips above, a missing container ends the whole load instead of
                // trying the next platform.
                fail(platform, "广告容器创建失败了");
                return;
            }

            parentView.setBackgroundColor(Color.TRANSPARENT);

            // Reset for each attempt, so onAdClose below forwards only the first close of this
            // attempt.
            closed = false;

            getAd().addView(parentView);

            logRequest(platform);

            // Callbacks from the platform SDK pass through this wrapper. A failure either advances
            // to the next index or, on the last platform, reports one combined failure.
            SplashAdWrapper loader = new SplashAdWrapper(getAd(), config, statsTracker) {
                @Override
                public void onADFailed(String error) {
                    updateStatus();
                    logFailure(sdkName, error);
                    trackSource(sdkName);
                    if (index + 1 >= platforms.size()) {
                        // all sources exhausted as ad load failures, report one ad load failure to the client
                        cancelTimeout();
                        super.onADFailed("尝试获取各个平台的广告均失败了");
                    } else {
                        tryPlatform(index + 1, platforms);
                    }
                }

                @Override
                public void onADReceiv() {
                    // Receipt, exposure and click events stop the overall timer, so it cannot
                    // report a timeout after the ad is under way.
                    cancelTimeout();
                    updateStatus();
                    super.onADReceiv();
                }

                @Override
                public void onADExposure() {
                    cancelTimeout();
                    updateStatus();
                    super.onADExposure();
                }

                @Override
                public void onADClick() {
                    cancelTimeout();
                    super.onADClick();
                }

                @Override
                public void onAdClose() {
                    cancelTimeout();
                    if (closed) {
                        return;
                    }
                    closed = true;
                    super.onAdClose();
                }
            };
            loader.setSlotId(getAdStrType());
            loaders.add(loader);

            // A false return means the platform could not start a request. It counts as a failure
            // and the chain moves on.
            if (controller.loadAd(getAd(), config, loader)) {
                SdkApiClient.reportEvent(platform, getAdStrType(), "request", getAdIndex());
            } else {
                trackSource(platform);
                loadFromPlatform(platform, "获取第三方平台广告时出现异常", index + 1, true, 1, platforms);
            }
        } catch (Exception e) {
            // Any unexpected error ends the chain with a generic failure.
            ThrowableExtension.printStackTrace(e);
            fail("所有", "获取广告时发生了未知异常");
        }
    }

    /**
     * Does anything only when Environment2.isRestricted(). The first call stores
     * isStartupEnabled(). Later calls refresh it only while the stored value is still true, so
     * once it is false it stays false.
     */
    private void updateStatus() {
        if (Environment2.isRestricted()) {
            if (!statusChecked || hasCachedAd) {
                statusChecked = true;
                hasCachedAd = isStartupEnabled();
            }
        }
    }

    /**
     * Unregisters the pending config listener first, so a late onConfigLoaded cannot restart
     * loading. It then destroys each platform controller and releases each wrapper. Errors are
     * printed and swallowed.
     */
    private void destroyAds() {
        try {
            cancelTimeout();

            AdConfigManager.getInstance().removeListener(readyCallback);
            readyCallback = null;

            for (Map.Entry<String, IADMobGenSplashAdController> entry : controllers
                    .entrySet()) {
                IADMobGenSplashAdController controller = entry.getValue();
                if (controller != null) {
                    controller.destroyAd();
                }
            }

            for (int index = 0; index < loaders.size(); index++) {
                SplashAdWrapper loader = loaders.get(index);
                loader.release();
            }

            controllers.clear();
            loaders.clear();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Removes every pending callback and drops the handler, so later calls do nothing and this
     * controller cannot rearm the timeout.
     */
    private void cancelTimeout() {
        if (timeoutHandler != null) {
            try {
                timeoutHandler.removeCallbacksAndMessages(null);
                timeoutHandler = null;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
