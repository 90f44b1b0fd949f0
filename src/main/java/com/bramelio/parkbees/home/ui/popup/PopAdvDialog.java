/*
 * Shows one advert image as a full-screen pop-up and routes a tap on it. show2 records the show
 * time, loads the image behind a loading indicator, keeps the advert and the HomePresenter, shows
 * the dialog and then sizes its window to the screen. A tap on the image first offers the advert
 * to AppletLauncher, otherwise opens a page chosen by actiontype; any image tap, or the close
 * button, dismisses the dialog.
 */
package com.bramelio.parkbees.home.ui.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.presenter.HomePresenter;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.RoundImageView;
import com.bramelio.parkbees.publics.ui.view.avi.AVLoadingIndicatorView;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;

public class PopAdvDialog extends Dialog implements View.OnClickListener {

    /**
     * Set by show2 and read by onClick; null until the first show2.
     */
    private AdvEntity advEntity;
    private Context context;

    private RelativeLayout rootLayout;

    private AVLoadingIndicatorView loadingIndicator;

    private RoundImageView ivAdv;
    private LinearLayout loadingLayout;

    /**
     * Gets submitRating when an image tap leads to a page.
     */
    private HomePresenter callback;

    public PopAdvDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PopAdvDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }


    private void initView() {
        // Touches outside don't close it; the close button and an image tap both dismiss.
        setCanceledOnTouchOutside(false);
        // The layout is inflated once, in the constructor, and attached as content in onCreate.
        rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_pop_adv, null, false);
        rootLayout.findViewById(R.id.bt_close).setOnClickListener(this);
        ivAdv = (RoundImageView) rootLayout.findViewById(R.id.iv_adv);
        ivAdv.setOnClickListener(this);
        loadingLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_loading);
        loadingIndicator = (AVLoadingIndicatorView) rootLayout.findViewById(R.id.indicator);

        int width = KeyboardUtils.getScreenWidth(context);
        // The image height is 1.1 times the screen width, so 1080 px wide gives 1188 px high, with
        // 30 dp margins at the sides and 80 dp on top.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (width * 1.1f));
        params.leftMargin = DensityUtils.dipToPx(context, 30.0f);
        params.rightMargin = DensityUtils.dipToPx(context, 30.0f);
        params.topMargin = DensityUtils.dipToPx(context, 80.0f);
        params.bottomMargin = (int) context.getResources().getDimension(R.dimen.public_margin);
        ivAdv.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootLayout);
    }


    public void show2(AdvEntity advEntity, HomePresenter callback) {
        // advEntity must not be null. Nothing happens while the dialog is already showing or when
        // the advert has no image name, so repeated calls neither stack nor reset it.
        if (!isShowing() && !TextUtils.isEmpty(advEntity.imagename)) {
            // The show time is stored before the image loads, so it is recorded even if the image
            // then fails.
            DBPreferences.getDefault(context).setShowPopAdvTime(System.currentTimeMillis());

            ivAdv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.displayImageWithListener(context, ivAdv, advEntity.imagename, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingIndicator.showIndicator();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    // On failure or cancel only the indicator stops and the loading layout stays
                    // visible; only a completed load hides it.
                    loadingIndicator.hideIndicator();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    loadingLayout.setVisibility(View.GONE);
                    loadingIndicator.hideIndicator();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    loadingIndicator.hideIndicator();
                }
            });

            // Stored before show(), since a tap can only come once the dialog is up and onClick
            // reads both fields.
            this.advEntity = advEntity;
            this.callback = callback;
            show();


            // Window sizing is applied after show(), once the window is set up, stretching it to
            // the full screen width and height.
            Window window = this.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = KeyboardUtils.getScreenWidth(context);
                params.height = KeyboardUtils.getScreenHeight(context);
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                dismiss();
                break;

            case R.id.iv_adv:
                // When AppletLauncher handles the advert, nothing else runs except the dismiss
                // below.
                if (AppletLauncher.tryLaunch(context, advEntity)) {
                    // nothing to do here
                } else {
                    // actiontype 2 needs a numeric tiplink, which goes to PageJumpUtils as a page
                    // number; a non-numeric link only closes the dialog. actiontype 1 opens
                    // tiplink in WebActivity, which needs the dialog's context to be an Activity.
                    // Both paths submit rating "3" and report the click; any other type only
                    // dismisses.
                    if (advEntity.actiontype == 2) {
                        if (GeoUtils.isNumeric(advEntity.tiplink)) {
                            PageJumpUtils.jumpTo(context, Integer.parseInt(advEntity.tiplink), -1);
                            callback.submitRating(advEntity.id, "3");
                            EventTracker.reportEvent(context, "HomeClickAlertAd");
                        }
                    } else if (advEntity.actiontype == 1) {
                        WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                        webLinkUrlEntity.applinkurl = advEntity.tiplink;
                        webLinkUrlEntity.pagetitle = TextUtils.isEmpty(advEntity.pagetitle) ? "" : advEntity.pagetitle;
                        webLinkUrlEntity.content = advEntity.tipcontent;
                        webLinkUrlEntity.imgurl = advEntity.shareimagename;
                        webLinkUrlEntity.isShare = true;
                        WebActivity.start((Activity) context, webLinkUrlEntity, 1);
                        callback.submitRating(advEntity.id, "3");
                        EventTracker.reportEvent(context, "HomeClickAlertAd");
                    }
                }
                dismiss();
                break;
        }
    }
}
