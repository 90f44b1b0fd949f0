/*
 * Handles the password-reset screen by sending three kinds of request through UserRepository:
 * resetPassword, updatePassword, and a register call reached from resetPassword. Each request is
 * an Rx observable composed with RxTransformers.applySchedulers(true, view) and subscribed with an
 * anonymous SimpleCallback. Its Subscription is handed to the inherited networkHelper. The success
 * paths either toast and pass the caller's entry to the view, or, for register, log the returned
 * account in through AccountSession. The two error hooks, onStart and onFinish, each receive an
 * ApiException and choose a toast or view call from its code and message. Codes "1002" and "10021"
 * always map to the no-network toast.
 */
package com.bramelio.parkbees.user.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.ErrorCodeHandler;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.contract.ResetPasswordContract;
import com.bramelio.parkbees.user.entity.RegisterEntity;
import com.bramelio.parkbees.user.entity.ResetPassEntry;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import com.umeng.message.PushAgent;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ResetPasswordPresenter extends ResetPasswordContract.ResetPasswordPresenter {
    /**
     * When ApiException.getCode() equals this in the onStart hook of handleResetResult or
     * requestRegister, view.onResetFinished() runs and no toast is shown.
     */
    public static final String relogCode = "1012";
    /**
     * Fetched once from the activity in the constructor. Only requestRegister's error hooks use
     * it, to disable push when it is enabled.
     */
    private PushAgent pushAgent;


    public ResetPasswordPresenter(Activity activity, ResetPasswordContract.ResetPasswordView view, ResetPasswordContract.ResetPasswordHost host) {
        super(activity, view, host);
        pushAgent = PushAgent.getInstance(activity);
    }

    @Override
    public void handleResetError(final ResetPassEntry entry) {
        SimpleCallback<ResetPassEntry> simpleCallback = new SimpleCallback<ResetPassEntry>(activity, view) {
            @Override
            public void onSuccess(ResetPassEntry result) {
                ToastUtils.showMessageRes(activity, R.string.reset_password_success);
                // The caller's entry is passed on; the server's result object is not used here.
                view.showResetResult(entry);

            }

            @Override
            protected void onStart(ApiException exception) {
                // This hook ignores the code and message and always shows the generic
                // reset-failure toast.
                ToastUtils.showMessageRes(activity, R.string.reset_password_fail);
            }

            @Override
            protected void onFinish(ApiException exception) {
                // Only "1002" and "10021" get the no-network message. Any other code, for example
                // "500", falls to the reset-failure toast.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.showMessageRes(activity, R.string.reset_password_fail);
                }
            }
        };
        Subscription subscription = UserRepository.getInstance().resetPassword(entry).compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

    @Override
    public void handleResetResult(final ResetPassEntry entry) {

        SimpleCallback<ResetPassEntry> simpleCallback = new SimpleCallback<ResetPassEntry>(activity, view) {
            @Override
            public void onSuccess(ResetPassEntry result) {
                ToastUtils.showMessageRes(activity, R.string.reset_password_success);
                view.showResetResult(entry);
            }

            @Override
            protected void onStart(ApiException exception) {
                // Three-way choice. A code equal to relogCode calls onResetFinished whatever the
                // message. Otherwise a non-empty server message is toasted as-is. An empty message
                // falls back to ErrorCodeHandler with the fixed code "204".
                if (exception.getCode().equals(relogCode))
                    view.onResetFinished();
                else if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                } else
                    ErrorCodeHandler.showError("204", activity);
            }

            @Override
            protected void onFinish(ApiException exception) {
                // No-network codes get their own toast. Every other code goes to ErrorCodeHandler
                // with "204", the same fallback as onStart.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else
                    ErrorCodeHandler.showError("204", activity);
            }
        };
        Subscription subscription = UserRepository.getInstance().updatePassword(entry).compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }


    @Override
    public void resetPassword(String phone, String password, String code) {
        requestRegister(phone, password, code);
    }

    private void requestRegister(final String phone, final String password, String code) {
        SimpleCallback<RegisterEntity> simpleCallback = new SimpleCallback<RegisterEntity>(activity, view) {
            @Override
            public void onSuccess(RegisterEntity entity) {
                // The gift-coupon value from the response is saved to preferences before the
                // session is started.
                DBPreferences.getDefault(activity).setGiftCoupons(entity.giftcoupons);
                // Spaces are removed only from the stored copy, so "138 0000 0000" becomes
                // "13800000000". The password is set exactly as given.
                entity.userPhoneNum = phone.replaceAll(" ", "");
                entity.userPwd = password;
                // AccountSession.login receives the entity after phone and password are filled in,
                // so those two assignments must stay above this call.
                AccountSession.login(activity, entity);
                // isChangePassword() true gives setLoading(false), and false gives
                // setLoading(true).
                if (entity.isChangePassword())
                    view.setLoading(false);
                else view.setLoading(true);
            }

            @Override
            protected void onStart(ApiException exception) {
                // Both error hooks undo the same state: disable push if enabled, clear the stored
                // login user id, and re-enable the view's action so the user can retry. Changes to
                // one hook likely need the same change in the other.
                if (pushAgent.isEnabled())
                    pushAgent.disable();
                DBPreferences.getDefault(activity).clearLoginUserId();
                view.setActionEnabled(true);
                // Same routing as handleResetResult's onStart, but the fallback code is "206".
                if (exception.getCode().equals(relogCode))
                    view.onResetFinished();
                else if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                } else
                    ErrorCodeHandler.showError("206", activity);

            }

            @Override
            protected void onFinish(ApiException exception) {
                if (pushAgent.isEnabled())
                    pushAgent.disable();
                DBPreferences.getDefault(activity).clearLoginUserId();
                view.setActionEnabled(true);
                // No-network codes get their own toast. Any other code shows ErrorCodeHandler's
                // "206" message after the rollback above.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else
                    ErrorCodeHandler.showError("206", activity);
            }
        };
        // The request body uses the phone exactly as typed, with spaces kept; only the copy stored
        // in onSuccess is stripped.
        Subscription s = UserRepository.getInstance().register(new RegisterEntity(phone, password, code)).compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.addSubscription(s);
    }
}
