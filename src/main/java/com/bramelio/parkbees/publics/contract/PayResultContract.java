/*
 * Declares an MVP contract for showing a payment result: the view receives either a
 * GetPayResultInfo through showPayResult or a BaseResponse through showFailure. The presenter only
 * binds activity, view and navigator and declares no abstract methods.
 */
package com.bramelio.parkbees.publics.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.entity.GetPayResultInfo;
import com.synedex.core.model.BaseResponse;

public interface PayResultContract {
    interface PayResultView extends ListPageView {
        void showPayResult(GetPayResultInfo resultInfo);
        void showFailure(BaseResponse bp);
    }

    interface PayResultNavigator extends Marker2 {

    }

    abstract class PayResultPresenter extends BasePresenter<PayResultView, PayResultNavigator> {

        public PayResultPresenter(Activity activity, PayResultView payResultView, PayResultNavigator payResultNavigator) {
            super(activity, payResultView, payResultNavigator);
        }
    }
}
