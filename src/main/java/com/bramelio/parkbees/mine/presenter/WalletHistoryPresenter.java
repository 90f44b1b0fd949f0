/*
 * Loads the user's wallet recharge history ten records per request and hands the accumulated list
 * to the view. onStart resets to page 1 and replaces the list. onStop asks for the page after the
 * current one and appends it. Both paths share the page counter, the historyList passed to the
 * view and the pageData scratch list. Both pass every fetched record through formatTradeTimes
 * first, so trade times reach the view as display strings rather than raw numbers.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineFaqContract;
import com.bramelio.parkbees.mine.entity.WalletHistoryEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.DateUtils2;

import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class WalletHistoryPresenter extends MineFaqContract.MineFaqPresenter {

    public WalletHistoryPresenter(Activity act, MineFaqContract.MineFaqView v, MineFaqContract.MineFaqModel m) {
        super(act, v, m);
    }

    /**
     * Number of the last page requested. loadNextPage moves it forward before its request and
     * steps it back when the request yields nothing or fails, so the next attempt asks for the
     * same page again.
     */
    private int page;
    /**
     * The one list instance given to the view on every load. The first page replaces its contents
     * and later pages are appended to it.
     */
    private List<WalletHistoryEntity> historyList = new ArrayList<>();
    private List<WalletHistoryEntity> pageData;

    @Override
    public void onStart() {
        page = 1;
        loadHistory();
    }

    private void loadHistory() {
        SimpleCallback<WalletHistoryEntity> result = new SimpleCallback<WalletHistoryEntity>(activity,view) {
            @Override
            public void onSuccess(WalletHistoryEntity data) {
                // data.data may be null, so only a non-null list is formatted. A null or empty
                // result shows the empty-wallet status and leaves historyList untouched.
                pageData = data.data;
                if (pageData != null)
                    pageData = formatTradeTimes(pageData);
                if (pageData == null || pageData.isEmpty()) {
                    view.showStatusMessage(R.drawable.mine_wallet_none_data, activity.getString(R.string.wallet_empty));
                }
                else {
                    // Clearing first makes a reload from onStart replace earlier rows rather than
                    // duplicate them. Clearing pageData afterwards does not affect historyList,
                    // because formatTradeTimes returned a fresh list and addAll copied its
                    // references.
                    historyList.clear();
                    historyList.addAll(pageData);
                    pageData.clear();

                    // fewer than a full page of 10: no more data to load
                    if (historyList.size() < 10)
                        view.onStatusChanged(131075);
                    else
                        view.onStatusChanged(65537);

                    view.onDataLoaded(historyList);
                }
            }
            // Unlike loadNextPage, the first-page load does not adjust page on failure, since page
            // stays at 1 here.
            @Override
            protected void onStart(ApiException t) {
                view.showNetworkError();
            }
            @Override
            protected void onFinish(ApiException t) {
                view.showNetworkError();
            }
        };
        // Requests page number page with a page size of 10, the same size the full-page check
        // above compares against. For example, 7 returned rows take the under-10 branch.
        Subscription subscription = MineApiManager.getInstance()
                .getWalletRechargeHistory(page, 10)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(result);
        networkHelper.add(subscription);
    }

    @Override
    public void onStop() {
        loadNextPage();
    }

    /**
     * Fetches the next page for onStop. The pre-increment in the request moves page forward, for
     * example from 1 to 2, and every empty or failure path undoes that step.
     */
    private void loadNextPage() {
        SimpleCallback<WalletHistoryEntity> result = new SimpleCallback<WalletHistoryEntity>(activity, view) {
            @Override
            public void onSuccess(WalletHistoryEntity data) {
                pageData = data.data;
                if (pageData != null)
                    pageData = formatTradeTimes(pageData);
                if (pageData == null || pageData.isEmpty()) {
                    // An empty page means no more data. page goes back, for example from 3 to 2,
                    // so another pull asks for page 3 again instead of skipping it, and
                    // historyList keeps its rows.
                    page--;
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                    view.onStatusChanged(131075);
                }
                else {
                    historyList.addAll(pageData);
                    pageData.clear();

                    view.onStatusChanged(65538);
                    view.onDataLoaded(historyList);
                }
            }

            @Override
            protected void onStart(ApiException t) {
                page--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException t) {
                page--;
                // Only error codes 1002 and 10021 add the no-network toast. Every failure also
                // sends status 65538 to the view.
                if (t.getErrorCode().equals("1002") || t.getErrorCode().equals("10021"))
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                view.onStatusChanged(65538);
            }
        };
        Subscription subscription = MineApiManager.getInstance()
                .getWalletRechargeHistory(++page, 10)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(result);
        networkHelper.add(subscription);
    }

    /**
     * Replaces each record's tradetime in place with a display string and returns the same
     * records, in the same order, in a new list. An empty tradetime is treated as 0. Times
     * DateUtils2 reports as today go through formatTime, all others through formatDateTime. A
     * value that is not a plain integer makes Long.parseLong throw NumberFormatException.
     */
    private List<WalletHistoryEntity> formatTradeTimes(List<WalletHistoryEntity> list) {
        List<WalletHistoryEntity> dataList = new ArrayList<>();
        for (WalletHistoryEntity bean: list) {
            if (TextUtils.isEmpty(bean.tradetime))
                bean.tradetime = "0";
            if (DateUtils2.isToday(Long.parseLong(bean.tradetime)))
                bean.tradetime = DateUtils2.formatTime(Long.parseLong(bean.tradetime));
            else
                bean.tradetime = DateUtils2.formatDateTime(Long.parseLong(bean.tradetime));
            dataList.add(bean);
        }
        return dataList;
    }
}
