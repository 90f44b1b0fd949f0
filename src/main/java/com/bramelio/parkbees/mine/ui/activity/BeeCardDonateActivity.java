/*
 * Screen for giving a card order to another phone number: start() packs the card into the intent,
 * initViews() builds the presenter and initData() reads the card back and wires the views. Phone
 * input is reformatted with spaces as it is typed, and afterTextChanged runs updateSubmitState
 * once the field holds 13 characters. Open-platform cards first ask the presenter to check the
 * phone, and the answer comes back through showResult. A false answer shows a licence-plate form,
 * filled through a popup keyboard whose keys go to the prefix view or the plate field depending on
 * customKeyboardShown. The done button then submits the donation through the presenter, with or
 * without a plate.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.AccountBindingContract;
import com.bramelio.parkbees.mine.model.AccountBindingModelImpl;
import com.bramelio.parkbees.mine.presenter.BeeCardDonatePresenter;
import com.bramelio.parkbees.mine.ui.view.CarKeyboardView;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PopupHelper;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.lang.reflect.Method;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 描述： 蜂卡转赠界面
 */

public class BeeCardDonateActivity extends BaseActivity<BeeCardDonatePresenter> implements TextWatcher, View.OnClickListener, AccountBindingContract.AccountBindingView {
    /**
     * Intent key for the whole serialized card entity, despite the name mentioning an order id;
     * start() writes it and readIntentExtras() reads it.
     */
    private static final String EXTRA_BEE_CARD_ORDER_ID = "extra_data_bee_card_OrderId";
    private EditText etPhone;
    private BeeCardEntity entity;
    private View tvTip;
    private View rlRootView;
    private TextView txCity;
    private View llPlate;
    private View tvTipPlate;
    private View tvTipPlateError;
    private CarKeyboardView carKeyboard;
    private PopupHelper keyboardPopup;
    private EditText plateNumEdit;
    /**
     * Set by showResult from the phone check; when true the plate form is skipped and the donation
     * is sent with an empty plate string.
     */
    private boolean donateConfirmed;
    /**
     * True while popup keys should fill the plate prefix view txCity; false while they edit
     * plateNumEdit. It is set by the txCity click handler and cleared by showCarKeyboard.
     */
    private boolean customKeyboardShown;

