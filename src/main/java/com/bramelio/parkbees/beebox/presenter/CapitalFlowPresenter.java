/*
 * Pages through records from FinanceRepository.fetchOperateRecords for a list screen. onStart
 * resets to page 1 and replaces the list; onStop, unless there is no network, requests the next
 * page and appends it. pageIndex moves forward before each next-page request and moves back when
 * that page fails or comes back empty, so the next attempt asks for the same page again. Each
 * request's subscription is handed to networkHelper.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BMBCapitalFlowEntity;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 资金流水
 */
public class CapitalFlowPresenter extends ListContract.ListPresenter<BMBCapitalFlowEntity> {

    public CapitalFlowPresenter(Activity activity, ListContract.ListView view, ListContract.ListNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void onStart() {
        pageIndex = 1;
        // No request is made while the activity is finishing.
        if (!activity.isFinishing()) {
            requestFirstPage();
        }
    }

    private void requestFirstPage() {
        SimpleCallback<BMBCapitalFlowEntity> callback = new SimpleCallback<BMBCapitalFlowEntity>(activity, view) {
            @Override
            public void onSuccess(BMBCapitalFlowEntity dataResponse) {
                showRecords(dataResponse.data);
            }

            // Both hooks below receive an ApiException; this one always shows the network-error
            // state.
            @Override
            protected void onStart(ApiException e) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // When rows are already listed and the code is 1002 or 10021, only a toast is
                // shown; in every other case the network-error state is shown.
                if (!items.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        // The first page passes true to bindLoading, and later pages pass false.
        Subscription subscription = FinanceRepository.getInstance().fetchOperateRecords(pageIndex, pageSize, 0, 0)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    private void showRecords(List<BMBCapitalFlowEntity> data) {
        // The old rows are cleared before either branch, so an empty reply also leaves the list
        // empty.
        items.clear();
        if (data == null || data.size() == 0) {
            view.showStatusMessage(R.drawable.money_fund_none, activity.getString(R.string.b_m_box_capital_flow_empty));
            view.onStatusChanged(65537);
        } else {
            items = data;
            view.onDataLoaded(items);
            // A short page reports 131075 and a full one reports 65537; with a pageSize of 20, a
            // reply of 12 rows reports 131075.
            view.onStatusChanged(data.size() < pageSize ? 131075 : 65537);
        }
    }

    @Override
    public void onStop() {
        // When getNetworkType returns 0, only a toast is shown and pageIndex is left unchanged.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
        } else {
            requestNextPage();
        }
    }

    private void requestNextPage() {
        SimpleCallback<BMBCapitalFlowEntity> callback = new SimpleCallback<BMBCapitalFlowEntity>(activity, view) {
            @Override
            public void onSuccess(BMBCapitalFlowEntity dataResponse) {
                List<BMBCapitalFlowEntity> data = dataResponse.data;
                if (data == null || data.size() == 0) {
                    // An empty page undoes the increment, so after a request for page 3, pageIndex
                    // is back at 2.
                    pageIndex--;
                    view.onStatusChanged(131075);
                } else {
                    // New rows are appended to the existing list, and the whole list is passed to
                    // the view again.
                    items.addAll(data);
                    view.onDataLoaded(items);
                    view.onStatusChanged(data.size() < pageSize ? 131075 : 65538);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                pageIndex--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                // Undoes the increment so a retry asks for the same page; codes 1002 and 10021
                // also show a toast.
                pageIndex--;
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };
        // This pre-increments, so from page 1 it requests page 2.
        Subscription subscription = FinanceRepository.getInstance().fetchOperateRecords(++pageIndex, pageSize, 0, 0)
                .compose(RxTransformers.bindLoading(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }
}
