/*
 * Declares the month-card recharge model, view and presenter. recharge and rechargeWithCoupon take
 * a MonCardRechargeEntity, and the view both shows results (pay result, amount, card number) and
 * answers queries for the agreement, recharge type and checked state, plus a PaymentEntity it
 * builds.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.entity.PaymentEntity;

public interface MonthCardRechargeContract {
    interface MonthCardRechargeModel extends Marker2 {
    }

    /**
     * Mixes display callbacks with getters, so a presenter reads user choices from the view
     * instead of taking them as arguments.
     */
    interface MonthCardRechargeView extends ListPageView {
        /** 显示月卡支付结果 */
        void showPayResult(com.synedex.core.model.BaseResponse result, boolean checked);

        /** 显示支付金额 */
        void showAmount(Double totalPrice, boolean useCoupon);

        /** 是否同意 */
        boolean isAgreed();

        /** 获取充值类型 */
        int getRechargeType();

        /** 显示卡号 */
        void showCardNo(String monCardNo);

        /** 获取 View 层构建的支付实体 */
        PaymentEntity getPaymentEntity();

        /** 是否已选中充值类型 */
        boolean isChecked();
    }

    abstract class MonthCardRechargePresenter extends BasePresenter<MonthCardRechargeView, MonthCardRechargeModel> {
        public MonthCardRechargePresenter(Activity context, MonthCardRechargeView view, MonthCardRechargeModel model) {
            super(context, view, model);
        }

        /** 充值 */
        public abstract void recharge(MonCardRechargeEntity entity);

        /** 使用优惠券 */
        public abstract void rechargeWithCoupon(MonCardRechargeEntity entity, boolean useCoupon);
    }
}
