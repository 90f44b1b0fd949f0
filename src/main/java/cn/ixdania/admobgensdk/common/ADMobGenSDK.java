/*
 * Process-wide entry point for the SDK, and initSdk must run first. initSdk keeps the application
 * context and config, writes init and version log lines, passes a WebView directory suffix when
 * not in the main process, and touches TimersManager when web checking is on. It then creates an
 * init object by reflection for each configured platform, registers it, and finally loads
 * configuration. Before initSdk, the getters that read config return null or false, while the
 * location, phone-state and wifi-state checks return true.
 */
package cn.ixdania.admobgensdk.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.biz.util.html.WebViewHelper;
import cn.ixdania.admobgensdk.entity.ADMobGenCommon;
import cn.ixdania.admobgensdk.entity.ADMobGenSdkConfig;
import cn.ixdania.admobgensdk.entity.DownloadTipType;
import cn.ixdania.admobgensdk.entity.IImageLoader;
import cn.ixdania.admobgensdk.util.LogUtil;
import cn.ixdania.admobgensdk.util.PackageUtil;
import cn.ixdania.admobgensdk.util.ReflectUtil;
import cn.ixdania.admobgensdk.util.ScreenUtil;

public class ADMobGenSDK {

    private static final ADMobGenSDK INSTANCE = new ADMobGenSDK();

    private Context context;
    private ADMobGenSdkConfig config;
    private int downLoadTip = DownloadTipType.TYPE_DEFAULT;

    public static ADMobGenSDK instance() {
        return INSTANCE;
    }

    public void initSdk(Context context, ADMobGenSdkConfig config) {
        // A null context or config leaves the SDK uninitialised, without any log.
        if (context == null || config == null) {
            return;
        }
        // Only the application context is kept, so this singleton holds no activity.
        this.context = context.getApplicationContext();
        this.config = config;
        LogUtil.initLog("ADMobGenSDK init, appId: " + config.getAppId());
        LogUtil.versionLog(ADMobGenCommon.getSdkVersion());
        if (!PackageUtil.isMainProcess(this.context)) {
            WebViewHelper.setDataDirectorySuffix(config.getOtherProcessWebViewDirectorySuffix());
        }
        if (config.isWebCheck()) {
            // The TimersManager singleton is only obtained when web checking is enabled.
            TimersManager.instance();
        }
        String[] platforms = config.getPlatforms();
        if (platforms != null) {
            for (String platform : platforms) {
                // A null result is skipped; otherwise beforInit runs before the object is
                // registered.
                ISdkInit sdkInit = ReflectUtil.newInstance(ReflectUtil.sdkInitClassName(platform));
                if (sdkInit != null) {
                    sdkInit.beforInit();
                    AdConfigManager.getInstance().addSdkInit(platform, sdkInit);
                }
            }
        }
        // Runs after every platform's init object is registered, using the config's debug flag.
        AdConfigManager.getInstance().load(config.isDebug());
    }

    public String getSdkName() {
        return "cn.ixdania.admobgensdk";
    }

    public String[] getPlatforms() {
        return config == null ? null : config.getPlatforms();
    }

    public boolean checkWeb() {
        return config != null && config.isWebCheck();
    }

    public Context getAdMobSdkContext() {
        return context;
    }

    public IImageLoader getImageLoader() {
        return config == null ? null : config.getImageLoader();
    }

    public String getAppId() {
        return config == null ? null : config.getAppId();
    }

    public int getDownLoadTip() {
        return downLoadTip;
    }

    public void setDownLoadTip(int downLoadTip) {
        this.downLoadTip = downLoadTip;
    }

    public boolean isCanUseLocation() {
        // With no config yet, each of these permission checks answers true.
        return config == null || config.isCanUseLocation();
    }

    public boolean isCanUsePhoneState() {
        return config == null || config.isCanUsePhoneState();
    }

    public boolean isCanUseWifiState() {
        return config == null || config.isCanUseWifiState();
    }

    public void toast(final String msg) {
        if (context != null) {
            // Posted to the main looper so callers on any thread can show a toast; before initSdk
            // nothing happens.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public int getScreenHeight(Activity activity) {
        return ScreenUtil.getScreenSize(activity).getHeight();
    }

    public void releaseClickTouchListener(View... views) {
        // A null array or null entries are skipped, and each remaining view loses both its click
        // and its touch listener.
        if (views != null) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(null);
                    view.setOnTouchListener(null);
                }
            }
        }
    }
}
