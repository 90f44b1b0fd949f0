/*
 * Runs the payment confirmation screen for one of two flows, chosen by the "extra_from_page"
 * extra: a parking fee (38, set by startForParking) or a month-card recharge (19, set by
 * startForMonCard). initData reads the extras, registers a PayReceiver for that flow's success
 * broadcast, builds the views and renders the incoming entity. loadData and onResume then ask the
 * presenters for fresh amounts and the payment list, and the show* callbacks keep payableAmount,
 * walletBalance and the wallet checkbox in step, which updateAmountDisplay combines into the
 * amount shown. Paying goes to PaymentPresenter.pay or MonCardRechargePresenter.recharge, and the
 * outcome returns through RxBus handlers, onActivityResult or the broadcast, which opens the
 * result page and finishes. The casts of presenters.get(0) and presenters.get(1) rely on the order
 * of the addPresenter calls in initViews.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.contract.PaymentContract;
import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.model.CouponPage;
import com.bramelio.parkbees.home.presenter.PaymentPresenter;
import com.bramelio.parkbees.mine.contract.MonthCardRechargeContract;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.MonthCardRechargeModelImpl;
import com.bramelio.parkbees.mine.presenter.MonCardRechargePresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.contract.PaymentListContract;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.entity.PaymentInfo;
import com.bramelio.parkbees.publics.model.ActivityPresenterStub;
import com.bramelio.parkbees.publics.presenter.PaymentListPresenter;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.ui.view.SelectPaymentView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.synedex.core.model.BaseResponse;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 支付确认页面.
 */
