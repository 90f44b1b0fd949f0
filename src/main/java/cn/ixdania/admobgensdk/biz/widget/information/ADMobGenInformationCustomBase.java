/*
 * Base for custom-UI feed ads that show their content as HTML inside a pooled AdContentView.
 * render() and showAd obtain a content view from WebViewPool and build the HTML once, choosing the
 * layout by getInformationAdType, then add the view. onRenderFinish marks rendering done, notifies
 * the callback, nudges layout and checks exposure. The flags notShown, rendered, exposed and
 * attached coordinate this lifecycle. showAd registers the exposure listener, detaching
 * unregisters it, and reattaching replays showAd. Clicks on topClickLayout try to report exposure,
 * report the click, then call onADClick unless customClick() is true.
 */
package cn.ixdania.admobgensdk.biz.widget.information;

import android.content.Context;
import android.view.View;

import cn.ixdania.admobgensdk.ad.exposure.ExposureCheck;
import cn.ixdania.admobgensdk.ad.information.ADMobGenInformation;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenInformationAdListener;
import cn.ixdania.admobgensdk.ad.listener.SingleClickListener;
import cn.ixdania.admobgensdk.biz.cache.WebViewPool;
import cn.ixdania.admobgensdk.biz.util.html.AdHtmlBuilder;
import cn.ixdania.admobgensdk.biz.widget.BaseAdView;
import cn.ixdania.admobgensdk.biz.widget.AdContentView;
import cn.ixdania.admobgensdk.entity.ADMobGenAdData;
import cn.ixdania.admobgensdk.entity.IADMobGenInformationAdCallBack;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;

import java.util.List;

/**
 * 自定义UI信息流基类
 */
@SuppressWarnings({"all", "RedundantSuppression"})
public abstract class ADMobGenInformationCustomBase<T> extends BaseAdView<T, ADMobGenInformation, ADMobGenInformationAdListener> {

    // Starts true and is cleared by showAd once data exists; render() uses it to avoid a second
    // show, onAttachedToWindow to replay one.
    private boolean notShown = true;

    // Set once in onRenderFinish; exposure reporting and relayoutChildAd both require it.
    private boolean rendered;

    // Set on the first successful exposure so exposureImp and onADExposure are not repeated.
    private boolean exposed;

    // Tracks window attachment; relayoutChildAd does nothing while detached.
    private boolean attached;

    // HTML cached after the first build and cleared by destroy.
    private String htmlData;

    // Set to null by destroy; every use is null-checked, so calls after destroy do nothing.
    private ExposureCheck exposureCheck;

