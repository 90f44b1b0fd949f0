/*
 * Loads information-feed ads by trying the configured ad platforms one at a time, in order, until
 * one of them accepts the request. loadAd checks that the ad is still alive and that a WebView is
 * available. It then starts at once, or registers an AdConfigManager listener that starts the load
 * once configuration has loaded. loadPlatforms fetches the sources and calls loadPlatform at index
 * 0. Each skip or failure moves to the next index, either synchronously through loadFromPlatform
 * or later through the wrapper's onADFailed. Going past the last name ends in one overall fail
 * call. destroyAd unregisters every pending listener, destroys the controllers and releases every
 * wrapper that was created.
 */
package cn.ixdania.admobgensdk.biz.adload;

import android.text.TextUtils;

import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.biz.adapter.InformationAdWrapper;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.TimersManager;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdController;
import cn.ixdania.admobgensdk.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InformationLoader extends BaseAdController<ADMobGenInformation, IADMobGenInformationAdController> {
    /**
     * Holds each listener registered while configuration was not ready. Several loadAd calls can
     * add several listeners, and destroyAd unregisters all of them.
     */
    private List<AdConfigManager.ConfigListener> pendingListeners = new ArrayList<>();
    /**
     * Holds one wrapper per platform attempt, collected across the whole waterfall and released
     * together in destroyAd.
     */
    private List<InformationAdWrapper> requests = new ArrayList<>();

    public InformationLoader(ADMobGenInformation ad) {
        super(ad);
    }

    @Override
    protected void initControllers() {
        String[] platforms = ADMobGenSDK.instance().getPlatforms();
        if (null != platforms && platforms.length > 0) {
            for (String name : platforms) {
                // The controller is created by reflection from the platform name. A null result
                // leaves no map entry, and loadPlatform then skips that platform as having a
                // missing controller.
                IADMobGenInformationAdController controller = (IADMobGenInformationAdController) ReflectUtil.newInstance(ReflectUtil.informationControllerClassName(name));
                if (null != controller) {
                    controllers.put(name, controller);
                }
            }
        }
    }

    @Override
    public void loadAd() {
        if (isAdAlive()) {
            try {
                // When checkWeb is true the request needs a WebView. Without one the whole load
                // fails before any platform is tried.
                if (ADMobGenSDK.instance().checkWeb() && TimersManager.instance().getWebView() == null) {
                    fail("所有", "该手机暂时不支持WebView");
                } else {
                    requestWhenReady();
                }
            } catch (Exception e) {
                fail("所有", "获取广告时发生了未知异常");
            }
        } else {
            fail("所有", "广告对象已经被释放");
        }
    }

    @Override
    public void setCount(int count) {
        // no-op
    }

    @Override
    protected void destroyAd() {
        try {
            // Listeners are removed first, so a configuration that arrives after destruction
            // cannot start a new waterfall.
            for (int i = 0; i < pendingListeners.size(); i++) {
                AdConfigManager.ConfigListener listener = pendingListeners.get(i);
                AdConfigManager.getInstance().removeListener(listener);
            }
            pendingListeners.clear();
            for (Map.Entry<String, IADMobGenInformationAdController> e : controllers.entrySet()) {
                IADMobGenInformationAdController controller = e.getValue();
                if (null != controller) {
                    controller.destroyAd();
                }
            }
            controllers.clear();
            for (int i = 0; i < requests.size(); i++) {
                requests.get(i).release();
            }
            requests.clear();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void loadFromPlatform(String name, String errorMsg, int index, boolean reLoad, int count, List<String> platformsNames) {
        // This is the synchronous skip path. It logs why the previous platform was passed over and
        // then tries the one at index. The count argument is not used by this loader.
        logFailure(name, errorMsg);
        loadPlatform(index, reLoad, platformsNames);
    }

    private void requestWhenReady() {
        // When configuration is not yet ready, onConfigLoaded may run much later, possibly after
        // release. That is why loadPlatforms checks isAdAlive again.
        if (AdConfigManager.getInstance().isInitialized()) {
            loadPlatforms();
        } else {
            AdConfigManager.ConfigListener listener = new AdConfigManager.ConfigListener() {
                @Override
                public void onConfigLoaded() {
                    loadPlatforms();
                }
            };
            pendingListeners.add(listener);
            AdConfigManager.getInstance().addListener(listener);
        }
    }

    private void loadPlatforms() {
        if (isAdAlive()) {
            loadSources(getAdStrType());
            // An empty source list means nothing is configured or enabled for this ad type and
            // index. The load then fails without trying any platform.
            if (adSources.isEmpty()) {
                fail("所有", "该广告类型该广告序号下没有配置广告位或广告位没有开启");
            } else {
                List<String> platforms = getSourceNames();
                loadPlatform(0, true, platforms);
            }
        } else {
            fail("所有", "广告对象已经被释放");
        }
    }

    private void loadPlatform(int position, boolean reLoad, List<String> platformsNames) {
        try {
            // This is the end condition. Reaching position 3 of a 3-name list, or finding the ad
            // released, ends the waterfall with one overall failure.
            if (platformsNames == null || position >= platformsNames.size()
                    || !isAdAlive()) {
                fail("所有", "尝试获取各个平台的广告均失败了");
                return;
            }
            String platformName = platformsNames.get(position);
            // Each of the three checks below skips to position + 1 with reLoad true. For example,
            // with names [A, B], a missing configuration for A makes B the next attempt.
            IADMobGenConfiguration config = AdConfigManager.getInstance().getConfiguration(platformName);
            if (null == config) {
                loadFromPlatform(platformName, "配置信息为空", position + 1, true, 1, platformsNames);
                return;
            }
            if (TextUtils.isEmpty(config.getNativeId(getAdIndex(), getAd().getInformationOrNativeType()))) {
                loadFromPlatform(platformName, "当前广告类型和序号对应的广告位为空", position + 1, true, 1, platformsNames);
                return;
            }
            final IADMobGenInformationAdController controller = controllers.get(platformName);
            if (null == controller) {
                loadFromPlatform(platformName, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确",
                        position + 1, true, 1, platformsNames);
                return;
            }
            // This handles a failure the platform reports later. The next platform is tried with
            // reLoad false. Only after the last platform does the failure reach the base callback,
            // through super.onADFailed.
            final InformationAdWrapper wrapper = new InformationAdWrapper(getAd(), config, statsTracker) {
                @Override
                public void onADFailed(String message) {
                    logFailure(sdkName, message);
                    trackSource(sdkName);
                    if (position + 1 < platformsNames.size()) {
                        loadPlatform(position + 1, false, platformsNames);
                    } else {
                        super.onADFailed("尝试获取各个平台的广告均失败了");
                    }
                }
            };
            wrapper.setPosId(getAdStrType());
            // The wrapper is added before the request is sent, so destroyAd releases it whatever
            // the outcome.
            requests.add(wrapper);
            logRequest(platformName);
            // A false return means the platform rejected the request at once, so the source is
            // tracked and the waterfall advances. A true return only means the request was sent,
            // and its result comes back through the wrapper.
            if (!controller.loadAd(getAd(), config, wrapper)) {
                trackSource(platformName);
                loadFromPlatform(platformName, "获取第三方平台广告时出现异常", position + 1, true, 1, platformsNames);
            } else {
                // isFlowEnabled runs only for attempts that arrive with reLoad true, and its
                // return value is discarded.
                if (reLoad) isFlowEnabled();
                SdkApiClient.reportEvent(platformName, getAdStrType(), "request", getAdIndex());
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            fail("所有", "获取广告时发生了未知异常");
        }
    }
}
