/*
 * Resets the pay password from two password fields filled through a popup number keyboard, plus a
 * text-message code field with a 60-second resend countdown. Touching either password field hides
 * the system soft input and opens the popup, and a finished entry is written into whichever
 * password field has focus. Every text change re-checks the done button, which is enabled only
 * when both password fields hold non-blank text. On done, matching passwords and the code go to
 * presenter.submit; otherwise a toast is shown. The view callbacks showLoading and hideLoading
 * drive the countdown, and the shared counting flag blocks further code requests while it runs.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.contract.ActionContract;
import com.bramelio.parkbees.publics.presenter.PhoneVerifyPresenter;
import com.bramelio.parkbees.publics.model.AdPresenterStub;
import com.bramelio.parkbees.publics.ui.view.PasswordKeyboardView;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.PopupHelper;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 忘记支付密码页面
 *
 */
public class ForgetPayPasswordActivity extends BaseActivity<PhoneVerifyPresenter> implements TextWatcher, View.OnClickListener, ActionContract.ActionView {

    private EditText payPasswordEdit, againPasswordEdit, codeEdit;
    private PasswordKeyboardView keyboard;
    private PopupHelper keyboardPopup;
    private TextView codeButton;
    private View rootView, maskView;
    private CodeCountDownTimer codeTimer;
    /**
     * True from startCountDown until the timer's onFinish or hideLoading clears it; onClick
     * ignores get-code taps while it is set.
     */
    public boolean counting;


    @Override
    public void initViews() {
        // Built here with the activity as its ActionView, so the presenter's
        // showLoading/hideLoading calls land in this class's countdown methods.
        presenter = new PhoneVerifyPresenter(mActivity, this, new AdPresenterStub());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
    }

