/*
 * Sends an order lock request built from the form's three strings and tracks the subscription in
 * networkHelper. The callbacks are all empty, so nothing about the outcome reaches the view.
 */
package com.bramelio.parkbees.publics.presenter;

import android.app.Activity;

import com.bramelio.parkbees.publics.contract.StringTripleContract;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

/**
 * 支付
 **/

public class PayPresenter extends StringTripleContract.StringTriplePresenter {
    public PayPresenter(Activity activity, StringTripleContract.StringTripleView view, StringTripleContract.StringTripleNavigator navigator) {
        super(activity, view, navigator);
    }

    /**
     * The arguments pass through unchanged and in the same order: order_tag, payway and describe
     * become lockOrderForApp's three parameters.
     */
    @Override
    public void submitForm(String order_tag, String payway, String describe) {
        submitPayment(order_tag, payway, describe);
    }

    /**
     * 支付
     */
    private void submitPayment(String xinbaotag, String payway, String describe) {
        // No override reports back, so a caller of submitForm gets no success or error signal from
        // this presenter.
        SimpleCallback callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {

            }

            @Override
            protected void onStart(ApiException e) {

            }

            @Override
            protected void onFinish(ApiException e) {

            }
        };
        Subscription subscription = PublicApiManager.getInstance().lockOrderForApp(xinbaotag, payway, describe)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }
}
