/*
 * Declares the password reset screen's view, host and abstract presenter. The presenter takes the
 * new password, its confirmation and an SMS code, and has separate result and error handlers that
 * both take a ResetPassEntry. The view can show a result, toggle loading and be told that the
 * reset finished.
 */
package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.user.entity.ResetPassEntry;

public interface ResetPasswordContract {

    interface ResetPasswordView extends ListPageView {
        void showResetResult(ResetPassEntry entry);

        void setLoading(boolean loading);

        void onResetFinished();
    }
    abstract class ResetPasswordPresenter extends BasePresenter<ResetPasswordView, ResetPasswordHost> {
        public ResetPasswordPresenter(Activity activity, ResetPasswordView view, ResetPasswordHost host) {
            super(activity, view, host);
        }
        public abstract void resetPassword(String newPassword, String confirmPassword, String SMSCode);

        public abstract void handleResetResult(ResetPassEntry entity);

        public abstract void handleResetError(ResetPassEntry entry);
    }
    interface ResetPasswordHost extends Marker2 {}
}