    public ADMobGenInformationCustomBase(Context context) {
        super(context, false);
        exposureCheck = new ExposureCheck(new ExposureCheck.ExposureCheckListener() {
            @Override
            public void onExposureCheck() {
                reportExposure();
            }
        });

        // 20dp minimum width and height for exposure, e.g. 60 px at density 3.
        int size = (int) (context.getResources().getDisplayMetrics().density * 20);
        exposureCheck.setMinWidth(size);
        exposureCheck.setMinHeight(size);

        topClickLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A click counts only for a valid ad that still has data.
                if (isAdValid() && getData() != null) {
                    //点击直接上报曝光事件
                    reportExposure();
                    //点击事件上报
                    clickAdImp(ADMobGenInformationCustomBase.this);
                    //回调
                    if (getAdCallBack() != null && !customClick()) {
                        getAdCallBack().onADClick();
                    }
                }
            }
        });
    }

    //region 自定义UI创建广告
    /**
     * 获取广告的类型
     *
     * @return 类型
     */
    public abstract int getInformationAdType();

    /**
     * 获取广告的样式
     *
     * @return 样式
     */
    public abstract InformationAdStyle getAdStyle();

    /**
     * 未渲染完成且未展示过时展示广告
     */
    public final void render() {
        // Does nothing once rendered or already shown.
        if (!rendered && notShown) {
            showAd();
        }
    }

    @Override
    public final void showAd() {
        // Skips silently when the ad object is missing or destroyed, or when there is no data.
        if (getAdMobGenAd() != null && !getAdMobGenAd().isDestroy()) {
            if (getData() != null) {
                try {
                    // Cleared before the work below, so the ad counts as shown even if that work
                    // throws.
                    notShown = false;
                    // Registers only while not yet exposed, using the ad's configured exposure
                    // delay.
                    if (exposureCheck != null && !exposureCheck.isExposured()) {
                        exposureCheck.setDelayTime(getAdMobGenAd().getExposureDelay());
                        exposureCheck.addViewChangedListener(this);
                    }
                    //从缓存中获取复用的广告内容View
                    AdContentView adContentView = WebViewPool.getInstance().obtain(getContext(),
                            getAdMobGenAd().getKey(), 5,
                            false, this, true);
                    //复用的view已经添加到当前布局时不需要重复addView
                    if (adContentView != null && adContentView.getParent() != null
                            && adContentView.getParent() == this) {
                        relayoutChildAd();
                    } else {
                        // The HTML is built on the first show and reused after that.
                        if (htmlData == null) {
                            htmlData = getHtmlData();
                        }
                        addAdView(adContentView, htmlData);
                    }
                } catch (Exception e) {
                    // Exceptions are printed and swallowed; the caller sees no failure.
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    @Override
    public void destroy() {
        // Unregisters before dropping the reference so no callback reaches a destroyed view.
        if (exposureCheck != null) {
            exposureCheck.removeViewChangedListener(this);
            exposureCheck = null;
        }
        htmlData = null;
        super.destroy();
    }

    @Override
    public final void onRenderFinish() {
        super.onRenderFinish();
        // Only the first finish notifies, relays out and checks exposure.
        if (!rendered) {
            rendered = true;

            if (isAdValid() && getAdCallBack() != null) {
                getAdCallBack().onADRenderSuccess();
            }

            //在 render 完后再 relayoutChildAd
            relayoutChildAd();

            //render后立刻查看曝光
            reportExposure();
        }
    }

    public abstract IADMobGenInformationAdCallBack getAdCallBack();

    //endregion

    //region ADMobGenInformation的生命周期
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        attached = true;

        // Replays showAd only if the ad was shown before, for the case where the view is removed
        // and added back.
        if (!notShown) {
            //兼容信息流广告被移除后又被添加上的情况
            showAd();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        attached = false;

        //反注册 ViewChangedListener
        if (exposureCheck != null) {
            // Stops view-change callbacks while detached; showAd registers again on reattach if
            // not yet exposed.
            exposureCheck.removeViewChangedListener(this);
        }
    }
    //endregion

    /**
     * 获取广告监听
     *
     * @return 广告监听
     */
    @Override
    public ADMobGenInformationAdListener getAdMobGenAdListener() {
        // Returns null; events go through getAdCallBack instead.
        return null;
    }

    //region 私有方法
    private String getHtmlData() {
        //在AdHtmlBuilder里面拼装html文本
        String data = null;
        if (getADMobGenAdData() != null) {
            ADMobGenAdData adData = getADMobGenAdData();
            // Type picks the builder: 1 large image, 3 vertical video, 4 notify, 5 horizontal
            // video, 6 image only, 10 and 11 image group, 12 video with icon; any other value gets
            // small image.
            switch (getInformationAdType()) {
                case 1:
                    data = AdHtmlBuilder.buildLargeImageHtml(getAdStyle(), getPlatform(), adData.getImageUrl(), adData.getDesc(), adData.getTitle());
                    break;
                case 3:
                    data = AdHtmlBuilder.buildVerticalVideoHtml(getAdStyle(), getPlatform(), adData.getImageUrl(), adData.getDesc(), adData.getTitle());
                    break;
                case 4:
                    data = AdHtmlBuilder.buildNotifyHtml(getAdStyle(), getPlatform(), adData.getImageUrl(), adData.getDesc(), adData.getTitle());
                    break;
                case 5:
                    data = AdHtmlBuilder.buildHorizontalVideoHtml(getAdStyle(), getPlatform(), adData.getImageUrl());
                    break;
                case 6:
                    data = AdHtmlBuilder.buildImageOnlyHtml(getAdStyle(), getPlatform(), adData.getImageUrl());
                    break;
                case 10:
                    // Type 10 pads the list to three images and then falls through to the image
                    // group builder with false as its first argument; type 11 passes true.
                    padImageList(adData.getImageUrlList());
                    // fall through
                case 11:
                    data = AdHtmlBuilder.buildImageGroupHtml(11 == getInformationAdType(),
                            adData.getImageUrl(), getAdStyle(), getPlatform(),
                            adData.getImageUrlList(), adData.getDesc(), adData.getTitle());
                    break;
                case 12:
                    // With no icon URL, the main image URL is used as the icon.
                    data = AdHtmlBuilder.buildVideoWithIconHtml(adData.getImageUrl(), adData.getIconUrl() == null ? adData.getImageUrl() : adData.getIconUrl(),
                            getAdStyle(), getPlatform(), adData.getDesc(), adData.getTitle());
                    break;
                default:
                    data = AdHtmlBuilder.buildSmallImageHtml(getAdStyle(), getPlatform(), adData.getImageUrl(), adData.getDesc(), adData.getTitle());
                    break;
            }
        }

        return data;
    }

    private void padImageList(List<String> imageList) {
        try {
            //这里需要把imageList的图片数量凑3张，数量不够的就拿最后一张图片往后填充
            if (imageList != null && imageList.size() > 0 && imageList.size() < 3) {
                String last = imageList.get(imageList.size() - 1);
                int needSize = 3 - imageList.size();
                for (int i = 0; i < needSize; i++) {
                    imageList.add(last);
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private void reportExposure() {
        if (exposureCheck != null) {
            // Once the ad is destroyed or already exposed, this only unregisters.
            if (destroyed || exposureCheck.isExposured()) {
                exposureCheck.removeViewChangedListener(this);
                return;
            }
            // Reports only after rendering, for a valid ad with data, and only once.
            if (!exposed && rendered && isAdValid() && getData() != null) {
                if (exposureCheck.checkExposure(this)) {
                    exposed = true;
                    exposureCheck.removeViewChangedListener(this);
                    exposureImp();
                    // customExposure() returning true suppresses onADExposure; exposureImp still
                    // runs.
                    if (getAdCallBack() != null && !customExposure()) {
                        getAdCallBack().onADExposure();
                    }
                }
            }
        }
    }

    private void relayoutChildAd() {
        //仅在 attached 且 render 完成后处理
        if (attached && rendered) {
            //如果已经被销毁
            if (getAdMobGenAd() == null || getAdMobGenAd().isDestroy()) {
                return;
            }
            //曝光检测有延时的广告不处理
            if (getAdMobGenAd().getExposureDelay() > 0) {
                return;
            }
            //已经有尺寸
            if (getWidth() > 0 || getHeight() > 0) {
                return;
            }
            try {
                int childCount = getChildCount();
                View childView;
                AdContentView childAdWebView = null;
                // Takes the first AdContentView child.
                for (int i = 0; i < childCount; i++) {
                    childView = getChildAt(i);
                    if (childView instanceof AdContentView) {
                        childAdWebView = (AdContentView) childView;
                        break;
                    }
                }
                if (childAdWebView != null) {
                    // Forces a layout pass only when the content view has no size in either
                    // dimension.
                    if (childAdWebView.getWidth() <= 0 && childAdWebView.getHeight() <= 0) {
                        childAdWebView.requestLayout();
                    }
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }
    //endregion
}
