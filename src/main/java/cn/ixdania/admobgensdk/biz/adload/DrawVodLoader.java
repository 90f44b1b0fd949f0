/*
 * Loads draw-style video ads for an ADMobGenDrawVod, asking for between one and three ads, by
 * walking an ordered list of configured platforms until one accepts. loadAd always requests one ad
 * through setCount. setCount checks that the ad is alive and that a WebView is available, clamps
 * the count, and passes it to waitForInitAndLoad, which waits for configuration if needed.
 * tryPlatform carries the count through every attempt. A platform with no config, no draw-video id
 * or no controller, or whose controller refuses the load, is logged and skipped. Unlike the banner
 * loader, no current controller is remembered, and a failed attempt destroys nothing before moving
 * on.
 */
package cn.ixdania.admobgensdk.biz.adload;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cn.ixdania.admobgensdk.ad.drawvod.ADMobGenDrawVod;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.adapter.DrawVodAdListener;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.TimersManager;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenDrawVodController;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawVodLoader extends BaseAdController<ADMobGenDrawVod, IADMobGenDrawVodController> {
    /**
     * Holds every listener created, so destroyAd can release each one.
     */
    private List<DrawVodAdListener> vodAds = new ArrayList<DrawVodAdListener>();
    /**
     * Kept so destroyAd can unregister it if destruction happens before configuration loads.
     */
    private AdConfigManager.ConfigListener initListener;

    public DrawVodLoader(ADMobGenDrawVod ad) {
        super(ad);
    }

    @Override
    protected void initControllers() {
        String[] adlist = ADMobGenSDK.instance().getPlatforms();
        if (adlist != null && adlist.length > 0) {
            for (String str : adlist) {
                // Only these two platform names get a draw-video controller; every other platform
                // name has no entry in the map, so tryPlatform skips it.
                if ("toutiao".equals(str)
                        || "ksadsdk".equals(str)) {
                    IADMobGenDrawVodController controller = (IADMobGenDrawVodController) ReflectUtil.newInstance(
                            ReflectUtil.drawVodControllerClassName(str)
                    );
                    if (controller != null) {
                        controllers.put(str, controller);
                    }
                }
            }
        }
    }

    @Override
    public void loadAd() {
        // Loading through this entry point always asks for a single ad.
        setCount(1);
    }

    @Override
    public void setCount(int count) {
        if (!isAdAlive()) {
            this.fail("所有", "广告对象已经被释放");
            return;
        }

        try {
            if (ADMobGenSDK.instance().checkWeb() && TimersManager.instance().getWebView() == null) {
                fail("所有", "该手机暂时不支持WebView");
                return;
            }

            // Clamps the request into the range 1 to 3: 0 becomes 1, 5 becomes 3, and 2 stays 2.
            if (count <= 0) {
                count = 1;
            } else if (count > 3) {
                count = 3;
            }
            waitForInitAndLoad(count);
        } catch (Exception e) {
            this.fail("所有", "获取广告时发生了未知异常");
        }
    }

    @Override
    protected void destroyAd() {
        try {
            // The listener is unregistered first so a config load arriving during teardown cannot
            // start loading again.
            AdConfigManager.getInstance().removeListener(initListener);
            initListener = null;
            // Destroys every controller, then releases every stored listener, and clears both
            // collections; later loads would find no controllers.
            for (Map.Entry<String, IADMobGenDrawVodController> entry : controllers.entrySet()) {
                IADMobGenDrawVodController controller = entry.getValue();
                if (controller != null)
                    controller.destroyAd();
            }
            for (int i = 0; i < vodAds.size(); i++) {
                vodAds.get(i).release();
            }
            vodAds.clear();
            controllers.clear();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    // Logs the failed platform and goes on with the next one in the list
    @Override
    protected void loadFromPlatform(String source, String point, int index, boolean isExp, int count, List<String> sks) {
        logFailure(source, point);
        // Unlike the banner and full-screen loaders, the requested count is carried to the next
        // attempt.
        tryPlatform(index, count, isExp, sks);
    }

    /**
     * count is final so the deferred listener can use the same clamped value.
     */
    private void waitForInitAndLoad(final int count) {
        if (AdConfigManager.getInstance().isInitialized()) {
            loadPlatformAd(count);
        } else {
            this.initListener = new AdConfigManager.ConfigListener() {
                @Override
                public void onConfigLoaded() {
                    loadPlatformAd(count);
                }
            };
            AdConfigManager.getInstance().addListener(this.initListener);
        }
    }

    private void loadPlatformAd(int count) {
        if (!isAdAlive()) {
            this.fail("所有", "广告对象已经被释放");
            return;
        }

        loadSources(getAdStrType());

        // With no enabled source for this type and index, the overall failure is reported at once.
        if (!adSources.isEmpty()) {
            tryPlatform(0, count, true, getSourceNames());
        } else {
            this.fail("所有", "该广告类型该广告序号下没有配置广告位或广告位没有开启");
        }

    }

    /**
     * position is final and is never incremented; each skip passes position + 1 instead, so the
     * listener can capture it directly.
     */
    private void tryPlatform(final int position, final int count, boolean isExp, final List<String> sdks) {
        try {
            // Ends the chain once every platform has been tried or the ad has been released. With
            // two platforms, position 2 triggers the combined failure.
            if (sdks == null || position >= sdks.size() || !isAdAlive()) {
                fail("所有", "尝试获取各个平台的广告均失败了");
                return;
            }

            final String sdk = sdks.get(position);
            // 获取平台信息
            IADMobGenConfiguration config = AdConfigManager.getInstance().getConfiguration(sdk);
            if (config == null) {
                loadFromPlatform(sdk, "配置信息为空", position + 1, true, count, sdks);
                return;
            }
            String id = config.getDrawVodId(getAdIndex());
            if (TextUtils.isEmpty(id)) {
                loadFromPlatform(sdk, "当前广告类型和序号对应的广告位为空", position + 1, true, count, sdks);
                return;
            }

            IADMobGenDrawVodController controller = controllers.get(sdk);
            if (controller == null) {
                loadFromPlatform(sdk, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确", position + 1, true, count, sdks);
                return;
            }

            // On an asynchronous failure, the next platform is tried with isExp false. After the
            // last one, the combined failure goes to the base handler. Nothing is destroyed first.
            DrawVodAdListener l = new DrawVodAdListener(getAd(), config, statsTracker) {
                @Override
                public void onADFailed(String ex) {
                    logFailure(sdkName, ex);
                    trackSource(sdkName);
                    if (position + 1 < sdks.size()) {
                        tryPlatform(position + 1, count, false, sdks);
                    } else {
                        super.onADFailed("尝试获取各个平台的广告均失败了");
                    }
                }
            };
            l.setSlotId(getAdStrType());
            // Stored before loadAd, so even refused attempts are released on destroy.
            this.vodAds.add(l);
            logRequest(sdk);
            // The controller receives the clamped count; a false return skips to the next platform
            // synchronously.
            if (!controller.loadAd(count, getAd(), config, l)) {
                trackSource(sdk);
                loadFromPlatform(sdk, "获取第三方平台广告时出现异常", position + 1, true, count, sdks);
            } else {
                // Runs only when the accepted load came from the first attempt or a synchronous
                // skip, not from a listener fallback.
                if (isExp)
                    isFlowEnabled();
                SdkApiClient.reportEvent(sdk, getAdStrType(), "request", getAdIndex());
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            fail("所有", "获取广告时发生了未知异常");
        }
    }

}
