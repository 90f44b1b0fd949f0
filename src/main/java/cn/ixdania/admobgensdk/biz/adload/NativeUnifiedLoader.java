/*
 * Loads native unified ads by trying configured ad sources in order, one platform at a time, until
 * one of them accepts the request. A load clamps the count, waits for ad configuration if needed,
 * builds the source list, and then requestPlatform walks that list. A missing config, an empty
 * placement id, no controller or a false loadAd moves straight to the next index through
 * loadFromPlatform. An asynchronous failure reported by a wrapper moves on in the same way. The
 * reflected controllers and the wrappers kept in requests are shared state that destroyAd tears
 * down.
 */
package cn.ixdania.admobgensdk.biz.adload;

import android.text.TextUtils;

import cn.ixdania.admobgensdk.ad.nativead.ADMobGenNativeUnified;
import cn.ixdania.admobgensdk.biz.adapter.NativeUnifiedAdWrapper;
import cn.ixdania.admobgensdk.biz.ad.AdEntry;
import cn.ixdania.admobgensdk.biz.ad.AdRepository;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.TimersManager;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenNativeUnifiedAdController;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.ReflectUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NativeUnifiedLoader extends
        BaseAdController<ADMobGenNativeUnified, IADMobGenNativeUnifiedAdController> {

    /**
     * Holds the wrappers from every fallback attempt, so destroyAd can release each one and not
     * only the latest.
     */
    private List<NativeUnifiedAdWrapper> requests = new ArrayList<>();

    /**
     * Set only when a load has to wait for configuration. destroyAd unregisters it so that
     * configuration arriving later cannot start a load.
     */
    private AdConfigManager.ConfigListener configListener;

    public NativeUnifiedLoader(ADMobGenNativeUnified ad) {
        super(ad);
    }

    @Override
    protected void initControllers() {
        String[] platforms = ADMobGenSDK.instance().getPlatforms();
        if (platforms == null || platforms.length <= 0) {
            return;
        }

        for (int i = 0; i < platforms.length; i++) {
            String platform = platforms[i];
            if (!isSupportedPlatform(platform)) {
                continue;
            }

            IADMobGenNativeUnifiedAdController controller =
                    (IADMobGenNativeUnifiedAdController) ReflectUtil.newInstance(
                            ReflectUtil.nativeUnifiedControllerClassName(platform));
            if (controller != null) {
                controllers.put(platform, controller);
            }
        }
    }

    @Override
    public void loadAd() {
        setCount(1);
    }

    @Override
    public void setCount(final int count) {
        if (!isAdAlive()) {
            fail("所有", "广告对象已经被释放");
            return;
        }

        try {
            // Loading goes ahead when the WebView check is off or a WebView already exists. The
            // request fails only when a WebView is required but absent.
            if (!ADMobGenSDK.instance().checkWeb() || TimersManager.instance().getWebView() != null) {
                // Clamps the count to the range 1..3: 0 or -2 becomes 1, 2 stays 2, and 7 becomes
                // 3.
                int adCount = count <= 0 ? 1 : (count > 3 ? 3 : count);
                loadWhenReady(adCount);
            } else {
                fail("所有", "该手机暂时不支持WebView");
            }
        } catch (Exception e) {
            fail("所有", "获取广告时发生了未知异常");
        }
    }

    @Override
    protected void destroyAd() {
        try {
            // Unregistering first keeps a pending configuration callback from calling loadInternal
            // on a destroyed loader. Any exception skips the remaining steps and is only printed.
            AdConfigManager.getInstance().removeListener(configListener);
            configListener = null;

            Iterator<Map.Entry<String, IADMobGenNativeUnifiedAdController>> iterator =
                    controllers.entrySet().iterator();
            IADMobGenNativeUnifiedAdController controller;
            while (iterator.hasNext()) {
                controller = iterator.next().getValue();
                if (controller != null) {
                    controller.destroyAd();
                }
            }

            for (int i = 0; i < requests.size(); i++) {
                requests.get(i).release();
            }
            requests.clear();
            controllers.clear();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void loadFromPlatform(String sdk, String msg, int index, boolean trackRequest,
            int count, List<String> sources) {
        // Logs why sdk was skipped, then tries the platform at index. Callers pass that index
        // already incremented.
        logFailure(sdk, msg);
        requestPlatform(index, count, trackRequest, sources);
    }

    @Override
    protected void loadSources(String type) {
        // Fills the list only when it is empty, so later loads reuse the first load's sources.
        // Entries keep repository order and are filtered by isSupportedPlatform on their position
        // id.
        if (adSources.isEmpty()) {
            List<AdEntry> entries = AdRepository.getInstance()
                    .getAds(rewardAd, type, getAdIndex(), distinguishReward);
            if (entries != null && entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    AdEntry info = entries.get(i);
                    if (info != null && isSupportedPlatform(info.getPosId())) {
                        adSources.add(info);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        try {
            if (controllers != null) {

                // Only the "gdt" controller is resumed; the other platforms get nothing beyond
                // super.onPrepare.
                IADMobGenNativeUnifiedAdController controller = controllers.get("gdt");
                if (controller != null) {
                    controller.resume();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void loadWhenReady(final int count) {
        // When configuration is not ready, the listener captures count and loading starts once
        // onConfigLoaded fires.
        if (AdConfigManager.getInstance().isInitialized()) {
            loadInternal(count);
        } else {
            configListener = new AdConfigManager.ConfigListener() {
                @Override
                public void onConfigLoaded() {
                    loadInternal(count);
                }
            };
            AdConfigManager.getInstance().addListener(configListener);
        }
    }

    private void loadInternal(int count) {
        // Checked again because this can run from the configuration callback after the ad was
        // released.
        if (!isAdAlive()) {
            fail("所有", "广告对象已经被释放");
            return;
        }

        loadSources(getAdStrType());
        if (adSources.isEmpty()) {
            fail("所有", "该广告类型该广告序号下没有配置广告位或广告位没有开启");
        } else {
            requestPlatform(0, count, true, getSourceNames());
        }
    }

    private void requestPlatform(final int index, final int count,
            final boolean trackRequest, final List<String> sources) {
        try {
            // Ends the fallback chain with an all-platforms-failed report in three cases: a null
            // list, an index past the end (for example index 3 with 3 sources), or a released ad.
            if (sources == null || index >= sources.size() || !isAdAlive()) {
                fail("所有", "尝试获取各个平台的广告均失败了");
                return;
            }

            String sdk = sources.get(index);
            IADMobGenConfiguration agc = AdConfigManager.getInstance().getConfiguration(sdk);

            if (agc == null) {
                loadFromPlatform(sdk, "配置信息为空", index + 1, true, count, sources);
                return;
            }

            String id = agc.getNativeUnifiedId(getAdIndex());
            if (TextUtils.isEmpty(id)) {
                loadFromPlatform(sdk, "当前广告类型和序号对应的广告位为空", index + 1, true, count, sources);
                return;
            }

            IADMobGenNativeUnifiedAdController controller = controllers.get(sdk);
            if (controller == null) {
                loadFromPlatform(sdk, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确",
                        index + 1, true, count, sources);
                return;
            }

            // The failure callback captures index, count and sources. An asynchronous failure
            // therefore retries the next source with trackRequest false, and only after the last
            // source is the failure passed to the wrapper's own handler.
            final NativeUnifiedAdWrapper auw = new NativeUnifiedAdWrapper(getAd(), agc, statsTracker) {

                @Override
                public void onADFailed(String msg) {
                    logFailure(sdkName, msg);
                    trackSource(sdkName);
                    if (index + 1 < sources.size()) {
                        requestPlatform(index + 1, count, false, sources);
                    } else {
                        super.onADFailed("尝试获取各个平台的广告均失败了");
                    }
                }
            };
            auw.setPosId(getAdStrType());

            requests.add(auw);
            logRequest(sdk);

            // A false return is treated as a synchronous failure: the source is tracked and the
            // next index is tried at once.
            if (!controller.loadAd(count, getAd(), agc, auw)) {
                trackSource(sdk);
                loadFromPlatform(sdk, "获取第三方平台广告时出现异常", index + 1, true, count, sources);
            } else {
                // trackRequest is false only for attempts started from a wrapper's failure
                // callback. isFlowEnabled therefore runs for the first attempt and for attempts
                // reached through synchronous skips.
                if (trackRequest) {
                    isFlowEnabled();
                }
                SdkApiClient.reportEvent(sdk, getAdStrType(), "request", getAdIndex());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            fail("所有", "获取广告时发生了未知异常");
        }
    }

    private boolean isSupportedPlatform(String sdk) {
        return "gdt".equals(sdk)
                || "MGADSDK".equals(sdk)
                || "mobvsita".equals(sdk)
                || "baidu".equals(sdk)
                || "AdMob".equals(sdk)
                || "ksadsdk".equals(sdk);
    }

}
