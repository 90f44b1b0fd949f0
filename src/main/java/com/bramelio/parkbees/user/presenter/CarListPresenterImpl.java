/*
 * Fetches the cars bound to a phone number and routes to the next screen. A non-empty list is put
 * in a Bundle under "bind_car_list" and BindingHasCarNumActivity is started with it. A null or
 * empty list, or either ApiException override, opens BindingCarNumActivity with 1 instead. Every
 * outcome finishes the current activity, and the request's Subscription is added to networkHelper.
 */
package com.bramelio.parkbees.user.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.bramelio.parkbees.mine.ui.activity.BindingCarNumActivity;
import com.bramelio.parkbees.mine.ui.activity.BindingHasCarNumActivity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.user.contract.CarListContract;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.io.Serializable;
import java.util.List;

import rx.Subscription;

public class CarListPresenterImpl extends CarListContract.CarListPresenter {

    public CarListPresenterImpl(Activity activity, CarListContract.CarListView view, CarListContract.CarListHost host) {
        super(activity, view, host);
    }

    @Override
    public void loadCarList(String phone) {
        fetchCarList(phone);
    }

    private void fetchCarList(String phone) {
        SimpleCallback<CarEntity> simpleCallback = new SimpleCallback<CarEntity>(activity, view) {
            @Override
            public void onSuccess(CarEntity entity) {
                List<CarEntity> carEntityList = entity.data;
                if (carEntityList != null) {
                    if (carEntityList.size() > 0) {
                        Bundle bundle = new Bundle();
                        // The cast compiles for any List but throws ClassCastException at runtime
                        // unless the list implementation is Serializable.
                        bundle.putSerializable("bind_car_list", (Serializable) carEntityList);
                        NetworkUtils.startActivity(activity, BindingHasCarNumActivity.class, bundle);
                    } else {
                        openBindCarNum();
                    }
                } else {
                    openBindCarNum();
                }
                // Runs after either branch, so this screen closes whether the list screen or the
                // bind screen was opened.
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                openBindCarNum();
                activity.finish();
            }

            @Override
            protected void onFinish(ApiException e) {
                openBindCarNum();
                activity.finish();
            }
        };
        // Loading is always shown here, since true is passed to applySchedulers.
        Subscription subscription = UserRepository.getInstance().getCarNumberByPhone(phone)
                .compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.add(subscription);
    }

    private void openBindCarNum() {
        BindingCarNumActivity.start(activity, 1);
    }
}
