/*
 * Groups a reset view and navigator that add nothing to their base interfaces with an abstract
 * BasePresenter that declares submitReset, taking a real name and an ID card string.
 */
package com.bramelio.parkbees.beebox.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface ResetContract {
    interface ResetView extends ListPageView {
    }

    interface ResetNavigator extends Marker2 {
    }

    abstract class ResetBasePresenter extends BasePresenter<ResetView, ResetNavigator> {

        public ResetBasePresenter(Activity activity, ResetView view, ResetNavigator navigator) {
            super(activity, view, navigator);
        }

        public abstract void submitReset(String realName, String idCard);
    }
}
