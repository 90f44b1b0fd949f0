/*
 * Drives an SMS code flow for the stored phone number. refresh requests a verification code, and
 * submit sends the code with a new password to resetPayPassword, closing the activity on success.
 * The phone number and user id are read from DBPreferences at request time. Both calls show error
 * toasts and track their subscription in networkHelper.
 */
package com.bramelio.parkbees.publics.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.contract.ActionContract;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.user.entity.VerificationInfo;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 通用短信验证码
 */

public class PhoneVerifyPresenter extends ActionContract.ActionPresenter {
    public PhoneVerifyPresenter(Activity activity, ActionContract.ActionView view, ActionContract.ActionNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void refresh() {
        requestVerifyCode();
    }

    private void requestVerifyCode() {
        SimpleCallback callback = new SimpleCallback<VerificationInfo>(activity,
                view) {
            @Override
            public void onSuccess(VerificationInfo verificationInfo) {
                ((ActionContract.ActionView) view).showLoading();
            }

            @Override
            protected void onStart(ApiException e) {
                ToastUtils.show(activity,
                        e.getErrorMessage());
                ((ActionContract.ActionView) view).hideLoading();
            }

            @Override
            protected void onFinish(ApiException e) {

                // For "1002" or "10021" the no-network toast shows first, and the error message
                // toast follows anyway because the second show is outside the if.
                if (e.getCode().equals("1002")
                        || e.getCode().equals("10021")) {
                    ToastUtils.show(activity,
                            R.string.common_no_network_operation_fail);
                }
                ToastUtils.show(activity,
                        e.getErrorMessage());
                ((ActionContract.ActionView) view).hideLoading();
            }
        };
        VerificationInfo entity = new VerificationInfo();
        // Spaces are removed from the stored number, so "123 4567" is sent as "1234567".
        entity.userPhoneNum = DBPreferences.getDefault(activity).getUserNumberPhone().replace(" ", "");
        entity.action = "4";
        Subscription subscription = UserRepository.getInstance().getVerificationCode(entity)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);


    }

    /**
     * The code and password are passed on to resetPayPassword, with the stored user id and phone
     * number placed between them.
     */
    @Override
    public void submit(String code, String password) {
        bindAccount(code, password);
    }

    private void bindAccount(String code, String password) {
        SimpleCallback callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtils.show(activity, baseResponse.msg);
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                ToastUtils.show(activity, e.getErrorMessage());
            }

            @Override
            protected void onFinish(ApiException e) {
                // The same double toast applies here: the two network codes add a no-network toast
                // before the error message.
                if (e.getCode().equals("1002") || e.getCode().equals("10021"))
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                ToastUtils.show(activity, e.getErrorMessage());
            }
        };
        // The phone number is sent as stored, without the space removal applied in
        // requestVerifyCode.
        Subscription subscription = UserRepository.getInstance().resetPayPassword(code,
                DBPreferences.getDefault(activity).getSinkTooUserId(), DBPreferences.getDefault(activity).getUserNumberPhone(), password)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }
}
