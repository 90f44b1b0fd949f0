/*
 * Wallet recharge page. The user picks one of four preset amounts (600, 300, 200, 100 from the
 * first tile to the fourth) or types a custom one, chooses a payment method in SelectPaymentView,
 * and submits through WalletRechargePresenter, which reads the choice back through getAmount,
 * getPayType and getPaymentEntity. Two helper presenters are added in a fixed order, the payment
 * list presenter and then the coupon presenter, and every cast of presenters.get(0) or get(1)
 * depends on that order. A success broadcast or RxBus event ends in onRechargeSuccess, which opens
 * the result page with the amount captured at submit time and resets the form to the 100 default.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.PaymentContract;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.PaymentModelImpl;
import com.bramelio.parkbees.mine.presenter.WalletRechargePresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.contract.MeterContract;
import com.bramelio.parkbees.publics.contract.PaymentListContract;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.helper.ShareHelper;
import com.bramelio.parkbees.publics.model.ActivityPresenterStub;
import com.bramelio.parkbees.publics.model.PayResultPresenterStub;
import com.bramelio.parkbees.publics.presenter.CouponPresenter;
import com.bramelio.parkbees.publics.presenter.PaymentListPresenter;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.CustomScrollView;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.SelectPaymentView;
import com.bramelio.parkbees.publics.ui.view.dialog.ShareDialog;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.tencent.tauth.Tencent;

import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/***
 * 钱包充值页
 */
@SuppressLint({"ResourceAsColor", "ValidFragment"})
public class WalletActivity extends BaseActivity<WalletRechargePresenter> implements View.OnClickListener, PaymentContract.PaymentView, MeterContract.MeterView, PaymentListContract.PaymentListView {
    private TextView                  totalAccountText;
    private RelativeLayout            wallet1Layout;
    private ImageView                 wallet1Icon;
    private RelativeLayout            wallet2Layout;
    private ImageView                 wallet2Icon;
    private RelativeLayout            wallet3Layout;
    private ImageView                 wallet3Icon;
    private RelativeLayout            wallet4Layout;
    private ImageView                 wallet4Icon;
    private SelectPaymentView         paymentView;
    private EditText                  customMoneyInput;
    private TextView                  applyButton;
    // Registered in initData and unregistered in onDestroy.
    private PayReceiver               payReceiver;
    private CustomScrollView          scrollView;
    private FullyLinearLayoutManager  linearLayoutManager = new FullyLinearLayoutManager(this);
    private FrameLayout               topLayout;
    public  RelativeLayout            noSecretPaymentLayout;
    public  static final double       MONEY_0   = 0;
    public  static final double       MONEY_100 = 100;
    public  static final double       MONEY_200 = 200;
    public  static final double       MONEY_300 = 300;
    public  static final double       MONEY_600 = 600;
    // Amount currently chosen. 0 means no tile is selected and the custom input, possibly empty,
    // is in charge; getAmount resolves that case by parsing the input.
    private              double       selectedMoney         = MONEY_100;
    // Copy of selectedMoney taken on submit. The result page, the event value and the share coupon
    // use it because resetWalletState puts selectedMoney back to 100.
    private              double       submittedMoney        = selectedMoney;
    // Upper bound for a custom amount, parsed again on every keystroke by the text watcher.
    private              String       maxMoney              = "5000";
    // True while the full payment list is shown. It also decides whether showPayments and
    // showMorePayments set the visibility of the 'more' entry.
    public               boolean      showingMorePayments   = false; // 是否显示更多的支付方式


