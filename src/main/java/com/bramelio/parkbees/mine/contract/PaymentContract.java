/*
 * Declares the payment model, view and presenter. The presenter's four methods take no arguments
 * and return nothing. The view offers getters for the amount, pay type and a PaymentEntity, and
 * setters for the amount, a note and the confirm button's enabled state.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.entity.PaymentEntity;

public interface PaymentContract {
    interface PaymentModel extends Marker2 {

    }

    /**
     * setAmount and getAmount use double, so amounts are binary floating point and a value such as
     * 0.1 is not held exactly.
     */
    interface PaymentView extends ListPageView {
        /** 设置支付金额 */
        void setAmount(double amount);

        /** 设置提示文本 */
        void setPaymentNote(String note);

        /** 设置确认按钮可用状态 */
        void setConfirmEnabled(boolean enabled);

        /** 获取当前输入金额 */
        double getAmount();

        /** 获取当前选中的支付方式 */
        int getPayType();

        /** 获取 View 层的支付数据 */
        PaymentEntity getPaymentEntity();
    }

    abstract class PaymentPresenter extends BasePresenter<PaymentView, PaymentModel> {
        public PaymentPresenter(Activity context, PaymentView view, PaymentModel model) {
            super(context, view, model);
        }

        /** 提交支付 */
        public abstract void submitPayment();

        /** 检查余额是否足够 */
        public abstract void checkBalance();

        /** 使用优惠券 */
        public abstract void applyCoupon();

        /** 确认支付 */
        public abstract void confirmPayment();
    }
}
