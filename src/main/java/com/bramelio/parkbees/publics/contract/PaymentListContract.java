/*
 * Declares the MVP contract for a paged list of payment records. The presenter loads payments by
 * token and keyword. The view gets a list through showPayments together with a flag telling
 * whether more follow, and further lists through showMorePayments.
 */
package com.bramelio.parkbees.publics.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.entity.PaymentEntity;

import java.util.List;

/**
 * 缴费记录列表
 */

public interface PaymentListContract {
    interface PaymentListView extends ListPageView {
        void showPayments(List<PaymentEntity> payments, boolean hasMore);

        void showMorePayments(List<PaymentEntity> payments);
    }

    interface PaymentListNavigator extends Marker2 {

    }

    abstract class PaymentListPresenter extends BasePresenter<PaymentListView, PaymentListNavigator> {

        public PaymentListPresenter(Activity activity, PaymentListView paymentListView, PaymentListNavigator paymentListNavigator) {
            super(activity, paymentListView, paymentListNavigator);
        }

        public abstract void loadPayments(String token,String keyword);
    }
}
