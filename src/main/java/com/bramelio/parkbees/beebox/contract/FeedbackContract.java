/*
 * Groups a feedback view and navigator that add nothing to ListPageView and Marker2 with an
 * abstract BasePresenter that declares submitFeedback, taking a password string and a page number.
 */
package com.bramelio.parkbees.beebox.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface FeedbackContract {
    interface FeedbackView extends ListPageView {
    }

    interface FeedbackNavigator extends Marker2 {
    }

    abstract class FeedbackBasePresenter extends BasePresenter<FeedbackView, FeedbackNavigator> {

        public FeedbackBasePresenter(Activity activity, FeedbackView view, FeedbackNavigator navigator) {
            super(activity, view, navigator);
        }

        public abstract void submitFeedback(String password, int fromPage);
    }
}
