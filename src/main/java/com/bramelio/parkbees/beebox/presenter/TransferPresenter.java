/*
 * Sends transfer-in and transfer-out requests, each with an amount and a password, through
 * FinanceRepository.rechargeMoney and withdrawMoney. Both flows take the same path: on success the
 * callback opens FTResultActivity and finishes the current activity, and both error callbacks
 * toast the exception message. They differ only in the repository call and the result type passed,
 * 2 for transfer in and 3 for transfer out.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;

import com.bramelio.parkbees.beebox.contract.InputContract;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.beebox.ui.activity.FTResultActivity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class TransferPresenter extends InputContract.InputBasePresenter {
    public TransferPresenter(Activity activity, InputContract.InputView view, InputContract.InputNavigator navigator) {
        super(activity, view, navigator);
    }


    @Override
    public void transferIn(String amount,String password) {
        requestTransferIn(amount, password);
    }

    private void requestTransferIn(String amount, String password) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse dataResponse) {
                // The result screen is started before this activity finishes, with type 2 for a
                // transfer in.
                FTResultActivity.startResult(activity, 2);
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                // Both error callbacks toast the raw message, with no fallback text and no code
                // check.
                ToastUtils.showToast(activity, e.getMessage());
            }

            @Override
            protected void onFinish(ApiException e) {
                ToastUtils.showToast(activity, e.getMessage());
            }
        };

        // amount and password are passed on as the strings received from the contract call.
        Subscription subscription = FinanceRepository.getInstance().rechargeMoney(amount, password)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }

    @Override
    public void transferOut(String amount, String password) {
        requestTransferOut(amount, password);
    }

    private void requestTransferOut(String amount, String password) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse dataResponse) {
                // Type 3 tells FTResultActivity that this result is for a transfer out.
                FTResultActivity.startResult(activity, 3);
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                // The error handling is the same as for transfer in: the exception message is
                // toasted as it is.
                ToastUtils.showToast(activity, e.getMessage());
            }

            @Override
            protected void onFinish(ApiException e) {
                ToastUtils.showToast(activity, e.getMessage());
            }
        };

        Subscription subscription = FinanceRepository.getInstance().withdrawMoney(amount,password)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }
}
