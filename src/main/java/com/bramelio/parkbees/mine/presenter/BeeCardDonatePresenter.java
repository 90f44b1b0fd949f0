/*
 * Sends bee-card donation requests and a phone-number check, and reports each outcome through
 * toasts and the view. Each public entry builds a SimpleCallback and subscribes it to an
 * Observable from MineApiManager or UserRepository. That Observable is passed through
 * RxTransformers.applySchedulers(true, view), and the resulting Subscription is registered with
 * the inherited networkHelper. A successful donation closes the activity, while the phone check
 * reports a boolean to the view through showResult. The activity, view and networkHelper come from
 * the AccountBindingPresenter base.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.AccountBindingContract;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.user.entity.CheckTelEntity;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class BeeCardDonatePresenter extends AccountBindingContract.AccountBindingPresenter {

    public BeeCardDonatePresenter(Activity activity, AccountBindingContract.AccountBindingView view, AccountBindingContract.AccountBindingModel model) {
        super(activity, view, model);
    }

    /**
     * The contract's changePassword slot carries a donation here: the first argument is sent as
     * the card number and the second as the amount.
     */
    @Override
    public void changePassword(String password, String newPassword) {
        submitDonation(password, newPassword);
    }


    /**
     * On success, shows the server message, or the bee_card_donate_success string when that
     * message is empty, then finishes the activity. Both ApiException handlers show the exception
     * message, falling back to bee_card_donate_fail when it is empty.
     */
    private void submitDonation(String cardNum, String amount) {
        SimpleCallback<BaseResponse> subscriber = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse result) {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showToast(activity, result.msg);
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.bee_card_donate_success));
                }
                // Finishing happens only in onSuccess, so after either error handler runs the user
                // stays on the screen and can submit again.
                activity.finish();
            }

            @Override
            protected void onStart(ApiException t) {
                if (!TextUtils.isEmpty(t.getMsg())) {
                    ToastUtils.showToast(activity, t.getMsg());
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.bee_card_donate_fail));
                }

            }

            @Override
            protected void onFinish(ApiException t) {
                if (!TextUtils.isEmpty(t.getMsg())) {
                    ToastUtils.showToast(activity, t.getMsg());
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.bee_card_donate_fail));
                }

            }
        };

        // The subscription is added to networkHelper right after subscribing, alongside the
        // presenter's other requests.
        Subscription subscribe = MineApiManager.getInstance()
                .donateBeeCard(cardNum, amount)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);

        networkHelper.add(subscribe);
    }

    /**
     * Maps the server's phoneStatus to a yes or no for the view. A status of 1 or 2 gives
     * showResult(true) and 3 gives showResult(false). Any other value, for example 0, only toasts
     * result.msg and never calls showResult.
     */
    public void checkPhone(String phoneNum) {
        SimpleCallback<CheckTelEntity> subscriber = new SimpleCallback<CheckTelEntity>(activity, view) {
            @Override
            public void onSuccess(CheckTelEntity result) {
                if (result.phoneStatus == 1 || result.phoneStatus == 2) {
                    view.showResult(true);
                } else if (3 == result.phoneStatus) {
                    view.showResult(false);
                } else {
                    ToastUtils.showToast(activity, result.msg);
                }
            }

            @Override
            protected void onStart(ApiException t) {
                if (!TextUtils.isEmpty(t.getMsg()))
                    ToastUtils.showToast(activity, t.getMsg());
                else
                    ToastUtils.showToast(activity, R.string.set_phone_number_check_fail);
            }

            @Override

            protected void onFinish(ApiException t) {

                // Codes "1002" and "10021" replace the server message with the
                // common_no_network_operation_fail string. Other codes show the exception message,
                // falling back to set_phone_number_check_fail only when that message is empty.
                if (t.getCode().equals("1002") || t.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(t.getMsg()))
                        ToastUtils.showToast(activity, t.getMsg());
                    else
                        ToastUtils.showToast(activity, R.string.set_phone_number_check_fail);
                }
            }
        };

        Subscription subscribe = UserRepository.getInstance()
                .checkPhone(phoneNum)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);
        networkHelper.add(subscribe);
    }

    /**
     * Same flow as submitDonation, but it calls donateClpCard with the extra key and phone
     * arguments. The success toast, failure toasts and finish-on-success behaviour are the same.
     */
    public void submitDonationWithPhone(String cardNum, String amount, String key, String phone) {
        SimpleCallback<BaseResponse> subscriber = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse result) {
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showToast(activity, result.msg);
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.bee_card_donate_success));
                }
                activity.finish();
            }

            @Override
            protected void onStart(ApiException t) {
                if (!TextUtils.isEmpty(t.getMsg())) {
                    ToastUtils.showToast(activity, t.getMsg());
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.bee_card_donate_fail));
                }

            }

            @Override
            protected void onFinish(ApiException t) {
                if (!TextUtils.isEmpty(t.getMsg())) {
                    ToastUtils.showToast(activity, t.getMsg());
                } else {
                    ToastUtils.showToast(activity, activity.getString(R.string.bee_card_donate_fail));
                }

            }
        };

        Subscription subscribe = MineApiManager.getInstance()
                .donateClpCard(cardNum, amount, key, phone)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);
        networkHelper.add(subscribe);
    }
}