public class SelectPaymentActivity extends BaseActivity<PaymentPresenter> implements View.OnClickListener,
        PaymentContract.PaymentView, MonthCardRechargeContract.MonthCardRechargeView, PaymentListContract.PaymentListView {

    // ---- RxBus event IDs ----
    public interface RxBusEvents {
        String PARKING_PAY_CCB_EVENT = "AfterParkingPaySuccessByCCBCarPay";
        String PARKING_PAY_CMB_EVENT = "AfterParkingPaySuccessByCmb";
        String MON_CARD_RECHARGE_EVENT = "AfterMonCardRechargeSuccessByCmb";
    }

    // ---- intent extras ----
    public static final String EXTRA_ORDER_DETAIL = "extra_order_detail";
    /**
     * The start* factories write these keys as literals rather than through the constants, so a
     * renamed constant must be changed there too; "extra_from_page" has no constant and is read by
     * literal in readIntentExtras.
     */
    public static final String EXTRA_CARD_COUPON = "extra_card_coupon";
    public static final String EXTRA_MON_CARD_DETAIL = "extra_mon_card_detail";
    public static final String EXTRA_TYPE = "extra_type";
    public static final int REQUEST_CODE_PAY = 999989;

    // ---- state ----
    private int fromPage = 38;
    public static String payCodeFive = "5";
    public static String payCodeTwo = "2";
    /**
     * The selected bee card, taken from the incoming entity and written back into parkInfo or
     * monCardRecharge before every refresh and pay call, because showPayResult replaces those
     * entities with presenter responses.
     */
    public BeeCardEntity beeCard;
    /**
     * Amount still owed after coupon or bee-card deduction, set in showPayResult and clamped to at
     * least 0; compared with walletBalance to decide whether the wallet covers the whole order.
     */
    private double payableAmount;
    /**
     * Parking flow: seeded from parkInfo.price, then stored rounded by updateWalletBalance.
     * Recharge flow: set by showAmount.
     */
    private double walletBalance = 0;

    // ---- entities ----
    private CurrentParkInfoEntity parkInfo;
    /**
     * Stays null when the extra is absent, as in the month-card entry, and is passed on as-is to
     * refreshParkInfo and pay.
     */
    private CouponCardEntity couponCard;
    /**
     * Stays 0 unless EXTRA_TYPE was sent; forwarded to pay and to the parking result page.
     */
    private int payType;
    /**
     * Registered in readIntentExtras and unregistered in onDestroy; both steps must stay paired.
     */
    private PayReceiver payReceiver;
    private MonCardRechargeEntity monCardRecharge;

    // ---- views ----
    private FullyLinearLayoutManager layoutManager;
    private TextView walletBalanceView;
    private TextView walletLineView;
    private TextView payHintView;
    private TextView totalPriceView;
    private RelativeLayout walletPayLayout;
    private CheckBox walletCheckBox;
    private SelectPaymentView paymentListView;
    private RelativeLayout moreNoSecretPaymentLayout;
    private TextView moneyPaymentView;
    private TextView moneyPayButton;
    /**
     * While true the full payment list is shown and the "more" row stays hidden; flipped only by
     * toggleMorePayments.
     */
    public boolean isShowingAllPayments = false;

    // ========== lifecycle ==========

    {
        // Built in an instance initializer so the manager already exists when initViews5 attaches
        // it to paymentListView.
        layoutManager = new FullyLinearLayoutManager(this);
    }

    @Override
    protected boolean isAnimationEnabled() {
        return false;
    }

    /**
     * Static factory: parking detail entry.
     */
    public static void startForParking(Activity fromActivity, CurrentParkInfoEntity currentParkInfoEntity,
                                       CouponCardEntity couponCard, int payType) {
        // fromPage 38 selects the parking branch in every method that switches on it.
        Intent intent = new Intent(fromActivity, SelectPaymentActivity.class);
        intent.putExtra("extra_order_detail", currentParkInfoEntity);
        intent.putExtra("extra_card_coupon", couponCard);
        intent.putExtra("extra_type", payType);
        intent.putExtra("extra_from_page", 38);
        fromActivity.startActivity(intent);
    }

    /**
     * Static factory: month card recharge entry.
     */
    public static void startForMonCard(Activity fromActivity, MonCardRechargeEntity monCardRechargeEntity) {
        // Sends no coupon or type extra, so couponCard stays null and payType stays 0 in this
        // flow.
        Intent intent = new Intent(fromActivity, SelectPaymentActivity.class);
        intent.putExtra("extra_mon_card_detail", monCardRechargeEntity);
        intent.putExtra("extra_from_page", 19);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void loadData() {
        // First fetch: passes isInit true so the wallet checkbox default is applied, and loads the
        // payment list with the flow-specific code string and the entity's ploid.
        if (fromPage == 38 && parkInfo != null) {
            parkInfo.selectBeeCard = beeCard;
            presenter.refreshParkInfo(parkInfo, couponCard, true);
            ((PaymentListPresenter) presenters.get(1)).loadPayments("3", parkInfo.ploid);
        } else if (fromPage == 19 && monCardRecharge != null) {
            ((MonCardRechargePresenter) presenters.get(0)).rechargeWithCoupon(monCardRecharge, true);
            ((PaymentListPresenter) presenters.get(1)).loadPayments("2", monCardRecharge.ploid);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen. Its false flag, unlike loadData's true, is the
        // isInit value that leaves the user's current wallet choice untouched once it reaches
        // updateWalletBalance.
        if (fromPage == 38 && parkInfo != null) {
            parkInfo.selectBeeCard = beeCard;
            presenter.refreshParkInfo(parkInfo, couponCard, false);
        } else if (fromPage == 19 && monCardRecharge != null) {
            ((MonCardRechargePresenter) presenters.get(0)).rechargeWithCoupon(monCardRecharge, false);
        }
    }

    // ========== initialization ==========

    @Override
    public void initViews() {
        // The main presenter handles parking; the two added ones are read back by index, so their
        // order here fixes the casts elsewhere.
        presenter = new PaymentPresenter(mActivity, this, new CouponPage());
        addPresenter(new MonCardRechargePresenter(mActivity, this, new MonthCardRechargeModelImpl()));
        addPresenter(new PaymentListPresenter(mActivity, this, new ActivityPresenterStub()));
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // Extras must be read before the views are built, because bindListeners renders parkInfo
        // or monCardRecharge according to fromPage.
        readIntentExtras();
        initViews5();
    }

    private void readIntentExtras() {
        // Without the extra, fromPage keeps its field default of 38.
        fromPage = getIntent().getIntExtra("extra_from_page", fromPage);
        if (getIntent().hasExtra(EXTRA_ORDER_DETAIL)) {
            parkInfo = (CurrentParkInfoEntity) getIntent().getSerializableExtra(EXTRA_ORDER_DETAIL);
            // A parking entity carries the bee card and, in price, the wallet balance used before
            // any server response.
            beeCard = parkInfo.selectBeeCard;
            walletBalance = parkInfo.price;
        }
        if (getIntent().hasExtra(EXTRA_CARD_COUPON)) {
            couponCard = (CouponCardEntity) getIntent().getSerializableExtra(EXTRA_CARD_COUPON);
        }
        if (getIntent().hasExtra(EXTRA_MON_CARD_DETAIL)) {
            monCardRecharge = (MonCardRechargeEntity) getIntent().getSerializableExtra(EXTRA_MON_CARD_DETAIL);
            beeCard = monCardRecharge.selectBeeCard;
        }
        if (getIntent().hasExtra(EXTRA_TYPE)) {
            payType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        }

        // Only the current flow's action is added; when fromPage is neither 38 nor 19, the filter
        // stays empty.
        IntentFilter filter = new IntentFilter();
        if (fromPage == 38) {
            filter.addAction(getString(R.string.parking_pay_success_broadcast_action));
        } else if (fromPage == 19) {
            filter.addAction(mActivity.getString(R.string.recharge_mon_card_success_broadcast_action));
        }
        payReceiver = new PayReceiver();
        // From API 33 the flagged overload exists, and RECEIVER_NOT_EXPORTED limits delivery to
        // this app's own broadcasts, which the senders below target with setPackage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, filter);
        }
    }

    /**
     * Inflates the layout and looks up the views; it has to run before bindListeners, which
     * touches them.
     */
    private void initViews5() {
        setContentView(R.layout.activity_select_payment);

        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                getString(R.string.settlement_title), null, 0, 0);
        // statusView belongs to the base class; showPayResult hides it once data arrives.
        statusView = (MultipleStatusView) findView(R.id.multiple_status_view);
        totalPriceView = (TextView) findView(R.id.tv_wait_pay_total);
        walletLineView = (TextView) findView(R.id.tv_view_wallet_line5);
        walletBalanceView = (TextView) findView(R.id.tv_wallet_balance);
        walletPayLayout = (RelativeLayout) findView(R.id.rl_wallet_pay);
        walletCheckBox = (CheckBox) findView(R.id.iv_wallet_select);
        paymentListView = (SelectPaymentView) findView(R.id.v_spv);
        moneyPaymentView = (TextView) findView(R.id.tv_money_payment);
        moneyPayButton = (TextView) findView(R.id.bt_money_pay);

        paymentListView.setLayoutManager(layoutManager);
        moneyPayButton.setOnClickListener(this);
        walletPayLayout.setOnClickListener(this);
        moreNoSecretPaymentLayout = (RelativeLayout) findView(R.id.tv_more_nosecret_payment);
        moreNoSecretPaymentLayout.setOnClickListener(this);
        payHintView = (TextView) findView(R.id.tv_pay_hint);

        bindListeners();
    }

    /**
     * Registers the wallet and payment listeners and shows the initial order.
     */
    private void bindListeners() {
        // wallet checkbox: update displayed amount
        walletCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change of the check state, including programmatic setChecked calls,
                // recomputes the amount shown.
                updateAmountDisplay(isChecked);
            }
        });

        // payment selection: sync wallet checkbox state
        paymentListView.setOnClickLayoutListener(entity -> {
            // Choosing a method while the wallet alone covers the order unchecks the wallet, so
            // the chosen method takes the full amount.
            if (walletBalance >= payableAmount && walletCheckBox.isChecked()) {
                walletCheckBox.setChecked(false);
            }
            // For entries of paymentType -1 or 0, the wallet is also unchecked when the balance is
            // 0.
            if (entity.paymentType == -1
                    || entity.paymentType == 0) {
                if (walletCheckBox.isChecked() && walletBalance == 0) {
                    walletCheckBox.setChecked(false);
                } else if (walletBalance >= payableAmount && walletCheckBox.isChecked()) {
                    walletCheckBox.setChecked(false);
                }
            }
        });

        // Renders the entity from the intent with isInit true, before any presenter response.
        if (fromPage == 38) {
            showPayResult(parkInfo, true);
        } else if (fromPage == 19) {
            showPayResult(monCardRecharge, true);
        }
    }

    /**
     * Example: payable 30 and wallet 12.5, checked and visible, shows 17.5; a wallet of 40 shows 0
     * and selects payment 0; unchecked, or with the wallet row hidden, shows 30.
     */
    private void updateAmountDisplay(boolean isChecked) {
        double displayAmount = payableAmount;
        // A hidden wallet row never reduces the amount, even while the box stays checked.
        if (isChecked && walletPayLayout.getVisibility() == View.VISIBLE) {
            displayAmount = walletBalance < payableAmount ? payableAmount - walletBalance : 0;
            if (walletBalance >= payableAmount) {
                paymentListView.setCurrentPayment(0);
            }
        }
        showPaymentAmount(displayAmount);
    }

    private void showPaymentAmount(double amount) {
        // Renders the amount through the currency format resource.
        moneyPaymentView.setText(getString(R.string.company_element_symbol, DensityUtils.formatAmount(amount)));
    }

    // ========== payment list ==========

    @Override
    public void showMorePayments(List<PaymentEntity> payments) {
        // While collapsed, the "more" row is visible exactly when the list presenter holds
        // secondary payments.
        if (!isShowingAllPayments) {
            moreNoSecretPaymentLayout.setVisibility(
                    ((PaymentListPresenter) presenters.get(1)).getSecondaryPayments().size() > 0 ? View.VISIBLE : View.GONE);
        }
        // The recharge flow always passes true as the second argument; the parking flow passes
        // true only when the wallet cannot cover the order.
        if (fromPage == 19) {
            paymentListView.setPayments(payments, true, getRechargeType(), isShowingAllPayments);
        } else if (fromPage == 38) {
            paymentListView.setPayments(payments, walletBalance < payableAmount, getRechargeType(), isShowingAllPayments);
        }
    }

    @Override
    public void showPayments(List<PaymentEntity> payments, boolean payCalculate) {
        // payCalculate decides whether the wallet is offered. Hiding it also clears the checkbox,
        // whose listener then restores the full amount.
        if (payCalculate) {
            walletPayLayout.setVisibility(View.VISIBLE);
            walletLineView.setText("其他支付方式");
        } else {
            walletPayLayout.setVisibility(View.GONE);
            walletCheckBox.setChecked(false);
            walletLineView.setText("支付方式");
        }
        if (!isShowingAllPayments) {
            moreNoSecretPaymentLayout.setVisibility(
                    ((PaymentListPresenter) presenters.get(1)).getSecondaryPayments().size() > 0 ? View.VISIBLE : View.GONE);
        }
        if (fromPage == 19) {
            paymentListView.setPayments(payments, true, getRechargeType(), isShowingAllPayments);
        } else if (fromPage == 38) {
            paymentListView.setPayments(payments, walletBalance < payableAmount, getRechargeType(), isShowingAllPayments);
        }
    }

    @Override
    public void showPayResult(BaseResponse response, boolean isInit) {
        // The status view is hidden on the first result, whichever flow delivered it.
        if (statusView.getVisibility() == View.VISIBLE) {
            statusView.setVisibility(View.GONE);
        }
        if (fromPage == 38) {
            // The response must be a CurrentParkInfoEntity in this flow; the cast does not check.
            parkInfo = (CurrentParkInfoEntity) response;
            // payableAmount holds the value as formatted by formatAmount, parsed back to a double,
            // so comparisons use the displayed precision.
            payableAmount = Double.valueOf(DensityUtils.formatAmount(parkInfo.amount));
            updateWalletBalance(parkInfo.price, isInit);
            if (!TextUtils.isEmpty(parkInfo.tips)) {
                payHintView.setText(parkInfo.tips);
                // Padding is added only when there is a tip, so an empty hint takes up no space.
                payHintView.setPadding(DensityUtil.dp2px(16F), DensityUtil.dp2px(16F), DensityUtil.dp2px(13F),
                        DensityUtil.dp2px(16F));
            } else {
                payHintView.setPadding(0, 0, 0, 0);
            }
        } else if (fromPage == 19) {
            monCardRecharge = (MonCardRechargeEntity) response;
            if (monCardRecharge.selectBeeCard != null) {
                // Example: rechargemoney "100" with a bee card deductprice "20" gives 80; with no
                // bee card and couponvalue 15 it gives 85. Text that does not parse throws
                // NumberFormatException.
                payableAmount = Double.valueOf(monCardRecharge.rechargemoney)
                        - Double.parseDouble(monCardRecharge.selectBeeCard.deductprice);
            } else {
                payableAmount = Double.valueOf(monCardRecharge.rechargemoney) - monCardRecharge.couponvalue;
            }
        }
        // A deduction larger than the price, such as 10 minus 15, becomes 0 instead of a negative
        // total.
        if (payableAmount < 0) {
            payableAmount = 0;
        }
        totalPriceView.setText(getString(R.string.company_element_symbol, DensityUtils.formatMoney(payableAmount)));
        // With nothing left to pay, selection -1 is set, which makes isAgreed return false.
        if (payableAmount <= 0) {
            paymentListView.setCurrentPayment(-1);
        }
    }

    // ========== View.OnClickListener ==========

    @Override
    public void onClick(View v) {
        // Offline taps are ignored silently, with no message.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_money_pay:
                // The pay button calls the RxBus handler directly; its boolean argument is not
                // read there.
                onCcbCarPayResult(true);
                break;
            case R.id.rl_wallet_pay:
                if (fromPage == 38) {
                    // The analytics event is reported only in the parking flow.
                    EventTracker.reportEvent(mActivity, "SettleSwitchToSecondPaymethd");
                }
                // With a balance of 0 or less, tapping the row changes nothing.
                if (walletBalance <= 0) {
                    break;
                }
                // A second tap clears the box, so the row works as a toggle.
                if (walletCheckBox.isChecked()) {
                    walletCheckBox.setChecked(false);
                    break;
                }
                walletCheckBox.setChecked(true);
                // The checkbox listener has already set payment 0 when the balance is at least the
                // amount owed; this repeats it for the strictly-greater case.
                if (payableAmount < walletBalance) {
                    paymentListView.setCurrentPayment(0);
                }
                break;
            case R.id.tv_more_nosecret_payment:
                toggleMorePayments();
                break;
        }
    }

    /**
     * Collapsing restores the primary list, and showMorePayments re-shows the "more" row;
     * expanding hides the row first, then shows every payment.
     */
    private void toggleMorePayments() {
        if (isShowingAllPayments) {
            isShowingAllPayments = false;
            showMorePayments(((PaymentListPresenter) presenters.get(1)).getPrimaryPayments());
        } else {
            isShowingAllPayments = true;
            moreNoSecretPaymentLayout.setVisibility(View.GONE);
            showMorePayments(((PaymentListPresenter) presenters.get(1)).getAllPayments());
        }
    }

    // ========== RxBus events ==========

    @RxBusReact(clazz = Boolean.class, tag = RxBusEvents.PARKING_PAY_CCB_EVENT)
    public void onCcbCarPayResult(boolean success) {
        // The bee card is written back first because parkInfo may have been replaced by a server
        // response since the user chose it.
        if (fromPage == 38) {
            parkInfo.selectBeeCard = beeCard;
            presenter.pay(parkInfo, couponCard, payType);
            EventTracker.reportEvent(mActivity, "SettleClickSettle");
        } else if (fromPage == 19) {
            monCardRecharge.selectBeeCard = beeCard;
            ((MonCardRechargePresenter) presenters.get(0)).recharge(monCardRecharge);
        }
    }

    @RxBusReact(clazz = Boolean.class, tag = RxBusEvents.PARKING_PAY_CMB_EVENT)
    public void onParkingPaySuccessCmb(boolean success) {
        // When payment selection 12 reports success, it is turned into this app's parking success
        // broadcast for PayReceiver. In any other case, including failure, the page closes and
        // refresh events are posted.
        if (success && getRechargeType() == 12) {
            Intent intent = new Intent(getString(R.string.parking_pay_success_broadcast_action));
            intent.setPackage(getPackageName());
            getApplicationContext().sendBroadcast(intent);
        } else {
            finish();
            RxBus.getInstance().post(true, "AfterFinishParkingPayPage");
            RxBus.getInstance().post(true, "RefreshItemFeeData");
        }
    }

    @RxBusReact(clazz = Boolean.class, tag = RxBusEvents.MON_CARD_RECHARGE_EVENT)
    public void onMonCardRechargeSuccess(boolean success) {
        // Same pattern for the recharge flow: selection 12 with success goes through PayReceiver;
        // anything else reports the card count, posts refresh events and closes.
        if (success && getRechargeType() == 12) {
            Intent intent = new Intent(getString(R.string.recharge_mon_card_success_broadcast_action));
            intent.setPackage(getPackageName());
            getApplicationContext().sendBroadcast(intent);
        } else {
            EventTracker.reportEventValue(getApplicationContext(), "saveMonAmount", "saveMonAmountID",
                    Integer.valueOf(monCardRecharge.cardnum));
            RxBus.getInstance().post(true, "AfterFinishMonRechargePage");
            RxBus.getInstance().post(true, "RefreshAllData");
            finish();
        }
    }

    // ========== payment state ==========

    public PaymentInfo getPaymentInfo() {
        // Returns the payment info of the presenter for the current flow, or null when fromPage
        // matches neither.
        if (fromPage == 38) {
            return presenter.getPaymentInfo();
        }
        if (fromPage == 19) {
            return ((MonCardRechargePresenter) presenters.get(0)).getPaymentInfo();
        }
        return null;
    }

    @Override
    public int getRechargeType() {
        // The raw list selection, so the special values -1 and 0 are returned as well.
        return paymentListView.getCurrentPayment();
    }

    @Override
    public PaymentEntity getPaymentEntity() {
        // Returns null if called before initViews5 has found the list view.
        return paymentListView != null ? paymentListView.getCurrentPaymentEntity() : null;
    }

    public void updateWalletBalance(double balance, boolean isInit) {
        // The stored balance is rounded, while the text below shows the unrounded value.
        walletBalance = DensityUtils.roundAmount(balance);
        String walletText = getString(R.string.mon_card_wallet_tx);
        // Joins the wallet label with the balance text, then styles the amount part orange and the
        // label part with the middle style.
        String fullText = DensityUtils.joinText(new StringBuilder(), walletText,
                getString(R.string.mon_card_wallet_balance_tx, getString(R.string.company_element, String.valueOf(balance))));
        walletBalanceView.setText(TextSpanUtils.buildStyledText(this, fullText,
                getString(R.string.company_element, String.valueOf(balance)), R.style.orange_text_style,
                walletText, R.style.middle_text_style));

        // check "wallet pay" by default on fresh load
        if (isInit && fromPage == 38) {
            // The default applies only on initial parking loads: checked when both the balance and
            // the amount owed are above 0.
            if (walletBalance > 0 && payableAmount > 0) {
                walletCheckBox.setChecked(true);
            } else {
                walletCheckBox.setChecked(false);
            }
        }
        // The checkbox responds to taps only when there is a positive balance.
        walletCheckBox.setClickable(walletBalance > 0);
        updateAmountDisplay(isChecked());
    }

    @Override
    public boolean isAgreed() {
        // True only when a real method is selected, that is, neither -1 (nothing to pay) nor 0.
        return paymentListView.getCurrentPayment() != -1 && paymentListView.getCurrentPayment() != 0;
    }

    @Override
    public boolean isChecked() {
        return walletCheckBox.isChecked();
    }

    @Override
    public void showAmount(Double amount, boolean isInit) {
        // Recharge flow: the balance is also stored on monCardRecharge as text, so this needs
        // monCardRecharge to be set.
        walletBalance = amount;
        monCardRecharge.walletprice = String.valueOf(walletBalance);
        updateWalletBalance(walletBalance, isInit);
    }

    @Override
    public double getPayableAmount() {
        return payableAmount;
    }

    // ========== dialogs ==========

    @Override
    public void showMessageDialog(String title) {
        // The single button closes the page.
        ConfirmDialog dialog = new ConfirmDialog.Builder(mActivity)
                .setMessage(title)
                .setSingleButton(getString(R.string.back))
                .setSureListener(new ConfirmDialog.SureClickListener() {
                    @Override
                    public void onSureClick(View v) {
                        finish();
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public void doNothing() {
    }

    @Override
    public void showCarUnbindDialog() {
        // Posts RefreshAllData before finishing, so other screens reload after the car is unbound.
        ConfirmDialog dialog = new ConfirmDialog.Builder(mActivity)
                .setMessage(getString(R.string.dialog_car_unbind_tip))
                .setSingleButton(getString(R.string.dialog_car_bt_back))
                .setSureListener(v -> {
                    RxBus.getInstance().post(true, "RefreshAllData");
                    finish();
                })
                .build();
        dialog.show();
    }

    @Override
    public void showCarLeftDialog() {
        // Same close-and-refresh sequence as the unbind dialog.
        ConfirmDialog dialog = new ConfirmDialog.Builder(mActivity)
                .setMessage(getString(R.string.dialog_car_leaved_tip))
                .setSingleButton(getString(R.string.dialog_car_leaved_bt_back))
                .setSureListener(v -> {
                    RxBus.getInstance().post(true, "RefreshAllData");
                    finish();
                })
                .build();
        dialog.show();
    }

    @Override
    public void showCardNo(String msg) {
        // Shows the message with a single back button that finishes the page.
        ConfirmDialog dialog = new ConfirmDialog.Builder(mActivity)
                .setMessage(msg)
                .setSingleButton(getString(R.string.back))
                .setSureListener(new ConfirmDialog.SureClickListener() {
                    @Override
                    public void onSureClick(View v) {
                        finish();
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public void openWebLink(String url) {
        // Wraps the url in a WebLinkUrlEntity and passes 7 as the third argument of
        // WebActivity.start.
        WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
        webLinkUrlEntity.applinkurl = url;
        WebActivity.start(mActivity, webLinkUrlEntity, 7);
    }

    @Override
    public void showSwitchPaymentDialog(PaySuccessEntity msg) {
        // Neither button changes any state: sure calls doNothing, and cancel is empty.
        ConfirmDialog dialog = new ConfirmDialog.Builder(mActivity)
                .setMessage(getString(R.string.opn_car_pay_hint))
                .setCancelText(getString(R.string.switching_payment_method))
                .setSureText(getString(R.string.opn_car_pay_reset))
                .setCallback(new ConfirmDialog.ButtonCallback() {
                    @Override
                    public void onSureClick(View v) {
                        doNothing();
                    }

                    @Override
                    public void onCancelClick(View v) {
                    }
                })
                .build();
        dialog.show();
    }

    // ========== PayReceiver ==========

    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Parking success opens the result page with the current payment info, entity and
            // payType, then closes this page and posts its finish event.
            if (getString(R.string.parking_pay_success_broadcast_action).equals(intent.getAction())) {
                PaySuccessActivity.startParkingResult(mActivity, getPaymentInfo(), parkInfo, payType);
                finish();
                RxBus.getInstance().post(true, "AfterFinishParkingPayPage");
            } else if (mActivity.getString(R.string.recharge_mon_card_success_broadcast_action).equals(intent.getAction())) {
                // Recharge success reports the card count first, then opens the result page and
                // closes.
                EventTracker.reportEventValue(getApplicationContext(), "saveMonAmount", "saveMonAmountID",
                        Integer.valueOf(monCardRecharge.cardnum));
                PaySuccessActivity.startMonthCardResult(mActivity, getPaymentInfo());
                finish();
                RxBus.getInstance().post(true, "AfterFinishMonRechargePage");
            }
        }
    }

    // ========== activity result handling ==========

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on GlobalState.payType, a static value that is not set in this class, rather
        // than on requestCode.
        if (GlobalState.payType == GlobalState.PAY_TYPE_MON_CARD) {
            handleMonCardPayResult(requestCode, resultCode, data);
        } else if (GlobalState.payType == GlobalState.PAY_TYPE_PARKING) {
            handleParkingPayResult(requestCode, resultCode, data);
        }
    }

    public void handleMonCardPayResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Only "success", "fail" and "cancel" are handled, ignoring case. Success is sent as a
            // broadcast so that PayReceiver runs the same completion path as the other channels.
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                Intent intent = new Intent(getString(R.string.recharge_mon_card_success_broadcast_action));
                intent.setPackage(getPackageName());
                getApplicationContext().sendBroadcast(intent);
            } else if (payResult.equalsIgnoreCase("fail")) {
                ToastUtils.showToast(this, R.string.mon_card_recharge_fail);
            } else if (payResult.equalsIgnoreCase("cancel")) {
                ToastUtils.showToast(this, R.string.mon_card_recharge_cancel_success);
            }
        }
    }

    public void handleParkingPayResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            // Same handling as the month-card path, except that success broadcasts the parking
            // action.
            String payResult = data.getExtras().getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                Intent intent = new Intent(getString(R.string.parking_pay_success_broadcast_action));
                intent.setPackage(getPackageName());
                getApplicationContext().sendBroadcast(intent);
            } else if (payResult.equalsIgnoreCase("fail")) {
                ToastUtils.showToast(this, R.string.mon_card_recharge_fail);
            } else if (payResult.equalsIgnoreCase("cancel")) {
                ToastUtils.showToast(this, R.string.mon_card_recharge_cancel_success);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where readIntentExtras never ran.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        super.onDestroy();
    }
}
