/*
 * Asks the user for their current password before unbinding WeChat. The password box enables the
 * done button once the input is long enough. Done checks the characters, strips spaces and hands
 * the password to VerifyPhonePresenter's unbind call. On success it opens SetPasswordActivity with
 * page type 2 and the stored phone, and an RxBus finish event closes the page.
 */
package com.bramelio.parkbees.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.view.CurrencyEditText;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.contract.UnbindContract;
import com.bramelio.parkbees.user.ui.UnbindActivity;
import com.bramelio.parkbees.user.presenter.VerifyPhonePresenter;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class VerificationOldPasswordActivity extends BaseActivity<VerifyPhonePresenter>
        implements View.OnClickListener,UnbindContract.UnbindView {

    CurrencyEditText passwordEdit;
    TextView tipText;

    // 封装静态方法
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, VerificationOldPasswordActivity.class));
    }

    @Override
    public void initViews() {
        presenter=new VerifyPhonePresenter(mActivity,this,new UnbindActivity());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupPasswordViews();
    }

    /**
     * Reuses the set-password layout with its own title, tip and hint. Input is masked and capped
     * at 20 characters, and the button starts disabled until the watcher enables it.
     */
    public void setupPasswordViews() {
        setContentView(R.layout.activity_set_password);

        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,getString(R.string.verification_password_title),null,0,0);

        actionButton = (TextView) findView(R.id.btn_done);
        passwordEdit = (CurrencyEditText)findView(R.id.et_password);
        tipText = (TextView) findView(R.id.tv_set_password_tip_1);

        tipText.setText(getString(R.string.verification_password_tip));
        tipText.setVisibility(View.VISIBLE);

        passwordEdit.setPassword(true);

        passwordEdit.setHint(getString(R.string.verification_password_edit_hint));

        passwordEdit.setMaxLength(20);

        // The watcher only re-checks the done button after each change.
        passwordEdit.addWatcher(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateDoneButtonState();
            }
        },false);

        actionButton.setOnClickListener(this);

        actionButton.setEnabled(false);
    }

    /**
     * Text that TextSpanUtils reports invalid gets a toast and returns false, so onClick sends
     * nothing.
     */
    protected boolean isPasswordValid() {

        if (!TextSpanUtils.isValidText(passwordEdit.getText())) {
            ToastUtils.showToast(this, R.string.modify_password_tip_has_illegal_character);
            return false;
        }

        return true;
    }

    /**
     * The blank check ignores spaces but the length check counts them. "      " stays disabled,
     * while "a     " (six characters) enables the button even though only "a" is sent.
     */
    private void updateDoneButtonState() {
        if (passwordEdit.getText().replaceAll(" ","").isEmpty()) {
            actionButton.setEnabled(false);
        } else if (passwordEdit.getText().length()<6) {
            actionButton.setEnabled(false);
        } else {
            actionButton.setEnabled(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_done:
                if (isPasswordValid()) {//passwordEdit.getText():密码输入框的内容

                    // Spaces are removed before sending, matching the blank check in
                    // updateDoneButtonState.
                    presenter.unbindWeChat(passwordEdit.getText().replaceAll(" ", ""));
                }
                break;
        }
    }

    @Override
    public void onUnbindSuccess() {
        // Passes page type 2 and the phone saved in DBPreferences.
        SetPasswordActivity.startWithPhone(mActivity,2, DBPreferences.getDefault(mActivity).getUserNumberPhone());
    }

    public interface VerificationOldPasswordEvents{
        String finishEvent="AfterFinishVerificationPasswordPage";
    }

    /**
     * Closes the page only when true is posted with this tag.
     */
    @RxBusReact(clazz = Boolean.class, tag = VerificationOldPasswordEvents.finishEvent)
    public void onVerifyPasswordEvent(boolean finishPage){
        if (finishPage){
            finish();
        }
    }
}
