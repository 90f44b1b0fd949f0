/*
 * Shows the parking payment screen, which grows out of the fee card the user tapped on the
 * previous screen. start() packs the tapped card's size and screen position into the Intent, and
 * initData() reads them back, builds the layout and places a copy of the card exactly over the
 * tapped spot. On the first window focus, once real positions can be measured, the copy is
 * animated onto target views. When it lands, the bottom panel slides in and the bee card list,
 * discounts and coupons are filled from currentParkInfo. Payment, bee card choice and reloads go
 * through ParkPayPresenter, which reports back through the ParkPayView callbacks such as
 * showParkInfo, onBeeCardSelected and the dialogs.
 */
package com.bramelio.parkbees.home.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.model.OrderPage;
import com.bramelio.parkbees.home.contract.ParkingPayContract;
import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.presenter.ParkPayPresenter;
import com.bramelio.parkbees.home.ui.view.wave.WaveAnimator;
import com.bramelio.parkbees.home.ui.view.wave.WaveView;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.ui.adapter.BeeCardPaymentAdapter;
import com.bramelio.parkbees.publics.ui.view.BottomSlideAnimator;
import com.bramelio.parkbees.publics.ui.view.CustomShadowView;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.ui.view.RoundImageView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import java.io.Serializable;
import java.text.ParseException;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 停车缴费
 */
public class ParkingPayActivity extends BaseActivity<ParkPayPresenter> implements View.OnClickListener,ParkingPayContract.ParkPayView {

    /**
     * @param parkingDetailEntity 停车信息
     * @param width               点击视图的宽度
     * @param height              点击视图的高度
     * @param location            点击视图在屏幕上的位置
     * @param locationOffsetY     费用背景的边距
     */
    public static void start(Activity activity, CurrentParkInfoEntity parkingDetailEntity, int width, int height, int[] location, int locationOffsetY) {
        // The width, height and location describe the tapped view in screen pixels; addFeeView
        // uses them to place the animated copy over the same spot, so location must hold at least
        // the x and y entries.
        Intent i = new Intent(activity, ParkingPayActivity.class);
        i.putExtra(ParkingPayActivity.EXTRA_ORDER_DETAIL, parkingDetailEntity);
        i.putExtra(ParkingPayActivity.EXTRA_CLICK_VIEW_WIDTH, width);
        i.putExtra(ParkingPayActivity.EXTRA_CLICK_VIEW_HEIGHT, height);
        i.putExtra(ParkingPayActivity.EXTRA_CLICK_VIEW_LOCATION, location);
        i.putExtra(ParkingPayActivity.EXTRA_FEE_BG_MARGIN, locationOffsetY);
        activity.startActivity(i);
    }

    /**
     * Event tag for closing this screen from elsewhere through RxBus; onFinishRequested subscribes
     * to it.
     */
    public interface ParkingPayEvents {

        public static final String FINISH_EVENT_KEY = "AfterFinishParkingPayPage";
    }

    private static final String EXTRA_ORDER_DETAIL = "extra_data_order_detail";

    private static final String EXTRA_CLICK_VIEW_LOCATION = "extra_data_click_view_location";

    private static final String EXTRA_CLICK_VIEW_WIDTH = "extra_data_click_view_width";

    private static final String EXTRA_CLICK_VIEW_HEIGHT = "extra_data_click_view_height";

    private static final String EXTRA_FEE_BG_MARGIN = "extra_data_fee_bg_margin";

    /**
     * Request code for the coupon list screen; onActivityResult only takes a coupon result that
     * carries this code.
     */
    private static final int COUPON_REQUEST_CODE = 155;

    private int clickViewWidth;

    private int clickViewHeight;

    private int feeBgMargin;

    private ImageView bgView;

    private ImageView targetBgView;

    private RoundImageView iconView;

    private ImageView iconTargetView;

    private RelativeLayout waveContainer;

    private TextView parkNameView;

    private TextView parkingFeeView;

    private TextView parkingFeeTargetView;

    private TextView lockButton;

