/*
 * Defines the car payment screen's MVP contract. Its view shows the avoid-close and open-car-pay
 * entities, and it also lets the presenter read back the current avoid-close entity and car. The
 * abstract presenter hands its collaborators to BasePresenter and declares steps for loading,
 * ordering and paying that subclasses must implement.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.mine.entity.OpenCarPayEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.entity.CarEntity;

/**
 * @description: 车辆支付contract
 */
public interface CarPayContract {

    interface CarPayView extends ListPageView {

        void showAvoidClose(AvoidCloseToPayEntity entity);

        void showOpenCarPay(OpenCarPayEntity entity);

        /**
         * Together with getCar, this is how the presenter pulls data back from the view rather
         * than keeping its own copy.
         */
        AvoidCloseToPayEntity getAvoidCloseToPay();

        CarEntity getCar();

    }
    interface CarPayRouter extends Marker2{

    }

     abstract class CarPayPresenter extends BasePresenter<CarPayView,CarPayRouter>{

        public CarPayPresenter(Activity activity, CarPayView listView, CarPayRouter listNavigator) {
            super(activity, listView, listNavigator);
        }


        public abstract void loadCarInfo();

        public abstract void loadAvoidCloseToPay();

        public abstract void payOrder(String payWayCode, int payMoney);

        public abstract void submitOrder(String carNo);

        public abstract void submitAvoidClose(AvoidCloseToPayEntity entity);
    }
}