    public static void start(Activity activity, BeeCardEntity entity) {
        Intent intent = new Intent(activity, BeeCardDonateActivity.class);
        intent.putExtra(EXTRA_BEE_CARD_ORDER_ID, entity);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new BeeCardDonatePresenter(mActivity, this,new AccountBindingModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The entity must be read before setupViews, which uses it straight away for the title.
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        entity = (BeeCardEntity) getIntent().getSerializableExtra(EXTRA_BEE_CARD_ORDER_ID);
    }


    private void setupViews() {
        setCancelable(false);
        setContentView(R.layout.activity_bee_card_donate);
        String title = entity.isOpenPlatform() ? "转赠卡券" : getString(R.string.bee_card_donate_title);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, title, null, 0, 0);

        etPhone = (EditText) findView(R.id.et_phone);
        actionButton = (TextView) findView(R.id.bt_done);
        tvTip = findView(R.id.tv_tip);

        rlRootView = findView(R.id.rl_root_view);
        txCity = (TextView) findView(R.id.tx_city);
        llPlate = findView(R.id.ll_plate);
        tvTipPlate = findView(R.id.tv_tip_plate);
        tvTipPlateError = findView(R.id.tv_tip_plate_error);
        // The plate form starts hidden and only appears when showResult(false) reports that the
        // phone needs a plate.
        llPlate.setVisibility(View.GONE);
        tvTipPlate.setVisibility(View.GONE);
        tvTipPlateError.setVisibility(View.GONE);

        // Wrapping the hint in a 14sp span sizes the hint on its own, without changing the size of
        // typed digits.
        SpannableString ss = new SpannableString(getString(R.string.bee_card_donate_et_hint)); //定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true); //设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etPhone.setHint(new SpannedString(ss));
        actionButton.setOnClickListener(this);

        etPhone.addTextChangedListener(this);

        plateNumEdit = (EditText) findView(R.id.ex_plate_num);
        // The plate field is filled only from the popup keyboard, so the system keyboard is kept
        // from opening when it gains focus.
        disableSoftInput(plateNumEdit);
        txCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(mActivity);
                // Runs a short delay after hiding the system keyboard, then puts the popup into
                // prefix mode with keyboard 0.
                plateNumEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        customKeyboardShown = true;
                        plateNumEdit.setCursorVisible(false);
                        showKeyboardPopup();
                        carKeyboard.setKeyboard(0);
                    }
                }, 30);
            }
        });
        plateNumEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCarKeyboard();
            }
        });

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    dismissKeyboardPopup();
                }
            }
        });

        plateNumEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showCarKeyboard();
                }
            }
        });

        plateNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit keeps the popup open and refreshes its keyboard for the new cursor
                // position.
                showCarKeyboard();
                String NumberPlate = plateNumEdit.getText().toString().trim();
                // A prefix error is shown only once more than five characters are typed and the
                // first one fails isValidPlatePrefix; shorter input shows the normal tip.
                if (NumberPlate.length() > 5 && !TextSpanUtils.isValidPlatePrefix(NumberPlate.substring(0, 1)))
                {
                    tvTipPlateError.setVisibility(View.VISIBLE);
                    tvTipPlate.setVisibility(View.GONE);
                } else {
                    tvTipPlateError.setVisibility(View.GONE);
                    tvTipPlate.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Switches to plate-number mode after a 100 ms delay: the cursor comes back, and the keyboard
     * index is the cursor position plus one, so a cursor at 0 selects keyboard 1.
     */
    private void showCarKeyboard() {
        hideSoftInput(this);
        plateNumEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                customKeyboardShown = false;
                plateNumEdit.setCursorVisible(true);
                showKeyboardPopup();
                int index = plateNumEdit.getSelectionStart();
                carKeyboard.setKeyboard(index + 1);
            }
        }, 100);
    }


    @Override
    public void onClick(View v) {
        // Taps that come too soon after the last one are dropped, so one tap cannot send two
        // submissions.
        if (NetworkUtils.isFastClick()) return;
        switch (v.getId()) {
            case R.id.bt_done:
                // Cards that are not open-platform go straight to changePassword with the spaces
                // stripped, for example "138 1234 5678" becomes "13812345678".
                if (!entity.isOpenPlatform()) {
                    presenter.changePassword(entity.orderId, etPhone.getText().toString().replace(" ", ""));
                } else {
                    if (donateConfirmed) {
                        presenter.submitDonationWithPhone(entity.cNo,etPhone.getText().toString().replace(" ", ""), "",entity.name);
                    } else {
                        String cityCode = txCity.getText().toString().trim();
                        if (TextUtils.isEmpty(cityCode)) {
                            ToastUtils.show("请输入车牌简称");
                            return;
                        }
                        String plateNum = plateNumEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(plateNum)) {
                            ToastUtils.show("请输入车牌号码");
                            return;
                        }
                        // Submission needs at least six plate characters with a valid first
                        // character; the afterTextChanged tip above only warns from six characters
                        // on.
                        if (plateNum.length() < 6 || !TextSpanUtils.isValidPlatePrefix(plateNum.substring(0, 1))) {
                            ToastUtils.show("请核对车牌号码");
                            return;
                        }
                        // The full plate is the prefix text followed by the number, for example a
                        // prefix "X" and number "AB1234" give "XAB1234".
                        String carPlateNum = cityCode + plateNum;

                        presenter.submitDonationWithPhone(entity.cNo,etPhone.getText().toString().replace(" ", ""), carPlateNum,entity.name);
                    }
                }
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds the phone number as groups of 3, 4 and 4 digits with spaces at positions 3 and
        // 8. Stray spaces are dropped, and a space is inserted whenever the buffer reaches length
        // 4 or 9 with a non-space last character, for example "1381" becomes "138 1".
        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(s.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }
        // Only rewrites the field when the formatting changed, because setText fires this listener
        // again and the check stops it from looping.
        if (!sb.toString().equals(s.toString())) {
            // Moves the cursor past the typed character. If a space now sits at the edit point,
            // typing moves past it to start+2 and deleting moves back to start. A plain
            // one-character delete also lands on start.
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
            etPhone.setText(sb.toString());
            etPhone.setSelection(index);
        }
        //手机号不足11位时隐藏车牌输入
        if (etPhone.getText().toString().trim().replace(" ", "").length() < 11) {
            llPlate.setVisibility(View.GONE);
            tvTipPlate.setVisibility(View.GONE);
            tvTipPlateError.setVisibility(View.GONE);
            tvTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    @Override
    public void showResult(boolean result) {
        // Both answers enable the button; only the panel shown and the later submit path differ.
        donateConfirmed = result;
        if (result) {
            actionButton.setEnabled(true);
            tvTip.setVisibility(View.VISIBLE);
            llPlate.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.GONE);
            llPlate.setVisibility(View.VISIBLE);
            actionButton.setEnabled(true);
        }
    }

    private void updateSubmitState() {
        String phone = etPhone.getText().toString().trim().replace(" ", "");
        // Thirteen characters are eleven digits plus the two spaces from onTextChanged; anything
        // shorter disables the button. Open-platform cards leave enabling to showResult after
        // checkPhone.
        if (etPhone.getText().toString().trim().isEmpty() || etPhone.getText().toString().length() < 13) {
            actionButton.setEnabled(false);
        } else {
            if (entity.isOpenPlatform()) {
                presenter.checkPhone(phone);
            } else {
                actionButton.setEnabled(true);
            }
        }

    }

    private void showKeyboardPopup() {
        // The popup and keyboard view are built once and then reused, so the key listener is
        // attached only once.
        if (keyboardPopup == null) {
            keyboardPopup = new PopupHelper(this);
            keyboardPopup.setCancelable(false, false);
            carKeyboard = new CarKeyboardView(this);
            carKeyboard.setOnTextItemOnClickListener(new CarKeyboardView.KeyboardListener() {
                @Override
                public void onTextClick(String text) {
                    insertText(text);
                }

                @Override
                public void onFinish() {
                    dismissKeyboardPopup();
                }

                @Override
                public void onDelete() {
                    deleteChar();
                }
            });
        }
        if (!keyboardPopup.isShowing()) {
            keyboardPopup.show(carKeyboard, rlRootView, 1f);
        }
    }

    private void dismissKeyboardPopup() {
        if (keyboardPopup != null) {
            keyboardPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissKeyboardPopup();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            // Back closes an open keyboard popup and is consumed; otherwise it goes on to the
            // default handling.
            if (keyboardPopup != null && keyboardPopup.isShowing()) {
                dismissKeyboardPopup();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Tries two method names in turn; the exception from a missing method is ignored, so whichever
     * one exists on the device takes effect.
     */
    public void disableSoftInput(EditText editText) {
        // 通过反射禁止获取焦点时弹出系统软键盘
        try {
            Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus",
                    boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(editText, false);
        } catch (Exception e) {
        }
        try {
            Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus",
                    boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(editText, false);
        } catch (Exception e) {
        }
    }

    private void insertText(String text) {
        // In prefix mode a key replaces the prefix text, and showCarKeyboard then moves input on
        // to the plate number.
        if (customKeyboardShown) {
            txCity.setText(text);
            showCarKeyboard();
        } else {
            int index = plateNumEdit.getSelectionStart();
            Editable editable = plateNumEdit.getEditableText();

            // A cursor outside the text or at its end appends; otherwise the key text goes in at
            // the cursor.
            if (index < 0 || index >= editable.length()) {
                editable.append(text);
            } else {
                editable.insert(index, text);

            }
        }
    }

    private void deleteChar() {
        // Delete only affects the plate number, removing the character before the cursor; it does
        // nothing in prefix mode or at position 0.
        if (!customKeyboardShown) {
            int index = plateNumEdit.getSelectionStart();
            if (index > 0) {
                plateNumEdit.getText().delete(index - 1, index);
            }
        }
    }

    public static void hideSoftInput(Activity act) {
        try {
            InputMethodManager imm = (InputMethodManager)
                    act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {

            }
            // Hiding needs the focused view's window token, so nothing happens when no view has
            // focus.
            if (act.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
