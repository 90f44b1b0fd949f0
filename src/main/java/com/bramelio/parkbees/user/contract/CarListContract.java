/*
 * Declares the car list screen's view, host and abstract presenter. The presenter is built from an
 * Activity, a view and a host, and subclasses must implement loadCarList.
 */
package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface CarListContract {

    interface CarListView extends ListPageView {}
    abstract class CarListPresenter extends BasePresenter<CarListView, CarListHost> {
        public CarListPresenter(Activity activity, CarListView view, CarListHost host) {
            super(activity, view, host);
        }
        /**
         * In CarListPresenterImpl, every outcome of this call finishes the activity.
         */
        public abstract void loadCarList(String phone);
    }
    interface CarListHost extends Marker2 {}
}
