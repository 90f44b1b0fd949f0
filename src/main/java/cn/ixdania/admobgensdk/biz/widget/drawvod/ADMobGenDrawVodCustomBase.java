/*
 * Hosts a draw-style video ad on a black background. initVideoData moves the given video view into
 * a centered aspect-ratio frame. Unless the individuation flag is set, it also stacks a bottom
 * overlay holding the title, a source row and a detail button. Exposure goes through an
 * ExposureCheck built in the constructor. Its callback, render() and onAttachedToWindow all lead
 * to checkExposure, which calls onExposureImp and unregisters the listener once the check passes.
 * A click anywhere on the layout goes through a SingleClickListener to onClickImp. Subclasses
 * supply both callbacks.
 */
package cn.ixdania.admobgensdk.biz.widget.drawvod;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.AdLogoUtil;
import cn.ixdania.admobgensdk.ad.exposure.ExposureCheck;
import cn.ixdania.admobgensdk.ad.listener.SingleClickListener;
import cn.ixdania.admobgensdk.biz.util.AdPlatformImages;
import cn.ixdania.admobgensdk.biz.widget.information.AspectRatioLayout;

/**
 * Draw视频自定义UI基类
 */
@SuppressWarnings({"all", "RedundantSuppression"})
public abstract class ADMobGenDrawVodCustomBase extends RelativeLayout {

    // Created only by addInfoOverlay, so it stays null when individuationSwitch is true or
    // initVideoData was never called.
    private TextView clickView;

    // Created lazily on the first non-null video and reused afterwards, so the aspect ratio is
    // fixed by the isH value of that first call.
    private AspectRatioLayout videoParent;

    private ExposureCheck exposureCheck;

    // Set only by render() and only while exposureCheck exists; onAttachedToWindow re-registers
    // the listener only when this is true.
    private boolean rendered;

    // Overlay padding in pixels: 16dp sideways and 48dp vertically, e.g. 32 and 96 px at density
    // 2.
    private final int horizontalPadding;

    private final int verticalPadding;

