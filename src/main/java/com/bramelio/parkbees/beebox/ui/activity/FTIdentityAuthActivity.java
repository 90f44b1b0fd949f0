/*
 * Collects a real name and an ID number and submits them through UnbindCardPresenter.submitReset.
 * A TextWatcher on both fields enables the done button only when both are non-blank, the ID has at
 * least 18 characters and the name at least 2. On click, TextSpanUtils validates the name and then
 * the ID, and the first failure shows its own toast and stops the submit.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.contract.ResetContract;
import com.bramelio.parkbees.beebox.model.ResetNavigatorImpl;
import com.bramelio.parkbees.beebox.presenter.UnbindCardPresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class FTIdentityAuthActivity extends BaseActivity<UnbindCardPresenter> implements TextWatcher, View.OnClickListener, ResetContract.ResetView {
    private EditText etName;
    private EditText etId;

    @Override
    public void initViews() {
        presenter = new UnbindCardPresenter(mActivity, this, new ResetNavigatorImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_f_t_identity_auth);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.f_task_identity_auth_title), null, 0, 0);
        etName = (EditText) findView(R.id.et_name);
        etId = (EditText) findView(R.id.et_id);
        actionButton = (TextView) findView(R.id.bt_done);

        // The hint uses a 14dp AbsoluteSizeSpan, so it keeps that size regardless of the field's
        // text size.
        SpannableString nameHint= new SpannableString(getString(R.string.f_task_i_name_hint));
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        nameHint.setSpan(ass, 0, nameHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString text = new SpannedString(nameHint);
        etName.setHint(text);

        SpannableString idHint = new SpannableString(getString(R.string.f_task_i_id_hint));
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(14, true);
        idHint.setSpan(ass2, 0, idHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannedString text2 = new SpannedString(idHint);
        etId.setHint(text2);


        actionButton.setOnClickListener(this);
        // Both fields share this watcher. Only afterTextChanged does any work.
        etId.addTextChangedListener(this);
        etName.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.bt_done:
                    // Spaces are removed only for this check. submitReset below still receives the
                    // name as typed.
                    if (!TextSpanUtils.isValidName(etName.getText().toString().replace(" ", ""))) {
                        ToastUtils.showToast(mActivity, R.string.f_task_i_tip_1);
                        return;
                    }
                    // Reached only if the name passed, so at most one toast appears per click.
                    if (!TextSpanUtils.isValidIdNumber(etId.getText().toString())) {
                        ToastUtils.showToast(mActivity, R.string.f_task_i_tip);
                    } else {
                        presenter.submitReset(etName.getText().toString(), etId.getText().toString());
                    }
                    break;
                default:
                    break;
            }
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
        updateSubmitState();
    }

    private void updateSubmitState() {
        // The blank checks use trimmed text but the length checks do not. For example, "a " is
        // non-blank and 2 long, so it passes here.
        if (!etId.getText().toString().trim().isEmpty() && !etName.getText().toString().trim().isEmpty()&&etId.getText().toString().length()>=18&&etName.getText().toString().length()>=2) {
            actionButton.setEnabled(true);
        } else {
            actionButton.setEnabled(false);
        }
    }

}
