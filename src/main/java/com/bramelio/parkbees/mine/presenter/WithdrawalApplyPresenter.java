/*
 * Backs the withdrawal request screen. submitContact fetches the member wallet and shows its
 * balance through setReply. submitFeedback sends a withdrawal order with the two given strings and
 * the user's stored phone number. A successful order opens WithdrawalsSuccessActivity. A failed
 * one shows the server's error message when it has one, else a default failure message.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.FeedbackContract;
import com.bramelio.parkbees.mine.entity.WithdrawalsEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.mine.ui.activity.WithdrawalsSuccessActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;

import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class WithdrawalApplyPresenter extends FeedbackContract.FeedbackPresenter {

    public WithdrawalApplyPresenter(Activity act, FeedbackContract.FeedbackView v, FeedbackContract.FeedbackModel m) {
        super(act, v, m);
    }

    @Override
    public void submitContact() {fetchBalance();}

    private void fetchBalance() {
        SimpleCallback<WithdrawalsEntity> result = new SimpleCallback<WithdrawalsEntity>(activity,view) {
            @Override
            public void onSuccess(WithdrawalsEntity data) {
                // Only the success path updates the view. Both error hooks are empty, so a failed
                // fetch leaves the shown balance unchanged.
                view.setReply(data.balance);
            }
            @Override
            protected void onStart(ApiException t) { }
            @Override
            protected void onFinish(ApiException t) {  }
        };
        Subscription subscription = MineApiManager.getInstance()
                .getMebWallet()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(result);
        networkHelper.add(subscription);
    }

    @Override
    public void submitFeedback(String friend, String name) {
        SimpleCallback<BaseResponse> result = new SimpleCallback<BaseResponse>(activity,view) {
            @Override
            public void onSuccess(BaseResponse data) {
                activity.startActivity(new Intent(activity, WithdrawalsSuccessActivity.class));
            }
            // Both error hooks prefer the server's error message. They fall back to
            // withdrawals_apply_fail when it is null or empty, since TextUtils.isEmpty treats both
            // alike.
            @Override
            protected void onStart(ApiException t) {
                if (!TextUtils.isEmpty(t.getErrorMessage()))
                    ToastUtils.showToastText(activity, t.getErrorMessage());
                else
                    ToastUtils.showToast(activity, R.string.withdrawals_apply_fail);
            }
            @Override
            protected void onFinish(ApiException t) {
                if (!TextUtils.isEmpty(t.getErrorMessage()))
                    ToastUtils.showToastText(activity, t.getErrorMessage());
                else
                    ToastUtils.showToast(activity, R.string.withdrawals_apply_fail);
            }
        };
        // The phone number is read at submit time with every space removed, for example "123 4567"
        // becomes "1234567".
        String phone = DBPreferences.getDefault(activity).getUserNumberPhone().replace(" ", "");
        Subscription subscription = MineApiManager.getInstance()
                .submitWithdrawOrder(friend, name, phone)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(result);
        networkHelper.add(subscription);
    }
}
