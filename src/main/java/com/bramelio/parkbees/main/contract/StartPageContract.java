/*
 * Declares the launch screen's contract. Empty view types tie BasePresenter to this screen, and
 * the presenter must load the launch page, log advertisement events and load finance-info status.
 */
package com.bramelio.parkbees.main.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface StartPageContract {


    /**
     * A marker-only type that adds no methods to Marker2.
     */
    interface StartPageBaseView extends Marker2 {
    }

    interface StartPageView extends ListPageView {
    }

    abstract class StartPagePresenter extends BasePresenter<StartPageView,StartPageBaseView> {
        public StartPagePresenter(Activity activity, StartPageView listView, StartPageBaseView baseView) {
            super(activity, listView, baseView);
        }

        public abstract void loadStartPage();

        public abstract void submitEvent(String advertisementid,String remark);

        public abstract void loadFinanceInfo();
    }
}
