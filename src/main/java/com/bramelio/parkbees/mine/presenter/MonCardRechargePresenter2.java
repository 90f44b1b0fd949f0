/*
 * Drives the month-card renewal order screen. checkOrder first loads the promotion info, shows the
 * discount detail when a month-card activity is present, and then queries the order dates with
 * flag true; queryOrder queries them with flag false. submitRecharge requires loaded date data and
 * an amount below 100000, disables the action, and sends the renew request. The response code then
 * leads to a toast, a dialog, an order-number display, or a zero-payment recharge or the payment
 * page, chosen by the amount due after the bee-card deduction. The action is re-enabled by error
 * paths, by the "633" response and by the dialog's button.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.entity.ActAllEntity;
import com.bramelio.parkbees.mine.contract.MonthCardOrderContract;
import com.bramelio.parkbees.mine.entity.MonCardOrderDateEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.entity.PaymentInfo;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity;
import com.bramelio.parkbees.publics.ui.activity.SelectPaymentActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class MonCardRechargePresenter2 extends MonthCardOrderContract.MonthCardOrderPresenter {

    /**
     * Compared against response codes: "641" shows a message dialog, "633" shows a toast and
     * re-enables the action, and "643" passes the message to showOrderNo.
     */
    private String successCode = "641";
    private String errorCode = "633";
    private String dialogCode = "643";
    private int state = 0;
    /**
     * Set to true as soon as a month-card activity is applied; nothing shown here resets it.
     */
    private boolean hasActivity;
    /**
     * Gate for submitRecharge: only a successful date query that is not "641" sets it, and either
     * failure callback clears it.
     */
    private boolean hasRechargeData = false;

    public MonCardRechargePresenter2(Activity activity, MonthCardOrderContract.MonthCardOrderView view, MonthCardOrderContract.MonthCardOrderModel model) {
        super(activity, view, model);

    }

    @Override
    public void checkOrder(String carNumber, String cardNo) {
        loadActivity(carNumber, cardNo);
    }

    /**
     * The date parameter carries the cardNo given to checkOrder and is passed on as the card
     * number of the order-date query.
     */
    private void loadActivity(final String carNumber, final String date) {
        SimpleCallback callback = new SimpleCallback<ActAllEntity>(activity, view) {
            @Override
            public void onSuccess(ActAllEntity actAllEntity) {
                if (actAllEntity.MonAct != null) {
                    applyActivity(actAllEntity);
                }
                // The order dates are queried whether or not an activity exists, but only after
                // the activity call succeeds; on failure only the network error is shown.
                queryOrderDateWithFlag(carNumber, date, true);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.showNetworkError();
            }
        };
        Subscription subscription = PublicApiManager.getInstance().getActAllInfo()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);

    }


    private void applyActivity(ActAllEntity entity) {
        hasActivity = true;
        String isattend = entity.MonAct.isattend;
        String monMonths = null;
        String monDiscount = null;
        float monDiscountPrice = 0;
        int activityState = 0;
        String ctype = entity.MonAct.type.ctype;
        // ctype "1" yields state 1 with the discount and month text, "2" yields state 2 with the
        // derate amount, and any other value yields state 0 with null text and 0.
        if (ctype.equals("1")) {
            activityState = 1;
            monDiscount = entity.MonAct.discount.discount;
            monMonths = entity.MonAct.discount.month;

        } else if (ctype.equals("2")) {
            activityState = 2;
            monDiscountPrice = entity.MonAct.deratecount.deratecount;
        }
        view.showOrderDetail(hasActivity, isattend, activityState, monMonths, monDiscount, monDiscountPrice);
    }

    @Override
    public void queryOrder(String carNumber, String cardNo) {
        doQueryOrderDate(carNumber, cardNo, false);
    }

    public void queryOrderDateWithFlag(String carNumber, String cardNo, boolean flag) {
        doQueryOrderDate(carNumber, cardNo, flag);
    }

    private void doQueryOrderDate(String carNumber, String cardNo, boolean flag) {
        SimpleCallback callback = new SimpleCallback<MonCardOrderDateEntity>(activity, view) {
            @Override
            public void onSuccess(MonCardOrderDateEntity monCardOrderDateEntity) {
                // A "641" reply only shows its message in a dialog and leaves hasRechargeData as
                // it was.
                if (successCode.equals(monCardOrderDateEntity.code)) {
                    showMessageDialog(monCardOrderDateEntity.msg);
                } else {
                    hasRechargeData = true;
                    if (monCardOrderDateEntity != null) {
                        view.showOrderDate(monCardOrderDateEntity);
                    }
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // Both failures clear the flag, so a later submitRecharge stops at the no-data
                // toast.
                hasRechargeData = false;
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                hasRechargeData = false;
                view.showNetworkError();
            }
        };
        Subscription subscription = MineApiManager.getInstance().getMonCardOrderDate(carNumber, cardNo, flag)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }


    /**
     * 校验输入后提交续费订单
     */
    @Override
    public void submitRecharge(final MonCardRechargeEntity entity) {

        //The following are the precautions
        if (!hasRechargeData) {
            ToastUtils.show(activity, R.string.mon_card_recharge_tip_no_data);
            return;
        }
        float rechargeMoney = 0;
        // An empty amount counts as 0, and a non-numeric one makes Float.valueOf throw. For
        // example, "99999.5" passes the next check while "100000" is refused.
        rechargeMoney = TextUtils.isEmpty(entity.rechargemoney) ? 0 : Float.valueOf(entity.rechargemoney);

        if (rechargeMoney >= 100000) {
            ToastUtils.show(activity, R.string.mon_card_recharge_tip_money_large);
            return;
        }

        //the previous is the preparation of submission, the following is submission
        view.setActionEnabled(false);
        if (entity != null) {
            payForRecharge(entity);
        }

    }


    private void payForRecharge(final MonCardRechargeEntity entity) {

        SimpleCallback callback = new SimpleCallback<BaseResponse>(activity, view) {

            @Override
            public void onSuccess(BaseResponse response) {
                if (errorCode.equals(response.code)) {
                    ToastUtils.show(activity, response.msg);
                    view.setActionEnabled(true);
                } else if (successCode.equals(response.code)) {
                    showMessageDialog(response.msg);
                } else if (dialogCode.equals(response.code)) {
                    view.showOrderNo(response.msg);
                } else {

                    // The amount due is the recharge amount minus the selected bee card's
                    // deductprice, when that is present.
                    double mMoney = 0;
                    mMoney = TextUtils.isEmpty(entity.rechargemoney) ? 0 : Double.parseDouble(entity.rechargemoney);
                    mMoney = entity.selectBeeCard == null || TextUtils.isEmpty(entity.selectBeeCard.deductprice) ? mMoney : mMoney - Double.parseDouble(entity.selectBeeCard.deductprice);
                    // 300 minus a 300 deduction gives 0, so paytype becomes "0" and
                    // rechargeWithoutPayment runs; 300 minus 50 gives 250 and opens the payment
                    // selection page.
                    if (mMoney <= 0) {
                        // No need Pay
                        entity.paytype = "0";
                        rechargeWithoutPayment(entity);
                    } else {
                        /**
                         * Jump to select the payment page.
                         */
                        SelectPaymentActivity.startForMonCard(activity, entity);
                    }
                }
            }

            @Override
            protected void onStart(ApiException e) {
                view.setActionEnabled(true);
                ToastUtils.show(activity, e.getErrorMessage());

            }

            @Override
            protected void onFinish(ApiException e) {
                view.setActionEnabled(true);
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.show(activity, e.getErrorMessage());

                }
            }

        };
        Subscription subscription = PublicApiManager.getInstance().renewMonthCard(entity)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);

    }

    /**
     * Completes a renewal that needs no payment, sending two empty strings as the extra arguments.
     * On a code other than "641" or "643" it opens the payment result page and posts true under
     * the "AfterFinishMonRechargePage" tag before finishing this activity.
     */
    private void rechargeWithoutPayment(final MonCardRechargeEntity rechargeEntity) {

        SimpleCallback callback = new SimpleCallback<MonCardRechargeEntity>(activity, view) {

            @Override
            public void onSuccess(MonCardRechargeEntity entity) {
                if (successCode.equals(entity.code)) {
                    showMessageDialog(entity.msg);
                } else if (dialogCode.equals(entity.code)) {
                    view.showOrderNo(entity.msg);
                } else {
                    PaymentInfo info = new PaymentInfo(19);
                    info.set(0, null, entity, rechargeEntity);
                    PaySuccessActivity.startMonthCardResult(activity, info);
                    RxBus.getInstance().post(true, "AfterFinishMonRechargePage");
                    activity.finish();
                }
            }

            @Override
            protected void onStart(ApiException e) {
                view.setActionEnabled(true);
                // Falls back to the generic recharge-failed text when the error carries no
                // message.
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.mon_card_recharge_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                view.setActionEnabled(true);
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getErrorMessage())) {
                        ToastUtils.show(activity, e.getErrorMessage());
                    } else {
                        ToastUtils.show(activity, R.string.mon_card_recharge_fail);
                    }
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().monthCardRecharge(rechargeEntity, "", "")
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);

    }

    /**
     * Shows a single-button dialog. Its button re-enables the action, and that is the only way
     * back to an enabled action after a "641" reply.
     */
    public void showMessageDialog(String dialogMsg) {
        new ConfirmDialog.Builder(activity)
                .setMessage(dialogMsg)
                .setSingleButton(activity.getString(R.string.dialog_got_it_bt))
                .setSureListener(new ConfirmDialog.SureClickListener() {
                    @Override
                    public void onSureClick(View v) {
                        view.setActionEnabled(true);
                    }
                })
                .build()
                .show();
    }


}
