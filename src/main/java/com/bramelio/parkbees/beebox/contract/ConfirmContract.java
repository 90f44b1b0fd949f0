/*
 * Groups the confirm screen's view, which shows a raw list of questions, with an empty Marker2
 * navigator and an abstract BasePresenter that declares cancel, and confirm taking answer and
 * score strings.
 */
package com.bramelio.parkbees.beebox.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

import java.util.List;

public interface ConfirmContract {
    interface ConfirmView extends ListPageView {
        void showQuestions(List list);
    }

    interface ConfirmNavigator extends Marker2 {
    }

    abstract class ConfirmBasePresenter extends BasePresenter<ConfirmView, ConfirmNavigator> {

        public ConfirmBasePresenter(Activity activity, ConfirmView view, ConfirmNavigator navigator) {
            super(activity, view, navigator);
        }

        public abstract void cancel();

        public abstract void confirm(String answers, String score);
    }
}
