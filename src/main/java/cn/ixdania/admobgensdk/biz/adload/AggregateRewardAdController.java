/*
 * Loads an aggregate reward ad by trying the configured third-party platforms one after another,
 * and falls back to a standalone reward video when every platform fails or the screen is not
 * portrait. loadAd checks that the ad is alive and that a WebView is available. requestLoad waits
 * for AdConfigManager if it is not yet initialized, and loadPlatforms gathers the sources.
 * tryLoadPlatform then walks them by index through each platform's controller. A failure moves to
 * the next index, either synchronously through loadFromPlatform or later through the listener's
 * onADFailed. destroyAd releases the fallback video, its listener, the config callback, the
 * platform controllers and every pending listener.
 */
package cn.ixdania.admobgensdk.biz.adload;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cn.ixdania.admobgensdk.ad.reward.ADMobGenAggregateRewardAd;
import cn.ixdania.admobgensdk.ad.rewardvod.ADMobGenRewardVod;
import cn.ixdania.admobgensdk.biz.adapter.AggregateRewardAdListener;
import cn.ixdania.admobgensdk.biz.splash.reward.aggregate.AggregateRewardListener;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.store.AdRequestContext;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.TimersManager;
import cn.ixdania.admobgensdk.entity.IADMobGenAggregateRewardAdController;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.ReflectUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AggregateRewardAdController extends BaseAdController<ADMobGenAggregateRewardAd, IADMobGenAggregateRewardAdController> {

    /**
     * Holds one listener per platform request started by tryLoadPlatform, so destroyAd can release
     * them all; entries are not removed on failure, so the list grows by one per attempt until
     * destroy.
     */
    private List<AggregateRewardAdListener> pendingRequests = new ArrayList<>();
    /**
     * Fallback reward video built from the same activity and ad index as the aggregate ad; it is
     * set to null by destroyAd.
     */
    private ADMobGenRewardVod rewardVod;
    /**
     * Created lazily on the first fallback load and reused for later fallback loads.
     */
    private AggregateRewardListener rewardListener;
    /**
     * Set only when configuration was not yet initialized at load time; destroyAd unregisters it
     * and clears it.
     */
    private AdConfigManager.ConfigListener configCallback;

    public AggregateRewardAdController(final ADMobGenAggregateRewardAd ad) {
        super(ad);

        this.rewardVod = new ADMobGenRewardVod(ad.getActivity(), ad.getAdIndex());
    }

    @Override
    protected void initControllers() {
        // This runs from the base constructor, before this class's own field initializers, so it
        // may touch only base-class fields such as controllers.
        String[] platforms = ADMobGenSDK.instance().getPlatforms();
        if (null != platforms && platforms.length > 0) {
            IADMobGenAggregateRewardAdController controller;
            for (String platform : platforms) {
                // Only the platform matching this literal gets a controller; any other platform
                // has none, so tryLoadPlatform skips it with the empty-controller failure.
                if ("AdMob".equals(platform)) {
                    controller = (IADMobGenAggregateRewardAdController) ReflectUtil.newInstance(ReflectUtil.aggregateRewardControllerClassName(platform));
                    // A null reflection result is skipped, leaving that platform without a
                    // controller.
                    if (null != controller) {
                        controllers.put(platform, controller);
                    }
                }
            }
        }
    }

    @Override
    public void loadAd() {
        if (isAdAlive()) {
            try {
                // 检测是否启动WebView
                if (ADMobGenSDK.instance().checkWeb() && TimersManager.instance().getWebView() == null) {
                    fail("所有", "该手机暂时不支持WebView");
                } else {
                    requestLoad();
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

    }

    @Override
    protected void destroyAd() {
        // All cleanup sits in one try, so an exception stops the remaining steps and is only
        // printed.
        try {
            if (null != rewardListener) {
                rewardListener.release();
                rewardListener = null;
            }

            if (null != rewardVod) {
                rewardVod.destroy();
                rewardVod = null;
            }

            AdConfigManager.getInstance().removeListener(configCallback);
            configCallback = null;

            IADMobGenAggregateRewardAdController controller;
            Iterator<Map.Entry<String, IADMobGenAggregateRewardAdController>> iterator = controllers.entrySet().iterator();
            Map.Entry<String, IADMobGenAggregateRewardAdController> item;
            while (iterator.hasNext()) {
                item = iterator.next();
                if (null != (controller = item.getValue())) {
                    controller.destroyAd();
                }
            }

            // Releases every listener created by tryLoadPlatform, then clears both collections, so
            // a second destroy finds nothing to release.
            AggregateRewardAdListener l;
            for (int i = 0; i < pendingRequests.size(); i++) {
                l = pendingRequests.get(i);
                l.release();
            }
            pendingRequests.clear();
            controllers.clear();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void loadFromPlatform(String sdkName, String errorMsg, int nextIndex, boolean resetSize, int nextSourcePriority, List<String> sources) {
        // Logs the failure and continues at nextIndex, passing resetSize on as tryLoadPlatform's
        // checkFlow; nextSourcePriority is not used here.
        logFailure(sdkName, errorMsg);

        tryLoadPlatform(nextIndex, resetSize, sources);
    }

    private void requestLoad() {
        // If the configuration is ready, loading starts at once; otherwise loadPlatforms runs when
        // onConfigLoaded fires.
        if (AdConfigManager.getInstance().isInitialized()) {
            loadPlatforms();
        } else {
            configCallback = new AdConfigManager.ConfigListener() {
                @Override
                public void onConfigLoaded() {
                    loadPlatforms();
                }
            };

            AdConfigManager.getInstance().addListener(configCallback);
        }
    }

    private void loadPlatforms() {
        if (isAdAlive()) {
            // loadSources fills adSources only while it is empty, so repeated loads reuse the
            // first list.
            loadSources(getAdStrType());

            if (adSources.isEmpty()) {
                fail("所有", "该广告类型该广告序号下没有配置广告位或广告位没有开启");
            } else {
                // When statsTracker is null, getSourceNames returns an empty list, and index 0
                // then reaches the final fail branch of tryLoadPlatform.
                tryLoadPlatform(0, true, getSourceNames());
            }
        } else {
            fail("所有", "广告对象已经被释放");
        }
    }

    // 请求当前广告所有第三方平台的广告
    private void tryLoadPlatform(final int index, final boolean checkFlow, final List<String> platforms) {
        // Branch trace: with 3 platforms, indexes 0 to 2 are tried and index 3 loads the fallback;
        // with an empty or null list, index 0 goes straight to fail.
        try {
            if (null != platforms && index < platforms.size() && isAdAlive()) {
                // 非竖屏时直接使用激励视频
                if (getAd().getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    loadFallbackVod();
                } else {
                    final String platform = platforms.get(index);
                    IADMobGenConfiguration configuration = AdConfigManager.getInstance().getConfiguration(platform);
                    if (null == configuration) {
                        loadFromPlatform(platform, "配置信息为空", index + 1, true, 1, platforms);
                    } else if (!TextUtils.isEmpty(configuration.getAggregateRewardId(getAdIndex()))) {
                        IADMobGenAggregateRewardAdController controller = controllers.get(platform);
                        if (null == controller) {
                            loadFromPlatform(platform, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确", index + 1, true, 1, platforms);
                        } else {
                            // An asynchronous failure is logged and recorded. It then tries the
                            // next index with checkFlow false, or loads the fallback video after
                            // the last platform.
                            final AggregateRewardAdListener listener = new AggregateRewardAdListener(getAd(), configuration, statsTracker) {
                                @Override
                                public void onADFailed(String errorMsg) {
                                    logFailure(sdkName, errorMsg);
                                    trackSource(sdkName);

                                    if (index + 1 < platforms.size()) {
                                        tryLoadPlatform(index + 1, false, platforms);
                                    } else {
                                        loadFallbackVod();
                                    }
                                }
                            };

                            listener.setSlotId(getAdStrType());
                            // 添加到待处理请求列表
                            pendingRequests.add(listener);

                            logRequest(platform);

                            // A false return means the request could not be started; the source is
                            // recorded and the loop moves on, as with the other skips. A true
                            // return means the result arrives later through the listener.
                            boolean requested = controller.loadAd(getAd(),
                                    configuration,
                                    getAd().getRewardWord(),
                                    AdRequestContext.getInstance().getRequestInfo(),
                                    listener);

                            if (!requested) {
                                trackSource(platform);
                                loadFromPlatform(platform, "获取第三方平台广告时出现异常", index + 1, true, 1, platforms);
                            } else {
                                // checkFlow is true for the first request and after synchronous
                                // skips, and false when coming from the listener's onADFailed.
                                if (checkFlow) {
                                    isFlowEnabled();
                                }

                                SdkApiClient.reportEvent(platform, getAdStrType(), "request", getAdIndex());
                            }
                        }
                    } else {
                        loadFromPlatform(platform, "当前广告类型和序号对应的广告位为空", index + 1, true, 1, platforms);
                    }
                }
            } else if (null != platforms && index > 0 && index >= platforms.size() && isAdAlive()) {
                loadFallbackVod();
            } else {
                // Reached for a null list, an empty list at index 0, or an ad that is no longer
                // alive.
                fail("所有", "尝试获取各个平台的广告均失败了");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            fail("所有", "获取广告时发生了未知异常");
        }
    }

    private void loadFallbackVod() {
        // The fallback is used only while the video exists and is not destroyed; otherwise the
        // failure goes to the ad's listener, if one can be reached.
        if (null != rewardVod && !rewardVod.isDestroy()) {
            if (null == rewardListener) {
                rewardListener = new AggregateRewardListener(getAd());
            }

            // The listener is set again before each load, so every fallback load reports through
            // the same AggregateRewardListener.
            rewardVod.setListener(rewardListener);
            rewardVod.loadAd();
        } else if (canNotifyListener()) {
            fail("所有", "聚合激励广告获取失败了并且激励广告类型为空");
        }
    }

}
