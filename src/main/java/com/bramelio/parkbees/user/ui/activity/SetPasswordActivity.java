/*
 * A single password-entry screen serves four modes chosen by EXTRA_PAGE_TYPE: forget (the
 * default), reset, verification and set. The done button stays disabled until at least six
 * characters are typed, and a click passes the password to the ResetPasswordPresenter through a
 * different call for each mode. Results come back through showResetResult, onResetFinished, the
 * login callbacks and setLoading, which post RxBus events to close earlier screens of the flow and
 * then finish this one. The casts on presenters.get(0) and get(1) expect the login and car list
 * presenters in the order initViews adds them.
 */
package com.bramelio.parkbees.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.view.CurrencyEditText;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.ErrorCodeHandler;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.contract.CarListContract;
import com.bramelio.parkbees.user.contract.LoginContract;
import com.bramelio.parkbees.user.contract.ResetPasswordContract;
import com.bramelio.parkbees.user.entity.ResetPassEntry;
import com.bramelio.parkbees.user.ui.CarListActivity;
import com.bramelio.parkbees.user.ui.LoginActivity2;
import com.bramelio.parkbees.user.ui.ResetPasswordActivity;
import com.bramelio.parkbees.user.presenter.CarListPresenterImpl;
import com.bramelio.parkbees.user.presenter.LoginPresenterImpl;
import com.bramelio.parkbees.user.presenter.ResetPasswordPresenter;

import com.synedex.core.error.ApiException;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 设置密码（其实就是修改、找回密码）
 *
 */
