/*
 * Loads one full-screen video ad for an ADMobGenFullScreenVod by walking an ordered list of
 * configured platforms until one accepts the request. loadAd checks that the ad is alive and that
 * a WebView is available, then waitForInit starts loading at once or when configuration finishes.
 * tryPlatform skips, with a logged reason, any platform lacking config, a full-screen video id or
 * a controller, and any whose controller refuses the load. Failures reported later by a platform
 * listener move the chain on to the next platform. That happens only while the listener's received
 * flag is unset.
 */
package cn.ixdania.admobgensdk.biz.adload;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import cn.ixdania.admobgensdk.ad.fullscreenvod.ADMobGenFullScreenVod;
import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.adapter.FullScreenVodAdListener;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.common.TimersManager;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.entity.IADMobGenFullScreenVodAdController;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import cn.ixdania.admobgensdk.util.ReflectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FullScreenVodLoader extends BaseAdController<ADMobGenFullScreenVod, IADMobGenFullScreenVodAdController> {
    /**
     * Holds every listener created, so destroyAd can release each one.
     */
    private List<FullScreenVodAdListener> vodAds = new ArrayList<FullScreenVodAdListener>();
    /**
     * Kept so destroyAd can unregister it if destruction happens before configuration loads.
     */
    private AdConfigManager.ConfigListener initListener;

    public FullScreenVodLoader(ADMobGenFullScreenVod ad) {
        super(ad);
    }

    @Override
    protected void initControllers() {
        // Instantiates a controller for each platform name by reflection; null results are left
        // out of the map.
        String[] adlist = ADMobGenSDK.instance().getPlatforms();
        if (adlist != null && adlist.length > 0) {
            for (String str : adlist) {
                IADMobGenFullScreenVodAdController controller = (IADMobGenFullScreenVodAdController) ReflectUtil.newInstance(
                        ReflectUtil.fullScreenVodControllerClassName(str)
                );
                if (controller != null) {
                    controllers.put(str, controller);
                }
            }
        }
    }

    @Override
    public void loadAd() {
        if (!isAdAlive()) {
            this.fail("所有", "广告对象已经被释放");
            return;
        }
        try {
            if(ADMobGenSDK.instance().checkWeb() && TimersManager.instance().getWebView() == null) {
                fail("所有", "该手机暂时不支持WebView");
                return;
            }

            waitForInit();
        } catch (Exception e) {
            this.fail("所有", "获取广告时发生了未知异常");
        }
    }

    /**
     * Full-screen loading ignores the count; every attempt passes 1.
     */
    @Override
    public void setCount(int count) {

    }

    @Override
    protected void destroyAd() {
        try {
            // Unregistering first prevents a late config load from starting a new chain during
            // teardown.
            AdConfigManager.getInstance().removeListener(initListener);
            initListener = null;
            // Destroys every controller's ad, then releases every stored listener, then clears
            // both collections.
            for (Map.Entry<String, IADMobGenFullScreenVodAdController> entry : controllers.entrySet()) {
            	IADMobGenFullScreenVodAdController controller = entry.getValue();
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
        // index is already the next position; count is dropped here.
        tryPlatform(index, isExp, sks);
    }

    private void waitForInit() {
        if (AdConfigManager.getInstance().isInitialized()) {
            loadPlatformAd();
        } else {
            this.initListener = new AdConfigManager.ConfigListener() {
                @Override
                public void onConfigLoaded() {
                    loadPlatformAd();
                }
            };
            AdConfigManager.getInstance().addListener(this.initListener);
        }
    }

    private void loadPlatformAd() {
        if (!isAdAlive()) {
            this.fail("所有", "广告对象已经被释放");
            return;
        }

        loadSources(getAdStrType());

        if (!adSources.isEmpty()) {
            tryPlatform(0, true, getSourceNames());
        } else {
            this.fail("所有", "该广告类型该广告序号下没有配置广告位或广告位没有开启");
        }

    }


    private void tryPlatform(int position, boolean isExp, final List<String> sdks) {
    	try {
            // Ends the chain when positions run out or the ad has been released; with two
            // platforms, position 2 reports the combined failure.
            if (sdks == null || position >= sdks.size() || !isAdAlive()) {
                fail("所有", "尝试获取各个平台的广告均失败了");
                return;
            }
            final String sdk = sdks.get(position);
            // 获取平台信息
            IADMobGenConfiguration config = AdConfigManager.getInstance().getConfiguration(sdk);
            if (config == null) {
                // ++position passes the next index and also changes what p captures on the paths
                // that continue.
                loadFromPlatform(sdk, "配置信息为空", ++position, true, 1, sdks);
                return;
            }
            String id = config.getFullScreenVideoId(getAdIndex());
            if (TextUtils.isEmpty(id)) {
                loadFromPlatform(sdk, "当前广告类型和序号对应的广告位为空", ++position, true, 1, sdks);
                return;
            }

            IADMobGenFullScreenVodAdController controller = controllers.get(sdk);
            if (controller == null) {
                loadFromPlatform(sdk, "该平台的控制器是空的，请检查相应平台SDK是否导入和混淆是否正确", ++position, true, 1, sdks);
                return;
            }

            // A fixed copy is needed because position can be incremented before the listener is
            // created.
            final int p = position;
            FullScreenVodAdListener l = new FullScreenVodAdListener(getAd(), config, statsTracker) {
				@Override
				public void onADFailed(String ex) {
					logFailure(sdkName, ex);
					trackSource(sdkName);
					// Once the listener's received flag is set, a failure is not retried on
					// another platform and goes straight to the base handler with the combined
					// message.
					if(p + 1 < sdks.size() && !received) {
						tryPlatform(p + 1, false, sdks);
					} else {
						super.onADFailed("尝试获取各个平台的广告均失败了");
					}
				}
            };
            l.setSlotId(getAdStrType());
            // Stored before loadAd, so refused attempts are still released on destroy.
            this.vodAds.add(l);
            logRequest(sdk);
            // A false return skips to the next platform synchronously, with isExp true.
            if (!controller.loadAd(getAd(), config, l)) {
                trackSource(sdk);
                loadFromPlatform(sdk, "获取第三方平台广告时出现异常", ++position, true, 1, sdks);
            } else {
                // Runs only when the accepted load came from the first attempt or a synchronous
                // skip.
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
