/*
 * Declares the month-card order model, view and presenter. submitRecharge takes a
 * MonCardRechargeEntity, while checkOrder and queryOrder both take an order number and a car
 * number, with checkOrder also displaying the result. The view receives the validity dates, the
 * order number or a detail record.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.MonCardOrderDateEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MonthCardOrderContract {
    interface MonthCardOrderModel extends Marker2 {
    }

    interface MonthCardOrderView extends ListPageView {
        /** 显示月卡有效期 */
        void showOrderDate(MonCardOrderDateEntity result);

        /** 显示订单号 */
        void showOrderNo(String orderNo);

        /**
         * Reports the detail lookup as a success flag with card number, rule count, rule start
         * date and rule name; the status arrives as a float, not an int.
         */
        void showOrderDetail(boolean success, String monCardNo, int monCardRuleCount, String monRuleStartDate,
                            String monCardRuleName, float monCardStatus);
    }

    abstract class MonthCardOrderPresenter extends BasePresenter<MonthCardOrderView, MonthCardOrderModel> {
        public MonthCardOrderPresenter(Activity context, MonthCardOrderView view, MonthCardOrderModel model) {
            super(context, view, model);
        }

        /** 提交月卡充值 */
        public abstract void submitRecharge(MonCardRechargeEntity rechargeEntity);

        /** 查询月卡详情并显示 */
        public abstract void checkOrder(String orderNo, String carNumber);

        /** 查询月卡详情 */
        public abstract void queryOrder(String orderNo, String carNumber);
    }
}
