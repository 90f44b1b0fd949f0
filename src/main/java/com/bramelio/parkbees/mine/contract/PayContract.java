/*
 * Declares the payment model, view and presenter built around AvoidCloseToPayEntity and
 * OpenCarPayEntity. The view shows either entity, reports the result as a success flag with a
 * message and trade number, and supplies the car number, park id and current
 * AvoidCloseToPayEntity. The presenter selects a pay way and loads, submits or cancels the
 * payment.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.mine.entity.OpenCarPayEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface PayContract {
    interface PayModel extends Marker2 {

    }

    interface PayView extends ListPageView {
        void showAvoidPay(AvoidCloseToPayEntity entity);

        void showOpenCarPay(OpenCarPayEntity entity);

        /** 支付结果回调 */
        void setPayResult(boolean success, String message, String tradeNo);

        /** 获取当前输入的车牌号 */
        String getCarNumber();

        /** 获取 parkId */
        String getParkId();

        /** 刷新页面 */
        void refreshPay();

        /** 获取当前 AvoidCloseToPayEntity */
        AvoidCloseToPayEntity getAvoidPayEntity();
    }

    abstract class PayPresenter extends BasePresenter<PayView, PayModel> {
        public PayPresenter(Activity context, PayView view, PayModel model) {
            // Forwards the three arguments to BasePresenter.
            super(context, view, model);
        }

        /** 选择支付方式 */
        public abstract void selectPayWay(String payWay);

        /** 加载支付信息 */
        public abstract void loadPayInfo();

        /** 提交支付 */
        public abstract void submitPay();

        /** 取消支付 */
        public abstract void cancelPay();
    }
}
