/*
 * Extends the base payment-success screen with a server query of the payment result. setupViews
 * sends the order and exchange IDs from the PaymentInfo extra through presenter2, and the result
 * comes back through showPayResult or showFailure, the PayResultContract view callbacks.
 * showPayResult fills the amount and discount views, may open a gift or verification dialog, and
 * then starts the base status update after 500 ms. startResultAnimation sets the hint and reveals
 * the discount block only when both paymentInfo and a result are held.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.contract.PayResultContract;
import com.bramelio.parkbees.publics.presenter.PayResultPresenter;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.GetPayResultInfo;
import com.bramelio.parkbees.publics.entity.PaymentInfo;
import com.bramelio.parkbees.publics.model.PayPresenterStub;
import com.bramelio.parkbees.publics.ui.view.dialog.AxtServeDialog;
import com.bramelio.parkbees.publics.ui.view.dialog.CarNumDialog;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.model.BaseResponse;

import java.io.Serializable;

/**
 *支付成功Activity
 */

public class PaySuccessActivity2 extends PaySuccessActivity implements PayResultContract.PayResultView {

    /**
     * Created in initViews; it sends both the result query and the car-number submission.
     */
    PayResultPresenter presenter2;
    PaymentInfo paymentInfo;
    /**
     * Looked up in showPayResult and null until then; startResultAnimation checks it before
     * showing the discount block.
     */
    View layoutInfo;

