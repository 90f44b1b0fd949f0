/*
 * Shows a single image full screen with a black status bar. initData reads an image path and a
 * fallback drawable from the intent, inflates the layout and loads the image through
 * ImageLoaderHelper. Tapping the image or the back icon closes the screen.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.ZoomImageView;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.synedex.mylibrary.TintHelper;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_IMG_PATH = "imgPath";
    public static final String EXTRA_IMG_PATH_FAIL = "imgPathFail";
    private String imgPath;
    /**
     * Drawable shown when loading fails; it is park_detail_default_logo when the extra is absent.
     */
    private int failImageRes;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        applyStatusBarColor();
        readIntentExtras();
        showPhoto();
    }

    @Override
    public void initViews() {

    }

    private void applyStatusBarColor() {
        //设置状态栏颜色为黑色
        TintHelper.initStatusBar(this, R.color.black);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        imgPath = intent.getStringExtra(EXTRA_IMG_PATH);
        failImageRes = intent.getIntExtra(EXTRA_IMG_PATH_FAIL, R.drawable.park_detail_default_logo);
    }

    private void showPhoto() {
        // The layout is inflated here, after the extras are read, because initViews does nothing.
        setContentView(R.layout.activity_photo);
        ZoomImageView iv_pic = (ZoomImageView) findViewById(R.id.iv_pic);
        ImageView iv_back_left = (ImageView) findViewById(R.id.iv_back_left);
        // With a null path nothing is loaded, and the view keeps whatever the layout gives it.
        if (imgPath != null) {
            ImageLoaderHelper.displayImageOrLogo(this, iv_pic, imgPath, failImageRes);
        }
        // The image has its own lambda listener, so only the back icon reaches onClick; the iv_pic
        // case there is never reached through this listener.
        iv_pic.setOnClickListener(v -> finish());
        iv_back_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_left:
                finish();
                break;
            case R.id.iv_pic:
                finish();
                break;
            default:
        }
    }
}
