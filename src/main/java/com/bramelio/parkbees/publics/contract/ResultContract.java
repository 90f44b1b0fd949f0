/*
 * Declares a minimal MVP contract whose view receives a single BaseResponse through showResult.
 * The presenter declares no abstract methods and just binds activity, view and marker navigator
 * through BasePresenter.
 */
package com.bramelio.parkbees.publics.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.synedex.core.model.BaseResponse;

public interface ResultContract {
    interface ResultView extends ListPageView {
        void showResult(BaseResponse br);
    }

    interface ResultNavigator extends Marker2 {

    }

    abstract class ResultPresenter extends BasePresenter<ResultView,ResultNavigator>{

        public ResultPresenter(Activity activity, ResultView resultView, ResultNavigator resultNavigator) {
            super(activity, resultView, resultNavigator);
        }
    }
}
