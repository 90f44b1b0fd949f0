/*
 * Declares the logout model, view and presenter. The presenter adds no methods to BasePresenter,
 * and the view's only extra callback is notifyLogout.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface LogoutContract {
    interface LogoutModel extends Marker2 {
    }

    interface LogoutView extends ListPageView {
        /** 退出成功回调 */
        void notifyLogout();
    }

    abstract class LogoutPresenter extends BasePresenter<LogoutView, LogoutModel> {
        public LogoutPresenter(Activity context, LogoutView view, LogoutModel model) {
            // Forwards the three arguments to BasePresenter.
            super(context, view, model);
        }
    }
}
