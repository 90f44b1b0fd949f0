/*
 * Carries SDK start-up settings: app id, debug and web-check flags, allowed platforms, debug
 * logging, a WebView directory suffix for other processes, and location, phone-state and Wi-Fi
 * permissions. Instances are created only by the nested Builder's build method, which copies each
 * builder field into a new config. After that, only the platform array can still be replaced,
 * through setPlatforms. The config also owns a default image loader that checks its inputs and
 * then hands the URL to ImageLoadManager.
 */
package cn.ixdania.admobgensdk.entity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.ixdania.admobgensdk.lib.image.loader.ImageLoadManager;

public class ADMobGenSdkConfig {
    private String appId;
    private boolean debug;

    /**
     * 是否进行web跳转校验
     */
    private boolean webCheck;

    private String[] platforms;
    private boolean openDebugLog;
    private String otherProcessWebViewDirectorySuffix;
    private boolean canUseLocation;
    private boolean canUsePhoneState;
    private boolean canUseWifiState;

    private ADMobGenSdkConfig() {
    }

    /**
     * Default loader returned by getImageLoader; no method here replaces it.
     */
    private IImageLoader imageLoader = new IImageLoader() {
        @Override
        public void loadImage(Context context, String imgUrl, ImageView imageView) {
            // Returns silently when any input is missing, so a null context, null view or empty
            // URL never reaches ImageLoadManager.
            if (context == null || imageView == null || TextUtils.isEmpty(imgUrl)) {
                return;
            }
            // Skips loading into an Activity that is finishing, so no image work starts for a
            // screen being torn down.
            if ((context instanceof Activity)
                    && (((Activity) context).isFinishing())) {
                return;
            }
            ImageLoadManager.with(context).load(imgUrl).into(imageView);
        }
    };

    public IImageLoader getImageLoader() {
        return imageLoader;
    }


    public String getAppId() {
        return appId;
    }


    public boolean isDebug() {
        return debug;
    }

    public boolean isWebCheck() {
        return webCheck;
    }

    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    public String[] getPlatforms() {
        return platforms;
    }

    /**
     * Replaces the platform array after build, independent of the Builder.
     */
    public void setPlatforms(String[] platforms) {
        this.platforms = platforms;
    }

    public boolean isOpenDebugLog() {
        return openDebugLog;
    }

    public String getOtherProcessWebViewDirectorySuffix() {
        return otherProcessWebViewDirectorySuffix;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        private boolean webCheck;
        private boolean openDebugLog;
        private String webViewOtherProcessName;
        /**
         * These three permission flags start true, and the Builder has no method that changes
         * them, so every built config allows location, phone state and Wi-Fi state.
         */
        private boolean canUseLocation = true;
        private boolean canUsePhoneState = true;
        private boolean canUseWifiState = true;

        private String[] platforms;

        public Builder() {
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder webCheck(boolean webCheck) {
            this.webCheck = webCheck;
            return this;
        }

        /**
         * Stores the varargs array itself; calling with no arguments stores an empty array rather
         * than null.
         */
        public Builder platforms(String... platforms) {
            this.platforms = platforms;
            return this;
        }

        /**
         * Can only switch logging on; the builder has no call that turns it back off.
         */
        public Builder openDebugLog() {
            openDebugLog = true;
            return this;
        }

        public Builder webViewOtherProcessName(String webViewOtherProcessName) {
            this.webViewOtherProcessName = webViewOtherProcessName;
            return this;
        }

        public ADMobGenSdkConfig build() {
            ADMobGenSdkConfig config = new ADMobGenSdkConfig();
            config.appId = appId;
            config.debug = debug;
            config.webCheck = webCheck;
            config.canUseLocation = canUseLocation;
            config.canUsePhoneState = canUsePhoneState;
            config.canUseWifiState = canUseWifiState;
            config.platforms = platforms;
            config.openDebugLog = openDebugLog;
            // The builder's process name is stored under the config's directory-suffix field.
            config.otherProcessWebViewDirectorySuffix = webViewOtherProcessName;

            return config;
        }
    }
}
