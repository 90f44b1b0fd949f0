/*
 * Loads one parking history record by id and hands it to the view. loadParkHistoryDetail forwards
 * to requestDetail, which requests getParkingDetail(id), applies the shared scheduler transformer
 * and subscribes a SimpleCallback. A successful entity goes to showParkHistoryDetail, and either
 * ApiException callback shows the network error state.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.mine.contract.ParkHistoryDetailContract;
import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

/**
 * des:详情
 */
public class HistoryDetailPresenter extends ParkHistoryDetailContract.ParkHistoryDetailPresenter {

    public HistoryDetailPresenter(Activity activity, ParkHistoryDetailContract.ParkHistoryDetailView view, ParkHistoryDetailContract.ParkHistoryDetailRouter router) {
        super(activity, view, router);
    }

    @Override
    public void loadParkHistoryDetail(final String id) {
        requestDetail(id);
    }

    private void requestDetail(String id) {
        SimpleCallback<ParkHistoryEntity> callback = new SimpleCallback<ParkHistoryEntity>(activity, view) {
            @Override
            public void onSuccess(ParkHistoryEntity data) {
                view.showParkHistoryDetail(data);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.showNetworkError();
            }
        };
        // The subscription is handed to networkHelper from the base presenter rather than kept in
        // a field; the id is passed as given, with no null or empty check here.
        Subscription subscription = MineApiManager.getInstance().getParkingDetail(id).compose(RxTransformers.applyScheduler(true, view)).subscribe(callback);
        networkHelper.add(subscription);
    }

}
