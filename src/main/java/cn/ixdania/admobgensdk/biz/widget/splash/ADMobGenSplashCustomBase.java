/*
 * Splash ad view. showAd takes a pooled web view, fills it with HTML built from the ad data and
 * wires clicks on topClickLayout. Exposure is reported once, and only when the content counts as
 * rendered (after the render-finish callback or a 2-second fallback) and the window has focus.
 * tryExpose is called on each of these events, so whichever comes last triggers it. destroy
 * removes the pending fallback.
 */
package cn.ixdania.admobgensdk.biz.widget.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.ixdania.admobgensdk.ad.AdLogoUtil;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenSplashAdListener;
import cn.ixdania.admobgensdk.ad.splash.ADMobGenSplashView;
import cn.ixdania.admobgensdk.biz.cache.WebViewPool;
import cn.ixdania.admobgensdk.biz.util.html.AdHtmlBuilder2;
import cn.ixdania.admobgensdk.biz.widget.AdContentView;
import cn.ixdania.admobgensdk.biz.widget.BaseAdView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 开屏广告父类
 */
public abstract class ADMobGenSplashCustomBase<T> extends BaseAdView<T, ADMobGenSplashView, ADMobGenSplashAdListener> {

    /**
     * Set inside tryExpose, so exposure and the logo happen at most once per instance.
     */
    private boolean exposed;
    private boolean rendered;
    /**
     * Main-looper handler for the render fallback. It is nulled in destroy, so a later showAd
     * posts nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ADMobGenSplashCustomBase(Context context) {
        super(context);
    }

    @Override
    public void showAd() {
        // 展示
        if (getAdMobGenAd() == null || ((ADMobGenSplashView) getAdMobGenAd()).isDestroy()
                || getData() == null || getADMobGenAdData() == null) {
            // Returns silently if the ad is missing or destroyed or its data is absent, and does
            // not retry.
            return;
        }

        // 从缓存池里取webview
        AdContentView webView = WebViewPool.getInstance().obtain(getContext(),
                ((ADMobGenSplashView) getAdMobGenAd()).getKey(), 1, true, ADMobGenSplashCustomBase.this, true);
        // If the pool returns no view, nothing is shown and no fallback is posted, so exposure
        // then waits on onRenderFinish.
        if (webView != null) {
            try {
                String html;
                // Image-only ads use the web view's own image HTML. Other ads use the template
                // with image, icon and action.
                if (getADMobGenAdData().isOnlyImage()) {
                    html = webView.buildImageHtml(getADMobGenAdData().getImageUrl(), 0);
                } else {
                    html = AdHtmlBuilder2.buildAdHtml(getADMobGenAdData().getImageUrl(), getADMobGenAdData().getIconUrl(), getADMobGenAdData().getAction());
                }
                addAdView(webView, html);
                // 点击listener
                topClickLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAdImp(v);
                        // clickAdImp always runs. The listener's onADClick is called only when
                        // customClick() returns false.
                        if (getAdMobGenAdListener() != null && !customClick()) {
                            getAdMobGenAdListener().onADClick();
                        }
                    }
                });
                // 2秒后即使未收到渲染完成也视为已渲染
                if (handler != null) {
                    // Marks the view as rendered after 2000 ms even if onRenderFinish never
                    // arrives. Exposure still waits for window focus.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rendered = true;
                            tryExpose();
                        }
                    }, 2000);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onRenderFinish() {
        super.onRenderFinish();
        rendered = true;
        if (getADMobGenAdData() != null && !getADMobGenAdData().isOnlyImage()) {
            // The black background is set only for ads that are not image-only.
            setBackgroundColor(0xFF000000);
        }
        tryExpose();
    }

    @Override
    public void destroy() {
        if (handler != null) {
            // Removes the pending 2-second fallback so it cannot mark the view as rendered or
            // expose it after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.destroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining focus may be the last condition met, e.g. when rendering finished while the
        // window lacked focus.
        tryExpose();
    }

    // 展示曝光
    private void tryExpose() {
        // All three must hold. If rendering finishes before focus, exposure waits for
        // onWindowFocusChanged.
        if (rendered && !exposed && hasWindowFocus()) {
            exposed = true;
            exposureImp();
            // The platform logo is added at exposure time, not at render time.
            AdLogoUtil.addDefaultImageLogo(this, getPlatform(), true, 18);
            if (getAdMobGenAdListener() != null && !customExposure()) {
                getAdMobGenAdListener().onADExposure();
            }
        }
    }
}
