/*
 * Collects free-text feedback. The submit button stays disabled until the text has non-blank
 * content, a text watcher undoes any input that contains emoji, and a tap on submit calls the
 * presenter, while getQrContent exposes the current text through the view contract.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineQrCodeContract;
import com.bramelio.parkbees.mine.model.MineQrCodeModelImpl;
import com.bramelio.parkbees.mine.presenter.AdviceCommitPresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class MyAdviceActivity extends BaseActivity<AdviceCommitPresenter> implements View.OnClickListener,MineQrCodeContract.MineQrCodeView {

    private EditText adviceEditText;

    @Override
    public void initViews() {
        presenter = new AdviceCommitPresenter(mActivity, this, new MineQrCodeModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_my_advice);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.setting_proposal),null,0,0);
        actionButton = (TextView) findView(R.id.submit_advice_tv);
        adviceEditText = (EditText) findView(R.id.advice_et);
        // Starts disabled because the field starts empty; afterTextChanged toggles it from then
        // on.
        setActionEnabled(false);
        actionButton.setOnClickListener(this);
        adviceEditText.addTextChangedListener(new TextWatcher() {

            private String temp;
            private int cursorPosition;
            // Set while the watcher restores earlier text, so the change caused by its own setText
            // is neither snapshotted nor checked.
            private boolean isEmptyChange;


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the inserted run, taken from the pre-change cursor for count characters:
                // with "ab", cursor 2 and a two-char emoji pasted, it checks positions 2 to 4. A
                // range outside the text skips the check.
                if (!isEmptyChange) {
                    if (count >= 2) {//表情符号的字符长度最小为2
                        CharSequence input;
                        try {
                            input = s.subSequence(cursorPosition, cursorPosition + count);
                        } catch (Exception e) {
                            return;
                        }
                        // On emoji the whole field reverts to the snapshot from beforeTextChanged,
                        // the cursor moves to its end and a tip is shown.
                        if (TextSpanUtils.containsEmoji(input.toString())) {
                            isEmptyChange = true;
                            adviceEditText.setText(temp);
                            adviceEditText.invalidate();
                            adviceEditText.setSelection(temp.length());
                            ToastUtils.show(MyAdviceActivity.this, R.string.my_advice_edit_tip);
                        }
                    }
                } else {
                    // Clears the flag on the callback caused by the restore, so the next real edit
                    // is checked again.
                    isEmptyChange = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isEmptyChange) {
                    // Snapshot of text and cursor before each user edit, which an emoji insert is
                    // rolled back to.
                    cursorPosition = adviceEditText.getSelectionEnd();
                    temp = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces keeps the button disabled.
                String str = adviceEditText.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    setActionEnabled(false);
                } else {
                    setActionEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_advice_tv:{
                presenter.loadQrCode();
            }

        }
    }

    @Override
    public String getQrContent() {
        // Returns the text untrimmed, as typed.
        return adviceEditText.getText().toString();
    }
}
