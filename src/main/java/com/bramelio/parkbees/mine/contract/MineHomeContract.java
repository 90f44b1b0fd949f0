/*
 * Declares the model, view and presenter for the home page of this section. Only the presenter
 * adds a member, the no-argument load.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineHomeContract {
    interface MineHomeModel extends Marker2 {
    }

    interface MineHomeView extends ListPageView {
    }

    abstract class MineHomePresenter extends BasePresenter<MineHomeView, MineHomeModel> {
        public MineHomePresenter(Activity context, MineHomeView view, MineHomeModel model) {
            super(context, view, model);
        }

        /**
         * Takes no input and returns nothing, so its outcome is not handed back to the caller.
         */
        public abstract void load();
    }
}
