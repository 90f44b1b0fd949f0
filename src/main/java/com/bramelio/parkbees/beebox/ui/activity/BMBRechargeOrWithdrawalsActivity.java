/*
 * Shows one screen that either moves money from the bound bank card into the bee money box or
 * takes it back out; the page type passed to start decides which. start packs the entity and the
 * type into the intent, and initData reads them back, then builds the layout, the hint and the
 * card and balance header. Every edit of the amount runs checkAmountInput, which enables or
 * disables the done button. Tapping done opens a password keyboard popup when a pay password
 * exists, and otherwise opens the set-password screen. A completed password goes to the
 * presenter's transferIn or transferOut.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.contract.InputContract;
import com.bramelio.parkbees.beebox.model.InputNavigatorImpl;
import com.bramelio.parkbees.beebox.presenter.TransferPresenter;
import com.bramelio.parkbees.beebox.entity.BeeMoneyBoxEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.PasswordKeyboardView;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PopupHelper;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 功能描述： 小黄蜂货币盒子   充值和提现页面
 */

public class BMBRechargeOrWithdrawalsActivity extends BaseActivity<TransferPresenter> implements TextWatcher, View.OnClickListener, InputContract.InputView {
    /**
     * Page types for start. bindEntityData and onClick treat any value other than 1 as withdrawal,
     * while checkAmountInput treats any value other than 2 as recharge.
     */
    public static final int RECHARGE_TYPE = 1;
    public static final int WITHDRAWALS_TYPE = 2;
    private static final String EXTRA_ENTITY_KEY = "extra_data_BeeMoneyBoxEntity";
    private static final String EXTRA_PAGE_TYPE_KEY = "extra_page_type_RechargeOrWithdrawals";
    /**
     * readIntentExtras overwrites this, so -1 only lasts until initData runs.
     */
    private int pageType = -1;
    private TextView leftValueText;
    private TextView leftTipText;
    private ImageView leftIcon;
    private TextView rightValueText;
    private TextView rightTipText;
    private ImageView rightIcon;

    private EditText amountEditText;
    private TextView amountText;
    private TextView tipText;
    private TextView withdrawalsTipText;

    /**
     * checkAmountInput compares against this as a double; a recharge entry above it loses its last
     * typed character.
     */
    private String maxRechargeAmount = "1000000";  //最大充值金额 1000000元

    private BeeMoneyBoxEntity beeMoneyBoxEntity;

    /**
     * Other screens post on this tag whether a pay password now exists; setIsFinishPwd receives
     * it.
     */
    public interface RxBusTags {
        String SET_IS_FINISH_PWD = "SetIsFinishPwd";
    }

    /**
     * These are built together on the first showPasswordKeyboard call and then reused; a null
     * popupHelper means neither exists yet.
     */
    private PasswordKeyboardView passwordKeyboard;
    private PopupHelper popupHelper;
    private View maskView;
    private View rootView;

    /**
     * The entity travels as a Serializable extra and comes back through getSerializableExtra; type
     * should be RECHARGE_TYPE or WITHDRAWALS_TYPE.
     */
    public static void start(Activity activity, BeeMoneyBoxEntity beeMoneyBoxEntity, int type) {
        Intent intent = new Intent(activity, BMBRechargeOrWithdrawalsActivity.class);
        intent.putExtra(EXTRA_ENTITY_KEY, beeMoneyBoxEntity);
        intent.putExtra(EXTRA_PAGE_TYPE_KEY, type);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new TransferPresenter(mActivity, this, new InputNavigatorImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        // A missing type extra defaults to 1, so the page opens as recharge.
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE_KEY, 1);
        beeMoneyBoxEntity = (BeeMoneyBoxEntity) getIntent().getSerializableExtra(EXTRA_ENTITY_KEY);
    }

