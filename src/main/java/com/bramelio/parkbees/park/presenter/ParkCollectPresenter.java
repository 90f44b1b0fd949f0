/*
 * Tracks and changes whether a parking lot is in the user's favorites. queryCollected asks the
 * server and sets the collected flag from the response code. collect and cancelCollect call the
 * add and delete endpoints and, on success, update the view and the flag. cancelCollect also
 * removes the lot from the local CollectionParkService store, so the local copy changes only after
 * a successful server delete. Every subscription is added to networkHelper.
 */
package com.bramelio.parkbees.park.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.db.CollectionParkService;
import com.bramelio.parkbees.park.contract.CollectContract.CollectBasePresenter;
import com.bramelio.parkbees.park.contract.CollectContract.CollectModel;
import com.bramelio.parkbees.park.contract.CollectContract.CollectView;
import com.bramelio.parkbees.park.network.ParkingApi;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ParkCollectPresenter extends CollectBasePresenter {

    /**
     * Last known favorite state, false until a query or change succeeds. isCollected returns it
     * without a network call.
     */
    private boolean collected;


    public ParkCollectPresenter(Activity activity, CollectView view, CollectModel model) {
        super(activity, view, model);
    }


    @Override
    public boolean isCollected() {
        return collected;
    }

    @Override
    public void queryCollected(String carLot) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity,view) {

            @Override
            public void onSuccess(BaseResponse response) {
                // Only response code 216 counts as collected. The view is told only in that case,
                // so a not-collected answer sets the flag to false but leaves the view as it was.
                collected = response.code.equals("216");
                if(collected){
                    view.setCollectState(true);
                }
            }

            // Empty, so a failed query shows nothing and leaves collected unchanged.
            @Override
            protected void onFinish(ApiException error) {
            }

        };

        Subscription subscription= ParkingApi.getInstance().isCollected(carLot)
                .compose(RxTransformers.transformer(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void collect(final String carLot) {

        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity,view) {
            @Override
            public void onSuccess(BaseResponse response) {
                // On success the control is enabled again, marked collected and confirmed by a
                // toast. The flag is updated last.
                view.setCollectEnabled(true);
                view.setCollectState(true);
                ToastUtils.showToast(activity, R.string.collection_success);
                collected = true;

            }

            @Override
            protected void onStart(ApiException error) {
                ToastUtils.showToast(activity, R.string.collection_fail);
            }

            @Override
            protected void onFinish(ApiException error) {
                // Codes 1002 and 10021 get the no-network toast. Any other error gets the generic
                // collection-failure toast.
                if(error.getCode().equals("1002")||error.getCode().equals("10021")){
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }else{
                    ToastUtils.showToast(activity, R.string.collection_fail);
                }
            }

        };

        // The add goes through ParkingApi, the same client as the query. Deletion below uses
        // PublicApiManager.
        Subscription subscription= ParkingApi.getInstance().addCollect(carLot)
                .compose(RxTransformers.transformer(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);

    }

    @Override
    public void cancelCollect(final String carLot) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity,view) {
            @Override
            public void onSuccess(BaseResponse response) {
                view.setCollectEnabled(true);
                view.setCollectState(false);
                // The local record is removed by the same carLot id, and only after the server
                // confirms the delete.
                CollectionParkService.deleteById(carLot);
                ToastUtils.showToast(activity, R.string.collection_cancel_success);
                collected = false;
            }

            @Override
            protected void onStart(ApiException error) {
                ToastUtils.showToast(activity, R.string.collection_cancel_fail);
            }

            @Override
            protected void onFinish(ApiException error) {
                // The same two codes map to the no-network toast. Every other error shows the
                // cancel-failure toast.
                if(error.getCode().equals("1002")||error.getCode().equals("10021")){
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }else{
                    ToastUtils.showToast(activity, R.string.collection_cancel_fail);
                }
            }
        };

        Subscription subscription=PublicApiManager.getInstance().deleteCollect(carLot)
                .compose(RxTransformers.transformer(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }
}
