/*
 * Drives the parking payment screen. It loads the current order for a parking code, reloads it
 * every 30 seconds, checks with the server before paying, and routes the payment by amount and
 * lock state. A pay tap goes through requestPayCheck, then either the lock dialog or payParking.
 * payParking submits at once for a zero amount and otherwise opens the payment selection page. The
 * parkCode and coupon fields are shared between the explicit loads and the timer, which reloads
 * with whatever those fields hold. Every request's Subscription is handed to networkHelper.
 */
package com.bramelio.parkbees.home.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.contract.ParkingPayContract;
import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.network.HomeRepository;
import com.bramelio.parkbees.home.ui.view.LockPayDialog;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.bramelio.parkbees.publics.entity.PaymentInfo;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity;
import com.bramelio.parkbees.publics.ui.activity.SelectPaymentActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.DensityUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ParkPayPresenter extends ParkingPayContract.BasePresenter {
    /**
     * Created on the first locked payment and reused after that.
     */
    private LockPayDialog payDialog;
    /**
     * Null until openPaymentPage or loadParkInfoWithCoupon runs; timer ticks do nothing while it
     * is null.
     */
    private String parkCode;
    private CouponCardEntity coupon;

    public ParkPayPresenter(Activity act, ParkingPayContract.ParkPayView view, ParkingPayContract.OrderListener listener) {
        super(act, view, listener);
        // Ticks at once and then every 30 seconds on the main thread. onBackpressureLatest keeps
        // only the newest pending tick. Each tick goes through loadParkInfoWithCoupon, which
        // stores the same code and coupon again and passes true for isVisibleLoading.
        Subscription subscription = Observable.interval(0, 30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureLatest()
                .subscribe(aLong -> {
                    if (parkCode != null) {
                        loadParkInfoWithCoupon(parkCode, coupon);
                    }
                });
        networkHelper.add(subscription);
    }

    @Override
    public void requestPayCheck(CurrentParkInfoEntity entity, CouponCardEntity coupon) {
        checkPayStatus(entity, coupon);
    }

    /**
     * 停车缴费前的校验通知；客户端点击缴费时，需要请求此接口，根据不同的返回结果再做其它操作
     */
    private void checkPayStatus(CurrentParkInfoEntity entity, CouponCardEntity coupon) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getMessage()))
                    ToastUtils.show(activity, e.getMessage());
                else
                    ToastUtils.show(activity, R.string.parking_pay_fail);
            }

            @Override
            public void onSuccess(BaseResponse data) {
                // The response code decides. 504, 505 and 507 each open their dialog and stop; any
                // other code, 506 included, goes on to payment.
                if (CurrentParkInfoEntity.PARKING_PAY_ERROR_CODE_CHANGE.equals(data.code)) {
                    view.showRefreshDialog();
                } else if (CurrentParkInfoEntity.PARKING_PAY_ERROR_CODE_CAR_BINDED.equals(data.code)) {
                    view.showCarUnbindDialog();
                } else if (CurrentParkInfoEntity.PARKING_PAY_ERROR_CODE_CAR_LEAVE.equals(data.code)) {
                    view.showCarLeftDialog();
                } else {
                    // A locked car is first asked through the lock dialog, while an unlocked car
                    // pays with isLock value 1.
                    if (entity.isLock()) {
                        showLockDialog(entity, coupon);
                    } else {
                        payParking(entity, coupon, 1);
                    }
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // Codes "1002" and "10021" get the shared no-network message. Any other error
                // shows the server message, or parking_pay_fail when that message is empty.
                if (e.getCode().equals("1002")
                        || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getMessage()))
                        ToastUtils.show(activity, e.getMessage());
                    else
                        ToastUtils.show(activity, R.string.parking_pay_fail);
                }
            }
        };
        Subscription subscription = HomeRepository.getInstance()
                .comparePrepayOrder(entity, coupon)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }

    private void showLockDialog(CurrentParkInfoEntity entity, CouponCardEntity coupon) {
        if (payDialog == null) payDialog = new LockPayDialog(activity);
        payDialog.show();
        // The listener is set again on each call, so clicks use this call's entity and coupon
        // rather than those from an earlier locked payment.
        payDialog.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        payDialog.dismiss();
                        break;
                    // Lock-and-pay passes 2 as isLock and the plain pay button passes 1; both
                    // close the dialog after starting payment.
                    case R.id.btn_lock_pay:
                        payParking(entity, coupon, 2);
                        payDialog.dismiss();
                        break;
                    case R.id.btn_pay:
                        payParking(entity, coupon, 1);
                        payDialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Amounts fall into three ranges. At 0 or less the order is submitted without a payment page;
     * up to 200.0 SelectPaymentActivity opens directly; above that a confirm dialog must be
     * accepted first. For example, 0 calls submitPay, 150 opens the payment page, and 250 shows
     * the dialog with the formatted amount.
     */
    public void payParking(CurrentParkInfoEntity entity, CouponCardEntity coupon, int isLock) {
        if (entity.amount <= 0) {
            submitPay(entity, coupon, isLock);
        } else if (entity.amount <= 200.0) {
            SelectPaymentActivity.startForParking(activity, entity, coupon, isLock);
        } else {
            new ConfirmDialog.Builder(activity).setMessage(activity.getString(R.string.dialog_parking_pay_amount_large_tip,
                    DensityUtils.formatAmount(entity.amount)))
                    .setCancelText(activity.getString(R.string.cancel)).setSureText(activity.getString(R.string.dialog_go_to_pay))
                    .setCallback(new ConfirmDialog.ButtonCallback() {
                        @Override
                        public void onSureClick(View v) {
                            SelectPaymentActivity.startForParking(activity, entity, coupon, isLock);
                        }

                        // Cancelling sends nothing and leaves the user on the current page.
                        @Override
                        public void onCancelClick(View v) {

                        }
                    }).build().show();
        }
    }

    /**
     * 停车缴费
     */
    private void submitPay(CurrentParkInfoEntity entity, CouponCardEntity coupon, int isLock) {
        SimpleCallback<PaySuccessEntity> callback = new SimpleCallback<PaySuccessEntity>(activity, view) {
            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getMessage()))
                    ToastUtils.show(activity, e.getMessage());
                else
                    ToastUtils.show(activity, R.string.parking_pay_fail);
            }

            @Override
            public void onSuccess(PaySuccessEntity result) {

                // 504 only shows the refresh dialog, while 505 and 507 also post true on the
                // AfterFinishParkingPayPage RxBus tag. 506 only shows a toast asking the user to
                // choose another card.
                if (CurrentParkInfoEntity.PARKING_PAY_ERROR_CODE_CHANGE.equals(result.code)) {

                    view.showRefreshDialog();

                } else if (CurrentParkInfoEntity.PARKING_PAY_ERROR_CODE_CAR_BINDED.equals(result.code)) {

                    view.showCarUnbindDialog();
                    RxBus.getInstance().post(true, "AfterFinishParkingPayPage");

                } else if (CurrentParkInfoEntity.PARKING_PAY_ERROR_CODE_CAR_LEAVE.equals(result.code)) {

                    view.showCarLeftDialog();
                    RxBus.getInstance().post(true, "AfterFinishParkingPayPage");

                } else if (CurrentParkInfoEntity.PARKING_PAY_ERROR_CODE_BALANCE_NONE.equals(result.code)) {

                    ToastUtils.show(activity, R.string.mon_card_recharge_tip_select_other_one);
                } else {

                    // The success branch posts the same RxBus event. For a non-positive amount it
                    // then opens the pay result page and finishes this activity. submitPay is
                    // called only from payParking's amount-0-or-less branch.
                    RxBus.getInstance().post(true, "AfterFinishParkingPayPage");
                    if (entity.amount <= 0) {
                        PaymentInfo info = new PaymentInfo(38);
                        info.set(0, null, result, entity);
                        PaySuccessActivity.startParkingResult(activity, info, entity, isLock);
                        activity.finish();
                    }
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                if (e.getCode().equals("1002")
                        || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getMessage()))
                        ToastUtils.show(activity, e.getMessage());
                    else
                        ToastUtils.show(activity, R.string.parking_pay_fail);
                }
            }
        };

        // isLock is passed through unchanged from payParking, so it comes from the pre-pay check
        // or the lock dialog.
        Subscription subscription = HomeRepository.getInstance().submitPrepayOrder(entity, coupon, isLock, 0, 2, "", "")
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }

    @Override
    public void openPaymentPage(String code) {
        // Only this method and loadParkInfoWithCoupon record the code for the timer; the bee card
        // and other-payment entry points load once without changing it.
        parkCode = code;
        // With a null bee card, the payCodeFive branch in requestParkInfo's onSuccess cannot fire.
        loadParkInfo(code, SelectPaymentActivity.payCodeFive, null, false);
    }

    @Override
    public void openPaymentWithBeeCard(String code, BeeCardEntity beeCard) {
        loadParkInfo(code, SelectPaymentActivity.payCodeFive, beeCard, true);
    }

    @Override
    public void openOtherPayment(String code) {
        loadParkInfo(code, SelectPaymentActivity.payCodeTwo, null, true);
    }

    /**
     * The coupon is always null on this path, so a successful load runs the payCode bee card
     * handling.
     */
    private void loadParkInfo(String code, String payCode, BeeCardEntity beeCard, boolean isVisibleLoading) {
        requestParkInfo(code, payCode, beeCard, null, isVisibleLoading);
    }

    @Override
    public void loadParkInfoWithoutCoupon(String parkCode) {
        loadParkInfoWithCoupon(parkCode, null);
    }

    @Override
    public void loadParkInfoWithCoupon(String parkCode, CouponCardEntity coupon) {
        // Storing both makes each later timer tick repeat this request; passing a null coupon also
        // clears the remembered one.
        this.parkCode = parkCode;
        this.coupon = coupon;
        // No payCode is passed here, so the bee card handling in onSuccess is skipped.
        requestParkInfo(parkCode, null, null, coupon, true);
    }

    private void requestParkInfo(final String parkCode, final String payCode, final BeeCardEntity beeCard,
                                 final CouponCardEntity couponCard, boolean isVisibleLoading) {
        SimpleCallback<CurrentParkInfoEntity> callback = new SimpleCallback<CurrentParkInfoEntity>(activity, view) {
            @Override
            public void onSuccess(CurrentParkInfoEntity entity) {
                view.showParkInfo(entity);
                // The bee card view changes only for loads without a coupon that carry a payCode.
                // payCodeFive with a card selects that card, and payCodeTwo clears the selection.
                if (couponCard == null && !TextUtils.isEmpty(payCode)) {
                    if (SelectPaymentActivity.payCodeFive.equals(payCode) && beeCard != null) {
                        view.onBeeCardSelected(beeCard);
                    } else if (SelectPaymentActivity.payCodeTwo.equals(payCode)) {
                        view.onBeeCardCleared();
                    }
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // This override shows a toast only for the two codes that map to the no-network
                // message; it has no else branch.
                if (e.getCode().equals("1002")
                        || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
            }
        };
        // isVisibleLoading is the first argument to applySchedulers. openPaymentPage passes false,
        // while the bee card, other-payment and coupon loads pass true.
        Subscription subscription = HomeRepository.getInstance()
                .loadOrderWithCoupon(parkCode, couponCard)
                .compose(RxTransformers.applySchedulers(isVisibleLoading, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }
}
