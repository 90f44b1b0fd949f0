/*
 * Declares the car-owner authentication model, view and presenter. The presenter offers bindCar
 * for a plate and authenticate for a plate, owner name, ID number and int card type, and the view
 * receives a CarAuthenticationEntity result.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.CarAuthenticationEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface CarAuthenticationContract {
    interface CarAuthenticationModel extends Marker2 {
    }

    interface CarAuthenticationView extends ListPageView {
        /** 显示车主认证结果 */
        void showAuthResult(CarAuthenticationEntity result);
    }

    abstract class CarAuthenticationPresenter extends BasePresenter<CarAuthenticationView, CarAuthenticationModel> {
        public CarAuthenticationPresenter(Activity context, CarAuthenticationView view, CarAuthenticationModel model) {
            // Forwards the activity, view and model to BasePresenter unchanged.
            super(context, view, model);
        }

        /** 绑定车牌号 */
        public abstract void bindCar(String plate);

        /** 提交车主认证 */
        public abstract void authenticate(String carNumber, String ownerName
                , String idNumber, int cardType);
    }
}
