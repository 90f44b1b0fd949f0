/*
 * Drives a paged parking fee history list. onStart fetches page 1 from the server and replaces the
 * shown list; onStop appends the next page, from the server when online or from the local
 * ParkHistoryUtils store when getNetworkType returns 0; loadParkHistory deletes records on the
 * server, then in memory and in the store. Each fetch fills tempList, which showHistory or
 * appendHistory moves into historyList, and page must be rolled back whenever a next-page load
 * fails or comes back empty.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.ParkHistoryContract;
import com.bramelio.parkbees.mine.db.ParkHistoryUtils;
import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * des:停车缴费历史记录
 */
public class ParkFeeHistoryPresenter extends ParkHistoryContract.ParkHistoryPresenter {
    /**
     * 1-based page of 10 rows; onStart resets it to 1 and next-page loads increment it before
     * requesting.
     */
    private int page;
    private List<ParkHistoryEntity> historyList = new ArrayList<>();
    /**
     * Staging buffer for the latest batch, cleared once it has been copied into historyList.
     */
    private List<ParkHistoryEntity> tempList = new ArrayList<>();
    /**
     * Taken from delnumber of each first-page response and returned by getHistoryCount.
     */
    public int deleteNumber;
    /**
     * lasttime from the latest response; next-page requests send it as the time argument, while
     * the first page sends 0.
     */
    private long lastTime;
    private long firstTime;

    @Override
    public int getHistoryCount() {
        return deleteNumber;
    }

    public ParkFeeHistoryPresenter(Activity activity, ParkHistoryContract.ParkHistoryView view, ParkHistoryContract.ParkHistoryRouter router) {
        super(activity, view, router);
    }

