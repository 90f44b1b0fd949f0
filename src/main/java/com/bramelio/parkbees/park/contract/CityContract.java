/*
 * Groups the view, model and presenter types for the city list screen. The presenter base fixes
 * its start step: onStart loads the city list, and subclasses supply loadCityList.
 */
package com.bramelio.parkbees.park.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface CityContract {
    interface CityListView extends ListPageView {
    }

    interface CityModel extends Marker2 {
    }

    abstract class CityBasePresenter extends BasePresenter<CityListView, CityModel> {
        public CityBasePresenter(Activity activity, CityListView view, CityModel model) {
            super(activity, view, model);
        }

        public abstract void loadCityList();

        @Override
        protected void onStart() {
            loadCityList();
        }
    }
}
