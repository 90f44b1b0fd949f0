/*
 * Loads the invoice history list from MineApiManager ten records at a time and hands it to the
 * list view. onStart resets to page 1 and replaces items, while onStop requests the following page
 * and appends it to items, so onStart must have filled items first. Both paths share pageIndex and
 * items from the parent presenter. Both report completion through sendMessage codes: 65537 after
 * the first page and 65538 after each later page attempt.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.InvoiceHistoryListEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Describe: 发票历史记录
 */

public class InvoiceHistoryPresenter extends ListContract.ListPresenter<InvoiceHistoryListEntity> {

    public InvoiceHistoryPresenter(Activity activity, ListContract.ListView view, ListContract.ListNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void onStart() {
        // Resetting before the request makes a refresh ask for page 1 rather than whatever page
        // paging last reached.
        pageIndex = 1;
        loadFirstPage();
    }

    private void loadFirstPage() {
        SimpleCallback<InvoiceHistoryListEntity> callback = new SimpleCallback<InvoiceHistoryListEntity>(activity, view) {
            @Override
            public void onSuccess(InvoiceHistoryListEntity invoiceEntity) {
                // A zero total or a null data list both end in the empty-state drawable and text
                // instead of a list, and items keeps its previous contents in that case.
                if (invoiceEntity.totalCount == 0) {
                    view.showError(R.drawable.mine_invoicehitory_node_data, activity.getString(R.string.invoice_empty));
                    return;
                }
                List<InvoiceHistoryListEntity> mCouponlist = invoiceEntity.data;
                if (mCouponlist == null) {
                    view.showError(R.drawable.mine_invoicehitory_node_data, activity.getString(R.string.invoice_empty));
                    return;
                }
                LogUtils.print("mCouponlist=" + mCouponlist.toString());
                // Replaces rather than appends, so a refresh drops pages loaded earlier.
                items = mCouponlist;
                view.showList(items);
                view.sendMessage(65537);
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
        Subscription subscription = MineApiManager.getInstance().getInvoiceHistory(pageIndex, 10)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void onStop() {
        loadNextPage();
    }

    private void loadNextPage() {
        SimpleCallback<InvoiceHistoryListEntity> callback = new SimpleCallback<InvoiceHistoryListEntity>(activity, view) {
            @Override
            public void onSuccess(InvoiceHistoryListEntity couponEntity) {
                List<InvoiceHistoryListEntity> couponlist = couponEntity.data;
                if (couponlist == null || couponlist.isEmpty()) {
                    view.sendMessage(65538);
                    // pageIndex was bumped before the request, so an empty page winds it back:
                    // with pageIndex at 3 and nothing returned it goes back to 2, and the next
                    // scroll asks for 3 again.
                    pageIndex--;
                    ToastUtils.show(activity, R.string.common_none_more_data);
                    return;
                }
                items.addAll(couponlist);
                view.showList(items);
                view.sendMessage(65538);
            }

            @Override
            protected void onStart(ApiException e) {
                // Both failure handlers undo the increment the same way, so a retry repeats the
                // page that failed.
                pageIndex--;
                view.sendMessage(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                pageIndex--;
                if (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.sendMessage(65538);
            }
        };
        // Incremented before the call so the request asks for the page after the last one shown.
        ++pageIndex;
        Subscription subscription = MineApiManager.getInstance().getInvoiceHistory(pageIndex, 10)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }
}
