/*
 * Binds each monthly parking card to a row that flips between two faces. The front face shows the
 * park, plate, price and validity; the back face lists up to six plates tied to the card. The
 * first flip fetches the plate list through MineApiManager and caches it in carListsByCardId by
 * card id, and later flips read the cache. Card fields decide the text colors, the price and unit
 * text, and which recharge, paused-recharge and countdown elements show. Taps open the recharge,
 * recharge-history or pause-reason screens. Rows are recycled, so convert first puts every toggled
 * view back into a default state.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.LogoutContract;
import com.bramelio.parkbees.mine.entity.MonCardEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.mine.ui.activity.MonCardRechargeActivity;
import com.bramelio.parkbees.mine.ui.activity.MonCardRechargeHistoryActivity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.StringUtils;
import com.bramelio.parkbees.publics.utils.ViewHolder;
import com.synedex.core.subscriber.manager.SubscriptionManager;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 月卡列表Adapter
 */

public class MonCardListAdapter extends BaseRecyclerAdapter<MonCardEntity> implements View.OnClickListener {
    /**
     * View handed to SimpleCallback and to RxTransformers.applySchedulers for each plate request.
     */
    private LogoutContract.LogoutView presenter;
    private Activity activity;
    /**
     * Cache of plate lists by card id. No key means the plates were never fetched. A key mapped to
     * null or an empty list means they were fetched and there are none, which blocks the flip with
     * a toast.
     */
    public HashMap<String,List<CarEntity>> carListsByCardId = new HashMap<>();
    /**
     * Set while a flip animation runs. A background thread clears it 500 ms after the animation
     * stops.
     */
    boolean carListAnimating;
    boolean goBackAnimating;

