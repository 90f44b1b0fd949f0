/*
 * Shows one current parking record as a header card: plate, lot name, brand icon, lock state,
 * elapsed time, fee and a payment action. setView binds the record, registers the view on RxBus
 * and picks a month-card display or a fee display; setOnlinePayView then picks among fee-only,
 * prepaid countdown, go-pay and paused states for the right-bottom text. RxBus events drive the
 * wave animation and the elapsed-time text, and the wave handlers act only when the event's record
 * id matches the bound one. Clicks go to an OnFeeClickListener, and unregisterRxBus detaches the
 * view from the bus.
 */
package com.bramelio.parkbees.home.ui.view.home.header;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.ui.view.wave.WaveAnimator;
import com.bramelio.parkbees.home.ui.view.wave.WaveView;
import com.bramelio.parkbees.publics.ui.view.RoundImageView;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

public class FeeAdapterView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * This ARGB string, parsed by Color.parseColor, gives the muted style used whenever the
     * right-bottom text is not the go-pay action; the go-pay state uses a colour resource instead.
     */
    private String textColor = "#7EFFFFFF";

    private View rootView;
    private CurrentParkInfoEntity parkInfo;
    private TextView tvParkingLength;
    private TextView tvParkingTip;
    private TextView tvParkingFee;
    private TextView tvRightBottom;
    private TextView tvCarPlate;
    private TextView tvParkName;
    private RoundImageView ivIcon;
    private TextView btLock;
    private WaveView waveView1;
    private WaveView waveView2;
    private WaveAnimator waveAnimator1;
    private WaveAnimator waveAnimator2;

    private boolean loading;

    public FeeAdapterView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FeeAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public FeeAdapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * These are callbacks for the three clickable parts; onClick passes each tap through a
     * fast-double-click guard and null checks before calling them.
     */
    public interface OnFeeClickListener {
        void onLockClick(CurrentParkInfoEntity parkInfo);

        void onIconClick(CurrentParkInfoEntity parkInfo);

        void onGoPayClick(View v);
    }

    private OnFeeClickListener clickListener;

    public void setOnClickButtonListener(OnFeeClickListener l) {
        this.clickListener = l;
    }

    /**
     * Inflates item_fee_list with this view as its parent, so every child found here lives inside
     * this card; each constructor runs it, so the fields are set before setView is called.
     */
    private void initView() {
        rootView = inflate(getContext(), R.layout.item_fee_list, this);
        ivIcon = (RoundImageView) rootView.findViewById(R.id.iv_icon);
        tvRightBottom = (TextView) rootView.findViewById(R.id.tv_right_bottom);
        tvCarPlate = (TextView) rootView.findViewById(R.id.tv_car_plate);
        tvParkName = (TextView) rootView.findViewById(R.id.tv_park_name);
        tvParkingLength = (TextView) rootView.findViewById(R.id.tv_parking_length);
        tvParkingTip = (TextView) rootView.findViewById(R.id.tv_parking_tip);
        tvParkingFee = (TextView) rootView.findViewById(R.id.tv_parking_fee);
        btLock = (TextView) rootView.findViewById(R.id.bt_lock);
        tvRightBottom.setOnClickListener(this);
        btLock.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        initWaves(rootView);
    }

    /**
     * This can be called again to rebind; the earlier countdown is cancelled first so a timer for
     * the previous record cannot keep rewriting the tip text. Registration happens on every call,
     * and unregisterRxBus is the matching call when the card goes away.
     */
    public void setView(CurrentParkInfoEntity data) {
        RxBus.getInstance().register(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.parkInfo = data;
        // Passing the bound record to its own handler restarts the waves on each bind, because a
        // present record's id matches itself.
        onStartWaveAnim(parkInfo);
        if (parkInfo != null) {
            tvCarPlate.setText(parkInfo.showcarnumber);
            tvParkName.setText(parkInfo.showploname);
            if (TextUtils.isEmpty(parkInfo.carBrandUrl)) {
                ivIcon.setImageResource(R.drawable.car_models);
            } else {
                ImageLoaderHelper.displayImageOrLogo(context, ivIcon, parkInfo.carBrandUrl, R.drawable.car_models_default);
            }
            //月卡用户
            if (parkInfo.iscard == 1 && parkInfo.cardoverdue == 2 && parkInfo.displayPrice <= 0) {//正常月卡
                // This runs only when iscard is 1, cardoverdue is 2 and displayPrice is at most 0;
                // iscard 0 goes to the fee display, and any other combination leaves the fee and
                // right-bottom views as the last binding set them.
                showMonthCardFee();
            } else if (parkInfo.iscard == 0) {//临停用户
                showFeeAmount();
            }
            if (!parkInfo.isLock()) {
                btLock.setText("未锁");
            } else {
                btLock.setText("已锁");
            }

        }
    }


    private void showMonthCardFee() {//显示月卡金额
        tvParkingFee.setText(R.string.park_fee_detail_mon);
        tvParkingFee.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_25));
        showCardRemind();
    }

    /**
     * Clears the pay icon and resets the colour and the 14sp size, because an earlier go-pay state
     * may have left them on this view; when cardremind is null or empty the text falls back to
     * item_mon_card_tip_3.
     */
    private void showCardRemind() {//显示月卡时长
        tvRightBottom.setCompoundDrawables(null, null, null, null);
        tvRightBottom.setTextColor(Color.parseColor(textColor));
        tvRightBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (!TextUtils.isEmpty(parkInfo.cardremind)) {
            tvRightBottom.setText(parkInfo.cardremind);
        } else {
            tvRightBottom.setText(R.string.item_mon_card_tip_3);
        }
    }

    private void showFeeAmount() {//显示需要交的金额
        tvParkingFee.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_28));
        // The price is formatted by DensityUtils.formatPrice and put into the currency-symbol
        // string; setOnlinePayView then decides whether this amount stays visible.
        tvParkingFee.setText(context.getString(R.string.company_element_symbol, DensityUtils.formatPrice(Double.valueOf(parkInfo.displayPrice))));
        setOnlinePayView();
    }

    private void initWaves(View v) {
        waveView1 = (WaveView) v.findViewById(R.id.wave1);
        waveView2 = (WaveView) v.findViewById(R.id.wave2);
        waveView1.setShapeType(WaveView.ShapeType.ROUNDED_RECTANGLE);
        waveView2.setShapeType(WaveView.ShapeType.ROUNDED_RECTANGLE);
        // Both animators are built once here and reused; the RxBus handlers below start and cancel
        // them.
        waveAnimator1 = new WaveAnimator(waveView1, 6000, 5600, 0.1f);
        waveAnimator2 = new WaveAnimator(waveView2, 6600, 6000, 0.05f);
    }

    @RxBusReact(clazz = CurrentParkInfoEntity.class, tag = FeeEvents.START_WAVE_ANIM_EVENT)
    public void onStartWaveAnim(CurrentParkInfoEntity data) {
        // Many cards can share one bus because of the id check: only the card bound to the event's
        // record reacts. Clearing first cancels any running animators, so start() always begins
        // from a stopped state.
        if (parkInfo != null && data != null && parkInfo.id.equals(data.id)) {
            onClearWaveAnim(data);
            waveAnimator1.start();
            waveAnimator2.start();
        }
    }

    @RxBusReact(clazz = CurrentParkInfoEntity.class, tag = FeeEvents.CLEAR_WAVE_ANIM_EVENT)
    public void onClearWaveAnim(CurrentParkInfoEntity data) {
        // This uses the same id filter as the start handler and stops both the view animations and
        // the animators.
        if (parkInfo != null && data != null && parkInfo.id.equals(data.id)) {
            waveView1.clearAnimation();
            waveView2.clearAnimation();
            waveAnimator1.cancel();
            waveAnimator2.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_lock://已锁or未锁
                if (!NetworkUtils.isFastDoubleClick() && parkInfo != null && clickListener != null) {
                    clickListener.onLockClick(parkInfo);
                }
                break;
            case R.id.iv_icon:
                // The tap is passed on only while carBrandUrl is empty, which is when the default
                // car_models image is shown; once a brand image is set, tapping the icon does
                // nothing.
                if (!NetworkUtils.isFastDoubleClick() && parkInfo != null && TextUtils.isEmpty(parkInfo.carBrandUrl) && clickListener != null) {
                    clickListener.onIconClick(parkInfo);
                }
                break;
            case R.id.tv_right_bottom:
                // The right-bottom text acts as a button only in the go-pay state, found by
                // comparing its current text with current_parking_go_pay; when it shows paid,
                // paused or a card reminder, taps are ignored.
                if (!NetworkUtils.isFastDoubleClick() && clickListener != null && tvRightBottom.getText().equals(context.getString(R.string.current_parking_go_pay))) {//前往支付
                    clickListener.onGoPayClick(rootView);
                    EventTracker.reportEvent(context, "HomeClickGoPayment");
                }
                break;
        }
    }

    @RxBusReact(clazz = Long.class, tag = FeeEvents.UPDATE_PARKING_TIME_EVENT)
    public void onUpdateParkingTime(long time) {
        if (parkInfo != null) {
            // parktime and the event value, both in milliseconds, are divided by 1000 separately,
            // so each drops its sub-second part before the sum is converted.
            String[] str = DateUtils2.toHourMinuteSecond(parkInfo.parktime / 1000 + time / 1000);//获取转换后的时间数组
            // The first element is treated as hours. 50 hours gives 50 / 24 = 2 days and 50 % 24 =
            // 2 hours, shown with the minutes in the day format. 999 days is 23976 hours, and at
            // or above that the fixed text is shown. Below 24 hours, hours, minutes and seconds
            // are shown.
            if (Integer.parseInt(str[0]) / 24 >= 999) {//大于999天
                tvParkingLength.setText(">999天");
            } else if (Integer.parseInt(str[0]) >= 24) {//天
                tvParkingLength.setText(context.getString(R.string.current_parking_count_down_big_one_day, Integer.parseInt(str[0]) / 24, Integer.parseInt(str[0]) % 24, str[1]));
            } else {//小时
                tvParkingLength.setText(context.getString(R.string.current_parking_count_down_small_one_ady, str[0], str[1], str[2]));
            }
        }
    }

    public void unregisterRxBus() {
        RxBus.getInstance().unregister(this);
    }


    /**
     * 是否需要立即支付
     */
    public void setOnlinePayView() {

        if (parkInfo != null) {
            // When mantype is 2 only the fee is shown; the tip and the right-bottom text are
            // hidden, so there is nothing to tap.
            if (parkInfo.mantype == 2) {
                tvParkingFee.setVisibility(View.VISIBLE);
                tvParkingTip.setVisibility(View.GONE);
                tvRightBottom.setVisibility(View.GONE);
            } else if (parkInfo.isOnlinePay()) {//提前支付
                if (parkInfo.isPrepay()) {//预付过

                    tvParkingFee.setVisibility(View.GONE);
                    tvParkingTip.setVisibility(View.VISIBLE);
                    tvParkingTip.setText(R.string.pull_to_refresh_refreshing_label);
                    // CountDownTimer takes the length prepayTime + freeleavetime - outtime as
                    // milliseconds. The refreshing label set above stays until ticks start
                    // replacing it. A sum at or below zero makes start() go straight to onFinish,
                    // which switches a non-card record to the go-pay state.
                    startCountDown(parkInfo.prepayTime + parkInfo.freeleavetime - parkInfo.outtime).start();

                    tvRightBottom.setText(R.string.current_parking_payed);
                    tvRightBottom.setTextColor(Color.parseColor(textColor));
                    tvRightBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    //清除状态
                    tvRightBottom.setCompoundDrawables(null, null, null, null);
                } else {
                    // For an online-pay record not yet prepaid, the fee and the go-pay text are
                    // shown with the pay icon at its intrinsic size; onClick checks for this exact
                    // text before calling onGoPayClick.
                    Drawable nav_up = getResources().getDrawable(R.drawable.home_moncar_pay_btn);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tvRightBottom.setCompoundDrawables(null, null, nav_up, null);
                    tvParkingFee.setVisibility(View.VISIBLE);
                    tvParkingTip.setVisibility(View.GONE);
                    tvRightBottom.setText(R.string.current_parking_go_pay);
                    tvRightBottom.setTextColor(context.getResources().getColor(R.color.text_yellow_light));
                    tvRightBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
            } else {//不是提前支付
                // For a record that is neither mantype 2 nor online-pay, the fee stays visible and
                // the right-bottom shows the pause text in the muted style with no icon.
                tvParkingFee.setVisibility(View.VISIBLE);
                tvParkingTip.setVisibility(View.GONE);
                tvRightBottom.setText(R.string.current_parking_pause);
                tvRightBottom.setTextColor(Color.parseColor(textColor));
                tvRightBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvRightBottom.setCompoundDrawables(null, null, null, null);
            }
        }

    }

    /**
     * These are tags for the RxBus events this view reacts to; the wave tags carry a
     * CurrentParkInfoEntity and the time tag carries a Long elapsed time in milliseconds.
     */
    public interface FeeEvents {
        String UPDATE_PARKING_TIME_EVENT = "update_parking_time";
        String CLEAR_WAVE_ANIM_EVENT = "clear_wave_anim";
        String START_WAVE_ANIM_EVENT = "start_wave_anim";
    }


    private FeeCountDownTimer countDownTimer;

    /**
     * A view holds one timer at a time, and the old one is cancelled before it is replaced. The
     * returned timer is not running yet, so the caller must call start().
     */
    public FeeCountDownTimer startCountDown(long millisInFuture) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new FeeCountDownTimer(millisInFuture, 1000);
        return countDownTimer;
    }

    /**
     * 倒计时计时器
     * 月卡就是不显示倒计时
     */
    public class FeeCountDownTimer extends CountDownTimer {
        /**
         * As an inner class, each callback reads the view's current parkInfo rather than the
         * record the timer was made for; startCountDown sets ticks to every 1000 ms.
         */
        public FeeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, only records with iscard 0 switch to go-pay. This matches the
            // unpaid branch of setOnlinePayView, so the right-bottom text can be tapped again.
            if (parkInfo.iscard == 0) {
                Drawable nav_up = getResources().getDrawable(R.drawable.home_moncar_pay_btn);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tvRightBottom.setCompoundDrawables(null, null, nav_up, null);
                tvParkingFee.setVisibility(View.VISIBLE);
                tvParkingTip.setVisibility(View.GONE);
                tvRightBottom.setText(R.string.current_parking_go_pay);
                tvRightBottom.setTextColor(context.getResources().getColor(R.color.text_yellow_light));
                tvRightBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (parkInfo.iscard == 0) {
                String m;
                // Minutes are whole remaining minutes with no cap at 59, and both parts are padded
                // to two digits. For example, 125000 ms gives 2 and 5, shown as 02 and 05, and
                // 3900000 ms gives 65 and 00.
                if ((millisUntilFinished / 60000) < 10)
                    m = "0" + millisUntilFinished / 60000;
                else
                    m = millisUntilFinished / 60000 + "";
                String s;
                if ((millisUntilFinished % 60000 / 1000) < 10)
                    s = "0" + millisUntilFinished % 60000 / 1000;
                else
                    s = millisUntilFinished % 60000 / 1000 + "";

                tvParkingTip.setText(context.getString(R.string.current_parking_tip_5, m, s));
            }
        }
    }


}
