/*
 * Declares the plate-verification model, view and presenter. The presenter checks a plate, sends a
 * code to a phone number with an int code type and handles toggling of the agreement flag, and the
 * view is told only when a code has been sent.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface CarPlateContract {
    interface CarPlateModel extends Marker2 {
    }

    interface CarPlateView extends ListPageView {
        /** 显示验证码已发送提示 */
        void notifyCodeSent();
    }

    abstract class CarPlatePresenter extends BasePresenter<CarPlateView, CarPlateModel> {
        public CarPlatePresenter(Activity context, CarPlateView view, CarPlateModel model) {
            super(context, view, model);
        }

        /** 校验车牌格式 */
        public abstract void verifyPlate(String plateNumber);

        /** 发送验证码 */
        public abstract void sendCode(String phoneNumber, int codeType);

        /** 切换协议同意状态 */
        public abstract void toggleAgreement(boolean isAgree);
    }
}
