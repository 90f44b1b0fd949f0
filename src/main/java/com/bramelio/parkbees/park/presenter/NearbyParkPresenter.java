/*
 * Lists parking lots page by page around the stored location, within a radius of 5000, for the
 * selected city and an optional keyword. refresh sets page to 1 and runs searchNearby, whose
 * success replaces nearbyLots. loadMore runs loadNextPage, which increments page while building
 * the request and appends to nearbyLots. nearbyLots is the list handed to the view through
 * showList, so both callbacks change it in place. The centre is read from DBPreferences as strings
 * and parsed on each call.
 */
package com.bramelio.parkbees.park.presenter;

import android.app.Activity;

import com.baidu.mapapi.model.LatLng;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.contract.ParkingListContract;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import com.bramelio.parkbees.park.network.ParkingApi;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class NearbyParkPresenter extends ParkingListContract.NearbyBasePresenter {

    /**
     * Results gathered across pages. A first-page success clears it, and each later page appends
     * to it.
     */
    private List<SearchResultEntity> nearbyLots;

    /** 搜索半径 */
    public final int searchRadius = 5000;
    /**
     * Number of the last page requested. refresh sets it to 1 and loadNextPage pre-increments it.
     */
    protected int page;
    private String keyword;
    /**
     * Millisecond timestamp checked by refresh. It starts at 0, so the first refresh always
     * searches.
     */
    long lastClickTime;

    public NearbyParkPresenter(Activity activity, ParkingListContract.NearbyView view, ParkingListContract.NearbyModel model) {
        super(activity, view, model);
        nearbyLots = new ArrayList<>();
    }


    @Override
    public void refresh() {
        // The view's list is cleared before the time check, so this also happens when no search
        // follows.
        view.showList(null);
        // A call less than 500 ms after lastClickTime starts no search.
        if(System.currentTimeMillis()-lastClickTime<500){
            lastClickTime=System.currentTimeMillis();
        }else{
            page = 1;
            locateAndSearch();
        }

    }

    private void locateAndSearch() {
        // Double.parseDouble throws on a null or unparsable stored value, so a location must be
        // saved before refresh or loadMore runs.
        double locationLat =  Double.parseDouble(DBPreferences.getDefault(activity).getLocationLatitude());
        double locationLon = Double.parseDouble(DBPreferences.getDefault(activity).getLocationLongitude());
        LatLng center = new LatLng(locationLat, locationLon);
        searchNearby(center);
    }

    private void searchNearby(LatLng center) {
        SimpleCallback<SearchResultEntity> callback = new SimpleCallback<SearchResultEntity>(activity, view) {
            @Override
            public void onSuccess(SearchResultEntity result) {
                // The list is cleared before the emptiness check. An empty first page therefore
                // leaves nearbyLots empty and shows the error state instead of stale lots.
                nearbyLots.clear();
                view.sendMessage(65537);
                List<SearchResultEntity> searchResult = result.data;
                if (searchResult != null
                        && searchResult.size() > 0) {
                    nearbyLots.addAll(searchResult);
                    view.showList(nearbyLots);
                    view.sendMessage(65537);
                } else {
                    view.showError(0, null);
                }
            }

            @Override
            protected void onStart(ApiException error) {
                view.showList(null);
                view.hideLoading();
            }

            @Override
            protected void onFinish(ApiException error) {
                // The no-network toast appears only while earlier lots are held. With an empty
                // list the same codes fall through to the last branch and only hide loading. Code
                // 1003 shows the error state.
                if(!nearbyLots.isEmpty()&&(error.getCode().equals("1002")||error.getCode().equals("10021"))){
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                    view.hideLoading();
                }else if(error.getCode().equals("1003")){
                    view.showError(0, null);
                }else{
                    view.hideLoading();
                }
            }

        };

        // Page size is fixed at 10. The transformer gets true for the first page and false for
        // later pages.
        Subscription subscription=ParkingApi.getInstance()
                .searchParkingLots(center, searchRadius, DBPreferences.getDefault(activity).getSelectCityCode(),page, 10,keyword)
                .compose(RxTransformers.transformer(true,view))
                .subscribe(callback);
        networkHelper.add(subscription);

    }


    @Override
    public void loadMore() {
        LatLng center = new LatLng(Double.parseDouble(DBPreferences.getDefault(activity).getLocationLatitude()), Double.parseDouble(DBPreferences.getDefault(activity).getLocationLongitude()));
        loadNextPage(center);
    }

    private void loadNextPage(LatLng center) {
        SimpleCallback<SearchResultEntity> callback = new SimpleCallback<SearchResultEntity>(activity, view) {
            @Override
            public void onSuccess(SearchResultEntity result) {
                List<SearchResultEntity> searchResult = result.data;
                if (searchResult != null
                        && searchResult.size() > 0) {
                    nearbyLots.addAll(searchResult);
                    view.showList(nearbyLots);
                    view.sendMessage(65538);
                } else {
                    view.sendMessage(65538);
                    // An empty page undoes the increment made when the request was built, so the
                    // next loadMore asks for the same page again. For example, an empty page 3
                    // sets page back to 2.
                    page--;
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                }
            }

            @Override
            protected void onStart(ApiException error) {
                page--;
                view.sendMessage(65538);

            }

            @Override
            protected void onFinish(ApiException error) {
                page--;
                if(error.getCode().equals("1002")||error.getCode().equals("10021")){
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }else{
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                }
                view.sendMessage(65538);

            }

        };

        // ++page runs while the request is built, before any reply, so each callback that
        // decrements page undoes this increment.
        Subscription subscription=ParkingApi.getInstance()
                .searchParkingLots(center, searchRadius, DBPreferences.getDefault(activity).getSelectCityCode(),++page, 10,keyword)
                .compose(RxTransformers.transformer(false,view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }


    /**
     * Stores the keyword for later requests. It does not start a search itself.
     */
    @Override
    public void setKeyword(String keyword) {
        this.keyword=keyword;
    }
}