public class SetPasswordActivity extends BaseActivity<ResetPasswordPresenter>
        implements View.OnClickListener, CarListContract.CarListView, LoginContract.LoginView, ResetPasswordContract.ResetPasswordView {

    /**
     * Mode values carried in EXTRA_PAGE_TYPE; initView, onClick and showResetResult branch on
     * them.
     */
    public static final int TYPE_RESET_PASSWORD = 0;
    public static final int TYPE_FORGET_PASSWORD = 1;
    public static final int TYPE_VERIFICATION_PASSWORD = 2;
    public static final int TYPE_SET_PASSWORD = 3;

    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    public static final String EXTRA_PHONE = "extra_phone";
    public static final String EXTRA_VERIFICATION_CODE = "extra_verification_code";

    /**
     * Password field; its text watcher keeps the done button's enabled state current.
     */
    CurrencyEditText passwordEdit;

    TextView tipText;

    /**
     * Stays in forget mode when the starting intent carries no type.
     */
    private int pageType = TYPE_FORGET_PASSWORD;
    private String phone;
    private String verificationCode;

    /**
     * Stays -1 unless start passed a value; 41 and 36 make handleLoginResult finish without
     * loading the car list.
     */
    private int fromPage = -1;

    public static void start(Activity activity, int pageType, String phone, String verificationCode, int fromPage) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_VERIFICATION_CODE, verificationCode);
        intent.putExtra("extra_from_page", fromPage);
        activity.startActivity(intent);
    }

    /**
     * Leaves the verification code null and fromPage at -1; PersonInfoActivity uses this starter
     * for set mode.
     */
    public static void startWithPhone(Activity activity, int pageType, String phone) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(EXTRA_PHONE, phone);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new ResetPasswordPresenter(mActivity,this,new ResetPasswordActivity());
        // The order of the two calls matters: the login presenter must be index 0 and the car list
        // presenter index 1 for the casts later in this class.
        addPresenter(new LoginPresenterImpl(mActivity,this,new LoginActivity2()));
        addPresenter(new CarListPresenterImpl(mActivity,this,new CarListActivity()));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Extras are read before the views are built because initView picks the title and the tip
        // from pageType.
        readIntentExtras();
        initView();
    }

    private void readIntentExtras() {
        this.phone = getIntent().getStringExtra(EXTRA_PHONE);
        this.pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, TYPE_FORGET_PASSWORD);
        this.verificationCode = getIntent().getStringExtra(EXTRA_VERIFICATION_CODE);
        if (getIntent().hasExtra("extra_from_page")) {
            this.fromPage = getIntent().getIntExtra("extra_from_page", this.fromPage);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_set_password);
        this.actionButton = (TextView) findView(R.id.btn_done);
        this.passwordEdit = (CurrencyEditText) findView(R.id.et_password);
        // Forget and set modes share the set-password title and show the tip text; reset and
        // verification modes use the modify title with no tip; any other value gets no action bar
        // title.
        if (this.pageType == TYPE_FORGET_PASSWORD
                || this.pageType == TYPE_SET_PASSWORD) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                    getString(R.string.set_password_title), null, 0, 0);
            this.tipText = (TextView) findView(R.id.tv_set_password_tip_1);
            this.tipText.setVisibility(View.VISIBLE);
        } else if (this.pageType == TYPE_RESET_PASSWORD
                || this.pageType == TYPE_VERIFICATION_PASSWORD) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                    getString(R.string.modify_password_title), null, 0, 0);
        }
        passwordEdit.setPassword(true);
        passwordEdit.setHint(getString(R.string.set_password_edit_hint));
        passwordEdit.addWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDoneButtonState();
            }
        }, false);
        this.actionButton.setOnClickListener(this);
        // Starts disabled until the watcher sees enough characters.
        this.actionButton.setEnabled(false);
    }

    /**
     * Checks only which characters are allowed, on click; length is handled by
     * updateDoneButtonState.
     */
    protected boolean isPasswordLegal() {
        if (!TextSpanUtils.isLegalPassword(passwordEdit.getText())) {
            ToastUtils.showToast(this, R.string.modify_password_tip_has_illegal_character);
            return false;
        }
        return true;
    }

    /**
     * Enables the button only at six or more characters: "abc12" keeps it disabled, while "abc123"
     * enables it.
     */
    private void updateDoneButtonState() {
        if (this.passwordEdit.getText().isEmpty()) {
            this.actionButton.setEnabled(false);
        } else if(this.passwordEdit.getText().length() < 6) {
            this.actionButton.setEnabled(false);
        } else {
            this.actionButton.setEnabled(true);
        }
    }

    @Override
    public void showResetResult(ResetPassEntry mResetPassEntry) {
        // Reset mode logs in with the phone and new password from the entry; verification mode
        // posts its close event and finishes; set mode only finishes; forget mode does nothing
        // here.
        if (this.pageType == TYPE_RESET_PASSWORD) {
            ((LoginPresenterImpl) this.presenters.get(0)).login(mResetPassEntry.userPhoneNum, mResetPassEntry.newPassWord);
        } else if (this.pageType == TYPE_VERIFICATION_PASSWORD) {
            RxBus.getDefault().post(true, "AfterFinishVerificationPasswordPage");
            finish();
        } else if (this.pageType == TYPE_SET_PASSWORD) {
            finish();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        handleLoginResult(loading);
    }

    /**
     * Posts the flag to both login screens and true to the set-phone and verification-code
     * screens. It then finishes when the flag is false or fromPage is 41 or 36; otherwise it shows
     * a loading dialog and loads the car list for the stored phone number.
     */
    public void handleLoginResult(boolean isShouldGetUnbindCarNum) {
        RxBus.getDefault().post(isShouldGetUnbindCarNum, "AfterFinishLoginPhonePage");
        RxBus.getDefault().post(isShouldGetUnbindCarNum, "AfterFinishLoginPage");
        RxBus.getDefault().post(true, "AfterFinishSetPhonePage");
        RxBus.getDefault().post(true, "AfterFinishVerificationCodePage");
        if (!isShouldGetUnbindCarNum
                || this.fromPage == 41
                || this.fromPage == 36) {
            finish();
            return;
        }
        showLoadingDialog();
        ((CarListPresenterImpl) this.presenters.get(1)).loadCarList(DBPreferences.getDefault
                (mActivity).getUserNumberPhone());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 31 with RESULT_OK is handled; a missing data intent counts as false.
        if (31 == requestCode && RESULT_OK == resultCode) {
            boolean isShouldGetUnbindCarNum;
            if (data != null) {
                isShouldGetUnbindCarNum = data.getBooleanExtra("isShouldGetUnbindCarNum", false);
            } else {
                isShouldGetUnbindCarNum = false;
            }
            handleLoginResult(isShouldGetUnbindCarNum);
        }
    }

    /**
     * Posts false to the login screens, so no car fetch is asked for, then closes.
     */
    @Override
    public void onLoginSuccess() {
        RxBus.getDefault().post(false, "AfterFinishLoginPhonePage");
        RxBus.getDefault().post(false, "AfterFinishLoginPage");
        RxBus.getDefault().post(true, "AfterFinishSetPhonePage");
        RxBus.getDefault().post(true, "AfterFinishVerificationCodePage");
        finish();
    }

    /**
     * Clears stored credentials first. Codes "1002" and "10021" show the no-network toast; other
     * errors show the server message, or ErrorCodeHandler's text when the message is empty. In
     * every case the close events are posted and the screen finishes.
     */
    @Override
    public void showLoginError(ApiException mc) {
        AccountSession.clearCredentials();
        if (mc.getCode().equals("1002") || mc.getCode().equals("10021")) {
            ToastUtils.showToast(R.string.common_no_network_operation_fail);
        } else if (!TextUtils.isEmpty(mc.getErrorMsg())) {
            ToastUtils.showToast(this.mActivity, mc.getErrorMsg());
        } else {
            ErrorCodeHandler.handleError(mc.getCode(), this.mActivity);
        }
        RxBus.getDefault().post(true, "AfterFinishSetPhonePage");
        RxBus.getDefault().post(true, "AfterFinishVerificationCodePage");
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Forget mode sends phone, password and code to resetPassword; reset mode wraps
                // them in a ResetPassEntry for handleResetResult; verification and set modes send
                // an entry without the code to handleResetError.
                if (isPasswordLegal()) {
                    if (pageType == TYPE_FORGET_PASSWORD) {
                        presenter.resetPassword(this.phone, this.passwordEdit.getText(), this.verificationCode);
                    } else if (pageType == TYPE_RESET_PASSWORD) {
                        ResetPassEntry mResetPassEntry = new ResetPassEntry(this.phone, this.passwordEdit.getText(), this.verificationCode);
                        this.presenter.handleResetResult(mResetPassEntry);
                    } else if (pageType == TYPE_VERIFICATION_PASSWORD || pageType == TYPE_SET_PASSWORD) {
                        ResetPassEntry mResetPassEntry = new ResetPassEntry(this.phone, this.passwordEdit.getText());
                        this.presenter.handleResetError(mResetPassEntry);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows the verification-timeout dialog; confirming posts the "getVerificationCode" event and
     * closes, while cancelling keeps the user on this screen.
     */
    @Override
    public void onResetFinished() {
        new ConfirmDialog.Builder(this.mActivity)
                .setMessage(getString(R.string.dialog_verification_time_out_tip))
                .setSureText(getString(R.string.ok))
                .setCancelText(getString(R.string.cancel))
                .setCallback(new ConfirmDialog.ButtonCallback() {
                    @Override
                    public void onSureClick(View v) {
                        RxBus.getDefault().post(true, "getVerificationCode");
                        finish();
                    }

                    @Override
                    public void onCancelClick(View v) {
                    }
                }).build().show();
    }
}
