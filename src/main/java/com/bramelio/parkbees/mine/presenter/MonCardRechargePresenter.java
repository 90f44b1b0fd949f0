/*
 * Runs the month-card renewal screen by chaining three network calls, each started from the
 * previous call's success: the activity list, then the order amount for the chosen card and month
 * count, then the wallet balance. The discounted price is written into the request entity and
 * shown, followed by the balance. When the user confirms, recharge checks the wallet and
 * third-party choices against the amount and balance, sets paytype, and requests an order. The
 * reply is then sent to the channel that matches the view's recharge type. walletAmount and
 * walletStatus are set only by the wallet load and read by recharge, so until that load finishes
 * recharge sees a balance of 0 and status 2. Every subscription is added to networkHelper.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.entity.ActAllEntity;
import com.bramelio.parkbees.mine.contract.MonthCardRechargeContract;
import com.bramelio.parkbees.mine.entity.MonCardOrderDateEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.mine.entity.WalletAmountEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.bank.abc.ABCPayLauncher;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.entity.PaymentInfo;
import com.bramelio.parkbees.publics.helper.PayHelper;
import com.bramelio.parkbees.publics.helper.WeChatShare;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import com.unionpay.UPPayAssistEx;

import org.apache.http.util.EncodingUtils;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class MonCardRechargePresenter extends MonthCardRechargeContract.MonthCardRechargePresenter {

    /**
     * Created lazily by getPaymentInfo and cleared before each order request. For most channels it
     * is then filled with the channel number, the payment entity, the reply and the request before
     * the channel is launched.
     */
    private PaymentInfo paymentInfo;

    /**
     * Starts at 2, becomes 1 after a successful wallet load and 3 after a failed one. When the
     * balance is short, recharge only accepts a wallet selection if the status is 1.
     */
    private int walletStatus = 2;

    /**
     * Sent as businesstype whenever the activity list contains a MonAct entry.
     */
    public final String monActBusinessType = "6";
    /**
     * Balance from the last wallet load, reset to 0 when that load fails. recharge compares it
     * with the amount due.
     */
    private Double walletAmount = 0d;

    /**
     * Compared with the code field of an otherwise successful reply. A match shows msg in a
     * confirm dialog, and for the order reply, orderErrorCode instead hands msg to showCardNo.
     */
    private String failCode = "641";
    private String orderErrorCode = "643";

    public MonCardRechargePresenter(Activity activity, MonthCardRechargeContract.MonthCardRechargeView view, MonthCardRechargeContract.MonthCardRechargeModel model) {
        super(activity, view, model);
    }

    /**
     * Uses lazy creation, so the first call builds the instance and later calls return the same
     * object until clear empties it.
     */
    public PaymentInfo getPaymentInfo() {
        if (paymentInfo == null) {
            paymentInfo = new PaymentInfo(19);
        }
        return paymentInfo;
    }

    /**
     * Starts the price-and-balance chain. isFromRefresh is passed unchanged down to showPayResult
     * and showAmount.
     */
    @Override
    public void rechargeWithCoupon(MonCardRechargeEntity monCardRechargeEntity, boolean isFromRefresh) {
        //请求活动的接口
        loadActivities(monCardRechargeEntity, isFromRefresh);
    }

    /**
     * 请求活动的接口
     *
     * @param monCardRechargeEntity 请求的实体类
     */
    private void loadActivities(final MonCardRechargeEntity monCardRechargeEntity, final boolean isFromRefresh) {
        // Both onStart and onFinish show the network error. Either path ends the chain here, so
        // neither the amount nor the wallet is queried.
        SimpleCallback<ActAllEntity> callback = new SimpleCallback<ActAllEntity>(activity, view) {
            @Override
            public void onSuccess(ActAllEntity data) {
                //月卡续费额度
                queryRechargeAmount(monCardRechargeEntity, data, isFromRefresh);
            }

            @Override
            protected void onStart(ApiException e) {
                ((MonthCardRechargeContract.MonthCardRechargeView) view).showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                ((MonthCardRechargeContract.MonthCardRechargeView) view).showNetworkError();
            }
        };
        Subscription subscription = PublicApiManager.getInstance().getActAllInfo()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * Second step of the chain, given the activity list. It fetches the undiscounted order amount
     * and unit price for cardid and cardnum.
     */
    private void queryRechargeAmount(final MonCardRechargeEntity monCardRechargeEntity, final ActAllEntity data, final boolean isFromRefresh) {
        SimpleCallback<MonCardOrderDateEntity> callback = new SimpleCallback<MonCardOrderDateEntity>(activity, view) {
            @Override
            public void onSuccess(MonCardOrderDateEntity data1) {
                // On the fail code the dialog is shown and the chain stops, so the wallet is not
                // refreshed.
                if (failCode.equals(data1.code)) {
                    showMessage(data1.msg);
                } else {
                    if (data1 != null) {
                        // Overwrites rechargemoney with the discounted price string, which
                        // recharge later parses as a double.
                        monCardRechargeEntity.rechargemoney = calcDiscountedAmount(monCardRechargeEntity.cardnum, data1, data);
                        // Tagging follows only whether MonAct exists, so the type is sent even
                        // when isattend is not "0" and no discount was applied.
                        if (data.MonAct != null) {
                            monCardRechargeEntity.businesstype = monActBusinessType;
                        } else {
                            monCardRechargeEntity.businesstype = null;
                        }
                        ((MonthCardRechargeContract.MonthCardRechargeView) view).showPayResult(monCardRechargeEntity, isFromRefresh);
                    }
                    // The wallet is loaded only after the price has been shown, which keeps
                    // showPayResult ahead of showAmount.
                    refreshWallet(isFromRefresh);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                ((MonthCardRechargeContract.MonthCardRechargeView) view).showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                ((MonthCardRechargeContract.MonthCardRechargeView) view).showNetworkError();
            }
        };
        Subscription subscription = MineApiManager.getInstance().getMonCardOrderDate(monCardRechargeEntity.cardid, monCardRechargeEntity.cardnum, false)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * The parameter named activity shadows the presenter's activity field and holds the activity
     * list. Discounts apply only when MonAct exists with isattend "0", and otherwise the full
     * order amount is returned. cardnum and the discount month count are parsed as integers, so
     * non-numeric text throws NumberFormatException.
     */
    private String calcDiscountedAmount(String cardnum, MonCardOrderDateEntity data, ActAllEntity activity) {
        float result = 0.0f;
        float orderAmount = Float.valueOf(DensityUtils.formatAmount(data.amount));
        if (activity.MonAct != null &&
                activity.MonAct.isattend.equals("0")) {
            String type = null;
            int discountType = 0;
            String discount = null;
            String discountMonth = null;
            float reduce = 0.0f;
            type = activity.MonAct.type.ctype;
            // ctype "1" is a discount given in tenths over a month limit, ctype "2" is a fixed
            // reduction, and any other ctype yields 0.
            if (type.equals("1")) {
                discountType = 1;
                discount = activity.MonAct.discount.discount;
                discountMonth = activity.MonAct.discount.month;
            } else if (type.equals("2")) {
                discountType = 2;
                reduce = activity.MonAct.deratecount.deratecount;
            }
            if (discountType == 1) {
                // If the whole renewal fits within the discounted months, the entire amount is
                // discounted. For amount 300, discount "8", month "3" and cardnum "2", the result
                // is 300 * 8 / 10 = 240.
                if (Integer.valueOf(cardnum) <= Integer.valueOf(discountMonth)) {
                    result = orderAmount * Float.valueOf(discount) / 10;
                    result = Float.valueOf(DensityUtils.formatAmount(result));
                } else {
                    // Otherwise only the first discountMonth months are discounted. For amount
                    // 600, unit price 100, discount "8", month "3" and cardnum "6", the result is
                    // 600 - 3 * 100 * (1 - 0.8) = 540.
                    result = orderAmount - Integer.valueOf(discountMonth) * data.unitprice * (1.0f - Float.valueOf(discount) / 10);
                    result = Float.valueOf(DensityUtils.formatAmount(result));
                }
            } else if (discountType == 2) {
                // A fixed reduction, for example 300 - 50 = 250.
                result = orderAmount - reduce;
                result = Float.valueOf(DensityUtils.formatAmount(result));
            } else result = 0.0f;
        } else {
            result = orderAmount;
        }
        // Any result at or below zero, including the unknown-ctype case, comes back as formatted
        // 0.
        if (result > 0.0f)
            return DensityUtils.formatAmount(result);
        else return DensityUtils.formatAmount(0.0f);
    }

    private void refreshWallet(boolean isFromRefresh) {
        loadWalletAmount(isFromRefresh);
    }

    /**
     * Third step of the chain. Its outcome sets the shared wallet state that recharge reads.
     */
    private void loadWalletAmount(final boolean isFromRefresh) {
        SimpleCallback<WalletAmountEntity> callback = new SimpleCallback<WalletAmountEntity>(activity, view) {
            @Override
            public void onSuccess(WalletAmountEntity data) {
                // Success marks the wallet usable and stores the balance before it is shown.
                walletStatus = 1;
                walletAmount = data.getWalletAmount();
                ((MonthCardRechargeContract.MonthCardRechargeView) view).showAmount(walletAmount, isFromRefresh);
            }

            @Override
            protected void onStart(ApiException e) {
                // Failure zeroes the balance and sets status 3, so recharge rejects a wallet
                // selection whenever the amount exceeds the balance.
                walletStatus = 3;
                walletAmount = 0d;
                ((MonthCardRechargeContract.MonthCardRechargeView) view).showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                walletStatus = 3;
                walletAmount = 0d;
                ((MonthCardRechargeContract.MonthCardRechargeView) view).showNetworkError();
            }
        };
        Subscription subscription = PublicApiManager.getInstance().getWalletAmount()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * Works out the amount still due and validates the selections. Here isChecked means the wallet
     * is selected and isAgreed means a third-party channel is selected. It then chooses paytype
     * and sends the order. A null entity does nothing.
     */
    @Override
    public void recharge(MonCardRechargeEntity monCardRechargeEntity) {
        if (monCardRechargeEntity != null) {
            double rechargeAmount;
            // A selected bee card's deductprice takes precedence over couponvalue, and in that
            // branch rechargemoney must be numeric. For example, rechargemoney "240.00" with
            // couponvalue 30 leaves 210.
            if (monCardRechargeEntity.selectBeeCard != null) {
                rechargeAmount = Double.valueOf(monCardRechargeEntity.rechargemoney) - Double.parseDouble(monCardRechargeEntity.selectBeeCard.deductprice);
            } else if (!TextUtils.isEmpty(monCardRechargeEntity.rechargemoney)) {
                rechargeAmount = Double.valueOf(monCardRechargeEntity.rechargemoney) - monCardRechargeEntity.couponvalue;
            } else {
                rechargeAmount = 0d;
            }
            // A deduction larger than the price is clamped to 0.
            if (rechargeAmount < 0) {
                rechargeAmount = 0d;
            }

            // A positive amount needs at least one selection.
            if (rechargeAmount > 0.0 && !view.isAgreed() && !view.isChecked()) {
                ToastUtils.show(activity, R.string.mon_card_recharge_tip_select_one);
                return;
            }

            // If the balance covers the amount, selecting both wallet and third party is rejected.
            if (walletAmount >= rechargeAmount) {
                if (view.isChecked() && view.isAgreed()) {
                    ToastUtils.show(activity, R.string.mon_card_recharge_tip_select_only_one);
                    return;
                }
            } else {
                // If the balance is short, a wallet selection is accepted only with status 1.
                // Without a third-party selection, a positive amount is rejected.
                if (walletStatus != 1 && view.isChecked()) {
                    // 钱包不是正常的状态 而且点击了钱包
                    ToastUtils.show(activity, R.string.mon_card_recharge_tip_not_money);
                    return;
                } else if (rechargeAmount > 0.0 && walletAmount < rechargeAmount && !view.isAgreed()) {
                    ToastUtils.show(activity, R.string.mon_card_recharge_tip_select_other_one);
                    return;
                }
            }
            // 防⽌止连点
            view.setActionEnabled(false);
            // Wallet plus third party gives paytype "3", and the third party pays the remainder,
            // for example 210 - 50 = 160. Third party alone gives "2" and pays the whole amount.
            // Any case without a third party gives "1". rechargetype is set only when a third
            // party is involved.
            if (view.isChecked()) { //代表钱包有选中
                if (view.isAgreed()) { //代表第三支付也选中
                    monCardRechargeEntity.rechargeprice = DensityUtils.formatAmount(rechargeAmount - walletAmount);
                    monCardRechargeEntity.paytype = "3";
                    monCardRechargeEntity.rechargetype = String.valueOf(view.getRechargeType());
                } else { //如果第三支付未选中
                    monCardRechargeEntity.paytype = "1";
                }
            } else {
                if (view.isAgreed()) {//如果第三方支付也选中了
                    monCardRechargeEntity.rechargeprice = DensityUtils.formatAmount(rechargeAmount);
                    monCardRechargeEntity.paytype = "2";
                    monCardRechargeEntity.rechargetype = String.valueOf(view.getRechargeType());
                } else { //第三方支付没选中
                    monCardRechargeEntity.paytype = "1";
                }
            }
            // This compares against the literal assigned in the third-party-only branch. If
            // nothing is due, that branch is sent as paytype "1".
            if (monCardRechargeEntity.paytype == "2" && rechargeAmount <= 0) {
                monCardRechargeEntity.paytype = "1";
            }
            // The action stays disabled until the order callback's error paths or the message
            // dialog's confirm button turn it back on.
            requestPayment(monCardRechargeEntity);
        }
    }

    /**
     * Sends the order with a payApp flag and a callback URL chosen by recharge type. For types 3
     * and 12, payApp is "1" with the web success URL when the bank app is missing, and "2" with
     * the app URL when it is present. Type 4 uses the same flag with an empty URL. Type 23 sends
     * "23". Other types send empty strings.
     */
    private void requestPayment(final MonCardRechargeEntity monCardRechargeEntity) {
        // Clearing here stops values from an earlier attempt from being carried into this payment.
        getPaymentInfo().clear();
        String payApp = "";
        String cbRUrl = "";
        if (view.getRechargeType() == 3) {
            if (!NetworkUtils.isCmbAppInstalled(activity)) {
                payApp = "1";
                cbRUrl = activity.getString(R.string.cmb_pay_success_url);
            } else {
                payApp = "2";
                cbRUrl = activity.getString(R.string.cmb_app_recharge_success_url);
            }
        } else if (view.getRechargeType() == 4) {
            if (!NetworkUtils.isCbcAppInstalled(activity)) {
                payApp = "1";
                cbRUrl = "";
            } else {
                payApp = "2";
                cbRUrl = "";
            }
        } else if (view.getRechargeType() == 12) {
            if (!ABCPayLauncher.isInstalled(activity)) {
                payApp = "1";
                cbRUrl = activity.getString(R.string.abc_pay_success_url);
            } else {
                payApp = "2";
                cbRUrl = activity.getString(R.string.abc_app_recharge_success_url);
            }
        } else if (view.getRechargeType() == 23) {
            payApp = "23";
            cbRUrl = "";
        }

        SimpleCallback<MonCardRechargeEntity> callback = new SimpleCallback<MonCardRechargeEntity>(activity, view) {
            @Override
            public void onSuccess(MonCardRechargeEntity data) {
                // The two special codes end the flow without launching a payment.
                if (failCode.equals(data.code)) {
                    showMessage(data.msg);
                } else if (orderErrorCode.equals(data.code)) {
                    ((MonthCardRechargeContract.MonthCardRechargeView) view).showCardNo(data.msg);
                } else {
                    // The channel is read from the view again at reply time, not reused from the
                    // payApp choice above.
                    PaymentEntity paymentEntity = ((MonthCardRechargeContract.MonthCardRechargeView) view).getPaymentEntity();
                    if (((MonthCardRechargeContract.MonthCardRechargeView) view).getRechargeType() == 1) {
                        // Channel 1 hands payparams to PayHelper.
                        getPaymentInfo().set(1, paymentEntity, data, monCardRechargeEntity);
                        PayHelper.getInstance(activity).pay(data.payparams, 1048592);
                    } else if (((MonthCardRechargeContract.MonthCardRechargeView) view).getRechargeType() == 2) {
                        getPaymentInfo().set(2, paymentEntity, data, monCardRechargeEntity);
                        // For channel 2 without secret-free payment, it launches the WeChat SDK
                        // pay call with the reply's fields and records the month-card pay type in
                        // GlobalState. Otherwise it goes straight to the result page, posts the
                        // finish event and closes this screen.
                        if (data.isNoSecretPayment()) {
                            PaySuccessActivity.startMonthCardResult(activity, getPaymentInfo());
                            RxBus.getInstance().post(true, "AfterFinishMonRechargePage");
                            activity.finish();
                        } else {
                            WeChatShare.getInstance(activity).pay(data.appid, data.noncestr, data.partnerid, data.prepayid, data.sign, data.timestamp, data.parampackage);
                            GlobalState.payType = GlobalState.PAY_TYPE_MON_CARD;
                        }
                    } else if (((MonthCardRechargeContract.MonthCardRechargeView) view).getRechargeType() == 3) {
                        getPaymentInfo().set(3, paymentEntity, data, monCardRechargeEntity);
                        // Without the bank app, a web page receives the prefixed jsonRequestData
                        // as bytes. With the app, the same jsonRequestData is appended to the
                        // bank's URL scheme.
                        if (!NetworkUtils.isCmbAppInstalled(activity)) {
                            String requestData = "jsonRequestData=" + data.jsonRequestData;
                            WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                            webLinkUrlEntity.applinkurl = data.payUrl;
                            webLinkUrlEntity.pagetitle = activity.getString(R.string.payment_method_cmb);
                            webLinkUrlEntity.parameter = EncodingUtils.getBytes(requestData, "BASE64");
                            WebActivity.startFromPage(activity, webLinkUrlEntity, 5, 19);
                        } else {
                            NetworkUtils.openScheme(activity, "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200007&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here&charset=utf-8&jsonRequestData="
                                    .concat(data.jsonRequestData));
                        }
                        GlobalState.payType = GlobalState.PAY_TYPE_MON_CARD;
                    } else if (((MonthCardRechargeContract.MonthCardRechargeView) view).getRechargeType() == 4) {
                        getPaymentInfo().set(4, paymentEntity, data, monCardRechargeEntity);
                        // Both branches open the same web page. The installed case only adds a log
                        // line.
                        if (!NetworkUtils.isCbcAppInstalled(activity)) {
                            WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                            webLinkUrlEntity.applinkurl = data.payUrl;
                            webLinkUrlEntity.pagetitle = activity.getString(R.string.payment_method_cbc);
                            WebActivity.startFromPage(activity, webLinkUrlEntity, 6, 19);
                        } else {
                            WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                            webLinkUrlEntity.applinkurl = data.payUrl;
                            webLinkUrlEntity.pagetitle = activity.getString(R.string.payment_method_cbc);
                            WebActivity.startFromPage(activity, webLinkUrlEntity, 6, 19);
                            LogUtils.log("CBCPay", "安装了建行app");
                        }
                        GlobalState.payType = GlobalState.PAY_TYPE_MON_CARD;
                    } else if (((MonthCardRechargeContract.MonthCardRechargeView) view).getRechargeType() == 12) {
                        getPaymentInfo().set(12, paymentEntity, data, monCardRechargeEntity);
                        // If ABCPayLauncher.pay returns false, it falls back to the web page. The
                        // page title is the payment entity's name when that name is non-empty, and
                        // the default string otherwise.
                        if (!ABCPayLauncher.pay(activity, data.abpayinfo)) {
                            WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                            webLinkUrlEntity.applinkurl = data.payUrl;
                            webLinkUrlEntity.pagetitle = (paymentEntity == null || paymentEntity.paymentName == null || paymentEntity.paymentName.isEmpty()) ? activity.getString(R.string.payment_method_abc) : paymentEntity.paymentName;
                            WebActivity.startFromPage(activity, webLinkUrlEntity, 8, 19);
                        }
                        GlobalState.payType = GlobalState.PAY_TYPE_MON_CARD;
                    } else if (((MonthCardRechargeContract.MonthCardRechargeView) view).getRechargeType() == 23) {
                        // The UnionPay start call receives the reply's tn, and paymentInfo is not
                        // filled for this channel.
                        UPPayAssistEx.startPay(activity, null, null, data.tn, "00");
                        GlobalState.payType = GlobalState.PAY_TYPE_MON_CARD;
                    } else {
                        // Any other recharge type is recorded as channel 5 and treated as already
                        // paid: result page, finish event, and the screen closes.
                        getPaymentInfo().set(5, paymentEntity, data, monCardRechargeEntity);
                        PaySuccessActivity.startMonthCardResult(activity, getPaymentInfo());
                        RxBus.getInstance().post(true, "AfterFinishMonRechargePage");
                        activity.finish();
                    }
                }
            }

            // Both failure paths turn the action back on and show the error message, falling back
            // to the generic failure text when it is empty.
            @Override
            protected void onStart(ApiException e) {
                // 防⽌重复点击
                view.setActionEnabled(true);
                if (!TextUtils.isEmpty(e.getMsg())) {
                    ToastUtils.show(activity, e.getMsg());
                } else {
                    ToastUtils.show(activity, R.string.mon_card_recharge_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // 防⽌止重复点击
                view.setActionEnabled(true);
                // These two codes get the no-network text. getCode must not be null here.
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(e.getMsg())) {
                        ToastUtils.show(activity, e.getMsg());
                    } else {
                        ToastUtils.show(activity, R.string.mon_card_recharge_fail);
                    }
                }
            }
        };

        Subscription subscription = MineApiManager.getInstance().monthCardRecharge(monCardRechargeEntity, cbRUrl, payApp)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * The action is turned back on only when the user taps the confirm button. The qualified this
     * is needed because the listener's view parameter shadows the presenter's view field.
     */
    public void showMessage(String message) {
        new ConfirmDialog.Builder(activity).setMessage(message).setSureText(activity.getString(R.string.dialog_got_it_bt))
                .setSureListener(new ConfirmDialog.SureClickListener() {
                    @Override
                    public void onSureClick(View view) {
                        MonCardRechargePresenter.this.view.setActionEnabled(true);
                    }
                }).build().show();
    }

}
