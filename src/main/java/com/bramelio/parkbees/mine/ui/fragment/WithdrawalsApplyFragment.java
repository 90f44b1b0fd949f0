/*
 * Runs a withdrawal request form: it shows the current balance, takes an amount and a reason, and
 * sends them through WithdrawalApplyPresenter. The balance is first parsed from
 * WithdrawalsActivity and later replaced by setReply, and each time showLoginDialog switches
 * between the form and an empty state for a zero balance. Both fields share one TextWatcher:
 * amount input goes through KeyboardUtils and is capped at the balance, and reason insertions that
 * contain emoji are rolled back. The submit button is enabled only for a positive amount within
 * the balance together with a non-empty reason.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.FeedbackContract;
import com.bramelio.parkbees.mine.model.FeedbackModelImpl;
import com.bramelio.parkbees.mine.presenter.WithdrawalApplyPresenter;
import com.bramelio.parkbees.mine.ui.activity.WithdrawalsActivity;
import com.bramelio.parkbees.publics.base.BaseFragment;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.utils.ClickSpan;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class WithdrawalsApplyFragment extends BaseFragment<WithdrawalApplyPresenter> implements TextWatcher, View.OnClickListener, FeedbackContract.FeedbackView {
    private TextView balanceView;
    private EditText amountEdit;
    private EditText reasonEdit;
    private TextView tipView;

    /**
     * Stays 0 when the activity's balance string is empty, which leads showLoginDialog to the
     * empty state.
     */
    private double balance = 0;

    private RelativeLayout drawerLayout;

    private Dialog dialog;


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawals_apply, null);
        return view;
    }

    @Override
    public void initParams() {
        // An existing presenter is kept, so a second initParams call does not replace it.
        if (presenter == null)
            presenter = new WithdrawalApplyPresenter(activity, this, new FeedbackModelImpl());
    }

    @Override
    protected void onViewCreated(View view) {
        // clearInput must set balance before setupViews, which displays it and chooses between
        // form and empty state from it.
        setDialogCancelable(false);
        clearInput();
        setupViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // Each resume calls the presenter again and clears both fields, putting focus and the
            // keyboard back on the amount.
            presenter.submitContact();
        }

        if (amountEdit != null) {
            amountEdit.setText("");
            focusInput(amountEdit);
        }

        if (reasonEdit != null) {
            reasonEdit.setText("");
        }
    }

    private void clearInput() {
        if (!((WithdrawalsActivity) activity).getBalance().isEmpty()) {
            // The activity's balance string is parsed and rounded; text that is not a number makes
            // parseDouble throw NumberFormatException.
            balance = DensityUtils.roundAmount(Double.parseDouble(((WithdrawalsActivity) activity).getBalance()));
        }
    }

    protected void setupViews(View view) {
        balanceView = (TextView) view.findViewById(R.id.tv_balance_value);
        tipView = (TextView) view.findViewById(R.id.tv_tip_4);
        amountEdit = (EditText) view.findViewById(R.id.et_apply_amount);
        reasonEdit = (EditText) view.findViewById(R.id.et_reason);
        actionTextView = (TextView) view.findViewById(R.id.bt_submit);
        statusView = (MultipleStatusView) view.findViewById(R.id.multiple_status_view);
        drawerLayout = (RelativeLayout) view.findViewById(R.id.drawer_layout);

        showLoginDialog();

        // A transparent highlight stops the tapped span from showing a colored background.
        tipView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString ss = new SpannableString(activity.getString(R.string.withdrawals_reminder_4));
        // Characters 44 to 55 of withdrawals_reminder_4 become a text_yellow span whose click
        // dials customer service; the text must be at least 56 characters long or setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(new ClickSpan(telephoneClick, activity.getResources().getColor(R.color.text_yellow)), 44, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(ss);
        // LinkMovementMethod is what passes taps on the text to the span's click handler.
        tipView.setMovementMethod(LinkMovementMethod.getInstance());

        balanceView.setText(DensityUtils.formatAmount(balance));

        amountEdit.addTextChangedListener(this);
        reasonEdit.addTextChangedListener(this);
        actionTextView.setOnClickListener(this);

        focusInput(amountEdit);
    }

    private View.OnClickListener telephoneClick = view -> NetworkUtils.callPhone(activity, getString(R.string.customer_service_telephone_numbers));

    private void showLoginDialog() {
        // A balance of zero or less hides the form and shows the empty state with
        // withdrawals_balance_is_zero.
        if (balance > 0) {
            drawerLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
        } else {
            drawerLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.showEmpty(R.drawable.mine_nowallet, activity.getString(R.string.withdrawals_balance_is_zero));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateSubmitState();
    }

    private void updateSubmitState() {
        // Checks run in order; with a balance of 50, typing 60 is over the balance, so a toast
        // appears and the field is reset to formatAmount(50), and that setText fires this watcher
        // again so the reset value is checked in turn.
        if (amountEdit.getText().toString().isEmpty()) {
            actionTextView.setEnabled(false);
        } else if (Double.parseDouble(amountEdit.getText().toString()) <= 0) {
            actionTextView.setEnabled(false);
        } else if (Double.parseDouble(amountEdit.getText().toString()) > balance) {
            ToastUtils.show(activity, R.string.withdrawals_et_hint);
            amountEdit.setText(DensityUtils.formatAmount(balance));
        } else if (reasonEdit.getText().toString().isEmpty()) {
            actionTextView.setEnabled(false);
        } else {
            actionTextView.setEnabled(true);
        }
    }

    /**
     * The field is re-enabled before focusing, then the soft keyboard is shown for it.
     */
    private void focusInput(EditText editText){
        editText.setEnabled(true);
        editText.requestFocus();
        KeyboardUtils.showSoftInput((Context) getActivity(), editText);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                // Both values are sent as the raw field text.
                presenter.submitFeedback(amountEdit.getText().toString(), reasonEdit.getText().toString());
                break;
        }
    }

    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    @Override
    public void setReply(String data) {
        // The presenter's reply is a balance string; it is parsed, rounded, shown, and the form or
        // empty state is chosen again.
        balance = DensityUtils.roundAmount(Double.parseDouble(data));
        balanceView.setText(DensityUtils.formatAmount(balance));
        showLoginDialog();
    }

    /**
     * selectionEnd and lastText record the reason field's cursor and text before each change so an
     * emoji insertion can be undone.
     */
    private int selectionEnd;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A snapshot is only taken while the reason field has focus and not for the change caused
        // by the rollback itself.
        if (reasonEdit.isFocused() && !ignoreChange) {
            selectionEnd = reasonEdit.getSelectionEnd();
            lastText = s.toString();
        }
    }

    private String lastText;
    private boolean ignoreChange;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The shared watcher decides which field changed from which one has focus.
        if (amountEdit.isFocused()) {
            KeyboardUtils.checkAmountInput(s, amountEdit);
        } else if (reasonEdit.isFocused()) {
            // ignoreChange skips the single callback caused by setText(lastText) and then clears
            // itself.
            if (ignoreChange) {
                ignoreChange = false;
            } else {
                // Only insertions of two or more characters are checked, such as a paste or an
                // emoji stored as a surrogate pair; a single typed character is not.
                if (count >= 2) {
                    CharSequence input;
                    try {
                        // The inserted text is read from the cursor position saved before the
                        // change; if that range falls outside s, the exception ends the check and
                        // the text is kept.
                        input = s.subSequence(selectionEnd, selectionEnd + count);
                    } catch (Exception e) {
                        return;
                    }
                    if (TextSpanUtils.containsEmoji(input.toString())) {
                        ignoreChange = true;
                        // The previous text is restored with the cursor at its end, and a toast
                        // explains the rejection.
                        reasonEdit.setText(lastText);
                        reasonEdit.invalidate();
                        reasonEdit.setSelection(lastText.length());
                        ToastUtils.show(activity, R.string.my_advice_edit_tip);
                    }
                }
            }
        }
    }
}
