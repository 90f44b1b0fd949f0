/*
 * Handles the contract's submitReset by sending an ID number and a name to
 * FinanceRepository.verifyIdCard. When that call succeeds, the activity is closed. Errors are
 * shown only as toasts: network codes get a fixed text, and other errors show their message when
 * they have one.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.contract.ResetContract;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class UnbindCardPresenter extends ResetContract.ResetBasePresenter {
    public UnbindCardPresenter(Activity activity, ResetContract.ResetView view, ResetContract.ResetNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void submitReset(String idCard, String realName) {
        // The contract's idCard and realName are passed on as idNo and custName.
        requestUnbindCard(idCard,realName);
    }

    private void requestUnbindCard(String idNo, String custName) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse dataResponse) {
                // On success the optional server message is toasted and then the screen closes,
                // with nothing passed to the view.
                if (!TextUtils.isEmpty(dataResponse.msg)) ToastUtils.showToast(activity, dataResponse.msg);
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                // There is no fallback text here, so an error with an empty message shows nothing.
                if (!TextUtils.isEmpty(e.getMessage())) ToastUtils.showToast(activity, e.getMessage());
            }

            @Override
            protected void onFinish(ApiException e) {
                // "1002" and "10021" are treated as network failures
                if (e.getCode().equals("1002")
                        || e.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    // Non-network errors with an empty message also show no toast.
                    if (!TextUtils.isEmpty(e.getMessage())) ToastUtils.showToast(activity, e.getMessage());
                }
            }
        };
        Subscription subscription = FinanceRepository.getInstance().verifyIdCard(idNo, custName)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }
}
