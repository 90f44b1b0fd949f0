/*
 * Loads a rewarded video ad by trying each configured source platform in order until one accepts
 * the request. loadAd checks that the ad is alive and that the WebView condition holds.
 * loadWhenReady then starts loading at once, or once configuration arrives. requestPlatform walks
 * the source list, moving on synchronously for missing configuration, an empty placement id, an
 * absent controller or a false loadAd, and asynchronously from each wrapper's failure callback. A
 * single ad is requested, so the count passed along is fixed at 1 and dropped. Controllers and
 * wrappers are released in destroyAd.
 */
package cn.ixdania.admobgensdk.biz.adload;

import android.text.TextUtils;

import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod;
import cn.ixdania.admobgensdk.biz.adapter.RewardVodAdWrapper;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.TimersManager;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenRewardVodAdController;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.ReflectUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RewardVodLoader extends BaseAdController<ADMobGenRewardVod, IADMobGenRewardVodAdController> {

    /**
     * Holds the wrappers from every attempt so that each one can be released on destroy.
     */
    private List<RewardVodAdWrapper> requests = new ArrayList<>();

    private AdConfigManager.ConfigListener configListener;

    public RewardVodLoader(ADMobGenRewardVod ad) {
        super(ad);
    }

    @Override
    protected void initControllers() {
        String[] platforms = ADMobGenSDK.instance().getPlatforms();
        if (platforms == null || platforms.length <= 0) {
            return;
        }

        for (String platform : platforms) {
            IADMobGenRewardVodAdController controller =
                    (IADMobGenRewardVodAdController) ReflectUtil.newInstance(
                            ReflectUtil.rewardVodControllerClassName(platform));
            if (controller != null) {
                controllers.put(platform, controller);
            }
        }
    }

    @Override
    public void loadAd() {
        if (!isAdAlive()) {
            fail("所有", "广告对象已经被释放");
            return;
        }

        try {
            // Loading proceeds unless the WebView check is on and no WebView exists.
            if (!ADMobGenSDK.instance().checkWeb() || TimersManager.instance().getWebView() != null) {
                loadWhenReady();
            } else {
                fail("所有", "该手机暂时不支持WebView");
            }
        } catch (Exception e) {
            fail("所有", "获取广告时发生了未知异常");
        }
    }

    @Override
    public void setCount(int count) {
        // no-op
    }

    @Override
    protected void destroyAd() {
        try {
            // Removing the listener first keeps a late configuration callback from starting a load
            // after destroy. An exception at any step skips the rest and is only printed.
            AdConfigManager.getInstance().removeListener(configListener);
            configListener = null;

            Iterator<Map.Entry<String, IADMobGenRewardVodAdController>> iterator =
                    controllers.entrySet().iterator();
            IADMobGenRewardVodAdController controller;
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
    protected void loadFromPlatform(String sdk, String msg, int index, boolean tracked,
            int count, List<String> sources) {
        logFailure(sdk, msg);
        // count is dropped here because requestPlatform takes no count for rewarded loading.
        requestPlatform(index, tracked, sources);
    }

    private void loadWhenReady() {
        if (AdConfigManager.getInstance().isInitialized()) {
            loadInternal();
        } else {
            configListener = new AdConfigManager.ConfigListener() {
                @Override
                public void onConfigLoaded() {
                    loadInternal();
                }
            };
            AdConfigManager.getInstance().addListener(configListener);
        }
    }

    private void loadInternal() {
        // Needed because the configuration callback can fire after the ad was released.
        if (!isAdAlive()) {
            fail("所有", "广告对象已经被释放");
            return;
        }

        // This class does not override loadSources, so the inherited source selection is used
        // unchanged.
        loadSources(getAdStrType());
        if (adSources.isEmpty()) {
            fail("所有", "该广告类型该广告序号下没有配置广告位或广告位没有开启");
        } else {
            requestPlatform(0, true, getSourceNames());
        }
    }

    private void requestPlatform(final int index, final boolean trackRequest, final List<String> sources) {
        try {
            // Stops the chain when the list is used up (for example index 2 with 2 sources), when
            // the list is null, or when the ad is gone.
            if (sources == null || index >= sources.size() || !isAdAlive()) {
                fail("所有", "尝试获取各个平台的广告均失败了");
                return;
            }

            String sdk = sources.get(index);
            IADMobGenConfiguration agc = AdConfigManager.getInstance().getConfiguration(sdk);

            if (agc == null) {
                loadFromPlatform(sdk, "配置信息为空", index + 1, true, 1, sources);
                return;
            }

            String id = agc.getRewardVodId(getAdIndex());
            if (TextUtils.isEmpty(id)) {
                loadFromPlatform(sdk, "当前广告类型和序号对应的广告位为空", index + 1, true, 1, sources);
                return;
            }

            IADMobGenRewardVodAdController controller = controllers.get(sdk);
            if (controller == null) {
                loadFromPlatform(sdk, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确",
                        index + 1, true, 1, sources);
                return;
            }

            // On failure, the next source is tried with trackRequest false. After the last source,
            // or once the wrapper's receiveReported flag is set, the combined failure goes to the
            // wrapper's own handler instead.
            final RewardVodAdWrapper avw = new RewardVodAdWrapper(getAd(), agc, statsTracker) {
                @Override
                public void onADFailed(String msg) {
                    logFailure(sdkName, msg);
                    trackSource(sdkName);
                    if (index + 1 >= sources.size() || receiveReported) {
                        super.onADFailed("尝试获取各个平台的广告均失败了");
                    } else {
                        requestPlatform(index + 1, false, sources);
                    }
                }
            };
            avw.setPosId(getAdStrType());

            requests.add(avw);
            logRequest(sdk);

            // A false return counts as an immediate failure, and the next source is tried at once.
            if (!controller.loadAd(getAd(), agc, avw)) {
                trackSource(sdk);
                loadFromPlatform(sdk, "获取第三方平台广告时出现异常", index + 1, true, 1, sources);
            } else {
                // isFlowEnabled runs for the first attempt and for synchronous skips, not for
                // attempts reached from a wrapper's failure callback.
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

}
