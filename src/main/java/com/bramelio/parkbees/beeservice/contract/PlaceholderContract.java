/*
 * Declares a presenter, view and model with no behaviour beyond BasePresenter, ListPageView and
 * Marker2. The presenter is abstract and only forwards its constructor arguments.
 */
package com.bramelio.parkbees.beeservice.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface PlaceholderContract {
    abstract class PlaceholderPresenter extends BasePresenter<PlaceholderView, PlaceholderModel> {
        public PlaceholderPresenter(Activity activity, PlaceholderView view, PlaceholderModel model) {
            super(activity, view, model);
        }
    }

    interface PlaceholderView extends ListPageView {
    }

    interface PlaceholderModel extends Marker2 {
    }
}
