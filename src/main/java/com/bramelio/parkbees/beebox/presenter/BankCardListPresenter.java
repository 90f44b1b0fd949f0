/*
 * Loads the list of bank cards and pushes it into a list view. onStart starts one request through
 * FinanceRepository. The callback hands the response's data list to showBankCards, which stores it
 * in the inherited items field and updates the view. The subscription is added to networkHelper
 * with the presenter's other subscriptions.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.FTBankCardDetailEntity;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 银行卡列表
 */
public class BankCardListPresenter extends ListContract.ListPresenter<FTBankCardDetailEntity.BankCardDetail> {

    public BankCardListPresenter(Activity activity, ListContract.ListView view, ListContract.ListNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void onStart() {
        // Every onStart issues a fresh request, and a successful result replaces the current list.
        loadBankCards();
    }

    /**
     * 加载银行卡列表
     */
    private void loadBankCards() {
        // The view is handed to SimpleCallback as well. This callback's success handler and its
        // two error hooks drive every view change for this load.
        SimpleCallback<FTBankCardDetailEntity.BankCardDetail> callback = new SimpleCallback<FTBankCardDetailEntity.BankCardDetail>(activity, view) {

            @Override
            public void onSuccess(FTBankCardDetailEntity.BankCardDetail info) {
                // Only the banklist data of the response is used; its other fields are ignored.
                showBankCards(info.data);
            }

            @Override
            protected void onStart(ApiException e) {
                ((ListContract.ListView)view).showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // If cards are already shown and the code is 1002 or 10021, only a toast appears
                // and the existing list stays visible. Any other code, or an empty items list,
                // switches to the error view.
                if (!items.isEmpty() && (e.getCode().equals("1002") || e.getCode().equals("10021"))) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    ((ListContract.ListView)view).showNetworkError();
                }
            }
        };

        // The request is composed with RxTransformers.applyLoading(true, view) before the callback
        // subscribes.
        Subscription subscription = FinanceRepository.getInstance().fetchBankCardList().compose(RxTransformers.applyLoading(true, view)).subscribe(callback);
        networkHelper.addSubscription(subscription);
    }

    /**
     * 显示银行卡列表
     */
    private void showBankCards(List<FTBankCardDetailEntity.BankCardDetail> list) {

        // A null or empty list is shown as the error state, and items keeps its previous value.
        if (list == null || list.size() == 0) {
            view.showNetworkError();
            // The same status code is sent on both paths: after the error view here, and after the
            // data below.
            view.onStatusChanged(131075);
            return;
        }

        // Replaces items instead of appending, so a reload shows only the latest cards.
        items = list;
        view.onDataLoaded(items);
        view.onStatusChanged(131075);
    }
}
