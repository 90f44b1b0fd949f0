/*
 * Declares the recharge model, view and presenter. recharge takes the amount as a string, while
 * loadBalance, submitRecharge and cancelRecharge take none. The view shows the balance and a tip,
 * returns the money, card number, phone and note as strings, and clears its inputs.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface RechargeContract {
    interface RechargeModel extends Marker2 {

    }

    /**
     * Every getter returns a string, even for money, so any parsing to a number happens outside
     * this interface.
     */
    interface RechargeView extends ListPageView {
        /** 显示当前余额 */
        void showBalance(double balance);

        /** 显示充值提示文本 */
        void showRechargeTip(String tip);

        /** 获取充值金额 */
        String getMoney();

        /** 获取充值卡号 */
        String getCardNo();

        /** 获取手机号 */
        String getPhone();

        /** 清除输入 */
        void clearInput();

        /** 获取输入框当前值 */
        String getNote();
    }

    abstract class RechargePresenter extends BasePresenter<RechargeView, RechargeModel> {
        public RechargePresenter(Activity context, RechargeView view, RechargeModel model) {
            super(context, view, model);
        }

        /** 充值 */
        public abstract void recharge(String money);

        /** 加载余额信息 */
        public abstract void loadBalance();

        /** 提交充值 */
        public abstract void submitRecharge();

        /** 取消充值 */
        public abstract void cancelRecharge();
    }
}
