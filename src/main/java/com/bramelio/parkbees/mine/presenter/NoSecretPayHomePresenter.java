/*
 * Drives a screen that shows the user's car list and an advert carousel. loadAdvs fetches the car
 * list when online and shows a network error otherwise. loadAdvert fetches the carousel when
 * online and reads a disk cache when offline. The online request writes each successful response
 * into CacheManager under cacheKey, and the offline path reads that same key, so offline it shows
 * the carousel from the last successful online request.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.mine.contract.AdvContract;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.network.ApiObserver;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import cache.lib.disk.store.CacheManager;

public class NoSecretPayHomePresenter extends AdvContract.AdvPresenter {
    /**
     * Written by requestAdvert and read by loadCachedAdvert. Changing it in only one of them
     * breaks the offline fallback.
     */
    private String cacheKey = "NoSecretPayPresenter_Service";
    public NoSecretPayHomePresenter(Activity activity, AdvContract.AdvView view, AdvContract.AdvRouter router) {
        super(activity, view, router);
    }

    /**
     * Only ends the view's refresh state; no separate empty-state UI is shown here.
     */
    private void showEmpty() {
        view.finishRefresh();
    }

    /**
     * A null entity, a null data list and an empty list all take the empty path. Only a list with
     * at least one car reaches onDataLoaded.
     */
    private void handleCarList(CarEntity carList) {
        if (carList == null || carList.data == null) {
            showEmpty();
        } else {
            if (carList.data.size() > 0) {
                view.onDataLoaded(carList.data);
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void loadAdvs() {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            view.hideLoading();
            view.showNetworkError();
        } else {
            requestCarList();
        }
    }

    /**
     * 获取车辆列表
     */
    private void requestCarList() {
        @SuppressWarnings("unchecked")
        SimpleCallback<CarEntity> callback = new SimpleCallback<CarEntity>(activity, view) {
            @Override
            public void onSuccess(CarEntity carList) {
                // The car list is handed to the view before the loading view is hidden.
                handleCarList(carList);
                view.hideLoadingView();
            }

            @Override
            protected void onStart(ApiException exception) {
                // Both ApiException hooks only hide the loading indicator, so a failed car-list
                // request shows no message from this class.
                view.hideLoading();
            }

            @Override
            protected void onFinish(ApiException exception) {
                view.hideLoading();
            }
        };

        Subscription subscription = MineApiManager.getInstance()
                .getCarNumPaymentList()
                .compose(RxTransformers.<CarEntity>applyLoading(true, view))
                .subscribe(callback);

        networkHelper.addSubscription(subscription);
    }

    public void loadAdvert() {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            loadCachedAdvert();
        } else {
            requestAdvert();
        }
    }

    private void loadCachedAdvert() {
        ApiObserver<Object> callback = new ApiObserver<Object>() {

            @Override
            public void onNext(Object advEntity) {
                // The cached value arrives as Object and is cast to AdvEntity, the type that
                // requestAdvert stores with put.
                AdvEntity advs = (AdvEntity) advEntity;
                view.showAdvs(advs.data);
            }
        };
        Subscription subscribe = CacheManager.getInstance(activity)
                .get(cacheKey)
                .subscribe(callback);
        networkHelper.addSubscription(subscribe);
    }

    /**
     * 获取轮播图
     */
    private void requestAdvert() {
        @SuppressWarnings("unchecked")
        SimpleCallback<AdvEntity> callback = new SimpleCallback<AdvEntity>(activity, view) {
            @Override
            public void onSuccess(AdvEntity advs) {
                // Caches the response before displaying it, so the next offline loadAdvert can
                // show this same carousel.
                CacheManager.getInstance(activity)
                        .put(cacheKey, advs);
                view.showAdvs(advs.data);
            }

            @Override
            protected void onStart(ApiException exception) {
                // Both failure hooks call showAdvs(null), which leaves the view to deal with a
                // null list.
                view.showAdvs(null);
            }

            @Override
            protected void onFinish(ApiException exception) {
                view.showAdvs(null);
            }
        };

        Subscription subscription = PublicApiManager.getInstance()
                .getAdvCarousel("4")
                .compose(RxTransformers.<AdvEntity>applyLoading(true, view))
                .subscribe(callback);

        networkHelper.addSubscription(subscription);
    }
}
