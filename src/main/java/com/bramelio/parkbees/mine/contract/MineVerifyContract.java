/*
 * Declares the identity-verification model, view and presenter. loadVerify, submitVerify and
 * cancelVerify take no arguments. Results go back through the view: setVerifyState carries the
 * verified and business flags with name, phone and card type, and clearForm and notifySuccess
 * signal a form reset and success.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineVerifyContract {
    interface MineVerifyModel extends Marker2 {

    }

    interface MineVerifyView extends ListPageView {
        /** 设置真实姓名 label */
        void setRealName(String name);

        /** 设置认证状态 */
        void setVerifyState(boolean verified, boolean isBusiness, String realName, String phone, int cardType);

        /** 清空表单 */
        void clearForm();

        /** 提交成功回调 */
        void notifySuccess();

        /** 设置手机号 */
        void setPhone(String phone);
    }

    abstract class MineVerifyPresenter extends BasePresenter<MineVerifyView, MineVerifyModel> {
        public MineVerifyPresenter(Activity context, MineVerifyView view, MineVerifyModel model) {
            // Forwards the three arguments to BasePresenter.
            super(context, view, model);
        }

        /** 加载认证状态 */
        public abstract void loadVerify();

        /** 提交认证 */
        public abstract void submitVerify();

        /** 取消认证 */
        public abstract void cancelVerify();
    }
}
