/*
 * Checks a phone number's status, or whether it is bound to a given unionId, through
 * UserRepository, and turns each response into a view callback or a toast. checkPhoneStatus maps
 * the returned phoneStatus to different callbacks depending on requestCode. checkWxBinding shows
 * the returned wxnickname or falls back to onPhoneRegistered. Both requests show loading, register
 * their Subscription with networkHelper and use the same error toasts.
 */
package com.bramelio.parkbees.user.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.user.contract.PhoneBindContract;
import com.bramelio.parkbees.user.entity.CheckTelEntity;
import com.bramelio.parkbees.user.entity.CheckWXEntity;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class PhoneBindPresenterImpl extends PhoneBindContract.PhoneBindPresenter {

    public PhoneBindPresenterImpl(Activity activity, PhoneBindContract.PhoneBindView view, PhoneBindContract.PhoneBindHost host) {
        super(activity, view, host);
    }

    @Override
    public void checkPhoneStatus(String phoneNumber, int requestCode) {
        SimpleCallback<CheckTelEntity> simpleCallback = new SimpleCallback<CheckTelEntity>(activity, view) {
            @Override
            public void onSuccess(CheckTelEntity entity) {
                // With requestCode 0, phoneStatus 3 only shows a toast (the server msg if present,
                // otherwise a fixed string), and 1 or 2 calls onPhoneRegistered. Any other status
                // does nothing.
                if (requestCode == 0) {
                    if (entity.phoneStatus == 3) {
                        if (!TextUtils.isEmpty(entity.msg)) {
                            ToastUtils.show(activity, entity.msg);
                        } else {
                            ToastUtils.show(activity, R.string.set_phone_number_no_register);
                        }
                    } else if (entity.phoneStatus == 1 || entity.phoneStatus == 2) {
                        view.onPhoneRegistered();
                    }
                } else if (requestCode == 1) {
                    if (entity.phoneStatus == 3 || entity.phoneStatus == 2) {
                        view.onPhoneRegistered();
                    } else if (entity.phoneStatus == 1) {
                        view.onPhoneUnregistered();
                    }
                } else if (requestCode == 4) {
                    if (entity.phoneStatus == 3) {
                        view.onPhoneRegistered();
                    } else if (entity.phoneStatus == 1  || entity.phoneStatus == 2) {
                        view.onPhoneBindable();
                    }
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // Shows the server's message when there is one, otherwise the generic check-failed
                // string.
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.set_phone_number_check_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // Two specific error codes show the no-network toast. Any other code falls back to
                // the same message-or-default rule as onStart.
                if (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getErrorMessage())) {
                        ToastUtils.show(activity, e.getErrorMessage());
                    } else {
                        ToastUtils.show(activity, R.string.set_phone_number_check_fail);
                    }
                }
            }
        };

        Subscription subscription = UserRepository.getInstance().checkPhone(phoneNumber)
                .compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.add(subscription);
    }

    @Override
    public void checkWxBinding(String phoneNumber, String unionId) {
        SimpleCallback<CheckWXEntity> simpleCallback = new SimpleCallback<CheckWXEntity>(activity, view) {
            @Override
            public void onSuccess(CheckWXEntity checkWXEntity) {
                // A true bind status shows wxnickname. False is reported as onPhoneRegistered, the
                // same callback that checkPhoneStatus uses.
                if (checkWXEntity.isBindstatus()) {
                    view.showWxNickname(checkWXEntity.wxnickname);
                } else {
                    view.onPhoneRegistered();
                }
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.set_phone_number_check_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                if (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getErrorMessage())) {
                        ToastUtils.show(activity, e.getErrorMessage());
                    } else {
                        ToastUtils.show(activity, R.string.set_phone_number_check_fail);
                    }
                }
            }
        };
        // The arguments are passed as unionId then phone, the reverse of this method's parameter
        // order.
        Subscription subscription = UserRepository.getInstance().checkTelIsBindUnionId(unionId, phoneNumber)
                .compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.add(subscription);
    }
}
