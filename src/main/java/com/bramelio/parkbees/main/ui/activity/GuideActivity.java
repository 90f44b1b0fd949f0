/*
 * Shows a full-screen onboarding pager of two images with a dot indicator. initData first builds
 * the swipe detector, then the views: one image per page, a grey dot per page, a layout listener
 * that measures dot spacing once, the pager adapter and the start button listener. While pages
 * scroll, a selector dot slides along by that spacing; on the last page the dots hide and the
 * start button appears. Tapping the button, or flinging left on the last page, opens MainActivity
 * and finishes this screen.
 */
package com.bramelio.parkbees.main.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    ViewPager viewPager;
    LinearLayout pointLayout;
    TextView startButton;
    ImageView pointSelector;



    ImageView[] guideImages;
    GestureDetector gestureDetector;
    private int currentPage;
    private int swipeThreshold;
    private int[] guideImageIds;
    /**
     * 指示点间距
     */
    private int pointSpacing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature throws if content is already set, so both window settings come
        // before super.onCreate and before setupViews calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

   @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The detector is built first because dispatchTouchEvent passes every event to
        // gestureDetector.
        setupSwipeGesture();
        setupViews();
    }

    private void setupSwipeGesture() {

        // One sixth of the screen width: on a 1080-pixel-wide screen, a fling must travel at least
        // 180 pixels leftward to count.
        swipeThreshold = KeyboardUtils.getScreenWidth(this) / 6;
        gestureDetector = new GestureDetector(new GuideSwipeListener());
    }


    private void setupViews() {
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        pointLayout = (LinearLayout) this.findViewById(R.id.ll_guide_point);
        startButton = (TextView) this.findViewById(R.id.bt_start);
        pointSelector = (ImageView) this.findViewById(R.id.iv_guide_select_point);
        // Turns off the edge glow, so dragging past the first or last page shows no overscroll
        // effect.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        guideImageIds = new int[]{
                R.drawable.andriod_start_page01,
                R.drawable.andriod_start_page02
        };

        // This length sets the page count, the dot count and the last-page index used elsewhere.
        int length = guideImageIds.length;
        guideImages = new ImageView[length];

        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(guideImageIds[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            guideImages[i] = imageView;
        }
        // Dots must exist before the layout listener fires, because onGlobalLayout reads children
        // 0 and 1 of pointLayout.
        addPointIndicators();
        addLayoutListener();
        // The adapter returns entries of guideImages, so the pager is set up only after the loop
        // above has filled that array.
        setupPager();
        bindListeners();
    }

    @Override
    protected void initStatusBar() {

    }

    @Override
    protected AnimType getAnimType() {
        return null;
    }

    @Override
    protected boolean isAnimationEnabled() {
        return false;
    }


    private void bindListeners() {
            startButton.setOnClickListener(this);
        }


    private void addLayoutListener() {
        pointLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void setupPager() {
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(this);
    }


    private void addPointIndicators() {
        int length = guideImageIds.length;
        for (int i = 0; i < length; i++) {

            ImageView pointView = new ImageView(this);
            // MATRIX with the default identity matrix draws the dot unscaled from its top-left
            // corner.
            pointView.setScaleType(ImageView.ScaleType.MATRIX);
            LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(mActivity, 8), DensityUtils.dp2px(mActivity, 8));
            pointView.setImageResource(R.drawable.point_grey);
            // The first dot gets no left margin and later ones get 10dp, so neighbouring 8dp dots
            // start 18dp apart; onGlobalLayout measures this distance in pixels.
            pointParams.leftMargin = i == 0 ? 0 : DensityUtils.dp2px(this, 10);

            pointLayout.addView(pointView, pointParams);

        }
    }

    @Override
    public void onGlobalLayout() {
        // A pointSpacing of 0 means not yet measured. After measuring, the listener removes itself
        // so later layouts do not measure again.
        if (pointSpacing == 0) {
            // For example, at density 2 the children's lefts are 0 and 36, which gives a spacing
            // of 36 pixels.
            pointSpacing = pointLayout.getChildAt(1).getLeft() - pointLayout.getChildAt(0).getLeft();

            pointLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position + positionOffset is the fractional page index, and +0.5f rounds to the nearest
        // pixel. With spacing 36 and offset 0.3, 10.8 becomes 11; before measurement, spacing 0
        // keeps the selector at 0.
        int leftMargin = (int) (pointSpacing * (position + positionOffset) + 0.5f);
        // This cast requires pointSelector's parent in activity_guide to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pointSelector.getLayoutParams();
        params.leftMargin = leftMargin;
        pointSelector.setLayoutParams(params);

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // On the last page the start button shows and both dot views hide; paging back reverses
        // this.
        startButton.setVisibility(position == guideImageIds.length - 1 ? View.VISIBLE : View.GONE);
        pointLayout.setVisibility(position == guideImageIds.length - 1 ? View.GONE : View.VISIBLE);
        pointSelector.setVisibility(position == guideImageIds.length - 1 ? View.GONE : View.VISIBLE);


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Opens MainActivity through NetworkUtils.startActivity, then finish takes the guide off
        // the back stack.
        NetworkUtils.startActivity(this, MainActivity.class);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports a handled fling, the event becomes ACTION_CANCEL before normal
        // dispatch. The pager and its children then drop the gesture instead of acting on it as a
        // scroll or tap.
        if (gestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true from onFling only for a qualifying leftward fling; that tells
     * dispatchTouchEvent to cancel the event.
     */
    private class GuideSwipeListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent beginEvent, MotionEvent endEvent, float arg2, float arg3) {
            boolean isSwipe = false;
            // Applies only on the last page and only when horizontal travel exceeds vertical; for
            // example, 200 px left with 50 px down qualifies.
            if (currentPage == guideImageIds.length - 1 && Math.abs(beginEvent.getX() - endEvent.getX()) > Math.abs(beginEvent.getY() - endEvent.getY())) {
                // begin minus end is positive for a right-to-left swipe, and it must reach
                // swipeThreshold.
                if (beginEvent.getX() - endEvent.getX() >= swipeThreshold) {
                    // performClick runs onClick, so a fling leaves the guide exactly as tapping
                    // the button does.
                    startButton.performClick();
                    isSwipe = true;
                }
            }
            return isSwipe;
        }
    }

    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Returns 0 while guideImageIds is still null.
            return guideImageIds != null ? guideImageIds.length : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is the ImageView itself, so the key matches its view by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages reuse the prebuilt ImageViews. destroyItem detaches each one, so it can be
            // added again when its page comes back.
            container.addView(guideImages[position]);
            return guideImages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }



}