    private TextView parkingLengthView;

    private TextView rightBottomView;

    private TextView carPlateView;

    private TextView inTimeView;

    private TextView parkNameTargetView;

    private TextView subtitleView;

    private ImageTextItemView carPlateItemView;

    private ImageTextItemView rateItemView;

    private TextView discountDetailView;

    private TextView discountAmountView;

    private ImageTextItemView paidAmountItemView;

    private ImageTextItemView durationItemView;

    private RecyclerView beeCardRecyclerView;

    private BeeCardPaymentAdapter beeCardAdapter;

    private ImageTextItemView parkingCouponItemView;

    private ImageTextItemView cardCouponItemView;

    private CurrentParkInfoEntity currentParkInfo;

    private AnimationSet scaleSet;

    private AnimationSet fadeScaleSet;

    private AnimationSet iconSet;

    private AnimationSet nameSet;

    private AnimationSet feeSet;

    private Animation fadeOutAnimation;

    private Animation fadeInAnimation;

    private LinearLayout bottomLayout;

    private RelativeLayout rootLayout;

    /**
     * Set after the first onWindowFocusChanged, so the layout offsets and entrance animation run
     * once even though focus can change many times.
     */
    private boolean layoutDone;

    private ImageView backArrowView;

    private CustomShadowView shadowView;

    private FullyLinearLayoutManager layoutManager;

    /**
     * Screen x and y of the tapped card, read from the Intent; index 0 and 1 are used.
     */
    private int[] clickViewLocation;

    /**
     * Counts showParkInfo calls that passed its parking check; the first one comes from addFeeView
     * during setup.
     */
    private int refreshCount = 0;

    /**
     * Coupon chosen in the coupon list, or null; passed to the presenter on reload and on the pay
     * check.
     */
    public CouponCardEntity selectedCoupon;

    @Override
    public void initViews() {
        // The presenter is given this activity as its view plus an OrderPage model.
        presenter = new ParkPayPresenter(mActivity,this,new OrderPage());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The order matters: readIntentExtras fills currentParkInfo and the click geometry used by
        // initViews3 and addFeeView, addFeeView needs the detail views found in initViews3, and
        // the animation sets must exist before onWindowFocusChanged adds translations to them.
        setContentBackground(R.color.transparent);
        setCancelable(false);
        readIntentExtras();
        initViews3();
        addFeeView();
        createAnimations();
    }

    @Override
    protected void onRefresh() {
        // Reloads the order with the currently selected coupon, so the server returns amounts that
        // already include that coupon; also triggered by the refresh dialog.
        presenter.loadParkInfoWithCoupon(currentParkInfo.id,selectedCoupon);
    }

