/*
 * Contract for the payment screen. PaymentView exposes both display callbacks and getters for form
 * state: payable amount, agreement and checked flags, recharge type and payment entity. The
 * presenter therefore reads its inputs from the view instead of taking them all as parameters.
 * PaymentPresenterBase declares the refresh, pay and non-inductive-pay operations.
 */
package com.bramelio.parkbees.home.contract;

import android.app.Activity;

import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.synedex.core.model.BaseResponse;

/**
 * 停车缴费支付
 */
public interface PaymentContract {

    interface PaymentView extends ListPageView {
        /**
         * The presenter reads the payable amount from the view.
         */
        double getPayableAmount();

        void showMessageDialog(String msg);

        void doNothing();

        void showCarUnbindDialog();

        void showCarLeftDialog();

        void openWebLink(String url);

        void showSwitchPaymentDialog(PaySuccessEntity entity);

        boolean isAgreed();

        boolean isChecked();

        int getRechargeType();

        PaymentEntity getPaymentEntity();

        /**
         * isInit tells the view whether this result belongs to the first load.
         */
        void showPayResult(BaseResponse response, boolean isInit);
    }

    interface PaymentListener extends Marker2 {
    }

    abstract class PaymentPresenterBase extends BasePresenter<PaymentView, PaymentListener> {

        public PaymentPresenterBase(Activity activity, PaymentView view, PaymentListener listener) {
            super(activity, view, listener);
        }

        /**
         * showLoading lets a caller refresh without a loading indicator.
         */
        public abstract void refreshParkInfo(CurrentParkInfoEntity parkInfo, CouponCardEntity couponCard, boolean showLoading);

        public abstract void pay(CurrentParkInfoEntity parkInfo, CouponCardEntity couponCard, int payType);

        public abstract void openNoninductivePay(String plateNo, String parkCode);
    }
}
