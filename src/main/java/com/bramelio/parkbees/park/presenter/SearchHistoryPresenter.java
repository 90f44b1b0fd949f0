/*
 * Searches parking lots by name in pages of 10 and reads a local search history. search resets
 * page to 1, and requestSearch replaces searchResults with the first page. loadMore calls
 * requestNextPage, which pre-increments page and appends to the same list. The next-page request
 * and reload use the static lastKeyword, not the keyword given to search. getHistory fills history
 * from the database only while it is empty.
 */
package com.bramelio.parkbees.park.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.contract.SearchContract.SearchBasePresenter;
import com.bramelio.parkbees.park.contract.SearchContract.SearchModel;
import com.bramelio.parkbees.park.contract.SearchContract.SearchView;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.network.ParkingApi;
import com.bramelio.parkbees.publics.db.DataBaseHelper;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import com.litesuits.orm.db.DataBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class SearchHistoryPresenter extends SearchBasePresenter {
    /**
     * Static, so every instance shares it. reload and requestNextPage both read it.
     */
    public static String lastKeyword = "";
    /**
     * The list shown to the view. A new search replaces it and each next page extends it.
     */
    private List<SearchResultEntity> searchResults;
    protected int page;
    private List<SearchResultEntity> history;
    public SearchHistoryPresenter(Activity activity, SearchView view, SearchModel model) {
        super(activity, view, model);
        this.activity = activity;
        searchResults = new ArrayList<>();
        history = new ArrayList<>();
    }

    /**
     * Shows loading, resets page to 1 and starts a fresh first-page request with the given
     * keyword.
     */
    @Override
    public void search(String keyword, boolean cleanCache) {
        view.showLoading();
        page = 1;
        requestSearch(keyword);
    }

    private void requestSearch(String keyword) {
        SimpleCallback<SearchResultEntity> callback = new SimpleCallback<SearchResultEntity>(activity, view) {
            @Override
            public void onSuccess(SearchResultEntity result) {
                view.hideLoading();
                searchResults.clear();
                List<SearchResultEntity> result_items = result.data;
                if (result_items != null
                        && result_items.size() > 0) {
                    searchResults.addAll(result_items);
                    view.onDataLoaded(searchResults);
                    // A first page under 10 items reports status 131075, and a full page of 10
                    // reports 65537. For example, 7 results give 131075.
                    if(searchResults.size()<10){
                        view.onStatusChanged(131075);
                    }else{
                        view.onStatusChanged(65537);
                    }

                } else {
                    // An empty reply still passes the now-cleared list, so old results leave the
                    // view.
                    view.onDataLoaded(searchResults);
                }

            }

            @Override
            protected void onStart(ApiException error) {
                ToastUtils.showToast(activity, R.string.common_refresh_data_fail);
                view.hideLoading();
            }

            @Override
            protected void onFinish(ApiException error) {

                // The no-network toast is chosen only while results are held. Otherwise any error,
                // including those codes, shows the refresh-failed toast.
                if(!searchResults.isEmpty()&&(error.getCode().equals("1002")||error.getCode().equals("10021"))){
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                    view.hideLoading();
                }else{
                    ToastUtils.showToast(activity, R.string.common_refresh_data_fail);
                    view.hideLoading();
                }
            }

        };

        Subscription subscription = ParkingApi.getInstance()
                .searchParkingLotsByName(activity, page, 10, keyword)
                .compose(RxTransformers.transformer(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }


    @Override
    public void reload() {
        search(lastKeyword, true);
    }

    @Override
    public void loadMore() {
        view.showLoading();
        requestNextPage();
    }

    private void requestNextPage() {
        SimpleCallback<SearchResultEntity> callback = new SimpleCallback<SearchResultEntity>(activity, view) {
            @Override
            public void onSuccess(SearchResultEntity result) {
                view.hideLoading();
                List<SearchResultEntity> result_items = result.data;
                if (result_items != null
                        && result_items.size() > 0) {
                    searchResults.addAll(result_items);
                    view.onDataLoaded(searchResults);

                    view.onStatusChanged(65538);
                } else {
                    // An empty next page reports 131075 and reverts the increment made when the
                    // request was built. For example, an empty page 4 sets page back to 3.
                    view.onStatusChanged(131075);
                    page--;
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                }

            }

            @Override
            protected void onStart(ApiException error) {
                page--;
                view.hideLoading();
                view.onStatusChanged(65538);

            }

            @Override
            protected void onFinish(ApiException error) {
                page--;
                view.hideLoading();
                if(error.getCode().equals("1002")||error.getCode().equals("10021")){
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);

            }

        };

        // ++page runs while the request is built, so page already names the requested page when a
        // callback runs.
        Subscription subscription = ParkingApi.getInstance()
                .searchParkingLotsByName(activity, ++page, 10, lastKeyword)
                .compose(RxTransformers.transformer(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * Returns the held history when it has entries. Otherwise it queries every SearchResultEntity
     * row, keeps at most the first 10 and reverses their order. Callers get the field's own list.
     */
    public List<SearchResultEntity> getHistory() {


        if (null == this.history || this.history.isEmpty()) {
            DataBase db = DataBaseHelper.getInstance(activity).getDataBase();
            history.clear();
            List<SearchResultEntity> itmes = db.queryAll(SearchResultEntity.class);
            // When no rows come back, one blank entity is inserted and then every row of that type
            // is deleted, which leaves the table empty.
            if (itmes == null || itmes.isEmpty()) {
                SearchResultEntity placeholder = new SearchResultEntity();
                db.insert(placeholder);
                db.deleteAll(SearchResultEntity.class);
            }

            if (itmes != null) {
                int count = 0;
                for (SearchResultEntity item : itmes) {
                    history.add(item);
                    count++;
                    // Stops after 10 items. For example, 15 stored rows give the first 10 in query
                    // order, then reversed so the tenth comes first.
                    if (count == 10) {
                        break;
                    }
                }
            }
            Collections.reverse(history);

        }
        return history;
    }


}
