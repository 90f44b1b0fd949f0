/*
 * Base view for an aggregated reward ad. Subclasses supply the title, description, image URL and
 * optional custom views, and render builds the content from these once, picking the layout from
 * the HScale value. An ExposureCheck watches this view and calls the subclass's exposureImp each
 * time its check passes. startCountDown runs a CountDownTimer that passes ticks and the finish to
 * the listener set by setCountDownListener. release drops that listener and cancels the timer.
 */
package cn.ixdania.admobgensdk.biz.widget.reward;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixdania.admobgensdk.R;
import cn.ixdania.admobgensdk.ad.AdLogoUtil;
import cn.ixdania.admobgensdk.ad.exposure.ExposureCheck;
import cn.ixdania.admobgensdk.biz.widget.information.AspectRatioLayout;
import cn.ixdania.admobgensdk.common.ADMobGenSDK;
import cn.ixdania.admobgensdk.entity.IAggregateRewardView;
import cn.ixdania.admobgensdk.entity.IImageLoader;

public abstract class ADMobGenAggregateRewardBaseView extends RelativeLayout {

    private final HScale scale;
    private final String platform;
    private boolean rendered;
    private CountDownTimer countDownTimer;
    private IAggregateRewardView.AggregateRewardCountDownListener countDownListener;
    /**
     * The callback reads the exposureCheck field at call time, which is after the field has been
     * assigned. This class keeps no "already exposed" flag, so whether exposureImp repeats depends
     * on ExposureCheck.
     */
    private ExposureCheck exposureCheck = new ExposureCheck(new ExposureCheck.ExposureCheckListener() {
        @Override
        public void onExposureCheck() {
            if (exposureCheck != null && exposureCheck.checkExposure(ADMobGenAggregateRewardBaseView.this)) {
                exposureImp();
            }
        }
    });

    public ADMobGenAggregateRewardBaseView(Context context, HScale scale, String platform) {
        super(context);
        this.scale = scale;
        this.platform = platform;

        // Zero delay and no focus requirement. The view is registered so that its view changes
        // trigger exposure checks.
        if (exposureCheck != null) {
            exposureCheck.setDelayTime(0);
            exposureCheck.setCheckFouces(false);
            exposureCheck.addViewChangedListener(this);
        }
    }

    public void render() {
        // The flag makes render run once. Later calls add nothing.
        if (!rendered) {
            rendered = true;
            // Order of choice: a subclass's custom view is used as it is. Next comes its
            // image/video view, then a ScaleImageView built from getImage().
            View contentView = getCustomView();
            if (contentView == null) {
                contentView = getCustomImageVideoView();
                // Splash scale uses ratio 0, so the image alone fills the view at least 1.5 times
                // as tall as it is wide.
                if (HScale.SCALE_SPLASH == scale) {
                    if (contentView == null) {
                        contentView = new ScaleImageView(getContext(), scale.getHScale(), getImage());
                    }
                } else if (HScale.SCALE_NORMAL == scale) {
                    if (contentView == null) {
                        contentView = new ScaleImageView(getContext(), scale.getHScale(), getImage());
                    }
                    AspectRatioLayout aspectRatioLayout = new AspectRatioLayout(getContext());
                    aspectRatioLayout.addView(contentView);
                    AdLogoUtil.addDefaultImageLogo(aspectRatioLayout, platform, false, 15);
                    LinearLayout linearLayout = new LinearLayout(getContext());
                    float density = getResources().getDisplayMetrics().density;
                    linearLayout.setBackgroundColor(0x18ffffff);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.addView(aspectRatioLayout);
                    linearLayout.addView(createDescView(density));
                    linearLayout.addView(createFooterView(density));
                    contentView = linearLayout;
                } else {
                    contentView = null;
                }
            }
            // Index 0 places the content beneath any children already added to this
            // RelativeLayout.
            addView(contentView, 0);
        }
    }

