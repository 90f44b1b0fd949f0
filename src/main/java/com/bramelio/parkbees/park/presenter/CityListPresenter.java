/*
 * Loads the city list cache first. A SelectCityEntity stored on disk under a fixed key is shown at
 * once when it has cities, and a network request follows in either case. loadCityList reads the
 * cache and picks the mode passed on to the request. requestCityList fetches the list, updates the
 * view and rewrites the cache when the result is non-empty. Both subscriptions are added to
 * networkHelper.
 */
package com.bramelio.parkbees.park.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.contract.CityContract.CityBasePresenter;
import com.bramelio.parkbees.park.contract.CityContract.CityListView;
import com.bramelio.parkbees.park.contract.CityContract.CityModel;
import com.bramelio.parkbees.park.entity.SelectCityEntity;
import com.bramelio.parkbees.park.network.ParkingApi;
import com.bramelio.parkbees.publics.network.ApiObserver;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import cache.lib.disk.store.CacheManager;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CityListPresenter extends CityBasePresenter {

    /**
     * 缓存key
     */
    private static final String CITY_LIST_CACHE_KEY = "cityListEntity";
    /**
     * Disk cache for the activity. loadCityList reads from it and requestCityList writes to it,
     * both under CITY_LIST_CACHE_KEY.
     */
    private final CacheManager cache;

    public CityListPresenter(Activity activity, CityListView view, CityModel model) {
        super(activity, view, model);
        cache = CacheManager.get(activity);
    }


    @Override
    public void loadCityList() {
        // onNext casts the stored value to SelectCityEntity, so the value under this key must have
        // that type. requestCityList is the writer shown here, and it stores exactly that type.
        ApiObserver<Object> subscriber = new ApiObserver<Object>() {


            @Override
            public void onNext(Object value) {
                SelectCityEntity cache = (SelectCityEntity) value;
                // A usable cache is shown with status 131075 and then refreshed with forceRefresh
                // false. A null value, a null list or an empty list requests with true instead.
                // For example, a cached list of 3 cities renders immediately and the network call
                // runs with false.
                if (cache != null && cache.citylist != null && cache.citylist.size()>0) {
                    view.onDataLoaded(cache.citylist);

                    view.onStatusChanged(131075);
                    requestCityList(false);
                } else {
                    requestCityList(true);
                }

            }
        };


        Subscription subscription = cache.getObservable(CITY_LIST_CACHE_KEY)
                .subscribe(subscriber);
        networkHelper.add(subscription);
    }

    /**
     * forceRefresh goes straight to RxTransformers.transformer together with the view.
     * loadCityList passes true only when nothing usable was cached.
     */
    private void requestCityList(boolean forceRefresh) {
        SimpleCallback<SelectCityEntity> callback = new SimpleCallback<SelectCityEntity>(activity,view) {
            @Override
            public void onSuccess(SelectCityEntity result) {
                // A null or empty list neither replaces what is shown nor overwrites the cache, so
                // a good cached copy survives an empty reply.
                if(result.citylist!=null&&!result.citylist.isEmpty()){
                    view.onDataLoaded(result.citylist);
                    view.onStatusChanged(131075);
                    cache.put(CITY_LIST_CACHE_KEY, result);
                }

            }

            @Override
            protected void onFinish(ApiException error) {
                // Only codes 1002 and 10021 raise the no-network toast. Any other error gets no
                // message here.
                if(error.getCode().equals("1002")||error.getCode().equals("10021")){
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
            }

        };

        Subscription subscription = ParkingApi.getInstance().getCityList()
                .compose(RxTransformers.transformer(forceRefresh, view))
                .subscribe(callback);
        networkHelper.add(subscription);

    }
}
