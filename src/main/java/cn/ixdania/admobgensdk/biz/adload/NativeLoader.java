/*
 * Loads native ads, asking platforms for between one and three ads, and tries only the toutiao,
 * AdMob and MGADSDK platforms in order. loadAd and setCount both clamp the count and then go
 * through requestAd. requestAd either loads at once or waits for AdConfigManager to finish
 * initializing. loadFlow reads sources under the "flow" type and, through the overridden
 * loadSources, keeps only supported platforms. loadPlatform passes the same count to every
 * platform it tries. It advances on synchronous skips and on asynchronous failures, and the last
 * failure reaches the base callback. destroyAd unregisters the listener, destroys the controllers
 * and releases all wrappers.
 */
package cn.ixdania.admobgensdk.biz.adload;

import android.text.TextUtils;

import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNative;
import cn.ixdania.admobgensdk.biz.ad.AdEntry;
import cn.ixdania.admobgensdk.biz.ad.AdRepository;
import cn.ixdania.admobgensdk.biz.adapter.NativeAdWrapper;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.TimersManager;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeAdController;
import cn.ixdania.admobgensdk.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeLoader extends BaseAdController<ADMobGenNative, IADMobGenNativeAdController> {
    /**
     * Holds the listener registered while configuration was not ready. destroyAd unregisters it
     * and sets the field back to null.
     */
    private AdConfigManager.ConfigListener callback;
    /**
     * Holds every wrapper created across attempts, released in destroyAd.
     */
    private List<NativeAdWrapper> requests = new ArrayList<>();

    public NativeLoader(ADMobGenNative ad) {
        super(ad);
    }

    @Override
    protected void initControllers() {
        String[] platforms = ADMobGenSDK.instance().getPlatforms();
        if (null != platforms && platforms.length > 0) {
            for (int i = 0; i < platforms.length; i++) {
                String name = platforms[i];
                // Only supported platforms get a controller. The same filter is applied to sources
                // in loadSources.
                if (!isSupportedPlatform(name)) continue;
                IADMobGenNativeAdController controller = (IADMobGenNativeAdController) ReflectUtil.newInstance(ReflectUtil.nativeControllerClassName(name));
                if (null != controller) {
                    controllers.put(name, controller);
                }
            }
        }
    }

    @Override
    public void loadAd() {
        // loadAd is shorthand for requesting one ad. All the alive and WebView checks live in
        // setCount.
        setCount(1);
    }

    @Override
    public void setCount(int count) {
        if (isAdAlive()) {
            try {
                // When checkWeb is true the request needs a WebView. Without one, no platform is
                // tried.
                if (ADMobGenSDK.instance().checkWeb() && TimersManager.instance().getWebView() == null) {
                    fail("所有", "该手机暂时不支持WebView");
                } else {
                    // Keep the requested count within 1..3
                    if (count <= 0) {
                        // For example, 0 or -2 becomes 1, 5 becomes 3, and 2 stays 2.
                        count = 1;
                    } else if (count > 3) {
                        count = 3;
                    }
                    requestAd(count);
                }
            } catch (Exception e) {
                fail("所有", "获取广告时发生了未知异常");
            }
        } else {
            fail("所有", "广告对象已经被释放");
        }
    }

    @Override
    protected void destroyAd() {
        try {
            // The listener is removed first, so configuration arriving after destruction cannot
            // start loading.
            AdConfigManager.getInstance().removeListener(callback);
            callback = null;
            for (Map.Entry<String, IADMobGenNativeAdController> e : controllers.entrySet()) {
                IADMobGenNativeAdController controller = e.getValue();
                if (null != controller) {
                    controller.destroyAd();
                }
            }
            for (int i = 0; i < requests.size(); i++) {
                requests.get(i).release();
            }
            requests.clear();
            controllers.clear();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void loadFromPlatform(String name, String errorMsg, int index, boolean reLoad, int count, List<String> names) {
        // This is the synchronous skip path. Unlike the other loaders it forwards count, so the
        // next platform is asked for the same number of ads.
        logFailure(name, errorMsg);
        loadPlatform(index, count, reLoad, names);
    }

    @Override
    protected void loadSources(String strType) {
        // adSources is filled only while it is empty, so later loads reuse the existing list
        // instead of adding duplicate entries.
        if (adSources.isEmpty()) {
            List<AdEntry> entries = AdRepository.getInstance().getAds(rewardAd, strType, getAdIndex(), distinguishReward);
            if (null != entries) {
                // Only keep entries of platforms that support native ads
                for (int i = 0; i < entries.size(); i++) {
                    AdEntry entry = entries.get(i);
                    // The platform name is read from the entry's getPosId(). Entries of
                    // unsupported platforms are dropped, so a list that holds only those leaves
                    // adSources empty and the load fails.
                    if (null != adSources && isSupportedPlatform(entry.getPosId())) {
                        adSources.add(entry);
                    }
                }
            }
        }
    }

    /**
     * Native loading is limited to these three names, which must match exactly, including case.
     */
    private boolean isSupportedPlatform(String sdkName) {
        return "toutiao".equals(sdkName)
                || "AdMob".equals(sdkName)
                || "MGADSDK".equals(sdkName);
    }

    /**
     * count is final so the listener can capture it for the delayed loadFlow call.
     */
    private void requestAd(final int count) {
        if (AdConfigManager.getInstance().isInitialized()) {
            loadFlow(count);
        } else {
            callback = new AdConfigManager.ConfigListener() {
                @Override
                public void onConfigLoaded() {
                    loadFlow(count);
                }
            };
            AdConfigManager.getInstance().addListener(callback);
        }
    }

    private void loadFlow(int count) {
        if (isAdAlive()) {
            // Sources are always looked up under the literal "flow" type, while requests are
            // reported using getAdStrType().
            loadSources("flow");
            if (adSources.isEmpty()) {
                fail("所有", "该广告类型该广告序号下没有配置广告位或广告位没有开启");
            } else {
                List<String> sourceNames = getSourceNames();
                loadPlatform(0, count, true, sourceNames);
            }
        } else {
            fail("所有", "广告对象已经被释放");
        }
    }

    private void loadPlatform(int position, int count, boolean reLoad, List<String> sourceNames) {
        try {
            // This is the end condition. Running past the last name, or finding the ad released,
            // produces one overall failure.
            if (null == sourceNames || position >= sourceNames.size() || !isAdAlive()) {
                fail("所有", "尝试获取各个平台的广告均失败了");
                return;
            }
            String sdkName = sourceNames.get(position);
            // Each check below skips to position + 1 with reLoad true and carries count along. For
            // example, with names [toutiao, AdMob], a missing toutiao controller moves on to
            // AdMob.
            IADMobGenConfiguration configuration = AdConfigManager.getInstance().getConfiguration(sdkName);
            if (null == configuration) {
                loadFromPlatform(sdkName, "配置信息为空", position + 1, true, count, sourceNames);
                return;
            }
            if (TextUtils.isEmpty(configuration.getNativeId(getAdIndex(), getAd().getInformationOrNativeType()))) {
                loadFromPlatform(sdkName, "当前广告类型和序号对应的广告位为空", position + 1, true, count, sourceNames);
                return;
            }
            final IADMobGenNativeAdController controller = controllers.get(sdkName);
            if (null == controller) {
                loadFromPlatform(sdkName, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确",
                        position + 1, true, count, sourceNames);
                return;
            }
            final NativeAdWrapper wrapper = new NativeAdWrapper(getAd(), configuration, statsTracker) {
                @Override
                public void onADFailed(String message) {
                    // This handles a failure the platform reports later. The next platform gets
                    // the same count with reLoad false, and only after the last one does the
                    // failure reach the base callback.
                    logFailure(sdkName, message);
                    trackSource(sdkName);
                    if (position + 1 < sourceNames.size()) {
                        loadPlatform(position + 1, count, false, sourceNames);
                    } else {
                        super.onADFailed("尝试获取各个平台的广告均失败了");
                    }
                }
            };
            wrapper.setPosId(getAdStrType());
            // The wrapper is added before the request so destroyAd releases it whatever the
            // outcome.
            requests.add(wrapper);
            logRequest(sdkName);
            // The already clamped count goes to the platform. A false return is a synchronous
            // rejection that advances the waterfall.
            if (!controller.loadAd(count, getAd(), configuration, wrapper)) {
                trackSource(sdkName);
                loadFromPlatform(sdkName, "获取第三方平台广告时出现异常", position + 1, true, count, sourceNames);
            } else {
                // isFlowEnabled runs only for attempts that arrive with reLoad true, and its
                // result is discarded.
                if (reLoad) isFlowEnabled();
                SdkApiClient.reportEvent(sdkName, getAdStrType(), "request", getAdIndex());
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            fail("所有", "获取广告时发生了未知异常");
        }
    }
}
