/*
 * Lets the user renew a monthly parking card. It reads the card's price, month step and cap from
 * the launching intent, asks the presenter for a quote whenever the month count changes, and
 * redraws prices, dates, coupon and bee-card deductions when the quote arrives in showOrderDate.
 * The plus and minus buttons only change rechargeCount and request a new quote; the displayed
 * count updates when that quote comes back. The pay button then shows one of two confirmation
 * dialogs, and submitRecharge packs the last quote into a recharge entity for the presenter. The
 * page closes itself when a true value arrives on the after-finish bus event.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MonthCardOrderContract;
import com.bramelio.parkbees.mine.entity.MonCardEntity;
import com.bramelio.parkbees.mine.entity.MonCardOrderDateEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.mine.model.MonthCardOrderModelImpl;
import com.bramelio.parkbees.mine.presenter.MonCardRechargePresenter2;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.ui.adapter.BeeCardPaymentAdapter;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class MonCardRechargeActivity extends BaseActivity<MonCardRechargePresenter2> implements View.OnClickListener, MonthCardOrderContract.MonthCardOrderView {

    /**
     * Sent as businesstype in submitRecharge only when the quote enabled a discount; otherwise
     * businesstype is null.
     */
    public static final String BUSINESS_TYPE_RECHARGE = "6";
    /**
     * Intent extra key under which start() stores the MonCardEntity that readIntentExtras reads
     * back.
     */
    public static String EXTRA_MON_CARD_INFO = "extra_mon_card_info";

    /**
     * Bus tags this page listens on; see onRechargeFinish.
     */
    public interface RechargeEventKeys {
        /**
         * 交费结束事件
         */
        String AFTER_FINISH_EVENT = "AfterFinishMonRechargePage";

    }

    private ImageTextItemView lastDateItem;
    private ImageTextItemView startDateItem;
    private FullyLinearLayoutManager layoutManager;

    /**
     * Launches the page with the card to renew; readIntentExtras takes its id, price, step and cap
     * from this extra.
     */
    public static void start(Activity activity, MonCardEntity monCardEntity) {
        Intent intent = new Intent(activity, MonCardRechargeActivity.class);
        intent.putExtra(EXTRA_MON_CARD_INFO, monCardEntity);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new MonCardRechargePresenter2(mActivity, this, new MonthCardOrderModelImpl());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the pay button each time the page returns to the foreground.
        setActionEnabled(true);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Extras must be read before the content view, because initContentView writes unitNumber
        // into the month-count text and the price line.
        readIntentExtras();
        initContentView();
    }

    private void readIntentExtras() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            MonCardEntity cardEntity = (MonCardEntity) bundle.getSerializable(EXTRA_MON_CARD_INFO);
            if (cardEntity != null) {
                cardId = cardEntity.id;
                unitPrice = (float) cardEntity.getUnitprice();
                unitNumber = cardEntity.getUnitnumber();
                maxNumber = cardEntity.getMaxnum();
                // The first quote is for one step of months, e.g. a card sold in units of 3 starts
                // at rechargeCount 3.
                rechargeCount = unitNumber;
            }
        }
    }

    private void initContentView() {
        layoutManager = new FullyLinearLayoutManager(mActivity);
        // Scrolling is off so the bee-card list lays out all rows inside the page; its height is
        // set later in showOrderDate.
        layoutManager.setScrollEnabled(false);
        setCancelable(false);
        setContentView(R.layout.activity_mon_card_recharge);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.mon_card_recharge_title), null, 0, 0);
        rootView = (RelativeLayout) findView(R.id.rl_root_view);
        needPayPriceText = (TextView) findView(R.id.tv_mon_card_need_pay_price);
        lastDateItem = (ImageTextItemView) findView(R.id.tv_last_date);
        startDateItem = (ImageTextItemView) findView(R.id.tv_start_date);
        priceItem = (ImageTextItemView) findView(R.id.tv_mon_card_price);
        actionButton = (TextView) findView(R.id.bt_money_pay);
        monthCountText = (TextView) findView(R.id.tv_month_count);
        couponItem = (ImageTextItemView) findView(R.id.tv_coupon_amount);
        // The count text starts at one unit; onClick parses the current count back from this text,
        // so it must always hold a plain integer.
        monthCountText.setText(String.valueOf(unitNumber));
        moneyPaymentText = (TextView) findView(R.id.tv_money_payment);
        unDiscountPriceText = (TextView) findView(R.id.tv_un_discount_price);
        discountPriceText = (TextView) findView(R.id.tv_discount_price);
        discountPriceLayout = (LinearLayout) findView(R.id.ll_discount_price);
        beeCardList = (RecyclerView) findView(R.id.rv_bee_card);
        beeCardList.setLayoutManager(layoutManager);
        findView(R.id.btn_month_plus).setOnClickListener(this);
        findView(R.id.btn_month_sub).setOnClickListener(this);
        actionButton.setOnClickListener(this);
        setupPriceText();
    }

    @Override
    protected void onRefresh() {
        // Re-quotes for the count currently held; the refresh button in showOrderNo also comes
        // through here.
        presenter.checkOrder(cardId, String.valueOf(rechargeCount));
    }

    private void setupPriceText() {
        setPriceText(unitPrice);
        // Strikes through the original-price text shown beside a fixed-amount discount.
        unDiscountPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Builds the price line as the money part followed by the month unit, with the money part
     * highlighted; called with the intent price at start and with the quoted unit price after each
     * quote.
     */
    private void setPriceText(float unitPrice) {

        String moneyText = getString(R.string.company_element, DensityUtils.format(unitPrice));
        String monthCount;
        // A unit of exactly one month gets its own wording; other units format unitNumber into the
        // min-month string.
        if (unitNumber == 1) {
            monthCount = getString(R.string.mon_card_one_month);
        } else {
            monthCount = getString(R.string.mon_card_min_month, unitNumber);
        }
        StringBuilder stringBuilder = new StringBuilder();
        String value = DensityUtils.append(stringBuilder, moneyText, monthCount);
        priceItem.setRightText(TextSpanUtils.highlight(this, value, moneyText, R.style.orange_text_style));
    }

    private int unitNumber;
    private int maxNumber;
    private float unitPrice;
    /**
     * Month count the last quote was requested for; it can run ahead of monthCountText until that
     * quote returns.
     */
    private int rechargeCount = 1;
    private String cardId;
    private RelativeLayout rootView;
    private BeeCardPaymentAdapter beeCardAdapter;
    private RecyclerView beeCardList;
    private TextView monthCountText;
    private TextView needPayPriceText;
    private TextView moneyPaymentText;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_month_plus:
                // Network type 0 is treated as offline, and the step is refused before any state
                // changes.
                if (NetworkUtils.getNetworkType(mActivity) == 0) {
                    ToastUtils.show(mActivity, getString(R.string.common_no_network_operation_fail));
                    return;
                }

                EventTracker.reportEvent(mActivity, "MonthCardListClickGoPay");
                String monthStr = monthCountText.getText().toString();
                int monthCount = Integer.valueOf(monthStr);
                // Adds one unit to the displayed count and refuses if that would pass maxNumber,
                // where maxNumber 0 means no cap. Example: unit 3, shown 3, max 6 gives 6, which
                // is allowed; at shown 6 the next tap would give 9 and shows the tip.
                if (unitNumber + monthCount > maxNumber && maxNumber != 0) {
                    ToastUtils.show(this, this.getString(R.string.recharge_tip_4, maxNumber));
                } else {
                    // Only the requested count changes here; monthCountText follows in
                    // showOrderDate.
                    rechargeCount = monthCount + unitNumber;
                    presenter.queryOrder(cardId, String.valueOf(rechargeCount));
                }
                break;
            case R.id.btn_month_sub:

                if (NetworkUtils.getNetworkType(mActivity) == 0) {
                    ToastUtils.show(mActivity, getString(R.string.common_no_network_operation_fail));
                    return;
                }
                int monthCount1 = Integer.valueOf(monthCountText.getText().toString());
                // Removes one unit but never goes below one unit: with unit 3, shown 6 requests 3,
                // while shown 3 shows the minimum tip.
                if (monthCount1 > unitNumber) {
                    rechargeCount = monthCount1 - unitNumber;
                    presenter.queryOrder(cardId, String.valueOf(rechargeCount));
                } else {
                    ToastUtils.show(this, this.getString(R.string.recharge_tip_3, unitNumber));
                }
                break;
            case R.id.bt_money_pay:
                // Paying needs a quote, since every field sent comes from orderDate.
                if (orderDate == null) {
                    break;
                }
                // DateUtils2.isRenewable is given the quoted start date and the server timestamp;
                // when it is true, the renewal dialog stating the start date is shown instead of
                // the plain confirmation.
                if (DateUtils2.isRenewable(startDate, timestamp)) {
                    showRenewDialog();
                } else {
                    showPayConfirmDialog();
                }
                break;
        }
    }

    private ConfirmDialog renewDialog;
    private void showRenewDialog() {
        // Built on the first tap and reused on later taps.
        if (renewDialog == null) {
            renewDialog = new ConfirmDialog.Builder(mActivity).setMessage(getString(R.string.dialog_renew_tips_content,DateUtils2.formatDate(startDate))).setCallback(new ConfirmDialog.ButtonCallback() {

                @Override
                public void onSureClick(View view) {
                    submitRecharge();
                }

                @Override
                public void onCancelClick(View view) {
                }
            }).build();
        }
        renewDialog.show();
    }

    private ConfirmDialog confirmDialog;
    private void showPayConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog.Builder(mActivity).setTitle(getString(R.string.dialog_renew_confirm_dialog_title)).setCancelText(getString(R.string.dialog_mon_card_cancel)).setSureText(getString(R.string.dialog_mon_card_sure)).setCallback(new ConfirmDialog.ButtonCallback() {
                @Override
                public void onSureClick(View view) {
                    submitRecharge();
                }

                @Override
                public void onCancelClick(View view) {
                }
            }).build();
        }
        // The message is reset on every show so it carries the current quote's start and end
        // dates, while title and button texts stay as built.
        confirmDialog.show();
        confirmDialog.setMessageTextSize(14.0f);
        confirmDialog.setMessageText(DateUtils2.formatDate(orderDate.startdate)+getString(R.string.mon_card_recharge_delay_until,DateUtils2.formatDate(orderDate.enddate)));
        confirmDialog.setTitleTextSize(14.0f);
    }

    /**
     * Packs the last quote into the request; the pay button checks orderDate before either dialog
     * can lead here.
     */
    private void submitRecharge() {
        MonCardRechargeEntity rechargeEntity = new MonCardRechargeEntity();
        rechargeEntity.cardid = cardId;
        // The count sent is the displayed one, i.e. the count of the last returned quote.
        rechargeEntity.cardnum = monthCountText.getText().toString();
        // rechargemoney is payAmount after the discount but before any coupon or bee-card
        // deduction; totalPrice is the undiscounted quoted amount.
        rechargeEntity.rechargemoney = DensityUtils.format(payAmount);
        rechargeEntity.totalPrice = DensityUtils.format(orderDate.amount);
        rechargeEntity.businesstype = discountEnabled ? BUSINESS_TYPE_RECHARGE : null;
        rechargeEntity.walletprice = orderDate.walletprice;
        if (orderDate != null) {
            rechargeEntity.couponcode = orderDate.couponcode;
            rechargeEntity.couponvalue = orderDate.couponvalue;
        }
        // Null when the user cleared the bee-card choice; the quote's coupon is sent alongside it
        // either way.
        rechargeEntity.selectBeeCard = orderDate.selectBeeCard;
        if (orderDate.beecardlist != null) {
            rechargeEntity.beecardsize = orderDate.beecardlist.size();
        }
        presenter.submitRecharge(rechargeEntity);
    }


    private ImageTextItemView priceItem;
    private ImageTextItemView couponItem;
    private TextView unDiscountPriceText;
    private TextView discountPriceText;
    private LinearLayout discountPriceLayout;
    /**
     * Price after the quote's discount, floored at zero; coupon and bee-card deductions change
     * only the displayed figure, not this field.
     */
    private float payAmount;
    private boolean discountEnabled;
    /**
     * Discount fields filled by showOrderDetail; rate and threshold arrive as numeric strings and
     * are parsed in showOrderDate.
     */
    private String discountStatus = "";
    private String discountRate = "0";
    private String discountThreshold = "0";
    private float discountAmount;
    private int discountType;
    /**
     * Server timestamp and start date from the last quote, used to choose the dialog on pay.
     */
    private long timestamp;
    private MonCardOrderDateEntity orderDate;
    private long startDate;

    @Override
    public void showOrderDetail(boolean isRate, String discountStatus, int discountType, String threshold, String amount, float preferentialPrice) {
        this.discountEnabled = isRate;
        this.discountStatus = discountStatus;
        this.discountType = discountType;
        this.discountThreshold = threshold;
        this.discountRate = amount;
        this.discountAmount = preferentialPrice;
    }

    @Override
    public void showOrderDate(final MonCardOrderDateEntity entity) {
        this.orderDate = entity;
        // The quoted amount is rounded through DensityUtils.format first, so the discount maths
        // starts from the shown total.
        float totalPrice = Float.valueOf(DensityUtils.format(entity.amount));
        startDate = entity.startdate;
        timestamp = entity.ts;

        if(entity.couponvalue > 0){
            couponItem.setRightText(getString(R.string.company_element, DensityUtils.format(entity.couponvalue)));
        }else{
            couponItem.setRightText(getString(R.string.company_element,"0.00"));
        }

        setPriceText(orderDate.unitprice);
        startDateItem.setRightText(DateUtils2.formatDate(entity.startdate));
        lastDateItem.setRightText(getString(R.string.mon_card_recharge_delay_until , DateUtils2.formatDate(entity.enddate)));
        // Discounts apply only when enabled and the status string is "0"; otherwise the full total
        // is due.
        if (discountEnabled && discountStatus.equals("0")) {
            if (discountType == 1) {
                // Type 1 is a rate out of ten over the first threshold months: with rate "8",
                // threshold 2 and unit price 100, 2 months totalling 200 pay 160, while 3 months
                // totalling 300 pay 300 minus 100 × 2 × 0.2, i.e. 260.
                if (rechargeCount <= Integer.valueOf(discountThreshold)) {
                    payAmount = Float.valueOf(DensityUtils.format(totalPrice * Float.valueOf(discountRate) / 10));
                } else {
                    payAmount = Float.valueOf(DensityUtils.format(totalPrice - entity.unitprice*Integer.valueOf(discountThreshold)* (1 - Float.valueOf(discountRate) / 10)));
                }
                discountPriceLayout.setVisibility(View.GONE);
            } else if (discountType == 2) {
                payAmount = Float.valueOf(DensityUtils.format(totalPrice - discountAmount));

                final String yuanSymbol = getString(R.string.company_element, String.valueOf(discountAmount));
                String msg = getString(R.string.mon_card_original_price_after, yuanSymbol);
                discountPriceText.setText(TextSpanUtils.highlight(this, msg, yuanSymbol, R.style.orange_text_style));
                unDiscountPriceText.setText(getString(R.string.mon_card_original_price, String.valueOf(totalPrice)));
                discountPriceLayout.setVisibility(View.VISIBLE);
            }
        } else {
            payAmount = totalPrice;
            discountPriceLayout.setVisibility(View.GONE);
        }
        // A discount larger than the total would go negative, so the due amount is floored at
        // zero.
        if (payAmount <= 0) {
            payAmount = 0;
        }

        needPayPriceText.setText(getString(R.string.company_element_space, DensityUtils.format(payAmount)));

        // The count is shown only now, once the server has quoted it.
        monthCountText.setText(String.valueOf(rechargeCount));

        // The coupon is subtracted for display only and floored at zero; selecting a bee card
        // below overwrites this figure.
        float moneyPayment = (float) (payAmount - entity.couponvalue);
        moneyPayment = moneyPayment > 0 ? moneyPayment : 0;
        updatePayAmountText(moneyPayment);
        if (entity.beecardlist != null && entity.beecardlist.size() > 0) {
            initBeeCardAdapter();
            beeCardList.setVisibility(View.VISIBLE);
            // The first bee card is preselected before the list data is set, so the adapter
            // already holds its card number when it binds rows.
            selectBeeCard(entity.beecardlist.get(0));
            beeCardAdapter.setData(entity.beecardlist);
            // After a delay the list height is set to row count times the first row's height, so
            // every card shows without scrolling; this relies on a row having been laid out by
            // then.
            beeCardList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = beeCardList.getLayoutParams();
                    if(entity.beecardlist!=null && entity.beecardlist.size()>0){
                        layoutParams.height = entity.beecardlist.size() * beeCardList.getLayoutManager().getChildAt(0).getHeight();
                        beeCardList.setLayoutParams(layoutParams);
                    }
                }
            },1300);
        } else {
            beeCardList.setVisibility(View.GONE);
        }
    }

    private void initBeeCardAdapter() {
        if (beeCardAdapter == null) {
            // Adapter is created once and kept across quotes; later quotes only replace its data.
            beeCardAdapter = new BeeCardPaymentAdapter(mActivity, null, 19);
            beeCardList.setAdapter(beeCardAdapter);
            beeCardAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    BeeCardEntity beeCardEntity = (BeeCardEntity) beeCardAdapter.getData().get(position);
                    String selectBeeCard = beeCardAdapter.getSelectedCardNo();
                    // Tapping the selected card clears the selection; tapping any other card, or
                    // any card when none is selected, selects it.
                    if (!TextUtils.isEmpty(selectBeeCard)) {
                        if (selectBeeCard.equals(beeCardEntity.cardNo)) {
                            clearBeeCardSelection();
                        } else {
                            selectBeeCard(beeCardEntity);
                        }
                    } else {
                        selectBeeCard(beeCardEntity);
                    }
                    beeCardAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * With no bee card the coupon takes effect again: its value is shown and subtracted from
     * payAmount, e.g. payAmount 260 and coupon 20 show 240.
     */
    private void clearBeeCardSelection() {
        orderDate.selectBeeCard = null;
        beeCardAdapter.setSelectedCardNo("");
        if (orderDate.couponvalue > 0) {
            couponItem.setRightText( getString(R.string.company_element, DensityUtils.format(orderDate.couponvalue)));
            updatePayAmountText((float) (payAmount - orderDate.couponvalue));
        } else {
            couponItem.setRightText(getString(R.string.company_element, "0"));
            updatePayAmountText(payAmount);
        }
    }

    /**
     * A bee card replaces the coupon: the coupon line shows 0 and the card's deductprice string,
     * parsed as a double, is subtracted from payAmount, with a negative result shown as zero.
     */
    private void selectBeeCard(BeeCardEntity beeCardEntity) {
        orderDate.selectBeeCard = beeCardEntity;
        beeCardAdapter.setSelectedCardNo(orderDate.selectBeeCard.cardNo);
        couponItem.setRightText(getString(R.string.company_element, "0"));
        updatePayAmountText((float) (payAmount - Double.parseDouble(beeCardEntity.deductprice)));
    }

    /**
     * Only updates the displayed amount; payAmount itself is left unchanged.
     */
    private void updatePayAmountText(float amount) {
        if (amount < 0) {
            amount = 0;
        }
        moneyPaymentText.setText(getString(R.string.company_element_symbol, DensityUtils.format(amount)));
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before the activity goes away so their windows are not left
        // attached to it.
        if (renewDialog != null && renewDialog.isShowing()) {
            renewDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected View getLoadingView() {
        // The loading indicator is drawn over the page's root layout.
        return rootView;
    }

    /**
     * Listens on the bus for the after-finish tag; true closes the page, false leaves it open.
     */
    @RxBusReact(clazz = Boolean.class, tag = RechargeEventKeys.AFTER_FINISH_EVENT)
    public void onRechargeFinish(boolean result) {
        if (result) {
            finish();
        }
    }

    @Override
    public void showOrderNo(String msg) {
        // A new single-button dialog each time; its refresh button re-enables paying and
        // re-requests the quote for the current count.
        new ConfirmDialog.Builder(mActivity).setMessage(msg).setSingleButton(getString(R.string.dialog_bt_refresh)).setSureListener(new ConfirmDialog.SureClickListener() {
            @Override
            public void onSureClick(View view) {
                setActionEnabled(true);
                onRefresh();
            }
        }).build().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
