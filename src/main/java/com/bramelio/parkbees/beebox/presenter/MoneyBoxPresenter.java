/*
 * Fetches the wallet summary from FinanceRepository.fetchMoneyBox each time onStart runs and
 * passes the whole entity to the ResultView. On success it also stores the new-coupon flag in
 * DBPreferences. The loading state is tied to the request through bindLoading, and the
 * subscription is kept in networkHelper.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BeeMoneyBoxEntity;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.publics.contract.ResultContract;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 钱包
 */
public class MoneyBoxPresenter extends ResultContract.ResultPresenter {
    public MoneyBoxPresenter(Activity activity, ResultContract.ResultView view, ResultContract.ResultNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void onStart() {
        requestMoneyBox();
    }

    private void requestMoneyBox() {
        SimpleCallback<BeeMoneyBoxEntity> callback = new SimpleCallback<BeeMoneyBoxEntity>(activity, view) {
            @Override
            public void onSuccess(BeeMoneyBoxEntity dataResponse) {
                // The boolean haveNewCoupon is saved as a voucher count of 1 or 0, and it is
                // written before showResult runs.
                DBPreferences.getDefault(activity).setFinancialVoucherCount(dataResponse.haveNewCoupon? 1 : 0);
                ((ResultContract.ResultView) view).showResult(dataResponse);
            }

            @Override
            protected void onStart(ApiException e) {
                ((ResultContract.ResultView) view).showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // "1002" and "10021" are treated as network failures
                if (e.getCode().equals("1002")
                        || e.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    ((ResultContract.ResultView) view).showNetworkError();
                }
            }
        };

        Subscription subscription = FinanceRepository.getInstance().fetchMoneyBox()
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }
}
