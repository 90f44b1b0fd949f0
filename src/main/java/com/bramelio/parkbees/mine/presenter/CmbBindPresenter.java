/*
 * Loads the member's payment contract list when the presenter's onStart runs, passing a success
 * URL from resources to getMebContractList. On success the view first gets a fixed status value,
 * then the list, but only when the list is non-empty. Both ApiException hooks only hide loading,
 * and the Subscription is added to networkHelper.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineAboutContract;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

public class CmbBindPresenter extends MineAboutContract.MineAboutPresenter{

    public CmbBindPresenter(Activity activity, MineAboutContract.MineAboutView view, MineAboutContract.MineAboutModel model) {
        super(activity, view, model);
    }

    @Override
    public void onStart() {
        // The presenter's own onStart starts the load; it is separate from the callback hook of
        // the same name below.
        loadPaymentData();
    }

    private void loadPaymentData() {
        SimpleCallback<PaymentEntity> observer = new SimpleCallback<PaymentEntity>(activity, view) {
            @Override
            public void onSuccess(PaymentEntity data) {
                // The status is set before the list check, so the view gets it even when the list
                // is null or empty.
                view.onStatusChanged(131075);
                if(data.data!=null && data.data.size()>0) {
                    view.onDataLoaded(data.data);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // Both hooks hide loading and show no message.
                view.hideLoading();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.hideLoading();
            }
        };

        Subscription subscription = MineApiManager.getInstance().getMebContractList(activity.getString(R.string.cmb_bind_success_url))
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(observer);

        networkHelper.add(subscription);
    }
}
