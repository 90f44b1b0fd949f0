/*
 * Base layout for an ad. bind stores the ad object, its data, the ad metadata and the listener,
 * and subclasses implement showAd. addAdView places a WebView holding the ad HTML under a
 * transparent overlay view and registers this view as its render listener, so onRenderFinish runs
 * when the page loads. destroy marks the view dead and drops the ad and listener, and after that
 * isAdValid returns false.
 */
package cn.ixdania.admobgensdk.biz.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.ad.IADMobGenAd;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenAdListener;
import cn.ixdania.admobgensdk.entity.ADMobGenAdData;

public abstract class BaseAdView<T, A extends IADMobGenAd, L extends ADMobGenAdListener> extends RelativeLayout {

    protected View topClickLayout;
    protected boolean destroyed;
    /**
     * When true, the web content fills this view's height; when false, it wraps its content.
     */
    private final boolean fill;
    private A adMobGenAd;
    private T data;
    private ADMobGenAdData adData;
    private L listener;

    public BaseAdView(Context context) {
        this(context, true);
    }

    public BaseAdView(Context context, boolean fill) {
        super(context);
        this.fill = fill;
        topClickLayout = new View(context);
    }

    protected void bind(A adMobGenAd, T data, ADMobGenAdData adData, L listener) {
        this.adMobGenAd = adMobGenAd;
        this.data = data;
        this.adData = adData;
        this.listener = listener;
    }

    public abstract void showAd();

    public void onRenderFinish() {
    }

    public void addAdView(AdContentView adContentView, String html) {
        if (adContentView == null || html == null) {
            return;
        }
        // Both children are first taken out of any previous parent, because addView fails for a
        // view that already has one.
        if (adContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adContentView.getParent()).removeView(adContentView);
        }
        if (topClickLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) topClickLayout.getParent()).removeView(topClickLayout);
        }
        int height = fill ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        addView(adContentView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        LayoutParams clickParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The overlay spans the content's top and bottom, and since it is added after the content
        // it sits above it.
        clickParams.addRule(ALIGN_TOP, adContentView.getId());
        clickParams.addRule(ALIGN_BOTTOM, adContentView.getId());
        addView(topClickLayout, clickParams);
        adContentView.setRenderListener(this);
        adContentView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        adMobGenAd = null;
        listener = null;
    }

    public A getAdMobGenAd() {
        return adMobGenAd;
    }

    public T getData() {
        return data;
    }

    public ADMobGenAdData getADMobGenAdData() {
        return adData;
    }

    public L getAdMobGenAdListener() {
        return listener;
    }

    public String getPlatform() {
        return adData == null ? null : adData.getPlatform();
    }

    /**
     * Returns false after destroy has run, before bind has been called, or when the ad reports
     * itself destroyed.
     */
    public boolean isAdValid() {
        return !destroyed && adMobGenAd != null && !adMobGenAd.isDestroy();
    }

    /**
     * These are no-op default hooks; customClick and customExposure return false unless a subclass
     * overrides them.
     */
    public void clickAdImp(View view) {
    }

    public void exposureImp() {
    }

    public boolean customClick() {
        return false;
    }

    public boolean customExposure() {
        return false;
    }
}
