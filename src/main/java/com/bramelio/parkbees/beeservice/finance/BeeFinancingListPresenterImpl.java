/*
 * Loads financing entries of one finance type from BeeFinanceNetwork, 10 per page, and keeps them
 * in the inherited items list. loadPage resets to page 1 and replaces the list. onStop fetches the
 * next page when a network is present and appends it. Each result reaches the view through
 * onDataLoaded and onStatusChanged, and the status value depends on how many entries the page
 * returned.
 */
package com.bramelio.parkbees.beeservice.finance;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.BeeFinancingListContract;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.network.BeeFinanceNetwork;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

public class BeeFinancingListPresenterImpl extends BeeFinancingListContract.PagedListPresenter<BeeFinancingEntity> {
    /**
     * Set by loadPage, so the next-page requests made from onStop ask for the same type.
     */
    private int financeType;

    public BeeFinancingListPresenterImpl(Activity activity, BeeFinancingListContract.BeeFinancingListView view, BeeFinancingListContract.BeeFinancingListModel model) {
        super(activity, view, model);
    }

    @Override
    public void loadPage(int financeType) {
        this.financeType = financeType;
        pageIndex = 1;
        requestFirstPage();
    }

    private void requestFirstPage() {
        SimpleCallback<BeeFinancingEntity> simpleCallback = new SimpleCallback<BeeFinancingEntity>(activity, view) {
            @Override
            public void onSuccess(BeeFinancingEntity result) {
                showFinancingList(result.data);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // The toast shows only when entries are already listed and the code is 1002 or
                // 10021. In every other case, an empty list included, the view shows its network
                // error.
                if (!items.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        Subscription subscription = BeeFinanceNetwork.getInstance().getBeeFinancePage(pageIndex, 10, financeType)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

    private void showFinancingList(List<BeeFinancingEntity> data) {
        items.clear();
        // items is cleared first, so a null or empty first page leaves no entries from an earlier
        // load.
        if (data == null || data.size() == 0) {
            view.showStatusMessage(R.drawable.financing_no_data_icon, activity.getString(R.string.finance_no_data_tip));
            view.onStatusChanged(65537);
        } else {
            // items now refers to the server's list itself, so requestNextPage appends into that
            // same list.
            items = data;
            view.onDataLoaded(items);
            // A first page of 7 entries gets status 131075, while exactly 10 gets 65537.
            if (data.size() < 10) {
                view.onStatusChanged(131075);
            } else {
                view.onStatusChanged(65537);
            }
        }
    }

    @Override
    public void onStop() {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
        } else {
            requestNextPage();
        }
    }

    private void requestNextPage() {
        SimpleCallback<BeeFinancingEntity> simpleCallback = new SimpleCallback<BeeFinancingEntity>(activity, view) {
            @Override
            public void onSuccess(BeeFinancingEntity result) {
                List<BeeFinancingEntity> newItemList = result.data;
                if (newItemList == null || newItemList.isEmpty()) {
                    // pageIndex was raised when the request was built, so an empty page steps it
                    // back. If page 3 comes back empty, pageIndex returns to 2 for the next try.
                    pageIndex--;
                    ToastUtils.show(activity, R.string.common_none_more_data);
                    view.onStatusChanged(131075);
                } else {
                    items.addAll(newItemList);
                    view.onDataLoaded(items);
                    view.onStatusChanged(newItemList.size() < 10 ? 131075 : 65538);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                pageIndex--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                // Undoes the ++pageIndex from the request, so a retry asks for the same page
                // again.
                pageIndex--;
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };
        Subscription subscription = BeeFinanceNetwork.getInstance().getBeeFinancePage(++pageIndex, 10, financeType)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }
}
