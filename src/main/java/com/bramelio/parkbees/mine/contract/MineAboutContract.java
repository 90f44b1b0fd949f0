/*
 * Declares empty model, view and presenter types for the about feature; none adds members beyond
 * Marker2, ListPageView and BasePresenter.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineAboutContract {
    interface MineAboutModel extends Marker2 {
    }

    interface MineAboutView extends ListPageView {
    }

    abstract class MineAboutPresenter extends BasePresenter<MineAboutView, MineAboutModel> {
        public MineAboutPresenter(Activity context, MineAboutView view, MineAboutModel model) {
            // Forwards the three arguments to BasePresenter.
            super(context, view, model);
        }
    }
}
