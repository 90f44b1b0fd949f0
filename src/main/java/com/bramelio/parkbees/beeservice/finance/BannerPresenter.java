/*
 * Loads banner ad entries into a generic list view when the presenter starts. A single request
 * fetches the carousel and passes its entries to the view. On failure, the presenter shows either
 * a toast or the view's network error state, depending on whether the list already holds items and
 * on the error code.
 */
package com.bramelio.parkbees.beeservice.finance;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.contract.ListContract.ListNavigator;
import com.bramelio.parkbees.publics.contract.ListContract.ListPresenter;
import com.bramelio.parkbees.publics.contract.ListContract.ListView;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class BannerPresenter extends ListPresenter<AdvEntity> {

    public BannerPresenter(Activity activity, ListView view, ListNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void onStart() {
        requestBanners();
    }

    /**
     * 获取广告banner图片
     */
    private void requestBanners() {
        SimpleCallback<AdvEntity> cb = new SimpleCallback<AdvEntity>(activity, view) {

            @Override
            public void onSuccess(AdvEntity data) {
                view.onDataLoaded(data.data);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // 1002、10021 为无网络错误码
                if (!items.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    // With items already present, only a toast is shown so the list stays visible;
                    // otherwise the error state replaces it.
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }

            }
        };
        // "3" goes unchanged to the same carousel call that AdvCarouselPresenter makes with "2".
        Subscription subscription = PublicApiManager.getInstance().getAdvCarousel("3").compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

}
