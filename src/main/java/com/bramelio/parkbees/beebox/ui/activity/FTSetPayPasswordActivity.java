/*
 * Lets the user set a payment password of at least six characters by entering it twice on a custom
 * popup keyboard instead of the system input method. The caller opens it with start and passes a
 * status, which is read into fromPage and later sent along with the password. Attaching the window
 * or touching either field hides and disables the system keyboard, opens the shared
 * PasswordKeyboardView popup titled for that field and clears the field. A completed entry is
 * written into whichever field has focus. Each text change re-checks both lengths to enable the
 * done button, and the button compares the two entries before asking the presenter to submit.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.contract.FeedbackContract;
import com.bramelio.parkbees.beebox.model.FeedbackNavigatorImpl;
import com.bramelio.parkbees.beebox.presenter.PasswordPresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.PasswordKeyboardView;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PopupHelper;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class FTSetPayPasswordActivity extends BaseActivity<PasswordPresenter>
        implements TextWatcher,View.OnClickListener,FeedbackContract.FeedbackView{

    private View rootView;
    private EditText payPasswordEdit; // 储值密码
    private EditText confirmPasswordEdit;

    /**
     * REORDER_TO_FRONT brings an existing instance of this activity forward instead of creating
     * another one; the status travels as the extra_from_page int.
     */
    public static void start(Activity fromPage,int fromPageStatus){
        Intent intent=new Intent(fromPage,FTSetPayPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_from_page",fromPageStatus);
        fromPage.startActivity(intent);
    }

    /**
     * Stays -1 when the intent has no extra_from_page.
     */
    private int fromPage=-1;

    @Override
    public void initViews() {
        presenter = new PasswordPresenter(
                mActivity,
                FTSetPayPasswordActivity.this,
                new FeedbackNavigatorImpl()
        );
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Extras are read before the views are built, so fromPage is set before any submit can
        // happen.
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        if (getIntent().hasExtra("extra_from_page")) {
            fromPage = getIntent().getIntExtra("extra_from_page", fromPage);
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_f_t_set_pay_password);
        setActionbar(
                ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                getString(R.string.f_task_set_pay_password_title),
                null,
                0,
                0
        );
        rootView=findView(R.id.rl_root_view);
        payPasswordEdit=(EditText)findView(R.id.et_pay_password);
        confirmPasswordEdit=(EditText)findView(R.id.et_again);
        actionButton=(TextView)findView( R.id.bt_done);
        backgroundView=findView(R.id.v_bg);

        // Both hints share one span of size 14 with the dip flag set, applied over the whole hint
        // string.
        SpannableString ss = new SpannableString(getString(R.string.f_task_s_password_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        payPasswordEdit.setHint(new SpannedString(ss));
        confirmPasswordEdit.setHint(new SpannedString(ss));

        actionButton.setOnClickListener(this);
        backgroundView.setOnClickListener(this);

        payPasswordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);

        payPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acting only on ACTION_UP opens the keyboard once per tap. Returning false lets
                // the EditText still process the touch and take focus, which onInputComplete
                // relies on to pick the field to fill.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 首先要隐藏系统输入法
                    if (KeyboardUtils.isSoftInputActive(mActivity)) {
                        KeyboardUtils.hideSoftInput(mActivity, payPasswordEdit);
                        KeyboardUtils.disableSoftInput(mActivity, payPasswordEdit);
                    }
                    showKeyboard(getString(R.string.p_keyboard_set));
                    // The field is cleared so each new entry starts empty.
                    payPasswordEdit.setText("");
                }
                return false;
            }
        });

        confirmPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 首先要隐藏系统输入法
                    if (KeyboardUtils.isSoftInputActive(mActivity)) {
                        KeyboardUtils.hideSoftInput(mActivity, confirmPasswordEdit);
                        KeyboardUtils.disableSoftInput(mActivity, confirmPasswordEdit);
                    }
                    // Same flow as the first field, but the popup title asks for the password
                    // again.
                    showKeyboard(getString(R.string.p_keyboard_set_again));
                    confirmPasswordEdit.setText("");
                }
                return false;
            }
        });
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Opens the custom keyboard for the first field as soon as the window is attached, after
        // hiding any active system keyboard.
        if (KeyboardUtils.isSoftInputActive(mActivity)) {
            KeyboardUtils.hideSoftInput(mActivity, payPasswordEdit);
            KeyboardUtils.disableSoftInput(mActivity, payPasswordEdit);
        }
        showKeyboard(getString(R.string.p_keyboard_set));
        payPasswordEdit.setText("");
    }

    private PopupHelper popupWindow;
    private PasswordKeyboardView keyboardView;
    private View backgroundView;
    private void showKeyboard(String title) {
        // The popup and keyboard are built once on the first call and reused; the listener set
        // here serves every later show.
        if (popupWindow == null) {
            popupWindow = new PopupHelper(this);
            popupWindow.setCancelable(false, false);
            keyboardView = new PasswordKeyboardView(mActivity);
            keyboardView.setOnPasswordClickListener(new PasswordKeyboardView.OnPasswordClickListener() {
                @Override
                public void onInputComplete() {
                    // Focus decides the target: payPasswordEdit if it has focus, otherwise
                    // confirmPasswordEdit. The cursor is moved to the end of the new text.
                    if (payPasswordEdit.isFocused()) {
                        payPasswordEdit.setText(keyboardView.getStrPassword());
                        payPasswordEdit.setSelection(payPasswordEdit.getText().length());
                    }else {
                        confirmPasswordEdit.setText(keyboardView.getStrPassword());
                        confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                    }
                    dismissKeyboard();
                }

                @Override
                public void onClose() {
                    dismissKeyboard();
                }


            });
        }
        // Title and entry are reset on every call, so switching fields while the popup is open
        // only retitles and clears it.
        keyboardView.setTvTitle(title);
        keyboardView.clearPassword();
        // prepareShow, the 500 ms fade-in of the background view and the show itself run only when
        // the popup is not already visible.
        if (!popupWindow.isShowing()) {
            keyboardView.prepareShow();
            AlphaAnimation alphaAnim=new AlphaAnimation(0.0f, 1.0f);
            alphaAnim.setDuration(500);
            backgroundView.startAnimation(alphaAnim);
            backgroundView.setVisibility(View.VISIBLE);
            popupWindow.show(keyboardView, rootView, 1.0f);
        }
    }
    private void dismissKeyboard() {
        // Does nothing before the first showKeyboard; otherwise it dismisses the popup, starts a
        // 500 ms fade-out on the background view and sets that view GONE.
        if (popupWindow != null) {
            popupWindow.dismiss();
            AlphaAnimation alphaAnim=new AlphaAnimation(1.0f, 0.0f);
            alphaAnim.setDuration(500);
            backgroundView.startAnimation(alphaAnim);
            backgroundView.setVisibility(View.GONE);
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
        // Every edit in either field re-evaluates the done button.
        updateSubmitState();
    }

    private void updateSubmitState() {
        // The button is enabled only when both fields hold at least six characters and neither is
        // blank after trimming; e.g. six spaces pass the length test but fail the trim test, so
        // the button stays disabled.
        if(payPasswordEdit.getText().toString().trim().isEmpty()
                || payPasswordEdit.getText().toString().length()<6
                || confirmPasswordEdit.getText().toString().length()<6
                || confirmPasswordEdit.getText().toString().trim().isEmpty()) {
            actionButton.setEnabled(false);
        }else{
            actionButton.setEnabled(true);
        }
    }
    @Override
    public void onClick(View v) {
        // isFastClick filters rapid repeated taps for both the done button and the background
        // view.
        if(!NetworkUtils.isFastClick()){
            switch (v.getId()){
                case R.id.bt_done:
                    // Mismatched entries show a toast and nothing is sent; matching ones are
                    // submitted untrimmed, together with fromPage.
                    if (!payPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
                        ToastUtils.show(mActivity, R.string.f_task_s_tip);
                    }else {
                        presenter.submitFeedback(payPasswordEdit.getText().toString(),fromPage);
                    }
                    break;
                case R.id.v_bg:
                    // Tapping the background view closes the keyboard.
                    dismissKeyboard();
                    break;
            }
        }
    }
}