    /**
     * 绑定控件
     */
    private void setupViews() {
        // The layout must be set before any findView lookup below, which would otherwise find
        // nothing.
        setContentView(R.layout.activity_forget_pay_password);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.forget_pw_title), null, 0, 0);
        rootView = findView(R.id.rl_root_view);
        payPasswordEdit = findView(R.id.et_pay_password);
        againPasswordEdit = findView(R.id.et_again);
        actionButton = findView(R.id.bt_done);
        maskView = findView(R.id.v_bg);
        codeEdit = findView(R.id.et_code);
        codeButton = findView(R.id.bt_get_code);

        // AbsoluteSizeSpan(14, true) measures in dip, so the whole hint draws at 14dp whatever
        // text size the EditText uses for typed input.
        SpannableString spannableString = new SpannableString(getString(R.string.f_task_password_code_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        spannableString.setSpan(ass, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString = new SpannedString(spannableString);
        codeEdit.setHint(spannedString);
        SpannableString spannableString2 = new SpannableString(getString(R.string.f_task_s_password_hint));
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
        spannableString2.setSpan(ass2, 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString spannedString2 = new SpannedString(spannableString2);
        payPasswordEdit.setHint(spannedString2);
        // The confirm field reuses the same sized hint, wrapped in its own SpannedString.
        againPasswordEdit.setHint(new SpannedString(spannableString2));

        actionButton.setOnClickListener(this);
        maskView.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        // All three fields share this activity as watcher, so a change in the code field also
        // re-runs refreshSubmitState, even though that check reads only the two password fields.
        payPasswordEdit.addTextChangedListener(this);
        againPasswordEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        payPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger-up: if the system keyboard is up, it is hidden and disabled
                // for this field, then the popup opens with the first-entry title. Returning false
                // lets the EditText still take the touch and gain focus, which onInputComplete
                // relies on to pick its target field.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (KeyboardUtils.isSoftInputActive(mActivity)) {
                        KeyboardUtils.hideSoftInput(mActivity, payPasswordEdit);
                        KeyboardUtils.disableSoftInput(mActivity, payPasswordEdit);
                    }
                    showKeyboard(getString(R.string.p_keyboard_set));
                }
                return false;
            }
        });
        // Same as the first field, but the popup opens with the confirm-entry title.
        againPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (KeyboardUtils.isSoftInputActive(mActivity)) {
                        KeyboardUtils.hideSoftInput(mActivity, againPasswordEdit);
                        KeyboardUtils.disableSoftInput(mActivity, againPasswordEdit);
                    }
                    showKeyboard(getString(R.string.p_keyboard_set_again));
                }
                return false;
            }
        });

    }

    /**
     * 密码输入键盘
     */
    private void showKeyboard(String str) {
        // The popup and keyboard view are built once on first use; later calls reuse them and only
        // change the title and clear the earlier digits.
        if (keyboardPopup == null) {
            keyboardPopup = new PopupHelper(this);
            keyboardPopup.setCancelable(false, false);
            keyboard = new PasswordKeyboardView(mActivity);
            keyboard.setOnPasswordClickListener(new PasswordKeyboardView.OnPasswordClickListener() {
                @Override
                public void onInputComplete() {
                    // The target is chosen by focus alone: any case where payPasswordEdit lacks
                    // focus writes into againPasswordEdit.
                    if (payPasswordEdit.isFocused()) {
                        payPasswordEdit.setText(keyboard.getStrPassword());
                        payPasswordEdit.setSelection(payPasswordEdit.getText().length());
                    } else {
                        againPasswordEdit.setText(keyboard.getStrPassword());
                        againPasswordEdit.setSelection(againPasswordEdit.getText().length());
                    }
                    dismissKeyboardPopup();
                }

                @Override
                public void onClose() {
                    dismissKeyboardPopup();
                }
            });
        }
        keyboard.setTvTitle(str);
        keyboard.clearPassword();

        // When the popup is already open, only the title and digits are reset; otherwise the mask
        // fades in over 500 ms behind it.
        if (!keyboardPopup.isShowing()) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            maskView.startAnimation(animation);
            maskView.setVisibility(View.VISIBLE);
            keyboardPopup.show(keyboard, rootView, 1.0f);
        }
    }

    private void dismissKeyboardPopup() {
        // The null check covers a mask tap or close before the popup was ever created.
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(500);
            maskView.startAnimation(animation);
            maskView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        refreshSubmitState();
    }

    /**
     * 刷新完成按钮状态
     */
    private void refreshSubmitState() {
        // trim() means a field holding only spaces counts as empty; the code field is not part of
        // this check.
        if (!payPasswordEdit.getText().toString().trim().isEmpty() && !againPasswordEdit.getText().toString().trim().isEmpty()) {
            actionButton.setEnabled(true);
        } else {
            actionButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_done://完成
                // Compares the raw, untrimmed texts; the code is sent as typed, even when empty.
                if (payPasswordEdit.getText().toString().equals(againPasswordEdit.getText().toString())) {
                    presenter.submit(payPasswordEdit.getText().toString(), codeEdit.getText().toString());
                } else {
                    ToastUtils.show(mActivity, R.string.f_task_s_tip);
                }
                break;
            case R.id.bt_get_code://获取验证码
                // While the countdown runs, taps on the code button do nothing.
                if (!counting) {
                    presenter.refresh();
                }
                break;
            case R.id.v_bg:
                dismissKeyboardPopup();
                break;
        }
    }

    @Override
    public void showLoading() {
        // The loading callback is used as the signal to start the resend countdown rather than to
        // show a spinner.
        startCountDown();
    }

    @Override
    public void hideLoading() {
        // Puts the code button back in the same state as the timer's onFinish, so a new code can
        // be requested.
        counting = false;
        codeButton.setTextColor(getResources().getColor(R.color.text_yellow));
        codeButton.setText(R.string.f_task_b_code_tip_3);
    }

    /**
     * 开启倒计时
     */
    private void startCountDown() {
        // counting is set right after start so the next get-code tap is blocked.
        getCountDownTimer().start();
        counting = true;
    }

    public CodeCountDownTimer getCountDownTimer() {
        if (codeTimer == null) {
            // Created once and reused: 60000 ms in total, ticking every 1000 ms.
            codeTimer = new CodeCountDownTimer(60000, 1000);
        }
        return codeTimer;
    }

    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            counting = false;
            codeButton.setTextColor(getResources().getColor(R.color.text_yellow));
            codeButton.setText(R.string.f_task_b_code_tip_3);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setTextColor(getResources().getColor(R.color.text_grey_none_32));
            // Integer division of the remaining time, e.g. 59,998 ms shows "59" on the code
            // button.
            codeButton.setText(getString(R.string.f_task_b_code_tip_2, String.valueOf(millisUntilFinished / 1000)));
        }
    }
}
