/*
 * Loads the user's bee cards page by page, ten per request with type "2", into the inherited items
 * list and hands them to a ListView. onStart resets pageIndex to 1 and fetches the first page,
 * replacing items, while onStop fetches the next page and appends to it. After each load the view
 * gets a status code through onStatusChanged, chosen by whether the page was empty, short or full.
 * Failed next-page loads undo the pageIndex increment so the same page is asked for again.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class BeeCardListPresenter extends ListContract.ListPresenter<BeeCardEntity> {

    public BeeCardListPresenter(Activity activity, ListContract.ListView view, ListContract.ListNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void onStart() {
        pageIndex = 1;
        // No request is made when the activity is already finishing.
        if (!activity.isFinishing())
            loadFirstPage();
    }

    private void loadFirstPage() {
        SimpleCallback<BeeCardEntity> subscriber = new SimpleCallback<BeeCardEntity>(activity, view) {
            @Override
            public void onSuccess(BeeCardEntity entity) {
                showCards(entity.data);
            }

            @Override
            protected void onStart(ApiException t) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException t) {
                // When cards are already shown and the code is "1002" or "10021", only a toast
                // appears, so the list stays visible. Every other case switches the whole view to
                // showNetworkError.
                if (!items.isEmpty() && (t.getCode().equals("1002") || t.getCode().equals("10021"))) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };

        Subscription subscribe = MineApiManager.getInstance()
                .getBeeCardList(pageIndex, 10, "2")
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);
        networkHelper.add(subscribe);
    }

    /**
     * items is cleared first, then replaced by the response list itself, so later loadNextPage
     * appends go into that same list object. A null or empty page shows the coupon_empty message
     * with status 65537. A short page, for example 7 cards, sends 131075, while a full page of 10
     * sends 65537.
     */
    private void showCards(List<BeeCardEntity> cardsEntity) {
        items.clear();
        if (cardsEntity == null || cardsEntity.size() == 0) {
            view.showStatusMessage(R.drawable.mine_money_coupon_none, activity.getString(R.string.coupon_empty));
            view.onStatusChanged(65537);
        } else {
            items = cardsEntity;
            view.onDataLoaded(items);
            if (cardsEntity.size() < 10) {
                view.onStatusChanged(131075);
            } else {
                view.onStatusChanged(65537);
            }
        }
    }

    @Override
    public void onStop() {
        // A network type of 0 from NetworkUtils blocks the next-page request and shows the
        // no-network toast instead.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
        } else {
            loadNextPage();
        }
    }

    private void loadNextPage() {
        SimpleCallback<BeeCardEntity> subscriber = new SimpleCallback<BeeCardEntity>(activity, view) {
            @Override
            public void onSuccess(BeeCardEntity entity) {
                List<BeeCardEntity> result = entity.data;
                if (result == null) {
                    // A null data list rolls pageIndex back, so the next attempt asks for the same
                    // page. An empty but non-null list is appended as is and treated like a loaded
                    // page with status 65538.
                    pageIndex--;
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                    view.onStatusChanged(131075);
                } else {
                    items.addAll(result);
                    view.onDataLoaded(items);
                    view.onStatusChanged(65538);
                }
            }

            @Override
            protected void onFinish(ApiException t) {
                // Both ApiException handlers undo the ++pageIndex done when the request was built.
                // For example, with pageIndex at 2, a failed request for page 3 leaves pageIndex
                // at 2 again.
                pageIndex--;
                if (t.getCode().equals("1002") || t.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }

                view.onStatusChanged(65538);

            }

            @Override
            protected void onStart(ApiException t) {
                pageIndex--;
                view.onStatusChanged(65538);
            }
        };

        // pageIndex is incremented before it is sent, for example from 1 to 2, and the callbacks
        // above decrement it again on failure or null data.
        Subscription subscribe = MineApiManager.getInstance().getBeeCardList(++pageIndex, 10, "2")
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);
        networkHelper.add(subscribe);
    }
}
