/*
 * Queries a payment's result and submits an insurance grant, reporting both to the pay result
 * view. Each call clears networkHelper before adding its own subscription, so the helper holds
 * only the latest request from this presenter.
 */
package com.bramelio.parkbees.publics.presenter;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.contract.PayResultContract;
import com.bramelio.parkbees.publics.entity.GetPayResultEntity;
import com.bramelio.parkbees.publics.entity.GetPayResultInfo;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

/**
 * 获取支付结果
 */
public class PayResultPresenter extends BasePresenter<PayResultContract.PayResultView, PayResultContract.PayResultNavigator> {
    public PayResultPresenter(Activity activity, PayResultContract.PayResultView view, PayResultContract.PayResultNavigator navigator) {
        super(activity, view, navigator);
    }

    public void queryPayResult(String orderid, String payway) {
        networkHelper.clear();
        SimpleCallback<GetPayResultEntity> callback = new SimpleCallback<GetPayResultEntity>(activity, view) {
            @Override
            public void onSuccess(GetPayResultEntity result) {
                // Only the first item of data is shown. A null or empty list, like either error
                // callback below, reaches the view as null, so showPayResult must accept null.
                if (result.data != null && !result.data.isEmpty()) {
                    view.showPayResult(result.data.get(0));
                } else {
                    view.showPayResult((GetPayResultInfo) null);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // An ApiException here or in onFinish produces the same null result, so the view
                // cannot tell an error from an empty answer.
                view.showPayResult((GetPayResultInfo) null);
            }

            @Override
            protected void onFinish(ApiException e) {
                view.showPayResult((GetPayResultInfo) null);
            }
        };
        Subscription subscription = PublicApiManager.getInstance().getPayResult(orderid, payway)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    public void submitPayResult(String companyId, String priceSecond, String payway) {
        networkHelper.clear();
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The server response is handed to showFailure whatever it contains. Errors follow
                // SimpleCallback's default handling, since only onSuccess is overridden.
                view.showFailure(baseResponse);
            }
        };
        Subscription subscription = PublicApiManager.getInstance().grantInsurance(companyId, priceSecond, payway)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }


}
