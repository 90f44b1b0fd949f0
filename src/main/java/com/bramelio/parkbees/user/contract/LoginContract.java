/*
 * Declares the login screen's view, host and abstract presenter. The view is told of success, of
 * an error as an ApiException, and when to show or hide loading; the presenter offers login with
 * or without a loading flag.
 */
package com.bramelio.parkbees.user.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.synedex.core.error.ApiException;

/**
 * LoginContract
 * 登录
 */

public interface LoginContract {

    interface LoginView extends ListPageView {

        void showLoginError(ApiException exception);

        void onLoginSuccess();

        void showLoading();

        @Override
        void hideLoading();
    }
    abstract class LoginPresenter extends BasePresenter<LoginView, LoginHost> {
        public LoginPresenter(Activity activity, LoginView view, LoginHost host) {
            super(activity, view, host);
        }
        public abstract void login(String phone, String password);

        /**
         * The flag controls the loading display. In LoginPresenterImpl this form skips the
         * empty-field check that the two-argument form does.
         */
        public abstract void login(String phone, String password,boolean b);
    }

    interface LoginHost extends Marker2 {}
}
