/*
 * Loads the month-card recharge history for the card number the view supplies, ten records per
 * request. onStart resets to page 1 and fetches it, and onStop fetches the following page. Each
 * non-empty batch goes to formatAndNotify, which rewrites the pay time, pay way and price text on
 * a worker thread. It then hops to the UI thread to replace or extend records and report a status
 * code to the view. getSaveHistory hands out that same records list, so the view sees every later
 * change.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MonthCardSaveHistoryContract;
import com.bramelio.parkbees.mine.entity.MonCardSaveHistoryEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class MonCardHistoryPresenter extends MonthCardSaveHistoryContract.MonthCardSaveHistoryPresenter {

    /**
     * Page number of the last request. onStart sets it to 1, requestNextPage raises it before
     * sending, and a failed or data-less next page lowers it again, so the following onStop
     * retries the same page.
     */
    private int currentPage;
    /**
     * Accumulated history handed to the view by getSaveHistory; it is only changed inside the
     * runOnUiThread block of formatAndNotify.
     */
    private List<MonCardSaveHistoryEntity> records;
    /**
     * Batch from the latest response; formatAndNotify copies its contents into records and then
     * clears it.
     */
    private List<MonCardSaveHistoryEntity> tempRecords;

    /**
     * Two distinct codes passed as what to formatAndNotify; they decide whether a batch replaces
     * records or is appended to it.
     */
    final int refreshMessage = 1087897;
    final int loadMoreMessage = 1087760;


    public MonCardHistoryPresenter(Activity activity, MonthCardSaveHistoryContract.MonthCardSaveHistoryView view, MonthCardSaveHistoryContract.MonthCardSaveHistoryModel model) {
        super(activity, view, model);
        records = new ArrayList<>();

    }

    /**
     * Formats every entity of the batch in place on a new thread, then switches to the UI thread
     * to merge the batch into records. Because paytime goes through Long.parseLong, it must hold
     * only digits, or the worker thread throws NumberFormatException.
     */
    private void formatAndNotify(final List<MonCardSaveHistoryEntity> tempRecords, final int what) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<MonCardSaveHistoryEntity> list = new ArrayList();

                for (MonCardSaveHistoryEntity entity : tempRecords) {

                    entity.paytime = DateUtils2.formatPayTime(Long.parseLong(entity.paytime));
                    // Pay way codes "1", "4", "3" and "2" become localized labels; any other value
                    // is left as it came from the server.
                    if ("1".equals(entity.payway)) {
                        entity.payway = activity.getString(R.string.mon_card_recharge_history_online);
                    } else if ("4".equals(entity.payway)) {
                        entity.payway = activity.getString(R.string.mon_card_recharge_history_scan);
                    } else if ("3".equals(entity.payway)) {
                        entity.payway = activity.getString(R.string.mon_card_recharge_history_third_party);
                    } else if ("2".equals(entity.payway)) {
                        entity.payway = activity.getString(R.string.mon_card_recharge_history_line);
                    }

                    // The int cast drops the fraction, so the test holds only for whole amounts:
                    // 30.0 keeps the server's totalprice text, while 30.5 casts to 30, fails the
                    // test and goes through roundPrice.
                    if ((int) entity.getTotalprice() == entity.getTotalprice()) {
                        entity.totalprice_str = entity.totalprice;
                    } else {
                        entity.totalprice_str = String.valueOf(DensityUtils.roundPrice(entity.getTotalprice()));

                    }

                    list.add(entity);
                }
                // The records list and the view are touched only on the UI thread, never from the
                // worker.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                switch (what) {
                    case refreshMessage:
                        // A refresh throws away everything shown before, so a first page reloaded
                        // by onStart never duplicates older entries.
                        records.clear();
                        records.addAll(tempRecords);
                        tempRecords.clear();
                        // fewer than a full page of 10 means there is nothing more to load
                        if (records.size() < 10) {
                            // The status follows the batch size: seven records report 131075, a
                            // full page of ten reports 65537.
                            view.onStatusChanged(131075);
                        } else {
                            view.onStatusChanged(65537);
                        }
                        break;
                    case loadMoreMessage:
                        // A next page is appended after the existing records and always reports
                        // 65538, whatever its size.
                        records.addAll(tempRecords);
                        tempRecords.clear();
                        view.onStatusChanged(65538);
                        break;
                }
                    }
                });
            }

        });
        thread.start();


    }


    @Override
    public void onStart() {
        // Restarting always begins again at page 1, whatever page was reached before.
        currentPage = 1;
        requestFirstPage();
    }

    private void requestFirstPage() {
        SimpleCallback callback = new SimpleCallback<MonCardSaveHistoryEntity>(activity, view) {
            @Override
            public void onSuccess(MonCardSaveHistoryEntity data) {

                tempRecords = data.data;
                // A null or empty first page only shows the empty-state image and message; records
                // keeps its previous contents and formatAndNotify is not called.
                if (tempRecords == null || tempRecords.size() <= 0) {
                    view.showStatusMessage(R.drawable.mine_moncard_none_data, activity.getString(R.string.mon_card_recharge_history_empty));
                } else {
                    view.hideLoadingView();
                    formatAndNotify(tempRecords, refreshMessage);
                }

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
        // The subscription is added to networkHelper together with the other requests of this
        // presenter.
        Subscription subscription = MineApiManager.getInstance().getMonCardRechargeHistory(currentPage, 10, view.getMonthCardNo())
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void onStop() {
        requestNextPage();
    }

    private void requestNextPage() {
        SimpleCallback callback = new SimpleCallback<MonCardSaveHistoryEntity>(activity, view) {
            @Override
            public void onSuccess(MonCardSaveHistoryEntity data) {
                tempRecords = data.data;
                // Only a null list counts as the end here; an empty list still goes through
                // formatAndNotify and appends nothing.
                if (tempRecords == null) {
                    view.onStatusChanged(131075);
                    currentPage--;
                     ToastUtils.show(activity, R.string.common_none_more_data);
                } else {
                    view.hideLoadingView();
                    formatAndNotify(tempRecords, loadMoreMessage);

                }
            }

            @Override
            protected void onStart(ApiException e) {
                // Both failure callbacks undo the increment made when the request was sent: a page
                // 2 request leaves currentPage at 2, the failure drops it to 1, and the next
                // onStop asks for page 2 again.
                currentPage--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                currentPage--;
                // Only error codes "1002" and "10021" raise the no-network toast; other codes just
                // reset the status.
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };
        // The pre-increment means the page number is raised before the request is built.
        Subscription subscription = MineApiManager.getInstance().getMonCardRechargeHistory(++currentPage, 10, view.getMonthCardNo())
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);

    }

    @Override
    public List<MonCardSaveHistoryEntity> getSaveHistory() {
        // Returns the live list rather than a copy, so the view sees later refreshes and appends.
        if (records == null) records = new ArrayList<>();
        return records;
    }


}
