/*
 * Handles the unbind page by sending the entered code to UserRepository.checkOldPassword. Success
 * calls view.onUnbindSuccess(). Failures show a toast chosen from the exception's code or message,
 * falling back to ErrorCodeHandler with "104".
 */
package com.bramelio.parkbees.user.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.ErrorCodeHandler;
import com.bramelio.parkbees.user.contract.UnbindContract;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class VerifyPhonePresenter extends UnbindContract.UnbindPresenter {

    public VerifyPhonePresenter(Activity activity, UnbindContract.UnbindView view, UnbindContract.UnbindHost host) {
        super(activity, view, host);
    }

    @Override
    public void unbindWeChat(String code) {
        SimpleCallback<BaseResponse> simpleCallback = new SimpleCallback<BaseResponse>(activity, view) {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                view.onUnbindSuccess();
            }

            @Override
            protected void onStart(ApiException exception) {
                // A non-empty server message is toasted as-is. Otherwise ErrorCodeHandler shows
                // its message for "104".
                if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                } else {
                    ErrorCodeHandler.showError("104", activity);
                }
            }

            @Override
            protected void onFinish(ApiException exception) {
                // Only "1002" and "10021" get the no-network string. Any other code gets the "104"
                // fallback.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else {
                    ErrorCodeHandler.showError("104", activity);
                }
            }
        };
        Subscription s = UserRepository.getInstance().checkOldPassword(code).compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.addSubscription(s);
    }


}