    public MonCardListAdapter(Activity activity, List<MonCardEntity> datas, LogoutContract.LogoutView presenter) {
        super(activity, datas);
        this.presenter = presenter;
        this.activity = activity;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void convert(ViewHolder holder, final MonCardEntity card) {

        final TextView tvParkName = holder.getView(R.id.tv_park_name);
        final TextView tvMoney = holder.getView(R.id.tv_money);
        final TextView tvCardNum = holder.getView(R.id.tv_car_num);
        final LinearLayout carNumListLayout = holder.getView(R.id.ll_car_num_list);
        final ImageView arrowImage = holder.getView(R.id.iv_car_num_arrow);
        final TextView surplusDaysText = holder.getView(R.id.tv_mon_card_surplus_days);
        final TextView pauseRechargeText = holder.getView(R.id.tv_pause_recharge);
        final TextView becomeText = holder.getView(R.id.tv_become);
        final TextView cardDateText = holder.getView(R.id.tv_mon_card_date);
        final TextView surplusDateText = holder.getView(R.id.tv_mon_card_surplus_date);
        final RelativeLayout surplusDateLayout = holder.getView(R.id.rl_mon_card_surplus_date);
        final TextView goSaveText = holder.getView(R.id.tv_mon_ard_goto_save);
        final RelativeLayout surplusRightLayout = holder.getView(R.id.rl_mon_card_surplus_right);
        final TextView rechargeHistoryText = holder.getView(R.id.tv_mon_card_recharge_history);
        final TextView unitText = holder.getView(R.id.tv_unit);
        final RelativeLayout allLayout = holder.getView(R.id.rl_mon_card_all);
        final RelativeLayout carNumLayout = holder.getView(R.id.rl_car_num);
        final TextView goBackText = holder.getView(R.id.tv_go_back);

        // 车牌列表textviews
        final TextView[] carNumViews = {(TextView)holder.getView(R.id.tv_carnum1),(TextView)holder.getView(R.id.tv_carnum2),(TextView)holder.getView(R.id.tv_carnum3), (TextView)holder.getView(R.id.tv_carnum4), (TextView)holder.getView(R.id.tv_carnum5),(TextView)holder.getView(R.id.tv_carnum6)};

        // Resets views that later branches hide or show, because a recycled holder still carries
        // the previous card's visibility.
        becomeText.setVisibility(View.GONE);
        arrowImage.setVisibility(View.VISIBLE);
        surplusRightLayout.setVisibility(View.VISIBLE);
        allLayout.setVisibility(View.VISIBLE);
        carNumLayout.setVisibility(View.INVISIBLE);

        //车牌列表布局
        if (card.getCount()<=1) {
            // A card with at most one plate has no back face to show, so the arrow is hidden and
            // no flip listener is set.
            arrowImage.setVisibility(View.INVISIBLE);
        } else {
            arrowImage.setVisibility(View.VISIBLE);
            carNumListLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    carListAnimating = true;

                    // Flips only when the plates were never requested (to fetch them) or are
                    // cached and non-empty. An id cached with no plates ends in the no-plate toast
                    // instead.
                    final List<CarEntity> list = carListsByCardId.get(card.id);
                    // 未请求过车牌列表，或已有车牌
                    if ( !carListsByCardId.keySet().contains(card.id) || (list != null && !list.isEmpty())) {
                        final AnimationBuilder animator = ViewAnimator.animate(new View[]{carNumLayout});
                        // The face fades from 0 to 1 while turning on the Y axis through 180, -10,
                        // 10 and 0 degrees, over 2500 ms.
                        animator.alpha(0f, 1f).property("rotationY", 180f, -10f, 10f, 0f).duration(2500);
                        animator.onStart(new AnimationListener.Start() {
                            @Override
                            public void onStart() {
                                // Empties all six slots before each fill, so plates from an
                                // earlier card or fetch never remain.
                                clearCarNumbers(carNumViews);
                                // For a cached id the faces swap at once and the plates come from
                                // the cache. Otherwise the swap waits for the request below to
                                // answer.
                                if (carListsByCardId.keySet().contains(card.id)){
                                    allLayout.setVisibility(View.INVISIBLE);
                                    carNumLayout.setVisibility(View.VISIBLE);
                                    fillCarNumbers(list, carNumViews);
                                }else {
                                    SimpleCallback<CarEntity> callback = new SimpleCallback<CarEntity>(activity, presenter) {
                                        @Override
                                        public void onSuccess(CarEntity data) {
                                            allLayout.setVisibility(View.INVISIBLE);
                                            carNumLayout.setVisibility(View.VISIBLE);
                                            List<CarEntity> list = data.data;
                                            // The response is cached even when state is not 1 or
                                            // the list is empty, so the next tap on this card
                                            // takes the toast branch without a new request. Plates
                                            // are written only for state 1 with a non-empty list.
                                            carListsByCardId.put(card.id, list);

                                            if (data.state == 1 && list != null && !list.isEmpty()) {
                                                fillCarNumbers(list, carNumViews);
                                            }
                                        }

                                        @Override
                                        protected void onStart(ApiException e) {
                                            allLayout.setVisibility(View.INVISIBLE);
                                            carNumLayout.setVisibility(View.VISIBLE);
                                            // Removing the id leaves the card uncached, so the
                                            // next tap requests the plates again.
                                            carListsByCardId.remove(card.id);
                                        }
                                    };
                                    Subscription subscription = MineApiManager.getInstance()
                                            .getMonCarNums(card.id)
                                            .compose(RxTransformers.applySchedulers(false, presenter))
                                            .subscribe(callback);
                                    new SubscriptionManager().addSubscription(subscription);
                                }
                            }
                        });
                        animator.onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Keeps the flag set for 500 ms past the animation's end.
                                        // The wait runs on a new thread so the UI thread is not
                                        // blocked.
                                        SystemClock.sleep(500);
                                        carListAnimating = false;
                                    }
                                }).start();
                            }
                        });
                        animator.start();
                    } else {
                        carListAnimating = false;
                        ToastUtils.show(R.string.mon_card_recharge_tip_no_car_code);
                    }
                }

            });
        }

        // Highlighted colors are the default; sealed and expired cards switch to grey further
        // down.
        setTextColors(holder, true);


        // The back link flips the front face in with the same 2500 ms turn. It restores the front
        // face as the animation starts.
        goBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackAnimating = true;
                final AnimationBuilder animator = ViewAnimator.animate(new View[]{allLayout});
                animator.alpha(0f, 1f).property("rotationY", 180f, -10f, 10f, 0f).duration(2500);
                animator.onStart(new AnimationListener.Start() {
                    @Override
                    public void onStart() {
                        allLayout.setVisibility(View.VISIBLE);
                        carNumLayout.setVisibility(View.INVISIBLE);
                    }
                });
                animator.onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SystemClock.sleep(500);
                                goBackAnimating = false;
                            }
                        }).start();

                    }
                });
                animator.start();

            }
        });

        //停车场名字,车牌号
        tvParkName.setText(card.ploname);
        // carnumber needs at least two characters; a space is put after the second, so "AB1234"
        // shows as "AB 1234".
        tvCardNum.setText(card.carnumber.substring(0,2)+" "+card.carnumber.substring(2));

        //月卡金额，单位时间
        if (card.getUnitprice() == 0) {
            // Free card: the price text becomes mon_card_free, the unit is cleared and the
            // right-hand countdown area is hidden.
            surplusRightLayout.setVisibility(View.GONE);
            tvMoney.setText(activity.getString(R.string.mon_card_free));
            unitText.setText("");
        } else {
            tvMoney.setText(StringUtils.formatPrice(new StringBuilder(), card.unitprice_str));
            // When unitnumber is not 1, the unit text names the number of months; a unitnumber of
            // 3 is passed into the min_month format. A single month uses its own string.
            if (card.getUnitnumber() != 1) {
                unitText.setText(activity.getString(R.string.mon_card_recharge_history_min_month, card.unitnumber));
            } else {
                unitText.setText(activity.getString(R.string.mon_card_recharge_history_one_month));
            }
        }

        // cardstatus 2 is the sealed state: grey text, the sealed label, and no recharge or
        // countdown area. The status switch below is skipped for it.
        if (card.getCardstatus() == 2) {
            setTextColors(holder, false);
            cardDateText.setText(activity.getString(R.string.mon_card_has_sealed));

            if (goSaveText.getVisibility()==View.VISIBLE) {
                goSaveText.setVisibility(View.GONE);
            }
            if (surplusRightLayout.getVisibility()==View.VISIBLE) {
                surplusRightLayout.setVisibility(View.GONE);
            }
        } else {

            // Re-shown for every card that is not sealed, including a free card whose area was
            // hidden above. The status switch may hide it again.
            if (surplusRightLayout.getVisibility()==View.GONE) {
                surplusRightLayout.setVisibility(View.VISIBLE);
            }
            //右部按钮
            if (card.getUnitprice()==0) {
                // Free card: neither the recharge button nor the paused label shows.
                if (goSaveText.getVisibility()==View.VISIBLE) {
                    goSaveText.setVisibility(View.GONE);
                }
                if (pauseRechargeText.getVisibility()==View.VISIBLE) {
                    pauseRechargeText.setVisibility(View.GONE);
                }
            } else if (card.getIsrechargecard()==0) {
                // isrechargecard 0 shows the paused label. It is tagged with the card so onClick
                // can build its message.
                if (goSaveText.getVisibility()==View.VISIBLE) {
                    goSaveText.setVisibility(View.GONE);
                }
                pauseRechargeText.setTag(card);
                pauseRechargeText.setOnClickListener(this);
                if (pauseRechargeText.getVisibility() == View.GONE) {
                    pauseRechargeText.setVisibility(View.VISIBLE);
                }
            } else {
                if (goSaveText.getVisibility()==View.GONE) {
                    goSaveText.setVisibility(View.VISIBLE);
                }
                if (pauseRechargeText.getVisibility()==View.VISIBLE) {
                    pauseRechargeText.setVisibility(View.GONE);
                }
                goSaveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // cardstatus 1 opens the recharge screen with this card and logs the
                        // MonthCardListClickGoPay event.
                        if (card.getCardstatus() == 1) {
                            MonCardRechargeActivity.start(activity, card);
                            EventTracker.reportEvent(activity, "MonthCardListClickGoPay");
                        } else if (card.getCardstatus() == 2) {
                            ToastUtils.show(activity, R.string.mon_card_has_sealed);
                        }
                    }
                });
            }
            //月卡状态：0：已过期      1：未过期
            switch (card.status) {
                case 0:
                    // Expired card: grey text and no countdown area, whatever the button branch
                    // above chose.
                    cardDateText.setText(activity.getString(R.string.mon_card_has_expired));
                    setTextColors(holder, false);
                    surplusRightLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    //月卡有效期
                    long surplusDay = card.surplusDay;
                    // The validity text shows maxenddate_str. The countdown below appears only
                    // when 15 days or fewer remain.
                    cardDateText.setText(activity.getString(R.string.mon_card_has_term_of_validity,card.maxenddate_str));

                    //不超过15天，显示剩余天数
                    if (surplusDay >15) {
                        // With more than 15 days left there is no countdown; a surplusDay of 16
                        // hides the whole right area.
                        surplusRightLayout.setVisibility(View.GONE);
                    } else {
                        surplusDateLayout.setVisibility(View.VISIBLE);
                        surplusDaysText.setVisibility(View.VISIBLE);
                        //剩余0天，判断如果剩余0个小时，则暂不充值
                        if (card.surplusDay==0) {
                            // With no days and no hours left, the area turns INVISIBLE (keeping
                            // its space) and becomeText shows. With 0 days and 5 hours, it shows 5
                            // with the hour unit.
                            if (card.surplusHour==0) {
                                surplusRightLayout.setVisibility(View.INVISIBLE);
                                becomeText.setVisibility(View.VISIBLE);
                            } else {
                                surplusDateText.setText(String.valueOf(card.surplusHour));
                                surplusDaysText.setText(activity.getString(R.string.mon_card_expired_hour));
                            }
                        } else {
                            // From 1 to 15 days the count shows with the day unit; 7 days shows 7.
                            surplusDateText.setText(String.valueOf(card.surplusDay));
                            surplusDaysText.setText(activity.getString(R.string.mon_card_expired_day));
                        }
                    }
                    break;
            }
        }

        rechargeHistoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MonCardRechargeHistoryActivity.class);
                // The whole card entity goes to the history screen under extra_mon_card_info.
                intent.putExtra("extra_mon_card_info", card);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        });
    }

    private void clearCarNumbers(TextView[] carNumViews){
        for (TextView view:carNumViews){
            view.setText("");
        }
    }

    /** 填充车牌列表*/
    private void fillCarNumbers(List<CarEntity> list, TextView[] carNumViews){
        // Fills the slots in list order, and fewer cars leave the remaining slots empty. Each car
        // beyond the sixth throws ArrayIndexOutOfBoundsException, which is caught and printed, so
        // only the first six show.
        int i=0;
        for (CarEntity car : list){
            try {
                carNumViews[i].setText(car.carNumber);
                i++;
            }catch (Exception e){
                ThrowableExtension.printStackTrace(e);
            }

        }
    }

    /**显示是否可充值的字体颜色*/
    private void setTextColors(ViewHolder holder, boolean  highLight){
        TextView tvParkName = holder.getView(R.id.tv_park_name);
        TextView tvMoney = holder.getView(R.id.tv_money);
        TextView cardDateText = holder.getView(R.id.tv_mon_card_date);
        TextView unitText = holder.getView(R.id.tv_unit);
        // Highlighted: color1 for the name, date and unit, and color2 for the amount. Not
        // highlighted: one grey for all four.
        int color1,color2;
        if (highLight){
            color1 = activity.getResources().getColor(R.color.text_grey_subtitle_56);
            color2 = activity.getResources().getColor(R.color.text_black_90);
        }else {
            color1 = activity.getResources().getColor(R.color.text_grey_none_32);
            color2 = activity.getResources().getColor(R.color.text_grey_none_32);
        }

        tvParkName.setTextColor(color1);
        tvMoney.setTextColor(color2);
        cardDateText.setTextColor(color1);
        unitText.setTextColor(color1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_moncard_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pause_recharge:
                // The tag is the card set in convert. A non-empty changereason is shown as it is;
                // otherwise the pause message is formatted with the park name.
                MonCardEntity tag = (MonCardEntity) v.getTag();
                String changereason = tag.changereason;
                if (TextUtils.isEmpty(tag.changereason)) {
                    changereason = activity.getString(R.string.dialog_mon_card_recharge_pause, tag.ploname);
                }

                // A single-button dialog that only dismisses. Its button colors are set after
                // show().
                ConfirmDialog dialog = new ConfirmDialog.Builder(activity)
                        .setMessage(changereason)
                        .setSingleButton(activity.getString(R.string.dialog_got_it_bt))
                        .build();
                dialog.show();
                dialog.setSureTextColor(activity.getResources().getColor(R.color.dialog_bt_tx_color_g));
                dialog.setCancelTextColor(activity.getResources().getColor(R.color.dialog_bt_tx_color_y));
                break;
        }
    }
}