    private void readIntentExtras() {
        currentParkInfo = (CurrentParkInfoEntity) getIntent().getSerializableExtra(ParkingPayActivity.EXTRA_ORDER_DETAIL);
        clickViewHeight = getIntent().getIntExtra(EXTRA_CLICK_VIEW_HEIGHT, 0);
        clickViewWidth = getIntent().getIntExtra(EXTRA_CLICK_VIEW_WIDTH, 0);
        clickViewLocation = getIntent().getIntArrayExtra(EXTRA_CLICK_VIEW_LOCATION);
        feeBgMargin = getIntent().getIntExtra(EXTRA_FEE_BG_MARGIN, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replaces the default window transition with R.anim.none_move so only this screen's own
        // animation is seen; finish() does the same on the way out.
        overridePendingTransition(R.anim.none_move, R.anim.none_move);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen positions are only valid once the layout has been measured, which is why the
        // offsets are computed here and not in initData.
        if (false == layoutDone) {
            int[] target = locationOf(parkNameTargetView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Puts the subtitle above the park name target: its top margin is the target's screen
            // y minus the target's measured height minus 8dp.
            params.topMargin = target[1] - parkNameTargetView.getMeasuredHeight() - DensityUtils.dp2px(mActivity,8);
            subtitleView.setLayoutParams(params);
            params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            target = locationOf(parkingFeeTargetView);
            // Puts the entry-time line below the fee target, offset by its own measured height
            // plus 10dp.
            params.topMargin = target[1] + inTimeView.getMeasuredHeight()+DensityUtils.dp2px(mActivity,10);
            inTimeView.setLayoutParams(params);
            // Each set gets a translation from its source view's screen position to its target's.
            // fadeScaleSet uses the background's offset but is started on waveContainer, so the
            // waves move along with the background.
            addOffsetAnimation(bgView, targetBgView, scaleSet);
            addOffsetAnimation(bgView, targetBgView, fadeScaleSet);
            addOffsetAnimation(iconView, iconTargetView, iconSet);
            addOffsetAnimation(parkNameView, parkNameTargetView, nameSet);
            addOffsetAnimation(parkingFeeView, parkingFeeTargetView, feeSet);
            startEntranceAnimation();
            layoutDone = true;
        }
    }

    /**
     * Builds every animation set without translations; onWindowFocusChanged adds the translations
     * once positions are known. AnimationSet.setDuration passes its 500ms down to the children,
     * overriding their own durations.
     */
    private void createAnimations() {
        fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(100);
        fadeOutAnimation.setFillAfter(true);

        fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);

        // Grows by 1.3 on both axes, pivoting at 20% of the width and the top edge. This matches
        // targetBgView, which addFeeView sizes to 1.3 times the tapped card.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        scaleSet = new AnimationSet(mActivity, null);
        scaleSet.setDuration(500);
        scaleSet.setFillAfter(true);
        scaleSet.addAnimation(scaleAnimation);

        fadeScaleSet = new AnimationSet(mActivity, null);
        fadeScaleSet.setDuration(500);
        fadeScaleSet.setFillAfter(true);
        fadeScaleSet.addAnimation(fadeOutAnimation);
        fadeScaleSet.addAnimation(scaleAnimation);

        iconSet = new AnimationSet(mActivity, null);
        iconSet.setDuration(500);
        iconSet.setFillAfter(true);

        nameSet = new AnimationSet(mActivity, null);
        nameSet.setDuration(500);
        // No fill-after: when the set ends the moving name jumps back, so the listener hides it
        // and shows subtitleView, which already sits at the target position.
        nameSet.setFillAfter(false);
        nameSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parkNameView.setVisibility(View.INVISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        feeSet = new AnimationSet(mActivity, null);
        feeSet.setDuration(500);
        feeSet.setFillAfter(true);
        feeSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // The fee animation is the last to land, so its end starts the next stage: back arrow
            // and entry time fade in, and the bottom panel slides up by its own measured height.
            @Override
            public void onAnimationEnd(Animation animation) {
                rootLayout.addView(backArrowView);
                backArrowView.startAnimation(fadeInAnimation);
                inTimeView.startAnimation(fadeInAnimation);

                int height = bottomLayout.getMeasuredHeight();
                BottomSlideAnimator.slideIn(mActivity, bottomLayout, height).start();
                // Bee cards are filled one second after the slide starts, and the panel is grown
                // 300ms after that, once the list has laid out a first row to measure.
                inTimeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBeeCards();

                        if (null != currentParkInfo.beecardlist && currentParkInfo.beecardlist.size() > 0) {
                            beeCardRecyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // 按蜂卡列表的高度加高底部布局
                                    View firstChild = beeCardRecyclerView.getLayoutManager().getChildAt(0);
                                    if (null == firstChild) {
                                        return;
                                    }
                                    // Grows the panel by card count times the first row's height;
                                    // for example 3 cards with 120px rows add 360px to a 600px
                                    // panel, giving 960px. It only resizes when the height is a
                                    // fixed size (not MATCH_PARENT or WRAP_CONTENT, which are
                                    // negative) and the added height is positive.
                                    int childHeight = currentParkInfo.beecardlist.size() * firstChild.getHeight();
                                    ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
                                    if (params.height >= 0 && params.height < params.height + childHeight) {
                                        params.height = params.height + childHeight;
                                        bottomLayout.setLayoutParams(params);
                                    }
                                }
                            }, 300);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * With cards present, an existing adapter gets its selection reset to the first card, while a
     * new adapter selects it inside initBeeCardAdapter. With no cards the list is hidden and the
     * discount line shows coupons plus ticket through updateDiscountInfo.
     */
    private void showBeeCards() {
        if (null != currentParkInfo.beecardlist && currentParkInfo.beecardlist.size() > 0) {
            if (null != beeCardAdapter) {
                onBeeCardSelected(currentParkInfo.beecardlist.get(0));
            } else {
                initBeeCardAdapter();
            }
            beeCardAdapter.setData(currentParkInfo.beecardlist);
            beeCardRecyclerView.setVisibility(View.VISIBLE);
        } else {
            beeCardRecyclerView.setVisibility(View.GONE);
            updateDiscountInfo();
        }
    }

    /**
     * The layout manager has scrolling turned off, so the list shows every card and takes its
     * height from the panel that the feeSet listener grows.
     */
    private void initViews3() {
        layoutManager = new FullyLinearLayoutManager(mActivity);
        layoutManager.setScrollEnabled(false);
        setContentView(R.layout.activity_parking_pay);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_view);
        targetBgView = (ImageView) findViewById(R.id.iv_bg_target);
        iconTargetView = (ImageView) findViewById(R.id.iv_icon_target);
        parkingFeeTargetView = (TextView) findViewById(R.id.tv_parking_fee_target);
        parkNameTargetView = (TextView) findViewById(R.id.tv_park_name_target);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        rateItemView = (ImageTextItemView) findViewById(R.id.tv_rate);
        discountDetailView = (TextView) findViewById(R.id.tv_discount_amount_detail);
        discountAmountView = (TextView) findViewById(R.id.tv_discount_amount);
        beeCardRecyclerView = (RecyclerView) findViewById(R.id.rv_bee_card);
        paidAmountItemView = (ImageTextItemView) findViewById(R.id.tv_paid_amount);
        carPlateItemView = (ImageTextItemView) findViewById(R.id.tv_car_plate_target);
        durationItemView = (ImageTextItemView) findViewById(R.id.tv_duration);
        actionButton = (TextView) findViewById(R.id.btn_pay);
        actionButton.setOnClickListener(this);
        // The discount row, bee card list and both coupon rows start hidden; showParkInfo and
        // showBeeCards reveal them once data decides they apply.
        findViewById(R.id.rl_discount_amount).setVisibility(View.GONE);
        beeCardRecyclerView.setVisibility(View.GONE);
        parkingCouponItemView = (ImageTextItemView) findViewById(R.id.tv_parking_coupon_amount);
        cardCouponItemView = (ImageTextItemView) findViewById(R.id.tv_card_coupon_amount);
        cardCouponItemView.setOnClickListener(this);
        parkingCouponItemView.setVisibility(View.GONE);
        cardCouponItemView.setVisibility(View.GONE);
        // Built here but only added to rootLayout when the fee animation ends, so it does not
        // appear during the entrance.
        backArrowView = new ImageView(mActivity);
        backArrowView.setImageResource(R.drawable.back_arrow_black);
        backArrowView.setPadding(DensityUtils.dp2px(mActivity,16), DensityUtils.dp2px(mActivity,14), DensityUtils.dp2px(mActivity,40), DensityUtils.dp2px(mActivity,14));
        backArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Target views get their final text before layout, so they measure at the size the
        // animated views should land on.
        if (null != currentParkInfo) {
            parkNameTargetView.setText(currentParkInfo.ploname);
            parkingFeeTargetView.setText(mActivity.getString(R.string.company_element_symbol, DensityUtils.formatMoney(currentParkInfo.amount)));
        }

        beeCardRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Inflates a copy of the list's fee card and lays it over the tapped position, so the entrance
     * animation seems to start from the card the user touched.
     */
    public void addFeeView() {
        RelativeLayout feeLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_fee_list, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        feeLayout.setLayoutParams(params);

        bgView = (ImageView) feeLayout.findViewById(R.id.iv_bg);
        iconView = (RoundImageView) feeLayout.findViewById(R.id.iv_icon);
        waveContainer = (RelativeLayout) feeLayout.findViewById(R.id.rl_wave);
        parkNameView = (TextView) feeLayout.findViewById(R.id.tv_park_name);
        parkingFeeView = (TextView) feeLayout.findViewById(R.id.tv_parking_fee);
        lockButton = (TextView) feeLayout.findViewById(R.id.bt_lock);
        parkingLengthView = (TextView) feeLayout.findViewById(R.id.tv_parking_length);
        rightBottomView = (TextView) feeLayout.findViewById(R.id.tv_right_bottom);
        carPlateView = (TextView) feeLayout.findViewById(R.id.tv_car_plate);
        shadowView = (CustomShadowView) feeLayout.findViewById(R.id.iv_shadow);
        shadowView.setVisibility(View.INVISIBLE);

        // subtitleView and inTimeView are made in code and hidden; onWindowFocusChanged gives them
        // their positions and the animation listeners show them.
        subtitleView = new TextView(mActivity);
        feeLayout.addView(subtitleView);
        subtitleView.setTextColor(mActivity.getResources().getColor(R.color.text_grey_subtitle_56));
        subtitleView.setVisibility(View.INVISIBLE);
        subtitleView.setSingleLine();
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        inTimeView = new TextView(mActivity);
        feeLayout.addView(inTimeView);
        inTimeView.setTextColor(getResources().getColor(R.color.text_grey_subtitle_56));
        inTimeView.setVisibility(View.INVISIBLE);

        // First showParkInfo call; it fills both the card copy and the detail rows, and counts
        // toward refreshCount.
        showParkInfo(currentParkInfo);

        params = new RelativeLayout.LayoutParams(clickViewWidth, clickViewHeight);
        params.leftMargin = clickViewLocation[0];
        params.rightMargin = clickViewLocation[0];
        // Both side margins use the tapped x; the top is the tapped y minus twice the fee
        // background margin. For example, a location of (24, 400) with a margin of 12 gives a left
        // margin of 24 and a top of 376.
        params.topMargin = clickViewLocation[1] - feeBgMargin * 2;
        bgView.setLayoutParams(params);

        // Target background is 1.3 times the tapped size, matching scaleSet; a 300x150 card gives
        // a 390x195 target.
        params = new RelativeLayout.LayoutParams((int) (clickViewWidth * 1.3), (int) (clickViewHeight * 1.3));
        targetBgView.setLayoutParams(params);

        startWaveAnimation(feeLayout);
        rootLayout.addView(feeLayout);
    }

    /**
     * Starts all five sets together and hides the card's secondary fields, so they do not travel
     * or stretch with the copy.
     */
    private void startEntranceAnimation() {
        bgView.startAnimation(scaleSet);
        waveContainer.startAnimation(fadeScaleSet);
        iconView.startAnimation(iconSet);
        parkNameView.startAnimation(nameSet);
        parkingFeeView.startAnimation(feeSet);
        parkingLengthView.setVisibility(View.INVISIBLE);
        lockButton.setVisibility(View.INVISIBLE);
        rightBottomView.setVisibility(View.INVISIBLE);
        carPlateView.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs two rounded-rectangle waves on the card, each with its own WaveAnimator arguments.
     */
    private void startWaveAnimation(View parent) {
        WaveView waveView1 = (WaveView) parent.findViewById(R.id.wave1);
        WaveView waveView2 = (WaveView) parent.findViewById(R.id.wave2);
        waveView1.setShapeType(WaveView.ShapeType.ROUNDED_RECTANGLE);
        waveView2.setShapeType(WaveView.ShapeType.ROUNDED_RECTANGLE);
        WaveAnimator animator1 = new WaveAnimator(waveView1, 6000, 5600, 0.1f);
        WaveAnimator animator2 = new WaveAnimator(waveView2, 6600, 6000, 0.05f);
        animator1.start();
        animator2.start();
    }

    /**
     * Moves from the view's own position by a fixed pixel offset; ABSOLUTE means offsetX and
     * offsetY are pixels, not fractions of a size.
     */
    private void addTranslateAnimation(int offsetX, int offsetY, AnimationSet set) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, offsetX,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, offsetY);
        set.addAnimation(translateAnimation);
    }

    /**
     * The offset is target minus source in screen coordinates; a source at (24, 400) and a target
     * at (0, 120) give a move of (-24, -280).
     */
    private void addOffsetAnimation(View source, View target, AnimationSet set) {
        int[] targetLocation = locationOf(target);
        int[] sourceLocation = locationOf(source);
        addTranslateAnimation(targetLocation[0] - sourceLocation[0], targetLocation[1] - sourceLocation[1], set);
    }

    private int[] locationOf(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    @Override
    public void showParkInfo(CurrentParkInfoEntity currentParkInfoEntity) {
        // Data that is null or not marked as parking is ignored, so the screen keeps what it last
        // showed.
        if (null != currentParkInfoEntity && currentParkInfoEntity.isparking()) {
            currentParkInfo = currentParkInfoEntity;
            durationItemView.setRightText(DateUtils2.formatDuration(currentParkInfo.parktime));
            carPlateItemView.setRightText(currentParkInfo.showcarnumber);
            parkNameView.setText(currentParkInfo.ploname);
            // The card's name ends up as showploname: the ploname set just above is overwritten by
            // the next line.
            subtitleView.setText(currentParkInfo.showploname);
            parkNameView.setText(currentParkInfo.showploname);
            parkingFeeView.setText(mActivity.getString(R.string.company_element_symbol, DensityUtils.formatMoney(currentParkInfo.amount)));
            rateItemView.setRightText(mActivity.getString(R.string.company_element_symbol, DensityUtils.formatMoney(currentParkInfo.receivableprice)));

            // The prepaid row only appears when something was prepaid; zero or a negative amount
            // hides it.
            if (currentParkInfo.prePaymentAmount <= 0d) {
                paidAmountItemView.setVisibility(View.GONE);
            } else {
                paidAmountItemView.setVisibility(View.VISIBLE);
                paidAmountItemView.setRightText(mActivity.getString(R.string.company_element_symbol, DensityUtils.formatMoney(currentParkInfo.prePaymentAmount)));
            }

            try {
                // Shows only the time when the car entered on the same day as ts, else the date. A
                // ParseException from this check also skips the car brand icon load below, since
                // both are in the same try.
                if (DateUtils2.isSameDay(currentParkInfo.intime, currentParkInfo.ts)) {
                    inTimeView.setText(mActivity.getString(R.string.parking_pay_in_time, DateUtils2.formatTime(currentParkInfo.intime)));
                } else {
                    inTimeView.setText(mActivity.getString(R.string.parking_pay_in_time, DateUtils2.formatDate(currentParkInfo.intime)));
                }
                ImageLoaderHelper.displayImageOrLogo(mActivity,iconView,currentParkInfo.carBrandUrl,R.drawable.car_models_default);
            } catch (ParseException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }

            refreshCount++;

            // The first two counted calls are setup and the first reload; the feeSet listener
            // shows the cards at setup, so only later updates refresh the list from here.
            if (refreshCount > 2) {
                showBeeCards();
            }

            // Disables pay when nothing is left after prepayment; for example receivable 10.00
            // with prepaid 10.00 gives 0, so the button is off.
            if ((currentParkInfo.receivableprice - currentParkInfo.prePaymentAmount) <= 0) {
                actionButton.setEnabled(false);
            } else {
                actionButton.setEnabled(true);
            }

            if (currentParkInfo.ticketAmount > 0) {
                //有停车券可以用
                parkingCouponItemView.setVisibility(View.VISIBLE);
                parkingCouponItemView.setRightText(mActivity.getString(R.string.coupon_card_discount_amount, DensityUtils.formatMoney(currentParkInfo.ticketAmount)));
            } else {
                parkingCouponItemView.setVisibility(View.GONE);
            }

            // The coupon row first shows how many coupons exist.
            if (currentParkInfo.couponsCount > 0) {
                cardCouponItemView.setRightText(mActivity.getString(R.string.coupon_card_count_of, currentParkInfo.couponsCount));
                cardCouponItemView.setVisibility(View.VISIBLE);
            } else {
                cardCouponItemView.setVisibility(View.GONE);
            }

            //券额度大于0，或已选券且额度为0时，显示券额度
            if (currentParkInfo.couponsAmount > 0 || (null != selectedCoupon && currentParkInfo.couponsAmount == 0)) {
                cardCouponItemView.setRightText(mActivity.getString(R.string.coupon_card_discount_amount, DensityUtils.formatMoney(currentParkInfo.couponsAmount)));
                cardCouponItemView.setVisibility(View.VISIBLE);
            }


        }
    }


    /**
     * Needs beecardlist to be non-empty, because it selects the first card; showBeeCards checks
     * this before calling it.
     */
    private void initBeeCardAdapter() {
        if (null == beeCardAdapter) {
            beeCardAdapter = new BeeCardPaymentAdapter(mActivity, null, 38);
            beeCardRecyclerView.setAdapter(beeCardAdapter);
            beeCardAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapping the card that is already selected asks the presenter for other
                    // payment methods; tapping another card, or any card when none is selected,
                    // asks to pay with that card.
                    BeeCardEntity entity = beeCardAdapter.getData().get(position);
                    String cardNo = beeCardAdapter.getSelectedCardNo();
                    if (!TextUtils.isEmpty(cardNo)) {
                        if (cardNo.equals(entity.cardNo)) {
                            //点击的是已选中的卡
                            presenter.openOtherPayment(currentParkInfo.id);
                        } else {
                            presenter.openPaymentWithBeeCard(currentParkInfo.id,entity);
                        }
                    }else {
                        presenter.openPaymentWithBeeCard(currentParkInfo.id,entity);
                    }
                }
            });
            onBeeCardSelected(currentParkInfo.beecardlist.get(0));
        }
    }

    /**
     * Stores the chosen card on currentParkInfo and highlights it. While a card is selected, the
     * discount line and amount count only the parking ticket, not coupons.
     */
    @Override
    public void onBeeCardSelected(BeeCardEntity selectBeeCard) {
        currentParkInfo.selectBeeCard = selectBeeCard;
        beeCardAdapter.setSelectedCardNo(currentParkInfo.selectBeeCard.cardNo);
        beeCardAdapter.notifyDataSetChanged();
        if (currentParkInfo.ticketAmount > 0) {
            discountDetailView.setVisibility(View.VISIBLE);

            discountDetailView.setText(mActivity.getString(R.string.parking_pay_discount_amount_detail_ticket, DensityUtils.formatMoney(currentParkInfo.ticketAmount)));
        } else {
            discountDetailView.setVisibility(View.GONE);
        }
        discountAmountView.setText(mActivity.getString(R.string.company_element_symbol, DensityUtils.formatMoney(currentParkInfo.ticketAmount)));
    }

    /**
     * Clears the selection in data and adapter, then falls back to the full discount summary that
     * includes coupons.
     */
    @Override
    public void onBeeCardCleared() {
        currentParkInfo.selectBeeCard = null;
        beeCardAdapter.setSelectedCardNo("");
        beeCardAdapter.notifyDataSetChanged();
        updateDiscountInfo();
    }

    /**
     * Picks one of four texts: nothing when both amounts are zero or below, ticket only, coupons
     * only, or both. The amount line is always the sum; for example coupons 5 plus ticket 3 shows
     * 8.
     */
    private void updateDiscountInfo() {
        if (currentParkInfo.couponsAmount <= 0 && currentParkInfo.ticketAmount <= 0) {
            discountDetailView.setVisibility(View.GONE);
        } else {
            if (currentParkInfo.couponsAmount <= 0) {
                discountDetailView.setVisibility(View.VISIBLE);
                discountDetailView.setText(mActivity.getString(R.string.parking_pay_discount_amount_detail_ticket, DensityUtils.formatMoney(currentParkInfo.ticketAmount)));
            } else if (currentParkInfo.ticketAmount <= 0) {
                discountDetailView.setVisibility(View.VISIBLE);
                discountDetailView.setText(mActivity.getString(R.string.parking_pay_discount_amount_detail_coupons, DensityUtils.formatMoney(currentParkInfo.couponsAmount)));
            } else {
                discountDetailView.setVisibility(View.VISIBLE);
                discountDetailView.setText(mActivity.getString(R.string.parking_pay_discount_amount_detail, DensityUtils.formatMoney(currentParkInfo.couponsAmount), DensityUtils.formatMoney(currentParkInfo.ticketAmount)));
            }
        }
        discountAmountView.setText(mActivity.getString(R.string.company_element_symbol, DensityUtils.formatMoney(currentParkInfo.couponsAmount + currentParkInfo.ticketAmount)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // isFastClick guards against repeated taps, so a double tap starts only one pay
                // check.
                if (!NetworkUtils.isFastClick()) {
                    EventTracker.reportEvent(mActivity, "PaymentClickGoSettle");
                    presenter.requestPayCheck(currentParkInfo,selectedCoupon);
                }
                break;
            case R.id.tv_card_coupon_amount:
                //跳转到优惠券页面
                if (!NetworkUtils.isFastClick() && currentParkInfo.couponsCount > 0) {
                    CouponCardListActivity.start(this, currentParkInfo,selectedCoupon,COUPON_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the coupon request is used; a result that is not a
        // CouponCardEntity clears the selection. The selection is sent to the presenter on the
        // next onRefresh or pay check.
        if (RESULT_OK == resultCode && requestCode == COUPON_REQUEST_CODE && null != currentParkInfo) {
            Serializable result = data.getSerializableExtra("extra_result_data");
            if (result instanceof CouponCardEntity) {
                selectedCoupon = (CouponCardEntity) result;
            } else {
                selectedCoupon = null;
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.none_move, R.anim.none_move);
    }

    /**
     * Closes the screen when another part of the app posts true with FINISH_EVENT_KEY; false is
     * ignored.
     */
    @RxBusReact(clazz = Boolean.class, tag = ParkingPayActivity.ParkingPayEvents.FINISH_EVENT_KEY)
    public void onFinishRequested(final boolean finish) {
        if (finish) {
            finish();
        }
    }

    @Override
    public void showRefreshDialog() {
        // The single button reloads the order through onRefresh, which keeps the selected coupon.
        new ConfirmDialog.Builder(mActivity)
                .setMessage(getString(R.string.dialog_parking_info_change_tip))
                .setSingleButton(getString(R.string.dialog_bt_refresh))
                .setSureListener(new ConfirmDialog.SureClickListener() {
                    @Override
                    public void onSureClick(View clickView) {
                        onRefresh();
                    }
                })
                .build().show();
    }

    @Override
    public void showCarUnbindDialog() {
        new ConfirmDialog.Builder(mActivity)
                .setMessage(getString(R.string.dialog_car_unbind_tip))
                .setSingleButton(getString(R.string.dialog_car_bt_back))
                .setSureListener(clickView -> {
                    // Closes and posts true with the "RefreshListFeeData" tag so screens listening
                    // for it reload their fee lists.
                    finish();
                    RxBus.getDefault().post(true, "RefreshListFeeData");
                })
                .build().show();
    }

    @Override
    public void showCarLeftDialog() {
        new ConfirmDialog.Builder(mActivity)
                .setMessage(getString(R.string.dialog_car_leaved_tip))
                .setSingleButton(getString(R.string.dialog_car_leaved_bt_back))
                .setSureListener(clickView -> {
                    // Same close-and-notify path as the unbind dialog.
                    finish();
                    RxBus.getDefault().post(true, "RefreshListFeeData");
                })
                .build().show();
    }
}
