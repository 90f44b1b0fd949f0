/*
 * Groups an input view and navigator that add nothing to their base interfaces with an abstract
 * BasePresenter that declares transferIn and transferOut, each taking an amount and a password as
 * strings.
 */
package com.bramelio.parkbees.beebox.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface InputContract {
    interface InputView extends ListPageView {
    }

    interface InputNavigator extends Marker2 {
    }

    abstract class InputBasePresenter extends BasePresenter<InputView, InputNavigator> {

        public InputBasePresenter(Activity activity, InputView view, InputNavigator navigator) {
            super(activity, view, navigator);
        }

        public abstract void transferIn(String amount, String password);

        public abstract void transferOut(String amount, String password);
    }
}
