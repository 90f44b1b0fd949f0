/*
 * Contract for the parking payment screen. ParkPayView shows order details, bee-card selection
 * state and the refresh, car-unbound and car-left dialogs. The nested abstract presenter declares
 * the operations for checking, opening and reloading payments, with or without a coupon or bee
 * card.
 */
package com.bramelio.parkbees.home.contract;

import android.app.Activity;

import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;

/**
 * 停车缴费
 */
public interface ParkingPayContract {

    interface ParkPayView extends ListPageView {
        void showParkInfo(CurrentParkInfoEntity parkInfo);

        void onBeeCardSelected(BeeCardEntity beeCard);

        void onBeeCardCleared();

        void showRefreshDialog();

        void showCarUnbindDialog();

        void showCarLeftDialog();
    }

    interface OrderListener extends Marker2 {
    }

    /**
     * This nested class is itself named BasePresenter, so its superclass must be written fully
     * qualified; the simple name here would refer to this class.
     */
    abstract class BasePresenter extends com.bramelio.parkbees.publics.base.BasePresenter<ParkPayView, OrderListener> {

        public BasePresenter(Activity activity, ParkPayView view, OrderListener listener) {
            super(activity, view, listener);
        }

        public abstract void requestPayCheck(CurrentParkInfoEntity parkInfo, CouponCardEntity coupon);

        public abstract void openPaymentPage(String orderId);

        public abstract void openPaymentWithBeeCard(String orderId, BeeCardEntity beeCard);

        public abstract void openOtherPayment(String orderId);

        /**
         * There are separate entry points with and without a coupon, instead of a nullable coupon
         * parameter.
         */
        public abstract void loadParkInfoWithoutCoupon(String orderId);

        public abstract void loadParkInfoWithCoupon(String orderId, CouponCardEntity coupon);
    }
}
