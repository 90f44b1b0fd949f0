/*
 * Drives the service home screen by fetching service entries, financing products and banner ads,
 * and handing each result to the view. loadBanners fetches the service list, loadServices fetches
 * the financing list, and loadRecommendations fetches the banner ads. Once the financing list
 * arrives, loadServices chains a second request for recommended products. Banner ads are written
 * to a disk cache on each successful fetch and read back from it when the device reports no
 * network. Every subscription is added to networkHelper from the base presenter.
 */
package com.bramelio.parkbees.beeservice.finance;

import android.app.Activity;

import com.bramelio.parkbees.beeservice.contract.ServiceHomeContract.ServiceHomeModel;
import com.bramelio.parkbees.beeservice.contract.ServiceHomeContract.ServiceHomePresenter;
import com.bramelio.parkbees.beeservice.contract.ServiceHomeContract.ServiceHomeView;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.entity.RecommendFinancingInfoEntity;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.beeservice.network.BeeFinanceNetwork;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.network.ApiObserver;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import cache.lib.disk.store.CacheManager;
import rx.Subscription;

/**
 * 服务页广告、服务信息与理财产品的数据处理
 */
public class AdvCarouselPresenter extends ServiceHomePresenter {
    /**
     * Disk cache bound to the activity; it holds the last banner response under cacheKey.
     */
    private final CacheManager cache;
    /**
     * loadRemoteAdv writes and loadCachedAdv reads under this key; both must use the same string
     * or the offline path finds nothing.
     */
    private String cacheKey = "AdvCarousel_Service";


    public AdvCarouselPresenter(Activity activity, ServiceHomeView view, ServiceHomeModel model) {
        super(activity, view, model);
        cache = CacheManager.get(activity);
    }

    @Override
    public void loadBanners() {
        // Delegates to the service-info request, so the view receives service entries here rather
        // than banner ads.
        requestServiceInfo();
    }

    /**
     * 获取服务信息
     */
    private void requestServiceInfo() {
        // Both ApiException hooks pass null to showServices, so the view must treat null as the
        // no-data case.
        SimpleCallback<ServiceInfoEntity> cb = new SimpleCallback<ServiceInfoEntity>(activity, view) {
            @Override
            public void onSuccess(ServiceInfoEntity data) {
                view.showServices(data.data);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showServices(null);
            }

            @Override
            protected void onFinish(ApiException e) {
                view.showServices(null);
            }
        };
        // The request goes through the shared scheduler transformer bound to the view and is then
        // tracked in networkHelper with this presenter's other subscriptions.
        Subscription subscription = BeeFinanceNetwork.getInstance().getServiceInfoList().compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    @Override
    public void loadServices() {
        requestFinancingInfo();
    }

    /**
     * 请求金融理财内容
     */
    private void requestFinancingInfo() {
        SimpleCallback<BeeFinancingEntity> cb = new SimpleCallback<BeeFinancingEntity>(activity, view) {
            @Override
            public void onSuccess(BeeFinancingEntity data) {
                view.showFinancings(data.data);
                // The recommendation request starts only after the financing list succeeded, so a
                // failed financing request leaves recommendations unloaded.
                requestRecommendFinancing();
            }

            @Override
            protected void onStart(ApiException e) {
                // Unlike the service and banner requests, failures here show the view's network
                // error state instead of passing null.
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.showNetworkError();
            }

        };
        Subscription subscription = BeeFinanceNetwork.getInstance().getRecommendBeeFinanceList().compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    /**
     * 理财产品的推荐项
     */
    private void requestRecommendFinancing() {
        SimpleCallback<RecommendFinancingInfoEntity> cb = new SimpleCallback<RecommendFinancingInfoEntity>(activity, view) {
            @Override
            public void onSuccess(RecommendFinancingInfoEntity data) {
                view.showRecommendations(data.data);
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
        Subscription subscription = BeeFinanceNetwork.getInstance().getRecommendFinanceList().compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    @Override
    public void loadRecommendations() {
        // 无网络时读取缓存
        if (NetworkUtils.getNetworkState(activity) == 0) {
            loadCachedAdv();
        } else {
            // Any other network state fetches fresh ads, which also refreshes the cache.
            loadRemoteAdv();
        }
    }

    private void loadCachedAdv() {
        // The cache yields a plain Object that is cast to AdvEntity, so it must be what
        // loadRemoteAdv stored. Only onNext is overridden, so this method shows nothing unless the
        // cache emits a value.
        ApiObserver<Object> observer = new ApiObserver<Object>() {
            @Override
            public void onNext(Object o) {
                AdvEntity entity = (AdvEntity) o;
                view.showBanners(entity.data);
            }
        };
        Subscription subscription = cache.read(cacheKey).subscribe(observer);
        networkHelper.add(subscription);
    }

    /**
     * 获取广告图片
     */
    private void loadRemoteAdv() {
        SimpleCallback<AdvEntity> cb = new SimpleCallback<AdvEntity>(activity, view) {
            @Override
            public void onSuccess(AdvEntity data) {
                // The response is cached before it is shown, so a later offline load can display
                // these same ads.
                cache.put(cacheKey, data);
                view.showBanners(data.data);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showBanners(null);
            }

            @Override
            protected void onFinish(ApiException e) {
                view.showBanners(null);
            }
        };
        // The argument "2" is passed unchanged to getAdvCarousel; BannerPresenter passes "3" to
        // the same call.
        Subscription subscription = PublicApiManager.getInstance().getAdvCarousel("2").compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

}
