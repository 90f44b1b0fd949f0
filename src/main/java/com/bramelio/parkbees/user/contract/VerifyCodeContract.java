package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface VerifyCodeContract {

    interface VerifyCodeView extends ListPageView {
        void showSmsSent(String phone);

        void showCountdown();

        void showCodeError(String hint);

        void onCodeVerified();
    }
    abstract class VerifyCodePresenter extends BasePresenter<VerifyCodeView, VerifyCodeHost> {
        public VerifyCodePresenter(Activity activity, VerifyCodeView view, VerifyCodeHost host) {
            super(activity, view, host);
        }
        public abstract void sendSmsCode(String phone);

        public abstract void verifySmsCode(String verifyCode);

        public abstract void startCountdown();

        public abstract void handleCodeError(String error);
    }
    interface VerifyCodeHost extends Marker2 {}
}
