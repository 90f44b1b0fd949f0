/*
 * Declares an MVP contract whose view adds explicit show and hide loading calls to the list-page
 * view. Its presenter must submit a car number with an ssid and must refresh. The navigator is a
 * bare Marker2 with no methods of its own.
 */
package com.bramelio.parkbees.publics.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface ActionContract {
    interface ActionView extends ListPageView {
        void showLoading();

        void hideLoading();
    }

    interface ActionNavigator extends Marker2 {

    }

    abstract class ActionPresenter extends BasePresenter<ActionView,ActionNavigator> {
        public ActionPresenter(Activity activity, ActionView actionView, ActionNavigator actionNavigator) {
            super(activity, actionView, actionNavigator);
        }

        public abstract void submit(String car_num,String ssid);

        public abstract void refresh();
    }
}