    public ADMobGenDrawVodCustomBase(Context context) {
        super(context);

        // 30dp is converted to pixels and passed to ExposureCheck as its width and height
        // arguments, e.g. 90 x 90 px at density 3.
        int mWidth = 30;
        int mHeight = 30;
        float scale_width = getResources().getDisplayMetrics().density;
        float scale_height = getResources().getDisplayMetrics().density;

        mWidth = (int) (mWidth * scale_width);
        mHeight = (int) (mHeight * scale_height);

        horizontalPadding = (int) (16 * getResources().getDisplayMetrics().density);
        verticalPadding = (int) (48 * getResources().getDisplayMetrics().density);

        // ExposureCheck invokes this on view changes while the layout is registered, re-running
        // the exposure test.
        exposureCheck = new ExposureCheck(mWidth, mHeight, new ExposureCheck.ExposureCheckListener() {
            @Override
            public void onExposureCheck() {
                checkExposure();
            }
        });

        // The black background shows around the video frame when the 16:9 frame does not fill the
        // layout.
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration on attach waits for render(), so a view attached before rendering is not
        // tracked.
        if (rendered && exposureCheck != null) {
            exposureCheck.addViewChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the framework detach so no view-change callbacks arrive for a
        // detached layout.
        detachExposureCheck();
        super.onDetachedFromWindow();
    }

    /**
     * 初始化数据，不需要调用者调用
     *
     * @param videoView 视频
     * @param title     标题
     * @param source    来源
     * @param sourceKey 来源平台
     */
    public void initVideoData(View videoView, String title, String source, String sourceKey, boolean isH, boolean individuationSwitch) {
        //添加视频
        addVideoView(videoView, sourceKey, isH);

        // With the switch on, no overlay is built and getClickView returns null.
        if (!individuationSwitch) {
            //添加浮层
            addInfoOverlay(title, source, sourceKey);
        }

        // The whole layout is clickable whether or not the overlay exists.
        setOnClickListener(onClickListener);
    }

    /**
     * 自渲染广告不需要调用render，不需要调用者调用
     */
    public void render() {
        // Tests exposure at once so a view that is already visible does not have to wait for a
        // view-change event.
        checkExposure();

        if (exposureCheck != null) {
            exposureCheck.addViewChangedListener(this);
            rendered = true;
        }
    }

    /**
     * 添加视频到布局
     *
     * @param videoView 视频
     * @param sourceKey 来源平台
     * @param isH
     */
    private void addVideoView(View videoView, String sourceKey, boolean isH) {
        // A null video leaves the layout untouched.
        if (videoView != null) {
            //从原父布局脱离
            ViewGroup parent = (ViewGroup) videoView.getParent();
            // A view can have only one parent; adding it while it is still attached elsewhere
            // would throw IllegalStateException.
            if (parent != null) {
                parent.removeView(videoView);
            }
            //创建视频布局
            if (videoParent == null) {
                //横屏时不固定宽高比，否则为16:9
                float aspectRatio = 1.7777778F;
                // 1.7777778 is 16/9; landscape passes -1 so the frame does not fix a ratio.
                if (isH) aspectRatio = -1.0F;
                videoParent = new AspectRatioLayout(getContext(), aspectRatio);
                videoParent.setId(R.id.admobgensdk_video_id);
            }
            //添加视频
            videoParent.removeAllViews();
            videoParent.addView(videoView, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            //添加布局
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Centered in the black layout, so any unused space is split evenly above and below.
            params.addRule(CENTER_IN_PARENT);
            addView(videoParent, params);
            //添加横条
            if ("toutiao".equals(sourceKey)) {
                View banner = new View(getContext());
                banner.setBackgroundColor(Color.BLACK);
                LayoutParams bannerParams = new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (3 * getResources().getDisplayMetrics().density));
                // ALIGN_BOTTOM refers to the frame by the id assigned when the frame was created.
                bannerParams.addRule(ALIGN_BOTTOM, videoParent.getId());
                addView(banner, bannerParams);
            }
        }
    }

    /**
     * 添加信息浮层
     *
     * @param title     标题
     * @param source    来源
     * @param sourceKey 来源平台
     */
    private void addInfoOverlay(String title, String source, String sourceKey) {
        //背景
        LinearLayout infoOverlay = new LinearLayout(getContext());
        // The overlay stacks title, source row and button from top to bottom.
        infoOverlay.setOrientation(LinearLayout.VERTICAL);
        infoOverlay.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        infoOverlay.setBackgroundResource(R.drawable.admobgensdk_shape_00000000_50000000);
        //添加标题
        View sView = createTitleView(title);
        LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoOverlay.addView(sView, sParams);
        //添加来源
        View tView = createSourceView(source, sourceKey);
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 10dp gap separates the title from the source row.
        tParams.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
        infoOverlay.addView(tView, tParams);
        //添加点击
        clickView = createDetailButton();
        // The button is 182 x 36dp, e.g. 364 x 72 px at density 2, with a 24dp gap above it.
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(
                (int) (182 * getResources().getDisplayMetrics().density),
                (int) (36 * getResources().getDisplayMetrics().density));
        cParams.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        infoOverlay.addView(clickView, cParams);
        //添加浮层到布局
        LayoutParams infoLLParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom and added after the video, so it draws over the lower part of the
        // video.
        infoLLParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(infoOverlay, infoLLParams);
    }

    /**
     * 创建详情按钮
     */
    private TextView createDetailButton() {
        TextView detailButton = new TextView(getContext());
        detailButton.setTextColor(Color.WHITE);
        detailButton.setTextSize(14);
        detailButton.setGravity(Gravity.CENTER);
        detailButton.setBackgroundColor(0xffd33f57);
        detailButton.setText("查看详情");
        return detailButton;
    }

    /**
     * 创建标题
     *
     * @param content
     */
    private View createTitleView(String content) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        // Long titles are cut to two lines and end with an ellipsis.
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(content);
        return textView;
    }

    /**
     * 创建来源
     *
     * @param content
     */
    private View createSourceView(String content, String sourceKey) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);

        //添加logo
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The platform icon resource is chosen from sourceKey by AdPlatformImages.
        int resId = AdPlatformImages.getPlatformIconResId(sourceKey);
        icon.setImageResource(resId);
        int iconSize = (int) (18 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);

        TextView logoView = AdLogoUtil.getDefaultTextLogo(getContext());
        // A semi-transparent gray is laid behind the default text logo.
        logoView.setBackgroundColor(0x75CCCCCC);
        LinearLayout.LayoutParams logoParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        logoParam.leftMargin = (int) (8 * getResources().getDisplayMetrics().density);
        // The logo gets equal 8dp margins; the text reuses the same value as its right margin.
        logoParam.rightMargin = logoParam.leftMargin;

        //添加文本
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(content);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the source text take whatever width is left after the icon and the logo.
        textParams.weight = 1;
        textParams.rightMargin = logoParam.leftMargin;

        //将图和文本加入layout
        layout.addView(icon, iconParams);
        layout.addView(logoView, logoParam);
        layout.addView(textView, textParams);
        return layout;
    }

    private void checkExposure() {
        // Once the check passes, the listener is removed before onExposureImp runs.
        if (exposureCheck != null && exposureCheck.checkExposure(this)) {
            exposureCheck.removeViewChangedListener(this);
            onExposureImp();
        }
    }

    private void detachExposureCheck() {
        if (exposureCheck != null) {
            exposureCheck.removeViewChangedListener(this);
        }
    }

    // Shared by initVideoData; onSingleClick forwards to the subclass's onClickImp.
    private OnClickListener onClickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            onClickImp();
        }
    };

    /**
     * 曝光事件
     */
    public abstract void onExposureImp();

    /**
     * 点击事件
     */
    public abstract void onClickImp();

    public AspectRatioLayout getVideoParent() {
        return videoParent;
    }

    public TextView getClickView() {
        return clickView;
    }
}
