/*
 * Declares a model, view and presenter whose savePlate takes no arguments. The view supplies the
 * entered plate through getPlateNumber and shows the outcome as a success flag with two message
 * strings.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface PayPasswordContract {
    interface PayPasswordModel extends Marker2 {
    }

    interface PayPasswordView extends ListPageView {
        /** 显示保存结果 */
        void showSaveResult(boolean success, String msg1, String msg2);

        /** 获取当前输入的车牌号 */
        String getPlateNumber();
    }

    abstract class PayPasswordPresenter extends BasePresenter<PayPasswordView, PayPasswordModel> {
        public PayPasswordPresenter(Activity context, PayPasswordView view, PayPasswordModel model) {
            // Only forwards the three arguments to BasePresenter.
            super(context, view, model);
        }

        /** 保存 */
        public abstract void savePlate();
    }
}