    private TextView createDescView(float density) {
        TextView textView = new TextView(getContext());
        textView.setText(getDesc());
        textView.setTextSize(14);
        textView.setTextColor(0xffffffff);
        // Converts dp to pixels. At density 2 this gives 32 px of side padding and 16 px of top
        // padding.
        int padding = (int) (16 * density);
        textView.setPadding(padding, (int) (8 * density), padding, 0);
        return textView;
    }

    private View createFooterView(float density) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (16 * density);
        layout.setPadding(padding, (int) (5 * density), padding, (int) (8 * density));
        // The footer row is the bordered text logo followed by the ad title.
        TextView logoView = AdLogoUtil.getDefaultTextLogo(getContext());
        int logoPadding1 = (int) (3 * density);
        int logoPadding2 = (int) (1 * density);
        logoView.setPadding(logoPadding1, logoPadding2, logoPadding1, logoPadding2);
        logoView.setTextSize(11);
        logoView.setTextColor(0xffeeeeee);
        logoView.setBackgroundResource(R.drawable.admobgensdk_shape_2bffffff_stroke);
        logoView.setGravity(Gravity.CENTER);
        layout.addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.addView(createTitleView((int) (5 * density)));
        return layout;
    }

    /**
     * leftMargin is the pixel gap between the logo and the title; the caller passes 5 dp.
     */
    private TextView createTitleView(int leftMargin) {
        TextView textView = new TextView(getContext());
        textView.setText(getTitle());
        textView.setTextSize(12);
        textView.setTextColor(0xff999999);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = leftMargin;
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getImage();

    public abstract View getCustomImageVideoView();

    public abstract View getCustomView();

    public abstract void exposureImp();

    public void setCountDownListener(IAggregateRewardView.AggregateRewardCountDownListener listener) {
        this.countDownListener = listener;
    }

    /**
     * time is in milliseconds and ticks arrive every 500 ms. Any running timer is cancelled first,
     * so only one countdown is active, e.g. 5000 gives about ten ticks and then onFinish.
     */
    public void startCountDown(int time) {
        cancelCountDown();
        countDownTimer = new CountDownTimer(time, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener is read on every tick, so setting or clearing it mid-countdown
                // takes effect at once.
                if (countDownListener != null) {
                    countDownListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (countDownListener != null) {
                    countDownListener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * The listener is nulled as well as the timer cancelled, so any callback still delivered finds
     * no listener.
     */
    public void release() {
        countDownListener = null;
        cancelCountDown();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * ImageView whose height comes from its width through the ratio passed in.
     */
    private static class ScaleImageView extends ImageView {

        private final float scaleRatio;

        public ScaleImageView(Context context, float scaleRatio, String image) {
            super(context);
            this.scaleRatio = scaleRatio;
            try {
                setScaleType(ScaleType.CENTER_CROP);
                // Loads only when the SDK has an image loader and the URL is non-null. Exceptions
                // are printed and the view stays blank.
                IImageLoader imageLoader = ADMobGenSDK.instance().getImageLoader();
                if (imageLoader != null && image != null) {
                    imageLoader.loadImage(getContext(), image, this);
                }
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // getDefaultSize with 0 takes the spec size for AT_MOST and EXACTLY, and 0 for
            // UNSPECIFIED.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int finalWidth = getMeasuredWidth();
            int wMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
            int hMeasureSpec;
            // Ratio 0 forces a height of at least 1.5 × width. For example, width 720 gives at
            // least 1080, or the offered height if that is larger.
            if (scaleRatio == 0) {
                int minHeight = (int) (1.5f * finalWidth);
                hMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(getMeasuredHeight(), minHeight), MeasureSpec.EXACTLY);
            } else {
                // With 9/16, a width of 1080 gives a height of 607, because the cast drops the .5.
                int finalHeight = (int) (finalWidth * scaleRatio);
                hMeasureSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);
            }
            super.onMeasure(wMeasureSpec, hMeasureSpec);
        }
    }
}
