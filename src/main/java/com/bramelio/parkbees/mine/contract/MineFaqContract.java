/*
 * Declares empty model, view and presenter types for the FAQ feature; none adds members beyond
 * Marker2, ListPageView and BasePresenter.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface MineFaqContract {
    interface MineFaqModel extends Marker2 {
    }

    interface MineFaqView extends ListPageView {
    }

    abstract class MineFaqPresenter extends BasePresenter<MineFaqView, MineFaqModel> {
        public MineFaqPresenter(Activity context, MineFaqView view, MineFaqModel model) {
            // Forwards the three arguments to BasePresenter.
            super(context, view, model);
        }
    }
}
