/*
 * Loads investment records for one financing product in pages of 10 and feeds them to a paged list
 * view. onStart resets to page 1 and replaces the list, and onStop fetches the next page and
 * appends it. pageIndex is shared state: the load-more path increments it before the request and
 * decrements it on failure or a null result. The list held in items is the one passed to the view
 * on each update.
 */
package com.bramelio.parkbees.beeservice.finance;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.PagedStringContract.PagedDataPresenter;
import com.bramelio.parkbees.beeservice.contract.PagedStringContract.PagedStringModel;
import com.bramelio.parkbees.beeservice.contract.PagedStringContract.PagedStringView;
import com.bramelio.parkbees.beeservice.entity.InvestmentRecordEntity;
import com.bramelio.parkbees.beeservice.network.BeeFinanceNetwork;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 投资记录的显示逻辑处理器
 */
public class InvestmentRecordPresenter extends PagedDataPresenter<InvestmentRecordEntity> {
    public InvestmentRecordPresenter(Activity activity, PagedStringView view, PagedStringModel model) {
        super(activity, view, model);
    }

    @Override
    public void onStart() {
        // Restarting at page 1 discards any load-more progress.
        pageIndex = 1;
        requestRecords();
    }

    /**
     * 投资记录
     */
    private void requestRecords() {
        SimpleCallback<InvestmentRecordEntity> cb = new SimpleCallback<InvestmentRecordEntity>(activity, view) {

            @Override
            public void onSuccess(InvestmentRecordEntity data) {
                showRecords(data.data);
            }

            @Override
            protected void onStart(ApiException e) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // 1002、10021 为无网络错误码
                if (!items.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        // The product id is read from the view, and the page size 10 matches the threshold checked
        // in showRecords.
        Subscription subscription = BeeFinanceNetwork.getInstance().getInvestRecords(pageIndex, 10, view.getFinanceId()).compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    private void showRecords(List<InvestmentRecordEntity> data) {
        // Clearing first means a refresh never mixes old records with new ones; on empty data the
        // list stays empty.
        items.clear();
        if (data == null || data.size() == 0) {
            view.showStatusMessage(R.drawable.money_fund_none, activity.getString(R.string.b_f_investment_record_empty));
            // An empty result shows the placeholder image and text together with status 65537, the
            // same code a full page sets.
            view.onStatusChanged(65537);
        } else {
            // items now refers to the response list itself, so later appends in requestMoreRecords
            // add to that list.
            items = data;
            view.onDataLoaded(items);
            // A short page, e.g. 7 records, sets 131075; a full page of 10 sets 65537.
            if (data.size() < 10)
                view.onStatusChanged(131075);
            else
                view.onStatusChanged(65537);
        }
    }

    @Override
    public void onStop() {
        // 0 表示无网络
        if (NetworkUtils.getNetworkState(activity) == 0) {
            // Without network no request is sent and pageIndex stays unchanged.
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
        } else {
            requestMoreRecords();
        }
    }

    private void requestMoreRecords() {
        SimpleCallback<InvestmentRecordEntity> cb = new SimpleCallback<InvestmentRecordEntity>(activity, view) {
            @Override
            public void onSuccess(InvestmentRecordEntity data) {
                List<InvestmentRecordEntity> records = data.data;
                if (records == null) {
                    // Undoes the increment made when the request was sent, e.g. moving from page 2
                    // to 3 falls back to 2, so the next attempt asks for page 3 again.
                    pageIndex--;
                    ToastUtils.show(activity, R.string.common_none_more_data);
                    view.onStatusChanged(131075);
                } else {
                    // An empty but non-null list is appended as is and reported with 65538, unlike
                    // the null case.
                    items.addAll(records);
                    view.onDataLoaded(items);
                    view.onStatusChanged(65538);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // Each error hook rolls pageIndex back by one, for the same reason as the null
                // case.
                pageIndex--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                pageIndex--;
                // 1002、10021 为无网络错误码
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };
        // Pre-increment: the request asks for the page after the current one, and pageIndex
        // already holds that value while the request runs.
        Subscription subscription = BeeFinanceNetwork.getInstance().getInvestRecords(++pageIndex, 10, view.getFinanceId()).compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }
}
