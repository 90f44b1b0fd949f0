/*
 * Sets the pay password. submitFeedback passes the password to FinanceRepository.setPayPassword
 * with the user id from DBPreferences. On success, the server message is toasted, an RxBus event
 * may be posted, and the activity closes. On failure, the callback toasts either a string resource
 * or the error message. The type argument is not sent with the request; it only decides whether
 * the event is posted.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.contract.FeedbackContract;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 密码设置
 */

public class PasswordPresenter extends FeedbackContract.FeedbackBasePresenter {

    public PasswordPresenter(Activity activity, FeedbackContract.FeedbackView view, FeedbackContract.FeedbackNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void submitFeedback(String psw, int type) {
        // The type is carried only into the callback; the request itself takes just the password
        // and the user id.
        requestVerification(psw, type);
    }

    private void requestVerification(String psw, final int type) {

        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse info) {
                // The server message is optional; nothing is shown when it is null or empty.
                if (!TextUtils.isEmpty(info.msg)) {
                    ToastUtils.show(activity, info.msg);
                }
                // Only types 47 and 48 post true under the SetIsFinishPwd tag. Other types close
                // the screen without that event.
                if (type == 47 || type == 48) {
                    RxBus.getInstance().post(true, "SetIsFinishPwd");
                }
                // Closes the screen on every success, after the toast and the possible event.
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                // An empty error message produces no toast, so this hook can end silently.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.show(activity, e.getMessage());
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // Codes 1002 and 10021 show a fixed string resource. Other errors show their own
                // message only when it is non-empty.
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.show(activity, e.getMessage());
                }
            }
        };

        // The user id is read from DBPreferences when the request is made, not stored in the
        // presenter.
        Subscription subscription = FinanceRepository.getInstance().setPayPassword(psw, DBPreferences.getDefault(activity).getSinkTooUserId())
                .compose(RxTransformers.applyLoading(true, view)).subscribe(callback);
        networkHelper.addSubscription(subscription);
    }
}
