/*
 * Shows a paged list of recommended financing products, 10 per page. onStart loads page 1 into a
 * freshly cleared list, and onStop loads the next page and appends it. The page counter is rolled
 * back whenever a next-page request fails or returns nothing. The presenter keeps its own
 * copy-on-write items list and passes it to the view after each change.
 */
package com.bramelio.parkbees.beeservice.finance;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.PlaceholderContract.PlaceholderModel;
import com.bramelio.parkbees.beeservice.contract.PlaceholderContract.PlaceholderPresenter;
import com.bramelio.parkbees.beeservice.contract.PlaceholderContract.PlaceholderView;
import com.bramelio.parkbees.beeservice.entity.RecommendFinancingInfoEntity;
import com.bramelio.parkbees.beeservice.network.BeeFinanceNetwork;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 更多推荐理财的展示逻辑处理器
 */
public class RecommendPresenter extends PlaceholderPresenter {
    /**
     * The view receives this same list on every update, so it is cleared and refilled rather than
     * replaced.
     */
    private List<RecommendFinancingInfoEntity> items = new CopyOnWriteArrayList<>();
    /**
     * Last page requested; the load-more path increments it before sending and rolls it back on
     * failure or an empty page.
     */
    private int page;

    public RecommendPresenter(Activity activity, PlaceholderView view, PlaceholderModel model) {
        super(activity, view, model);
    }

    @Override
    public void onStart() {
        page = 1;
        requestRecommendations();
    }

    private void requestRecommendations() {
        SimpleCallback<RecommendFinancingInfoEntity> cb = new SimpleCallback<RecommendFinancingInfoEntity>(activity, view) {

            @Override
            public void onSuccess(RecommendFinancingInfoEntity data) {
                showRecommendations(data.data);
            }

            @Override
            protected void onStart(ApiException e) {
                // This hook always shows the error state with status 65537, without the items
                // check that onFinish makes.
                view.showNetworkError();
                view.onStatusChanged(65537);
            }

            @Override
            protected void onFinish(ApiException e) {
                // 1002、10021 为无网络错误码
                if (!items.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                    view.onStatusChanged(65537);
                }
            }
        };
        Subscription subscription = BeeFinanceNetwork.getInstance().getFinanceInfoPage(page, 10).compose(RxTransformers.applySchedulers(true, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    private void showRecommendations(List<RecommendFinancingInfoEntity> data) {
        items.clear();
        if (data == null || data.size() == 0) {
            // On empty data the list stays cleared and only the placeholder is shown; no status
            // code is sent.
            view.showStatusMessage(R.drawable.financing_no_data_icon, activity.getString(R.string.finance_no_data_tip));
        } else {
            items.addAll(data);
            view.onDataLoaded(items);
            // For example, 4 results set 131075 and 10 results set 65537.
            if (data.size() < 10)
                view.onStatusChanged(131075);
            else
                view.onStatusChanged(65537);
        }
    }

    @Override
    public void onStop() {
        requestMore();
    }

    private void requestMore() {
        SimpleCallback<RecommendFinancingInfoEntity> cb = new SimpleCallback<RecommendFinancingInfoEntity>(activity, view) {

            @Override
            public void onSuccess(RecommendFinancingInfoEntity data) {
                appendRecommendations(data.data);
            }

            @Override
            protected void onStart(ApiException e) {
                // Both error hooks undo the increment so that a retry asks for the same page
                // again.
                page--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                page--;
                // 1002、10021 为无网络错误码
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };
        // page is incremented before the call; this request passes false to applySchedulers,
        // unlike the first-page request.
        Subscription subscription = BeeFinanceNetwork.getInstance().getFinanceInfoPage(++page, 10).compose(RxTransformers.applySchedulers(false, view)).subscribe(cb);
        networkHelper.add(subscription);
    }

    private void appendRecommendations(List<RecommendFinancingInfoEntity> data) {
        if (data == null || data.size() == 0) {
            // A null or empty page rolls page back and sends 131075, leaving the list as it was.
            page--;
            view.onStatusChanged(131075);
        } else {
            items.addAll(data);
            view.onDataLoaded(items);
            // A short page ends with 131075; a full page of 10 ends with 65538.
            if (data.size() < 10)
                view.onStatusChanged(131075);
            else
                view.onStatusChanged(65538);
        }
    }
}