    @Override
    public void initViews() {
        // The casts elsewhere expect the PaymentListPresenter at index 0 and the CouponPresenter
        // at index 1, so keep these addPresenter calls in this order.
        presenter = new WalletRechargePresenter(mActivity, this, new PaymentModelImpl());
        addPresenter(new PaymentListPresenter(mActivity, this, new ActivityPresenterStub()));
        addPresenter(new CouponPresenter(mActivity, this, new PayResultPresenterStub()));
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setCancelable(false);
        presenter.applyCoupon();
        presenter.confirmPayment();
        payReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getString(R.string.recharge_wallet_success_broadcast_action));
        filter.addAction("com.chemtech.WXShared");
        // On API 33 and up the flagged form is used, so the receiver only takes broadcasts sent
        // from within this app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, filter);
        }
        setupWalletViews();
        ((PaymentListPresenter) presenters.get(0)).loadPayments("1", null);
        ((CouponPresenter) presenters.get(1)).setCount(CouponPresenter.sharedActType);
    }

    protected void doNothing() {

    }

    private void setupWalletViews() {
        setContentView(R.layout.activity_wallet);
        doNothing();

        totalAccountText = (TextView) findView(R.id.tv_account_total);
        wallet1Layout = (RelativeLayout) findView(R.id.mine_wallet_1);
        wallet1Icon = (ImageView) findView(R.id.iv_mine_wallet_1);
        wallet2Layout = (RelativeLayout) findView(R.id.mine_wallet_2);
        wallet2Icon = (ImageView) findView(R.id.iv_mine_wallet_2);
        wallet3Layout = (RelativeLayout) findView(R.id.mine_wallet_3);
        wallet3Icon = (ImageView) findView(R.id.iv_mine_wallet_3);
        wallet4Layout = (RelativeLayout) findView(R.id.mine_wallet_4);
        wallet4Icon = (ImageView) findView(R.id.iv_mine_wallet_4);
        paymentView = (SelectPaymentView) findView(R.id.v_spv);
        paymentView.setLayoutManager(linearLayoutManager);
        customMoneyInput = (EditText) findView(R.id.et_wallet_save_custom_money);
        actionButton = (TextView) findView(R.id.bt_wallet_submit);
        scrollView = (CustomScrollView) findView(R.id.sv_root);
        topLayout = (FrameLayout) findView(R.id.fl_top);

        LinearLayout mMoneyPriceBackground = (LinearLayout) findView(R.id.ll_wallet_recharge_price_et);
        // Gaining focus means a custom amount: the tiles are cleared and selectedMoney is zeroed,
        // so getAmount will parse the input. Losing focus restores the normal hint and hides the
        // keyboard.
        customMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    clearWalletSelection();
                    selectedMoney = 0;
                    customMoneyInput.setSelected(true);
                    showMoneyHint(getString(R.string.wallet_money_edit_hint_press));
                } else {
                    customMoneyInput.setSelected(false);
                    showMoneyHint(getString(R.string.wallet_money_edit_hint));
                    KeyboardUtils.hideKeyboard(mActivity, customMoneyInput);
                }
            }
        });

        showMoneyHint(getString(R.string.wallet_money_edit_hint));
        customMoneyInput.setOnClickListener(this);
        wallet1Layout.setOnClickListener(this);
        wallet2Layout.setOnClickListener(this);
        wallet3Layout.setOnClickListener(this);
        wallet4Layout.setOnClickListener(this);
        applyButton = (TextView) findView(R.id.bt_apply);
        applyButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        mMoneyPriceBackground.setOnClickListener(this);
        findView(R.id.iv_actionbar_back_left).setOnClickListener(this);
        findView(R.id.bt_apply).setOnClickListener(this);
        findView(R.id.tv_actionbar_right).setOnClickListener(this);

        findView(R.id.bt_wallet_detail).setOnClickListener(this);
        findView(R.id.iv_explain).setOnClickListener(this);

        customMoneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // checkMoneyInput runs first on the raw change, then the limit check reads the
                // field's resulting text.
                KeyboardUtils.checkMoneyInput(s, customMoneyInput);
                String moneyString = customMoneyInput.getText().toString().trim();
                // Overflow is trimmed one character at a time. Typing 50001 parses to 50001, which
                // is above 5000, so the text becomes 5000. setText re-enters this watcher, and
                // 5000 is not above the limit, so it stops there. The cursor is then put back at
                // the end of the shortened text.
                if (!TextUtils.isEmpty(moneyString) && Double.parseDouble(moneyString) > Double.parseDouble(maxMoney)) {
                    customMoneyInput.setText(moneyString.substring(0, moneyString.length() - 1));
                    ToastUtils.showText(mActivity, getString(R.string.recharge_tip_2, maxMoney + getString(R.string.company_element_only)));
                    customMoneyInput.setSelection(customMoneyInput.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps selectedMoney equal to the typed value, or zero when the field is empty.
                // Clearing the field goes through here too, so preset clicks must set their amount
                // after clearing.
                String moneyString = customMoneyInput.getText().toString();
                if (moneyString.isEmpty())
                    selectedMoney = 0;
                else selectedMoney = Double.valueOf(moneyString);
            }
        });
        // Start with the 100 tile selected, matching the initial selectedMoney.
        selectDefaultMoney();

        // Reports an event when the tapped method differs from the stored default method. It also
        // clears the input's focus, and the focus listener then hides the keyboard.
        paymentView.setOnClickLayoutListener(paymentEntity -> {
            if (DBPreferences.getDefault(mActivity).getPayMethod() != paymentEntity.paymentType) {
                EventTracker.reportEvent(mActivity, "WalletSelectSecondPay");
            }

            customMoneyInput.clearFocus();
        });

        scrollView.setScrollViewListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrollChanged2(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                // The top bar is transparent only at the very top of the scroll and yellow once
                // the content has moved.
                if (y == 0) {
                    topLayout.setBackgroundResource(R.color.transparent);
                } else {
                    topLayout.setBackgroundResource(R.color.yellow_main);
                }
            }
        });
        noSecretPaymentLayout = (RelativeLayout) findView(R.id.tv_more_nosecret_payment);
        noSecretPaymentLayout.setOnClickListener(this);

    }


    /**
     * @param text 设置edittext的hint
     */
    private void showMoneyHint(String text) {
        SpannableString ss = new SpannableString(text);
        // 14 in dip units, applied over the whole hint so it keeps that size whatever the input's
        // own text size is.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        customMoneyInput.setHint(new SpannedString(ss)); // 一定要进行转换,否则属性会消失
    }


    // Selects the fourth tile (100) and sets selectedMoney to match; used at start and after each
    // recharge.
    private void selectDefaultMoney() {
        wallet1Layout.setSelected(false);
        wallet2Layout.setSelected(false);
        wallet3Layout.setSelected(false);
        wallet4Layout.setSelected(true);
        selectedMoney = MONEY_100;
    }

    private void clearCustomMoney() {
        // setText is skipped on an empty field so the watcher does not run for nothing. When the
        // field is cleared, afterTextChanged zeroes selectedMoney.
        if (!TextUtils.isEmpty(customMoneyInput.getText().toString())) {
            customMoneyInput.setText("");
        }
    }

    @SuppressLint({"NewApi", "ResourceAsColor"})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_more_nosecret_payment:// 显示无密支付
                toggleMorePayments();
                break;
            case R.id.bt_wallet_submit:// 选择钱包项进行支付
                // The amount is captured now because it is used after the payment returns, when
                // the form may already be reset.
                submittedMoney = selectedMoney;
                presenter.checkBalance();
                EventTracker.reportEvent(mActivity, "WalletClickGoPay");

                break;
            case R.id.ll_wallet_recharge_price_et:// 选择了输入框
                // Marks the input as active but leaves selectedMoney unchanged; getAmount falls
                // back to the typed text only when selectedMoney is 0.
                clearWalletSelection();
                customMoneyInput.setSelected(true);
                customMoneyInput.setFocusable(true);
                customMoneyInput.setCursorVisible(true);
                customMoneyInput.setPressed(true);
                EventTracker.reportEvent(mActivity, "WalletSelectOtherMoney");
                break;
            case R.id.et_wallet_save_custom_money:// 选择了输入框
                customMoneyInput.setFocusable(true);
                clearWalletSelection();
                // Empty text gives 0; otherwise the typed value becomes the selected amount.
                String moneyString = customMoneyInput.getText().toString();
                if (moneyString.isEmpty())
                    selectedMoney = 0;
                else selectedMoney =
                        Double.valueOf(customMoneyInput.getText().toString());
                EventTracker.reportEvent(mActivity, "WalletSelectOtherMoney");
                break;
            case R.id.mine_wallet_1:// 充值600
                // Every preset tile follows one pattern: clear all tiles and the input first, then
                // select this tile, show its icon and set its amount last. Clearing the input runs
                // the watcher, which would zero an amount set earlier.
                clearWalletSelection();
                clearCustomMoney();
                wallet1Layout.setSelected(true);
                wallet2Layout.setSelected(false);
                wallet3Layout.setSelected(false);
                wallet4Layout.setSelected(false);
                wallet1Icon.setVisibility(View.VISIBLE);
                customMoneyInput.clearFocus();
                customMoneyInput.setPressed(false);
                selectedMoney = MONEY_600;
                EventTracker.reportEvent(mActivity, "WalletSelect600");
                break;
            case R.id.mine_wallet_2:// 充值300
                clearWalletSelection();
                clearCustomMoney();
                wallet1Layout.setSelected(false);
                wallet2Layout.setSelected(true);
                wallet3Layout.setSelected(false);
                wallet4Layout.setSelected(false);
                wallet2Icon.setVisibility(View.VISIBLE);
                customMoneyInput.setPressed(false);
                customMoneyInput.clearFocus();
                selectedMoney = MONEY_300;
                EventTracker.reportEvent(mActivity, "WalletSelect300");
                break;
            case R.id.mine_wallet_3:// 充值200
                clearWalletSelection();
                clearCustomMoney();
                wallet1Layout.setSelected(false);
                wallet2Layout.setSelected(false);
                wallet3Layout.setSelected(true);
                wallet4Layout.setSelected(false);
                wallet3Icon.setVisibility(View.VISIBLE);
                customMoneyInput.setPressed(false);
                customMoneyInput.clearFocus();
                selectedMoney = MONEY_200;
                EventTracker.reportEvent(mActivity, "WalletSelect200");
                break;
            case R.id.mine_wallet_4:// 充值100
                clearWalletSelection();
                customMoneyInput.setPressed(false);
                clearCustomMoney();
                wallet1Layout.setSelected(false);
                wallet2Layout.setSelected(false);
                wallet3Layout.setSelected(false);
                wallet4Layout.setSelected(true);
                wallet4Icon.setVisibility(View.VISIBLE);
                customMoneyInput.clearFocus();
                selectedMoney = MONEY_100;
                EventTracker.reportEvent(mActivity, "WalletSelect100");
                break;
            case R.id.iv_actionbar_back_left://返回
                finish();
                break;
            case R.id.iv_explain:// 说明
                if (!TextUtils.isEmpty(presenter.getHelpUrlEntity().applinkurl)) {
                    WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                    webLinkUrlEntity.applinkurl = presenter.getHelpUrlEntity().applinkurl;
                    webLinkUrlEntity.pagetitle = presenter.getHelpUrlEntity().pagetitle;
                    WebActivity.start(mActivity, webLinkUrlEntity, 1);
                } else ToastUtils.showResource(mActivity, R.string.common_get_address_fail);
                break;
            case R.id.tv_actionbar_right://添加支付方式
                NetworkUtils.openActivity(mActivity, BindPaymentActivity.class);
                break;
            case R.id.bt_apply:// 申请提现
                // Passes the displayed balance text as it stands, which is '--' right after a
                // reset.
                WithdrawalsActivity.start(mActivity, totalAccountText.getText().toString(), 0);
                break;
            case R.id.bt_wallet_detail:// 余额明细，充值明细
                NetworkUtils.openActivity(this, WalletRechargeHistoryActivity.class);
                EventTracker.reportEvent(mActivity, "WalletClickWalletHistory");
                break;
            default:
                break;
        }
    }

    private void toggleMorePayments() {
        // The flag flips before showMorePayments runs, so that method sees the new state. On
        // expand, the 'more' entry is hidden here because showMorePayments does not touch its
        // visibility while expanded. On collapse, the primary list is passed, and the entry
        // reappears if secondary methods exist.
        if(showingMorePayments){ // 显示的是支付方案的全部
            showingMorePayments = false;
            showMorePayments(((PaymentListPresenter) presenters.get(0)).getPrimaryPayments());
        }else{ // 显示的是主要方案
            showingMorePayments = true;
            noSecretPaymentLayout.setVisibility(View.GONE);
            showMorePayments(((PaymentListPresenter) presenters.get(0)).getAllPayments());
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to Tencent.onActivityResultData only while ShareHelper holds a listener.
        ShareHelper.getInstance(mActivity);
        if (ShareHelper.tencentListener != null) {
            ShareHelper.getInstance(mActivity);
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareHelper.tencentListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initData registered the receiver.
        if (payReceiver != null)
            unregisterReceiver(payReceiver);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        // Shows or hides the withdrawal button.
        applyButton.setVisibility(enabled?View.VISIBLE:View.GONE);
    }

    public interface RechargeEventTag {
        /**
         * RxBus tag under which onRechargeSuccess receives a Boolean, alongside the broadcast path
         * in PayReceiver.
         */
        String RECHARGE_SUCCESS_TAG = "AfterWalletRechargeSuccessByCmb";
    }

    @SuppressLint("NewApi")
    private void clearWalletSelection() {
        wallet1Layout.setSelected(false);
        wallet2Layout.setSelected(false);
        wallet3Layout.setSelected(false);
        wallet4Layout.setSelected(false);
        wallet1Icon.setVisibility(View.GONE);
        wallet2Icon.setVisibility(View.GONE);
        wallet3Icon.setVisibility(View.GONE);
        wallet4Icon.setVisibility(View.GONE);
    }

    @Override
    public void setPaymentNote(String paymentNote) {
        totalAccountText.setText(paymentNote);
    }

    @Override
    public double getAmount() {
        // A selected tile wins. With selectedMoney at 0, a non-empty input is parsed, so 0 with
        // '45' typed gives 45, and 0 with an empty input gives 0.
        if(selectedMoney==0 && !customMoneyInput.getText().toString().isEmpty()){
            return Double.parseDouble(customMoneyInput.getText().toString());
        }
        return selectedMoney;
    }

    @Override
    public void setAmount(double amount) {
        this.selectedMoney = amount;
    }

    @Override
    public int getPayType() {
        return paymentView.getCurrentPayment();
    }

    @Override
    public PaymentEntity getPaymentEntity() {
        // Null until setupWalletViews binds paymentView.
        if(paymentView != null)
            return paymentView.getCurrentPaymentEntity();
        return null;
    }

    public class PayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Recharge success takes the same path as the RxBus event. For the share action, the
            // coupon presenter receives the submitted amount when the dialog's channel is
            // MODE_SHARE. wxCircleFlag is set first, so repeat broadcasts skip that call while the
            // flag stays true.
            if (getString(R.string.recharge_wallet_success_broadcast_action).equals(intent.getAction())) {
                onRechargeSuccess(true);
            } else if ("com.chemtech.WXShared".equals(intent.getAction())) {
                if (ShareDialog.shareChannel == ShareDialog.MODE_SHARE && !ShareDialog.wxCircleFlag) {
                    ShareDialog.wxCircleFlag = true;
                    ((CouponPresenter) presenters.get(1)).setAmount(submittedMoney);
                }
            }
        }
    }

    @Override
    public void showMorePayments(List<PaymentEntity> list) {
        // 更新控件支持的内容
        if (!showingMorePayments) {  // 设置是否显示更多的支付方式文字
            // While the list is collapsed, the 'more' entry is visible only if the payment list
            // presenter has secondary methods.
            noSecretPaymentLayout.setVisibility(((PaymentListPresenter) presenters.get(0)).getSecondaryPayments().size() > 0 ? View.VISIBLE : View.GONE);
        }

        // getPayType is read before the list is replaced and passed to setPayments. In the branch
        // with no primary methods and a collapsed list, the current payment is then set to -1.
        if(showingMorePayments || ((PaymentListPresenter) presenters.get(0)).getPrimaryPayments().size() != 0){
            paymentView.setPayments(list, true, getPayType(),showingMorePayments);
        }else{
            paymentView.setPayments(list, false, getPayType(),showingMorePayments);
            paymentView.setCurrentPayment(-1);
        }

    }

    @Override
    public void showPayments(List<PaymentEntity> primary, boolean secondary) {
        // 更新控件支持的内容
        if (!showingMorePayments) {
            // Same visibility and selection rules as showMorePayments, applied to the primary
            // list.
            noSecretPaymentLayout.setVisibility(((PaymentListPresenter) presenters.get(0)).getSecondaryPayments().size() > 0 ? View.VISIBLE : View.GONE);
        }

        if(showingMorePayments || ((PaymentListPresenter) presenters.get(0)).getPrimaryPayments().size() != 0){
            paymentView.setPayments(primary, true, getPayType(),showingMorePayments);
        }else{
            paymentView.setPayments(primary, false, getPayType(),showingMorePayments);
            paymentView.setCurrentPayment(-1);
        }

    }

    @RxBusReact(clazz = Boolean.class, tag = RechargeEventTag.RECHARGE_SUCCESS_TAG)
    public void onRechargeSuccess(boolean success) {
        if (success) {
            // Uses submittedMoney rather than selectedMoney. The event value is the amount cast to
            // int, so 199.9 is reported as 199.
            PaySuccessActivity.startWalletResult(mActivity, presenter.getPaymentInfo(), submittedMoney);
            EventTracker.reportEventValue(getApplicationContext(), "saveWallet", "saveWalletID", (int) submittedMoney);
            ToastUtils.showText(mActivity, getString(R.string.wallet_recharge_success_tip));
        }

        // Runs even when success is false, and the form is reset after it.
        presenter.submitPayment();
        resetWalletState();
    }

    /**
     * 重置钱包充值的页面状态;
     */
    private void resetWalletState() {
        // '--' stays until setPaymentNote writes the balance again.
        totalAccountText.setText("--");
        clearWalletSelection();
        clearCustomMoney();
        selectDefaultMoney();
        customMoneyInput.clearFocus();
        customMoneyInput.setPressed(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When getNetworkType returns 0, a no-network toast replaces the presenter call; the
        // keyboard is hidden in both cases.
        if(NetworkUtils.getNetworkType(this)==0){
            ToastUtils.showResource(this,R.string.common_no_network_operation_fail);
        }else {
            presenter.submitPayment();
        }
        KeyboardUtils.hideKeyboard(mActivity, customMoneyInput);
    }
}
