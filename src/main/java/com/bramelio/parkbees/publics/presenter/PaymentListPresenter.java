/*
 * Loads the payment methods offered for a location and area and splits them by display type. A
 * non-empty response fills allPayments, primaryPayments (type 1) and secondaryPayments (type 2),
 * then shows the primary list with a wallet flag. An empty response or an error instead shows a
 * fixed list of four methods through showMorePayments. The three lists are public fields and are
 * also returned by getters.
 */
package com.bramelio.parkbees.publics.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.contract.PaymentListContract;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class PaymentListPresenter extends PaymentListContract.PaymentListPresenter {

    /**
     * All three lists are null until the first non-empty response. After that, the same list
     * objects are cleared and refilled on each later response, so a reference taken from a getter
     * sees the newer contents.
     */
    public List<PaymentEntity> allPayments;
    public List<PaymentEntity> primaryPayments;
    public List<PaymentEntity> secondaryPayments;

    public PaymentListPresenter(Activity activity, PaymentListContract.PaymentListView view, PaymentListContract.PaymentListNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void loadPayments(String livinglocation, String area) {
        loadPayments2(livinglocation, area);
    }

    public List<PaymentEntity> getAllPayments() {
        return allPayments;
    }

    public List<PaymentEntity> getPrimaryPayments() {
        return primaryPayments;
    }

    public List<PaymentEntity> getSecondaryPayments() {
        return secondaryPayments;
    }

    private void loadPayments2(String livinglocation, String area) {
        SimpleCallback callback = new SimpleCallback<PaymentEntity>(activity, view) {
            @Override
            public void onSuccess(PaymentEntity entity) {
                if (entity.data != null && entity.data.size() > 0) {
                    if (allPayments == null) {
                        allPayments = new ArrayList<>();
                    }
                    allPayments.clear();
                    allPayments.addAll(entity.data);
                    if (primaryPayments == null) {
                        primaryPayments = new ArrayList<>();
                    }
                    primaryPayments.clear();
                    // With display types [1, 2, 1, 3], primary gets the first and third entries
                    // and secondary gets the second. The type 3 entry stays only in allPayments.
                    for (int i = 0; i < entity.data.size(); i++) {
                        if (entity.data.get(i).displaytype == 1) {
                            primaryPayments.add(entity.data.get(i));
                        }
                    }
                    if (secondaryPayments == null) {
                        secondaryPayments = new ArrayList<>();
                    }
                    secondaryPayments.clear();
                    for (int i = 0; i < entity.data.size(); i++) {
                        if (entity.data.get(i).displaytype == 2) {
                            secondaryPayments.add(entity.data.get(i));
                        }
                    }
                    // Only a showWallet of exactly 1 gives true, and any other value, including 0
                    // or 2, gives false.
                    view.showPayments(primaryPayments, entity.showWallet == 1 ? true : false);

                } else {
                    // An empty or null data list leaves the three lists as they were after the
                    // last good response, while the view shows the defaults.
                    showDefaultPayments();
                }
            }

            @Override
            protected void onStart(ApiException e) {
                showDefaultPayments();
            }

            @Override
            protected void onFinish(ApiException e) {
                showDefaultPayments();
            }
        };
        Subscription subscription = PublicApiManager.getInstance().getPaymentInfoList(livinglocation, area)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    private void showDefaultPayments() {
        // This local list shadows the field, so the default path never touches allPayments,
        // primaryPayments or secondaryPayments. A new list is built on every call.
        List<PaymentEntity> primaryPayments = new ArrayList<>();
        primaryPayments.add(new PaymentEntity(2, activity.getString(R.string.payment_method_weixin), R.drawable.mine_wx_icon));
        primaryPayments.add(new PaymentEntity(1, activity.getString(R.string.payment_method_alipay), R.drawable.mine_zfb_icon));
        primaryPayments.add(new PaymentEntity(3, activity.getString(R.string.payment_method_cmb), R.drawable.mine_cmb_icon));
        primaryPayments.add(new PaymentEntity(4, activity.getString(R.string.payment_method_cbc), R.drawable.mine_wallet_longka));
        view.showMorePayments(primaryPayments);
    }
}
