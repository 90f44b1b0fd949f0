/*
 * Declares an MVP contract whose presenter takes a count and an amount and reports through isValid
 * whether they are acceptable. The list-page view and the marker navigator add no methods of their
 * own.
 */
package com.bramelio.parkbees.publics.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface MeterContract {
    interface MeterView extends ListPageView {

    }

    interface MeterNavigator extends Marker2 {

    }

    abstract class MeterPresenter extends BasePresenter<MeterView, MeterNavigator> {

        public MeterPresenter(Activity activity, MeterView meterView, MeterNavigator meterNavigator) {
            super(activity, meterView, meterNavigator);
        }

        public abstract void setCount(int count);

        public abstract void setAmount(double amount);

        public abstract boolean isValid();
    }
}
