/*
 * Wraps a native ad from the ad library as a one-shot interstitial. show() builds an image view,
 * loads the ad image into it through the SDK's image loader, and places it in a dialog whose show
 * and dismiss events drive the exposure and close callbacks. Clicks on the image report to the
 * native ad first, then to the listener. The shown flag lets each instance display once, and
 * release() detaches the dialog callbacks before dismissing, so tearing down fires no close
 * callback.
 */
package cn.ixdania.admobgensdk.admob.adapter;

import zalverio.library.ad.model.IAdmNativeAd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.ixdania.admobgensdk.ad.listener.ADMobGenInterstitialAdListener;
import cn.ixdania.admobgensdk.ad.listener.SingleClickListener;
import cn.ixdania.admobgensdk.biz.widget.dialog.ADMobGenInterstitialDialog;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IADMobGenInterstitial;
import cn.ixdania.admobgensdk.entity.IImageLoader;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Describe 插屏广告
 */

public class InterstitialAd implements IADMobGenInterstitial {

    /**
     * Set before the dialog is built, so a second show() call is refused even if building the
     * dialog fails.
     */
    private boolean shown;

    private IAdmNativeAd nativeAd;
    private ADMobGenInterstitialAdListener listener;
    private ADMobGenInterstitialDialog dialog;

    public InterstitialAd(IAdmNativeAd nativeAd, ADMobGenInterstitialAdListener listener) {
        this.nativeAd = nativeAd;
        this.listener = listener;
    }

    @Override
    public void show(Activity activity) {
        // Every condition must hold; otherwise the call does nothing and no callback fires.
        if (activity != null && !activity.isFinishing() && nativeAd != null && !hasShown() && !hasExpired()) {
            shown = true;

            showImageDialog(activity);
        }
    }

    @Override
    public boolean hasShown() {
        return shown;
    }

    @Override
    public boolean hasExpired() {
        // Always false, so only the shown flag, the activity state and the presence of an ad gate
        // show().
        return false;
    }

    private void showImageDialog(Activity activity) {
        final ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.LTGRAY);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        IImageLoader imageLoader = ADMobGenSDK.instance().getImageLoader();

        if (imageLoader != null) {
            // Without an image loader, the view stays a light-gray placeholder but still accepts
            // clicks.
            imageLoader.loadImage(activity, nativeAd == null ? "" : nativeAd.getImageUrl(), imageView);
        }

        //注册点击事件
        imageView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (nativeAd != null) {
                    nativeAd.adClick(v);

                    if (listener != null) {
                        listener.onADClick(InterstitialAd.this);
                    }
                }
            }
        });


        //弹框视图容器
        dialog = new ADMobGenInterstitialDialog(activity, activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE, "AdMob", imageView, listener);

        //关闭时回调
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onADClose(InterstitialAd.this);
                }
            }
        });

        //显示回调就上报曝光
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //sdk平台自己的曝光上报
                if (nativeAd != null) {
                    nativeAd.adExposure(imageView);
                }

                if (listener != null) {
                    listener.onADExposure(InterstitialAd.this);
                }
            }
        });

        dialog.show();
    }

    public void release() {

        try {
            if (dialog != null) {
                // Clearing both listeners before dismiss keeps this teardown from reaching
                // onADClose or onADExposure.
                dialog.setOnDismissListener(null);
                dialog.setOnShowListener(null);
                dialog.dismiss();

                dialog = null;
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        // After release, a click that still reaches the image reports to the native ad, but the
        // listener is no longer called.
        listener = null;
    }
}
