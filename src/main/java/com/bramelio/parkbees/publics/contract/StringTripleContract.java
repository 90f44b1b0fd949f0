/*
 * Declares an MVP contract whose presenter submits a form of three strings, a name, an id number
 * and an ssid. Its list-page view and marker navigator add no methods of their own.
 */
package com.bramelio.parkbees.publics.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface StringTripleContract {
    interface StringTripleView extends ListPageView {

    }

    interface StringTripleNavigator extends Marker2 {

    }

    abstract class StringTriplePresenter extends BasePresenter<StringTripleView, StringTripleNavigator> {

        public StringTriplePresenter(Activity activity, StringTripleView stringTripleView, StringTripleNavigator stringTripleNavigator) {
            super(activity, stringTripleView, stringTripleNavigator);
        }

        public abstract void submitForm(String name,String id_num,String ssid);
    }
}
