/*
 * Shows the user's saved parking lots, first from the local CollectionParkService store and then
 * from the server, and removes a saved lot on request. onStart reads the first cached page, then
 * refreshes from MineApiManager whenever a network is reported, so cached rows can appear before
 * the server list replaces them. The load path and the request's error handler share the parks
 * field, which the handler checks to choose between a toast and the network-error screen. Each
 * request's Subscription is registered with networkHelper.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.NicknameContract;
import com.bramelio.parkbees.mine.db.CollectionParkService;
import com.bramelio.parkbees.mine.entity.CollectionParkEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Description: 收藏的停车场
 */


public class CollectionParkPresenter extends NicknameContract.NicknamePresenter {
    /**
     * The last list shown. The cache read and each server response replace it wholesale; it is not
     * appended to.
     */
    private List<CollectionParkEntity> parks = new ArrayList<>();

    public CollectionParkPresenter(Activity activity, NicknameContract.NicknameView view, NicknameContract.NicknameModel model) {
        super(activity, view, model);
    }

    @Override
    public void onStart() {
        loadParks();

    }

    private void loadParks() {
        // Reads page 1 of the cache, 10 rows, and overwrites the field with the result.
        parks = CollectionParkService.queryPage(1, 10);
        if (parks != null && !parks.isEmpty()) {
            showParks();
        } else if (NetworkUtils.getNetworkState(activity) == 0) {
            view.showNetworkError();
        }
        // This is checked apart from the branch above, so a network fetch still runs after cached
        // rows are shown and refreshes them.
        if (NetworkUtils.getNetworkState(activity) != 0) {
            fetchParks();
        }
    }

    private void fetchParks() {
        SimpleCallback<CollectionParkEntity> cb = new SimpleCallback<CollectionParkEntity>(activity, view) {
            @Override
            public void onSuccess(CollectionParkEntity response) {
                parks = response.data;
                // An empty server list shows the empty-state message and leaves the cache
                // untouched. A non-empty list is saved before it is shown.
                if (parks == null || parks.isEmpty()) {
                    view.showStatusMessage(R.drawable.mine_favorite_none_data, activity.getString(R.string.no_data_collection_park));
                } else {
                    CollectionParkService.saveAll(parks);
                    showParks();
                }
            }

            @Override
            protected void onStart(ApiException throwable) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException t) {
                // If a list is already on screen, codes 1002 and 10021 only raise a toast, so the
                // shown rows stay. Every other case switches to the network-error view.
                if (!parks.isEmpty() && (t.getCode().equals("1002") || t.getCode().equals("10021"))) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().getCollectList().compose(RxTransformers.<CollectionParkEntity>applyLoading(true, view)).subscribe(cb);
        networkHelper.addSubscription(subscription);
    }

    private void showParks() {
        view.onDataLoaded(parks);
        // The cached path and the server path both end here, so both report the same status code
        // after filling the list.
        view.onStatusChanged(131075);
    }

    @Override
    public void saveNickname(final String collectId) {
        // Deletes the collection with collectId on the server. Only after success is the local row
        // removed and the view told which id went; the error handler passes null to showNickname
        // instead.
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse response) {
                CollectionParkService.deleteById(collectId);
                view.showNickname(collectId);
            }

            @Override
            protected void onStart(ApiException throwable) {
                view.showNickname(null);
                ToastUtils.showToast(activity, R.string.common_cancel_fail);
            }

            @Override
            protected void onFinish(ApiException t) {
                if (t.getCode().equals("1002") || t.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.showToast(activity, R.string.common_cancel_fail);
                }
            }
        };
        Subscription subscription = PublicApiManager.getInstance().deleteCollect(collectId).compose(RxTransformers.<BaseResponse>applyLoading(true, view)).subscribe(callback);
        networkHelper.addSubscription(subscription);
    }
}