    private void setupViews() {
        // The layout is set here, so every findView below depends on this call coming first.
        setContentView(R.layout.activity_bmb_recharge_or_withdrawals);

        rootView = findView(R.id.rl_root_view);
        leftIcon = (ImageView) findView(R.id.iv_left);
        rightIcon = (ImageView) findView(R.id.iv_right); //余额
        leftTipText = (TextView) findView(R.id.tv_tip_left);
        leftValueText = (TextView) findView(R.id.tv_value_left); //充值 银行卡号
        rightTipText = (TextView) findView(R.id.tv_tip_right); //余额
        rightValueText = (TextView) findView(R.id.tv_value_right);
        amountText = (TextView) findView(R.id.tv_amount); //充值金额
        tipText = (TextView) findView(R.id.tv_tip);
        amountEditText = (EditText) findView(R.id.et_amount);
        actionButton = (TextView) findView(R.id.bt_done);
        withdrawalsTipText = (TextView) findView(R.id.tv_withdrawals_tip);
        maskView = findView(R.id.v_bg);

        SpannableString amountHint = null;
        if (pageType == RECHARGE_TYPE) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_recharge_bt_tx), null, 0, 0);
            amountHint = new SpannableString(getString(R.string.b_m_box_recharge_amount_et_hint));
            // Recharge opens with 5000 filled in, the cursor at its end and the button enabled.
            // The text listener is only added at the end of setupViews, so checkAmountInput does
            // not run on this prefill.
            amountEditText.setText("5000");
            amountEditText.setSelection(amountEditText.getText().length());
            setActionEnabled(true);
        } else if (pageType == WITHDRAWALS_TYPE) { // 提现
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_withdrawals_bt_tx), null, 0, 0);
            amountHint = new SpannableString(getString(R.string.b_m_box_withdrawals_amount_et_hint));
        }
        if (amountHint != null) {
            // Size 14 in dip units (the second argument is true) applies only to the hint, over
            // its whole length, so typed text keeps its layout size.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(14, true);
            amountHint.setSpan(absoluteSizeSpan, 0, amountHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannedString amountHintSpanned = new SpannedString(amountHint);
            amountEditText.setHint(amountHintSpanned);
        }

        // Binding happens before the click and text listeners are attached.
        bindEntityData();

        actionButton.setOnClickListener(this);
        amountEditText.addTextChangedListener(this);
    }

    /**
     * Checks the trimmed amount on each edit. For withdrawal, an amount above the available
     * balance shows a toast and disables the button; an amount below 2 disables it silently;
     * otherwise the button is enabled and the tip shows the amount minus a fixed 2, e.g. 10 gives
     * 8. For recharge, an amount above maxRechargeAmount drops its last typed character, e.g.
     * 10000005 becomes 1000000, and any positive amount enables the button. Empty input disables
     * it.
     */
    private void checkAmountInput() {
        String amount = amountEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(amount)) {

            if (pageType == WITHDRAWALS_TYPE) { // 提现
                // Both sides are parsed as doubles, so the text and the entity's available amount
                // must be numeric strings; limitDecimal in onTextChanged has already run on this
                // text.
                if (Double.parseDouble(amount) > Double.parseDouble(beeMoneyBoxEntity.getAvailableAmount())) { //超过可用余额
                    actionButton.setEnabled(false);
                    withdrawalsTipText.setVisibility(View.GONE);
                    ToastUtils.showRes(mActivity, R.string.b_m_box_tip_3);
                } else if (Double.parseDouble(amount) < 2) { //输入小于2的金额
                    actionButton.setEnabled(false);
                    withdrawalsTipText.setVisibility(View.GONE);
                } else {
                    actionButton.setEnabled(true);
                    withdrawalsTipText.setVisibility(View.VISIBLE);
                    double feeAmount = Double.parseDouble(amount) - 2;
                    withdrawalsTipText.setText(getString(R.string.b_m_box_withdrawals_amount_bottom_tx, DensityUtils.formatAmount(DensityUtils.roundAmount(feeAmount))));
                }
            } else {
                if (!TextUtils.isEmpty(amount)) {
                    if (Double.parseDouble(amount) > Double.parseDouble(maxRechargeAmount)) {
                        // This setText fires afterTextChanged again with the shortened text; the
                        // rest of this pass still uses the original amount string.
                        amountEditText.setText(amount.substring(0, amount.length() - 1));
                        ToastUtils.show(mActivity, getString(R.string.b_m_box_recharge_limit_tip));
                    }
                    // Puts the cursor back at the end after any replacement above.
                    amountEditText.setSelection(amountEditText.getText().toString().length());
                    if (Double.parseDouble(amount) > 0) {
                        actionButton.setEnabled(true);
                    } else {
                        ToastUtils.showRes(mActivity, R.string.b_m_box_tip_4);
                        actionButton.setEnabled(false);
                    }
                }
            }
        } else {
            actionButton.setEnabled(false);
        }
    }

    /**
     * Fills the two-sided header. Recharge puts the bank card on the left and the box balance on
     * the right, and withdrawal swaps them. Card numbers longer than 6 characters show only their
     * last 4; for example, a 16-character number shows characters 13 to 16. Shorter numbers leave
     * the card value text unset. Nothing is bound when the entity is null.
     */
    private void bindEntityData() {
        if (beeMoneyBoxEntity != null) {
            if (pageType == RECHARGE_TYPE) {
                ImageLoaderHelper.displayImage(mActivity, leftIcon, beeMoneyBoxEntity.bankCardIcon);
                leftTipText.setText(beeMoneyBoxEntity.bankCardName);
                int length = beeMoneyBoxEntity.bankCardNo.length();
                if (length > 6) {
                    leftValueText.setText(getString(R.string.b_m_box_bank_card_no, beeMoneyBoxEntity.bankCardNo.substring(length - 4, length)));
                }
                rightIcon.setImageResource(R.drawable.mine_yellowmoney_icon);
                rightTipText.setText(R.string.b_f_payment_bee_box_balance);
                rightValueText.setText(getString(R.string.b_m_box_recharge_balance_tx, beeMoneyBoxEntity.getAvailableAmount()));

                amountText.setText(getString(R.string.b_m_box_recharge_amount_tx));
                tipText.setText(getString(R.string.b_m_box_recharge_tip));
            } else { // 提现
                ImageLoaderHelper.displayImage(mActivity, rightIcon, beeMoneyBoxEntity.bankCardIcon);
                rightTipText.setText(beeMoneyBoxEntity.bankCardName);
                int length = beeMoneyBoxEntity.bankCardNo.length();
                if (length > 6) {
                    rightValueText.setText(getString(R.string.b_m_box_bank_card_no, beeMoneyBoxEntity.bankCardNo.substring(length - 4, length)));
                }
                leftValueText.setText(getString(R.string.b_m_box_recharge_balance_tx, beeMoneyBoxEntity.getAvailableAmount()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps inside the fast-click window are dropped, so the popup or the set-password screen
        // opens only once.
        if (NetworkUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_done:
                // setIsFinishPwd can change this flag later, so it is read again on every tap.
                if (beeMoneyBoxEntity.isFinishPwd) { //已设置支付密码
                    KeyboardUtils.hideKeyboard(mActivity, amountEditText);
                    showPasswordKeyboard();
                } else {
                    if (pageType == RECHARGE_TYPE) { //充值
                        // Each page type passes its own number to the set-password screen.
                        FTSetPayPasswordActivity.start(mActivity, 47);
                    } else { // 提现
                        FTSetPayPasswordActivity.start(mActivity, 48);
                    }
                }
                break;
        }
    }

    /**
     * The popup and keyboard view are built once. On every call the title is reset, old digits are
     * cleared and input is enabled again. The mask fade-in and popup show run only when the popup
     * is not already up, so a repeated call does not stack popups.
     */
    private void showPasswordKeyboard() {
        if (popupHelper == null) {
            popupHelper = new PopupHelper(this);
            popupHelper.configure(false, false);
            passwordKeyboard = new PasswordKeyboardView(mActivity);
            passwordKeyboard.setOnPasswordClickListener(new PasswordKeyboardView.OnPasswordClickListener() {
                @Override
                public void onInputComplete() {
                    if (pageType == RECHARGE_TYPE) { //充值
                        // The amount and the password are read at the moment input completes, not
                        // when the popup opened.
                        presenter.transferIn(amountEditText.getText().toString(), passwordKeyboard.getStrPassword());
                    } else {//提现
                        presenter.transferOut(amountEditText.getText().toString(), passwordKeyboard.getStrPassword());
                    }
                    // The popup is dismissed after the transfer request has been handed to the
                    // presenter.
                    hidePasswordKeyboard();
                }

                @Override
                public void onClose() {
                    hidePasswordKeyboard();
                }
            });
        }
        passwordKeyboard.setTvTitle(getString(R.string.p_keyboard_input));
        passwordKeyboard.clearPassword();
        passwordKeyboard.setInputEnabled(true);
        if (!popupHelper.isShowing()) {
            passwordKeyboard.refreshView();
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            maskView.startAnimation(animation);
            maskView.setVisibility(View.VISIBLE);

            popupHelper.show(passwordKeyboard, rootView, 1f);
        }
    }

    /**
     * Dismisses the popup and fades the mask out over 500 ms; the null check skips all of this
     * when no popup was ever built.
     */
    private void hidePasswordKeyboard() {
        if (popupHelper != null) {
            popupHelper.dismiss();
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
        // This runs before afterTextChanged, so checkAmountInput sees the text after limitDecimal
        // has run.
        KeyboardUtils.limitDecimal(s, amountEditText);
    }

    @Override
    public void afterTextChanged(Editable s) {
        checkAmountInput();
    }

    /**
     * Keeps the password flag current. When it is true, the next done tap opens the password
     * keyboard instead of the set-password screen. The entity must already be loaded from the
     * intent.
     */
    @RxBusReact(tag = RxBusTags.SET_IS_FINISH_PWD, clazz = Boolean.class)
    public void setIsFinishPwd(boolean isFinishPwd) {
        beeMoneyBoxEntity.isFinishPwd = isFinishPwd;
    }
}
