/*
 * Login screen that sends the phone and password to LoginPresenterImpl. It links to
 * CheckPhoneActivity for password recovery (type 0) and registration (type 1), forwarding its own
 * origin page. WeChat login starts through WeChatShare after GlobalState is set to login mode.
 * Success, from either the presenter or an RxBus event, sets RESULT_LOGIN, broadcasts refresh
 * events and closes the screen.
 */
package com.bramelio.parkbees.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.helper.WeChatShare;
import com.bramelio.parkbees.publics.utils.ErrorCodeHandler;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.contract.LoginContract;
import com.bramelio.parkbees.user.presenter.LoginPresenterImpl;
import com.bramelio.parkbees.user.ui.LoginActivity2;
import com.synedex.core.error.ApiException;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity<LoginPresenterImpl> implements View.OnClickListener, LoginContract.LoginView {

    /**
     * Result code the caller can check in onActivityResult to learn that a login finished.
     */
    public static final int RESULT_LOGIN = 100;

    private EditText phoneEdit;
    private EditText passwordEdit;
    /**
     * Stays -1 when the Intent carries no origin page.
     */
    private int fromPage = -1;

    public static void start(Activity activity, int fromPage) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("extra_from_page", fromPage);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new LoginPresenterImpl(mActivity, this, new LoginActivity2());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Reads the same key PageJumpUtils writes.
        fromPage = getIntent().getIntExtra("extra_from_page", fromPage);
        setContentView(R.layout.activity_login);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.login_title), null, 0, 0);
        phoneEdit = findView(R.id.et_phone);
        passwordEdit = findView(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.iv_wx_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Spaces are stripped from the phone, but the password is sent as typed.
                presenter.login(phoneEdit.getText().toString().replaceAll(" ", ""), passwordEdit.getText().toString());
                break;
            case R.id.tv_forget_password:
                CheckPhoneActivity.start(mActivity, 0, fromPage);
                break;
            case R.id.tv_register:
                CheckPhoneActivity.start(mActivity, 1, fromPage);
                break;
            case R.id.iv_wx_login:
                // Set before WeChat login starts, so code reading GlobalState.loginMode sees a
                // login rather than another mode.
                GlobalState.loginMode = GlobalState.LOGIN_MODE_LOGIN;
                WeChatShare.getInstance(mActivity).login();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        onLoginFinished();
    }

    @Override
    public void showLoginError(ApiException e) {
        // Codes 1002 and 10021 show the no-network message. Otherwise, a non-empty server message
        // is shown, and ErrorCodeHandler handles any remaining code.
        if ("1002".equals(e.getCode()) || "10021".equals(e.getCode())) {
            ToastUtils.showToast(mActivity, R.string.common_no_network_operation_fail);
        } else if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastUtils.showToast(mActivity, e.getErrorMessage());
        } else {
            ErrorCodeHandler.handleError(e.getCode(), mActivity);
        }
    }

    /**
     * The boolean payload is not used; any event on this tag ends login.
     */
    @RxBusReact(clazz = Boolean.class, tag = "AfterFinishLoginPage")
    public void onLoginPageFinish(boolean getUnbindCarNum) {
        onLoginFinished();
    }

    /**
     * The result is set before finish so the caller receives it. The RxBus posts let other screens
     * refresh their data and the mine page UI.
     */
    private void onLoginFinished() {
        setResult(RESULT_LOGIN);
        RxBus.getDefault().post(true, "RefreshAllData");
        RxBus.getDefault().post(0, "updateMineUi");
        finish();
    }
}
