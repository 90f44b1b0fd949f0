/*
 * Banner listener that passes events on through the base class and reports request, success, click
 * and display events. It also adds a close button over the banner container after exposure. Click
 * and display flags are reset on every receive, so each newly loaded banner gets its own single
 * click and display report. Closing, whether by the host listener or the added button, hides the
 * container and destroys the ad.
 */
package cn.ixdania.admobgensdk.biz.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.banner.ADMobGenBannerView;
import cn.ixdania.admobgensdk.ad.listener.ADMobGenBannerAdListener;
import cn.ixdania.admobgensdk.ad.listener.SingleClickListener;
import cn.ixdania.admobgensdk.biz.frequency.FrequencyStore;
import cn.ixdania.admobgensdk.biz.store.AdMonitor;
import cn.ixdania.admobgensdk.entity.IADMobGenConfiguration;
import cn.ixdania.admobgensdk.network.SdkApiClient;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 横幅广告事件监听器
 */
public class BannerAdListener extends AbstractAdListener<ADMobGenBannerView> implements ADMobGenBannerAdListener {
    private final FrequencyStore callback;
    private boolean gdtApp;
    private RelativeLayout container;
    //上报专用
    //是否点击过
    private boolean clicked;
    //是否曝光过
    private boolean exposed;
    //是否已显示关闭按钮
    private boolean closeShown;
    //请求次数
    private int requestCount;

    public BannerAdListener(ADMobGenBannerView ad, IADMobGenConfiguration configuration, RelativeLayout container,
                            FrequencyStore callback) {
        super(ad, configuration);
        if (ad != null) {
            // Read once here and combined with sdkName to decide whether the close button is
            // added.
            gdtApp = ad.isGdt2();
        }
        this.container = container;
        this.callback = callback;
    }

    @Override
    public void onADReceiv() {
        super.onADReceiv();
        reportRequest(true);
        SdkApiClient.reportEvent(sdkName, slotId, "success", adIndex);
        clicked = false;
        exposed = false;
    }

    @Override
    public void onADFailed(String errorReason) {
        // A failure counts as a request too, and is reported before the failure is passed on.
        reportRequest(false);
        super.onADFailed(errorReason);
    }

    @Override
    public void onADClick() {
        super.onADClick();
        if (!clicked) {
            SdkApiClient.reportEvent(sdkName, slotId, "click", adIndex);
        }
        clicked = true;
    }

    @Override
    public void onADExposure() {
        if (isListenerReady()) {
            ad.getListener().onADExposure();
        }
        // The display report and recordShow run only on the first exposure after each receive.
        // Later exposures only pass the event on and retry the close button.
        if (!exposed) {
            SdkApiClient.reportEvent(sdkName, slotId, "display", adIndex);
            if (callback != null) {
                callback.recordShow(sdkName);
            }
        }
        exposed = true;
        showCloseButtonIfNeeded();
    }

    @Override
    public void onAdClose() {
        // The container is hidden and the ad destroyed only when a listener is ready. Without a
        // listener the close is ignored and the banner stays.
        if (isListenerReady()) {
            ad.getListener().onAdClose();
            closeAd();
        }
    }

    private void closeAd() {
        try {
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            if (ad != null) {
                ad.destroy();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void release() {
        super.release();
        container = null;
    }

    private void showCloseButtonIfNeeded() {
        // closeShown is never reset, so the button is added at most once per listener. It is added
        // only when the ad asks for it, a container exists and isGdtOrToutiao is false.
        if (!closeShown && isAdAvailable() && ad.isShowClose() && container != null && !isGdtOrToutiao()) {
            closeShown = true;
            addCloseButton(container);
        }
    }

    private boolean isGdtOrToutiao() {
        // && binds tighter than ||, so this is true for any "toutiao" SDK and for "gdt" only when
        // gdtApp is set; for example, gdtApp false with "gdt" gives false.
        return gdtApp && "gdt".equals(sdkName) || "toutiao".equals(sdkName);
    }

    private void addCloseButton(RelativeLayout container) {
        try {
            float density = container.getResources().getDisplayMetrics().density;
            // Sizes are dp converted to pixels: at density 2.0 the button is 44 by 44 px, with 6
            // px margins from the top-right corner.
            int imageViewWidth = (int) (22 * density);
            int margin = (int) (3 * density);
            ImageView closeIv = new ImageView(container.getContext());
            closeIv.setAlpha(0.85f);
            closeIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            closeIv.setImageResource(R.drawable.admobgensdk_admob_close_circle);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageViewWidth, imageViewWidth);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.rightMargin = margin;
            params.topMargin = margin;
            // 关闭按钮点击事件
            closeIv.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    // Routed through onAdClose so the host listener hears the close before the
                    // container is hidden.
                    BannerAdListener.this.onAdClose();
                }
            });
            closeIv.setLayoutParams(params);
            container.addView(closeIv);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void reportRequest(boolean isSuccess) {
        // The first call (requestCount 0) only increments the counter. From the second call on,
        // each call reports a request, and a success also records code 1001 with AdMonitor. For
        // example, load, fail, load reports on the second and third calls only.
        if (requestCount > 0) {
            if (isSuccess) {
                AdMonitor.getInstance().record(1001, "banner");
            }
            SdkApiClient.reportEvent(sdkName, slotId, "request", adIndex);
        }
        requestCount++;
    }
}
