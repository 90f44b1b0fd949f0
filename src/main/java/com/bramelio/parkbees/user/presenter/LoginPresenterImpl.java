/*
 * Logs a user in by phone and password through UserRepository. On success it stores the user in
 * AccountSession and tells the view. The two-argument login checks for empty fields first and
 * always shows loading; the three-argument form skips that check and lets the caller choose. Both
 * ApiException overrides disable the PushAgent if it is enabled and pass the exception to
 * showLoginError.
 */
package com.bramelio.parkbees.user.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.user.contract.LoginContract;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import com.umeng.message.PushAgent;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class LoginPresenterImpl extends LoginContract.LoginPresenter {

    /**
     * Obtained once in the constructor from the activity; the error overrides read and change its
     * enabled state.
     */
    private PushAgent pushAgent;


    public LoginPresenterImpl(Activity activity, LoginContract.LoginView view, LoginContract.LoginHost host) {
        super(activity, view, host);
        pushAgent = PushAgent.getInstance(activity);
    }

    @Override
    public void login(String phone, String password) {
        // Neither argument may be null, since isEmpty is called on both directly. An empty value
        // shows a toast and sends no request.
        if (phone.isEmpty() || password.isEmpty()) {
            ToastUtils.show(activity, R.string.login_tip_empty);
            return;
        }
        performLogin(phone, password, true);
    }

    @Override
    public void login(String phone, String password, boolean showLoading) {
        performLogin(phone, password, showLoading);
    }

    private void performLogin(String phone, String password, boolean showLoading) {
        SimpleCallback<User> simpleCallback = new SimpleCallback<User>(activity, view) {
            @Override
            public void onSuccess(User user) {
                LogUtils.info(user.toString());
                // The phone and password come from this call, not from the response. They are set
                // on the user before AccountSession.login stores it.
                user.userPhoneNum = phone;
                user.userPwd = password;
                AccountSession.login(activity, user);
                ((LoginContract.LoginView) view).onLoginSuccess();
            }

            @Override
            protected void onStart(ApiException e) {
                if (pushAgent.isEnabled()) {
                    pushAgent.disable();
                }
                ((LoginContract.LoginView) view).showLoginError(e);
            }

            @Override
            protected void onFinish(ApiException e) {
                if (pushAgent.isEnabled()) {
                    pushAgent.disable();
                }
                ((LoginContract.LoginView) view).showLoginError(e);
            }
        };
        Subscription subscription = UserRepository.getInstance().login(
                new User(phone, password))
                .compose(RxTransformers.applySchedulers(showLoading, view))
                .subscribe(simpleCallback);
        networkHelper.add(subscription);
    }
}