    /**
     * Last value passed to showPayResult, possibly null; startResultAnimation updates the hint and
     * discount views only when it is set.
     */
    GetPayResultInfo payResultInfo;
    /**
     * Created on first need and reused afterwards; showFailure dismisses it if it exists.
     */
    CarNumDialog verifyDialog;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pay_success2;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Added after the base views are set up; setupViews and the verify dialog's submit
        // callback both use this instance.
        addPresenter(presenter2 = new PayResultPresenter(this, this, new PayPresenterStub()));
    }

    @Override
    protected void readExtrasAndRegisterReceiver() {
        // The extra is stored before the base method runs. A missing extra, or one of another
        // type, leaves paymentInfo null, so setupViews skips the query.
        Serializable info = getIntent().getSerializableExtra("extra_payment_info");
        if (info instanceof PaymentInfo) {
            paymentInfo = (PaymentInfo) info;
        }
        super.readExtrasAndRegisterReceiver();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Records whether a query was sent. If one was, the base status update waits for
        // showPayResult; if not, it runs after 3000 ms.
        boolean isQueryResultSuccess = false;
        if (paymentInfo != null) {
            String orderId = paymentInfo.getOrderId();
            String exchangeId = paymentInfo.getExchangeId();
            // Both IDs must be non-null and non-empty; for example, an empty exchange ID means no
            // query is sent and the 3000 ms fallback runs.
            if (orderId != null && !orderId.isEmpty() && exchangeId != null && !exchangeId.isEmpty()) {
                presenter2.queryPayResult(orderId, exchangeId);
                isQueryResultSuccess = true;
            }
        }
        if (!isQueryResultSuccess) {
            super.scheduleStatusUpdate(3000);
        }
    }

    @Override
    public void showPayResult(GetPayResultInfo result) {
        this.payResultInfo = result;
        if (result != null) {
            //更新总金额
            if (successTitleView != null) {
                successTitleView.setText(getString(R.string.rmb_zh, DensityUtils.formatAmount(result.totalfee)));
            }
            // The discount rows are filled only when the result reports a discount. Otherwise the
            // whole block is hidden, and startResultAnimation leaves it hidden.
            layoutInfo = findView(R.id.layout_info);
            if (layoutInfo != null) {
                if (result.hasDiscount()) {
                    TextView tvPayType = (TextView) findView(R.id.tv_pay_type);
                    tvPayType.setText(result.paymentname == null ? "" : result.paymentname);
                    TextView tvPayAmount = (TextView) findView(R.id.tv_pay_amount);
                    tvPayAmount.setText(getString(R.string.rmb_zh, DensityUtils.formatAmount(result.totalfee)));
                    TextView tvPayDescription = (TextView) findView(R.id.tv_pay_description);
                    tvPayDescription.setText(result.discountinfo == null ? "" : result.discountinfo);
                    TextView tvDiscountAmount = (TextView) findView(R.id.tv_pay_discount_amount);
                    tvDiscountAmount.setText(getString(R.string.discount_rmb_zh, DensityUtils.formatAmount(result.discountamount)));
                    TextView tvActuallyAmount = (TextView) findView(R.id.tv_pay_actually_amount);
                    tvActuallyAmount.setText(getString(R.string.rmb_zh, DensityUtils.formatAmount(result.payamount)));
                } else {
                    layoutInfo.setVisibility(View.GONE);
                }
            }
            //处理赠品
            String giftType = result.getGiftType();
            // The gift type is passed to the dialogs as their image. Status "0" opens the gift
            // dialog, status "3" opens the verification dialog when an order ID exists, and any
            // other status shows nothing.
            if (giftType != null && !giftType.isEmpty()) {
                if ("0".equals(result.giftstatus)) {
                    showGiftDialog(giftType);
                } else if ("3".equals(result.giftstatus)) {
                    String orderId = paymentInfo.getOrderId();
                    if (orderId != null && !orderId.isEmpty()) {
                        String phone = null;
                        String number = DBPreferences.getDefault(this).getUserNumberPhone();
                        // Only a stored number of exactly 11 characters is sent with the
                        // submission; any other length sends a null phone.
                        if (number.length() == 11) phone = number;
                        showVerifyDialog(orderId, phone, giftType);
                    }
                }
            }
        }
        // This runs even when the result is null, so the base status update follows this callback
        // after 500 ms in both cases.
        super.scheduleStatusUpdate(500);
    }

    /**
     * Left empty so that calls dispatched to this override do nothing. This class starts the base
     * update only through explicit super calls in setupViews and showPayResult.
     */
    @Override
    protected void scheduleStatusUpdate(long delay) {
    }

    @Override
    protected void startResultAnimation(Animation successAni) {
        super.startResultAnimation(successAni);
        if (paymentInfo != null && payResultInfo != null) {
            // The hint depends on fromPage: 19 and 14 get their own strings, and 38 or any other
            // value gets the parking title.
            if (fromPage == 38) {
                loadingView2.setHint(R.string.parking_pay_success_title);
            } else {
                if (fromPage == 19) {
                    loadingView2.setHint(R.string.mon_card_recharge_pay_success_title);
                } else if (fromPage == 14) {
                    loadingView2.setHint(R.string.wallet_recharge_pay_success_title);
                } else {
                    loadingView2.setHint(R.string.parking_pay_success_title);
                }
            }
            loadingView2.setText("");
            loadingView2.setVisibility(View.VISIBLE);
            loadingView2.setAnimation(successAni);
        }
        // The discount block becomes visible here with the same animation. This happens only if
        // showPayResult found the block and the result has a discount.
        if (paymentInfo != null && payResultInfo != null) {
            if (payResultInfo.hasDiscount() && layoutInfo != null) {
                layoutInfo.setVisibility(View.VISIBLE);
                layoutInfo.setAnimation(successAni);
            }
        }
    }

    @Override
    public void showFailure(BaseResponse response) {
        // Closes the verification dialog, then shows the server message, or a fixed fallback text
        // when the message is null or blank.
        if (verifyDialog != null) verifyDialog.dismiss();
        showToast((response.msg == null || response.msg.trim().isEmpty() ? "赠送成功" : response.msg));
    }

    /**
     * Reuses one dialog but replaces its listener on each call, so a submitted car number is sent
     * with the order ID and phone from the latest call.
     */
    private void showVerifyDialog(final String orderId, final String phone, String imageUrl) {
        if (verifyDialog == null) {
            verifyDialog = new CarNumDialog(this);
        }
        verifyDialog.setCarNumListener(new CarNumDialog.CarNumSubmitListener() {
            @Override
            public void onCarNumSubmit(String carNo) {
                presenter2.submitPayResult(orderId, phone, carNo);
            }
        });
        verifyDialog.showWithTip(imageUrl);
    }

    /**
     * Makes a new dialog on every call, unlike the reused verification dialog.
     */
    private void showGiftDialog(String imageUrl) {
        AxtServeDialog dialog2 = new AxtServeDialog(this);
        dialog2.showWithImage(imageUrl);
    }

}
