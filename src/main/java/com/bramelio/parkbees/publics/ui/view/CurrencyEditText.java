/*
 * Wraps an EditText in a layout with a clear button and a password-visibility toggle, and filters
 * what the user types. The view registers itself as the EditText's text watcher and focus
 * listener: focus and text length drive the clear button, and onTextChanged either regroups
 * characters with spaces (after addWatcher with true) or undoes an edit by restoring the snapshot
 * taken in beforeTextChanged. XML attributes are applied only by the two-argument constructor,
 * after initViews has found the child views.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CurrencyEditText extends RelativeLayout implements TextWatcher, View.OnClickListener,View.OnFocusChangeListener {


    private EditText editText;
    private ImageView clearButton;
    private ImageView passwordToggle;
    private boolean passwordVisible = false;
    /**
     * Set just before the widget writes lastText back, so the nested watcher calls this triggers
     * skip both the snapshot and the checks.
     */
    private boolean restoringText = false;
    /**
     * Text and cursor end captured before each user edit; the restore path puts this text back.
     */
    private String lastText;
    private int cursorPos;
    private boolean passwordMode;
    private boolean groupWithSpaces;
    private boolean validateInput;

    public CurrencyEditText(Context context) {
        super(context);
        initViews();
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Each attribute is applied only if present, so unset attributes keep the layout's
        // defaults.
        TypedArray array = getResources().obtainAttributes(attrs, R.styleable.CurrencyEditText);
        if (array.hasValue(R.styleable.CurrencyEditText_editHint)) {
            String hint= array.getString(R.styleable.CurrencyEditText_editHint);
            setEditHint(hint);
        }
        if (array.hasValue(R.styleable.CurrencyEditText_editText)) {
            String text= array.getString(R.styleable.CurrencyEditText_editText);
            setEditText(text);
        }
        if (array.hasValue(R.styleable.CurrencyEditText_editDigits)) {
            String digits= array.getString(R.styleable.CurrencyEditText_editDigits);
            setEditDigits(digits);
        }
        if (array.hasValue(R.styleable.CurrencyEditText_editBg)) {
            // -1 is the fallback for a missing value and means no background change is made.
            int bg= array.getResourceId(R.styleable.CurrencyEditText_editBg,-1);
            if(bg!=-1){
                setEditBg(bg);
            }
        }
        if (array.hasValue(R.styleable.CurrencyEditText_editMaxLength)) {
            int maxLength= array.getInt(R.styleable.CurrencyEditText_editMaxLength,-1);
            if(maxLength!=-1){
                setEditMaxLength(maxLength);
            }

        }
        if (array.hasValue(R.styleable.CurrencyEditText_editSingleLine)) {
            boolean flag= array.getBoolean(R.styleable.CurrencyEditText_editSingleLine,true);
            setEditSingleLine(flag);
        }
    }

    public EditText getEdiText(){
        return editText;
    }

    private void setEditText(String text){
        editText.setText(text);
    }

    private void setEditDigits(String digit){
        editText.setKeyListener(DigitsKeyListener.getInstance(digit));
    }

    private void setEditSingleLine(boolean singleLine){
        editText.setSingleLine(singleLine);
    }

    private void setEditMaxLength(int length){
        // Replaces every filter on the EditText with this one length limit; setMaxLength does the
        // same.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    public void setMaxLength(int length){
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    public void setEditHint(String hint){
        editText.setHint(hint);
    }

    private void setEditBg(int resId){
        editText.setBackgroundResource(resId);
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.include_edit_view_nomal,this);
        editText = (EditText) view.findViewById(R.id.et_user_define);
        clearButton = (ImageView) view.findViewById(R.id.iv_text_clear);
        passwordToggle = (ImageView) view.findViewById(R.id.iv_password_see);
        // Hidden at start because the field has no text yet and no focus.
        clearButton.setVisibility(GONE);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        clearButton.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        editText.setHintTextColor(getResources().getColor(R.color.text_hint_color));
    }

    public void setEnable(boolean enable){
        editText.setFocusable(enable);
        editText.setClickable(enable);
        editText.setEnabled(enable);
    }


    @Override
    public void afterTextChanged(Editable editable) {
        // In password mode the clear button stays under setPassword's control instead of following
        // the text length.
        if (!passwordMode) {
            if (editable.length() > 0) {
                clearButton.setVisibility(VISIBLE);
            } else {
                clearButton.setVisibility(GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Skipped during a restore so the snapshot keeps the text from before the rejected edit.
        if (!restoringText) {
            cursorPos = editText.getSelectionEnd();
            lastText = charSequence.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Grouping mode does no input checks; it only rewrites the text into groups.
        if (groupWithSpaces) {
            if (charSequence == null || charSequence.length() == 0) {
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < charSequence.length(); i++) {

                // Spaces are dropped except at indexes 3 and 8, where a space belongs; a space is
                // inserted before the 4th and 9th characters kept. Typing 12345 builds 1, 12, 123,
                // then 1234 becomes 123 4, ending at 123 45.
                if (i == 3 || i == 8 || charSequence.charAt(i) != ' ') {
                    sb.append(charSequence.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9)
                            && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }

            // The setText below calls this method again with already grouped text, which then
            // matches the rebuilt string, so the rewriting stops after one pass.
            if (!sb.toString().equals(charSequence.toString())) {
                // Moves the cursor past an inserted space or back over a deleted one. Typing 4
                // after 123 gives start 3 and before 0; sb has a space at 3, so index is 3+1+1=5,
                // right after the 4.
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }
                editText.setText(sb.toString());
                editText.setSelection(index);
            }
        } else {
            // Consumes the nested call caused by setText(lastText).
            if (restoringText) {
                restoringText = false;
                return;
            }
            CharSequence input;
            try {
                // The inserted characters are taken from the cursor position saved before the
                // edit; if that range does not fit the new text the edit is left alone.
                input = charSequence.subSequence(cursorPos, cursorPos + count);
            } catch (Exception e) {
                return;
            }
            // Only multi-character insertions, such as a paste, face the rejection check; a
            // rejected one restores the old text, puts the cursor at its end and shows a toast.
            if (count >= 2) {
                if (TextSpanUtils.isRejectedInput(input.toString())) {
                    restoringText = true;
                    editText.setText(lastText);
                    editText.invalidate();
                    editText.setSelection(lastText.length());
                    ToastUtils.showToast(getContext(), R.string.my_advice_edit_tip);
                }
            }
            // Switched on only by setPassword; every insertion must pass
            // TextSpanUtils.isAllowedInput or the old text comes back.
            if (validateInput) {
                if (!TextSpanUtils.isAllowedInput(input.toString())) {
                    restoringText = true;
                    editText.setText(lastText);
                    editText.invalidate();
                    editText.setSelection(lastText.length());
                }
            }
        }
    }


    /*
    *   点击事件
    * */

        @Override
        public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_text_clear:
                editText.setText("");
                break;
            case R.id.iv_password_see:
                if (passwordVisible) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                    passwordToggle.setImageResource(R.drawable.regist_password_closeeye);
                } else {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                    passwordToggle.setImageResource(R.drawable.regist_password_viisible);
                }
                // Puts the cursor at the end of the text after the transformation method is
                // swapped.
                editText.setSelection(editText.getText().length());
                break;
        }
    }

    public void setHint(String hint) {
        SpannableString ss = new SpannableString(hint);//定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(16, true);//设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    public void setHint(SpannedString ss) {
        editText.setHint(ss);
    }

    public void setCToEnd() {
        String str = editText.getText().toString();
        editText.setSelection(str.length());
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void addWatcher(TextWatcher textWatcher, boolean isSpace) {
        // The widget's own watcher stays registered next to the new one; the flag follows the last
        // call.
        groupWithSpaces = isSpace;
        editText.addTextChangedListener(textWatcher);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        // Replaces the widget's own focus listener on the EditText, so the clear button no longer
        // reacts to focus after this call.
        editText.setOnFocusChangeListener(onFocusChangeListener);
    }

    public void setText(String s) {
        editText.setText(s);
    }


    public void setHint(SpannableStringBuilder hint) {
        editText.setHint(hint);
    }

    public void setPassword(boolean isPassword) {
        passwordMode = isPassword;
        // Validation, the password input type and masking apply whatever the argument; only the
        // visibility of the two buttons depends on it.
        validateInput = true;
        if (isPassword) {
            clearButton.setVisibility(GONE);
            passwordToggle.setVisibility(VISIBLE);
        }
        editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // On focus the clear button follows whether there is text; losing focus always hides it.
        if (b) {
            if (editText.getText().toString().isEmpty()) {
                clearButton.setVisibility(GONE);
            } else {
                clearButton.setVisibility(VISIBLE);
            }
        } else {
            clearButton.setVisibility(GONE);
        }
    }
}