    /**
     * ids holds record ids joined by '@' and goes to the server in one addRmHistory call; local
     * removal happens only after that call succeeds.
     */
    @Override
    public void loadParkHistory(final String ids) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse result) {
                // Example: ids "a@b" gives ["a", "b"], and each entry of historyList whose id is a
                // or b is removed from the list and from the local store.
                String[] arr = ids.split("@");
                // Looping over a copy lets entries be removed from historyList mid-loop.
                List<ParkHistoryEntity> delete = new ArrayList<>();
                delete.addAll(historyList);
                for (int i = 0; i < delete.size(); i++) {
                    for (int j = 0; j < arr.length; j++) {
                        if (delete.get(i).id.equals(arr[j])) {
                            historyList.remove(delete.get(i));
                            ParkHistoryUtils.delete(arr[j]);
                            break;
                        }
                    }
                }
                view.onRefreshComplete();
                if (historyList.size() == 0) {//如果删除后没有数据，则重新请求
                    ParkFeeHistoryPresenter.this.onStart();
                } else {
                    view.onDataLoaded(historyList);
                }
            }


            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.park_fee_delete_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // A non-empty error message wins; the no-network string needs code 1002 or 10021
                // and a non-empty historyList; anything else gets the delete-failure string.
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else if (!historyList.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.show(activity, R.string.park_fee_delete_fail);
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().addRmHistory(ids).compose(RxTransformers.applyScheduler(true, view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void loadMore() {
        loadFeeHistory();
    }


    private void loadFeeHistory() {
        SimpleCallback<ParkHistoryEntity> callback = new SimpleCallback<ParkHistoryEntity>(activity, view) {
            @Override
            public void onSuccess(ParkHistoryEntity data) {
                List<ParkHistoryEntity> list = data.data;
                // The empty message is shown for a null or empty list, but showParkHistory still
                // receives the list, null included.
                if (list == null || (list != null && list.size() == 0)) {
                    view.showStatusMessage(R.drawable.public_fee_none_data, activity.getString(R.string.park_fee_history_empty));
                }
                view.showParkHistory(list);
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
        Subscription subscription = MineApiManager.getInstance().getStopCarPloList().compose(RxTransformers.applyScheduler(true, view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void onStart() {
        //手动刷新
        page = 1;
        fetchFirstPage();
    }

    private void loadLocalHistory() {
        tempList = ParkHistoryUtils.queryByTime(page, 10, view.getStartTime(), view.getEndTime());
        if (tempList != null && !tempList.isEmpty()) {
            showHistory();
        } else {
            if (NetworkUtils.getNetworkType(activity) == 0) {
                view.showNetworkError();
            }
        }
        if (NetworkUtils.getNetworkType(activity) != 0) {
            fetchFirstPage();
        }
    }


    private void fetchFirstPage() {
        SimpleCallback<ParkHistoryEntity> callback = new SimpleCallback<ParkHistoryEntity>(activity, view) {
            @Override
            public void onSuccess(ParkHistoryEntity data) {
                deleteNumber = data.delnumber;
                lastTime = data.lasttime;
                firstTime = data.firsttime;
                tempList = data.data;
                // Rows are saved to the local store before display; loadMoreLocal later reads
                // pages back from that store.
                ParkHistoryUtils.saveAll(tempList);
                showHistory();
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                }
                // Error state 2 is shown as an empty history, anything else as a network error; a
                // non-empty message is toasted first either way.
                if (e.getErrorInfo().state == 2) {
                    view.showStatusMessage(R.drawable.public_fee_none_data, activity.getString(R.string.park_fee_history_empty));
                } else {
                    view.showNetworkError();
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    ToastUtils.show(activity, e.getErrorMessage());
                } else if (!historyList.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.showNetworkError();
            }
        };
        // The first page asks for 10 rows with 0 as the time argument, filtered by the view's
        // start time, end time and car number.
        Subscription subscription = MineApiManager.getInstance().getParkHistory(page, 10, view.getStartTime(), view.getEndTime(), 0, view.getCarNo()).compose(RxTransformers.applyScheduler(true, view)).subscribe(callback);
        networkHelper.add(subscription);
    }


    /**
     * Replaces rather than appends: historyList is cleared and refilled from tempList. Under 10
     * rows selects 131075 for onStatusChanged and a full batch 65537, e.g. 4 rows gives 131075. A
     * null or empty tempList shows the empty message and keeps historyList; onRefreshComplete runs
     * in every case.
     */
    private void showHistory() {
        if (tempList != null && !tempList.isEmpty()) {
            historyList.clear();
            historyList.addAll(tempList);
            LogUtils.log("转换之后的历史记录" + historyList.toString());
            view.onDataLoaded(historyList);
            tempList.clear();
            if (historyList.size() < 10) {
                view.onStatusChanged(131075);
            } else {
                view.onStatusChanged(65537);
            }
        } else {
            view.showStatusMessage(R.drawable.public_fee_none_data, activity.getString(R.string.park_fee_history_empty));
        }
        view.onRefreshComplete();

    }

    @Override
    public void onStop() {
        // Any value other than 0 pages from the server.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            loadMoreLocal();
        } else {
            loadMoreRemote();
        }
    }

    private void loadMoreLocal() {
        tempList = ParkHistoryUtils.queryByTime(++page, 10, view.getStartTime(), view.getEndTime());
        // appendHistory() clears tempList, so remember the loaded count first
        int count = tempList == null ? 0 : tempList.size();
        if (tempList != null && !tempList.isEmpty()) {
            appendHistory();
        }
        // Example: page 2 yields 7 rows, which are appended; count 7 is under 10, so page falls
        // back to 1 and no-more-data is shown. A full 10 keeps page at 2.
        if (tempList == null || count < 10) {
            page--;
            ToastUtils.show(activity, R.string.common_none_more_data);
            view.onStatusChanged(131075);
        }
    }

    private void loadMoreRemote() {
        SimpleCallback<ParkHistoryEntity> callback = new SimpleCallback<ParkHistoryEntity>(activity, view) {
            @Override
            public void onSuccess(ParkHistoryEntity data) {
                lastTime = data.lasttime;
                firstTime = data.firsttime;
                tempList = data.data;
                ParkHistoryUtils.saveAll(tempList);
                appendHistory();
            }

            @Override
            protected void onStart(ApiException e) {
                // Both error callbacks undo the increment made when the request was built, so a
                // failed request for page 3 leaves page at 2 and a retry asks for 3 again.
                page--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                page--;
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };
        // lastTime from the previous response goes out as the time argument, and page is
        // incremented before the request is sent.
        Subscription subscription = MineApiManager.getInstance().getParkHistory(++page, 10, view.getStartTime(), view.getEndTime(), lastTime, view.getCarNo()).compose(RxTransformers.applyScheduler(false, view)).subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * Appends to historyList and re-sends the whole list; a null or empty batch rolls page back
     * and reports no more data with 131075.
     */
    private void appendHistory() {
        if (tempList != null && !tempList.isEmpty()) {
            LogUtils.log("templist=" + tempList.toString());
            historyList.addAll(tempList);
            view.onDataLoaded(historyList);
            tempList.clear();
            view.onStatusChanged(65538);
        } else {
            page--;
            ToastUtils.show(activity, R.string.common_none_more_data);
            view.onStatusChanged(131075);
        }
    }

    /**
     * firsttime from the latest first- or next-page response; 0 before any arrives.
     */
    public long getFirstTime() {
        return firstTime;
    }

}
