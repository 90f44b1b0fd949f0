/*
 * Lists the user's withdrawal orders ten per page, filtered by the user's phone number. onStart
 * resets pageIndex to 1 and replaces items with the first page. onStop requests the following page
 * and appends it. Both loads share pageIndex, items and userPhone and report their loading status
 * to the view through sendMessage.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.WithdrawalsEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;

import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class WithdrawalsListPresenter extends ListContract.ListPresenter<WithdrawalsEntity> {

    public WithdrawalsListPresenter(Activity act, ListContract.ListView v, ListContract.ListNavigator m) {
        super(act, v, m);
        // Read once here with spaces removed, so every page request uses the number stored when
        // the presenter was built.
        userPhone = DBPreferences.getDefault(act).getUserNumberPhone().replace(" ", "");
    }

    private String userPhone;

    @Override
    public void onStart() {
        pageIndex = 1;
        loadFirstPage();
    }

    private void loadFirstPage() {
        SimpleCallback<WithdrawalsEntity> result = new SimpleCallback<WithdrawalsEntity>(activity,view) {
            @Override
            public void onSuccess(WithdrawalsEntity data) {
                // A totalCount of 0, or a null list, shows the empty state. A non-null but empty
                // list with a positive totalCount is shown as an empty list instead.
                if (data.totalCount == 0) {
                    showEmpty();
                }
                else {
                    List<WithdrawalsEntity> list = data.data;
                    if (list == null) {
                        showEmpty();
                    }else {
                        // items becomes the server's own list instance, so loadNextPage appends
                        // directly to it.
                        items = list;
                        view.showList(items);
                        view.sendMessage(65537);
                    }
                }
            }
            @Override
            protected void onStart(ApiException t) {
                // Unlike loadNextPage, failures here leave pageIndex at 1.
                view.showNetworkError();
            }
            @Override
            protected void onFinish(ApiException t) {
                view.showNetworkError();
            }
        };
        Subscription subscription = MineApiManager.getInstance()
                .getWithdrawOrderList(pageIndex, 10, userPhone)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(result);
        networkHelper.add(subscription);
    }

    private void showEmpty() {
        view.showError(R.drawable.mine_withdrawal, activity.getString(R.string.withdrawals_tip_empty));
    }

    @Override
    public void onStop() {
        loadNextPage();
    }

    /**
     * The pre-increment in the request asks for the next page, for example 2 after the first. An
     * empty page or either failure steps pageIndex back, so the same page is requested next time.
     */
    private void loadNextPage() {
        SimpleCallback<WithdrawalsEntity> result = new SimpleCallback<WithdrawalsEntity>(activity,view) {
            @Override
            public void onSuccess(WithdrawalsEntity data) {
                List<WithdrawalsEntity> list = data.data;
                if (list == null || list.isEmpty()) {
                    view.sendMessage(65538);
                    pageIndex--;
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                }
                else {
                    items.addAll(list);
                    view.showList(items);
                    view.sendMessage(65538);
                }
            }
            @Override
            protected void onStart(ApiException t) {
                pageIndex--;
                view.sendMessage(65538);
            }
            @Override
            protected void onFinish(ApiException t) {
                pageIndex--;
                // Only codes 1002 and 10021 add the no-network toast. Every failure path sends
                // 65538 to the view.
                if (t.getErrorCode().equals("1002") || t.getErrorCode().equals("10021"))
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                view.sendMessage(65538);
            }
        };
        Subscription subscription = MineApiManager.getInstance()
                .getWithdrawOrderList(++pageIndex, 10, userPhone)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(result);
        networkHelper.add(subscription);
    }
}
