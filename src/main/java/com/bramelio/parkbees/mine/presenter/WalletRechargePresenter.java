/*
 * Drives the wallet top-up screen. It shows the wallet amount, validates the chosen amount and
 * payment method, and asks the server to create a recharge order. It then passes the order's
 * returned parameters to the channel matching the pay type: PayHelper, WeChatShare, a bank app or
 * an in-app WebActivity page. It also fetches the wallet help link and whether withdrawal is
 * allowed. The lazily created PaymentInfo is cleared before each order and filled once the order
 * succeeds. helpUrlEntity is filled by applyCoupon and read through getHelpUrlEntity.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.PaymentContract;
import com.bramelio.parkbees.mine.entity.WalletAmountEntity;
import com.bramelio.parkbees.mine.entity.WalletApplyEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.bank.abc.ABCPayLauncher;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.entity.PaymentInfo;
import com.bramelio.parkbees.publics.helper.PayHelper;
import com.bramelio.parkbees.publics.helper.WeChatShare;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import org.apache.http.util.EncodingUtils;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class WalletRechargePresenter extends PaymentContract.PaymentPresenter {

    /**
     * Created on first use by getPaymentInfo, so callers never receive null. The same instance is
     * reused and cleared across orders.
     */
    private PaymentInfo paymentInfo;
    public PaymentInfo getPaymentInfo() {
        if (paymentInfo == null)
            paymentInfo = new PaymentInfo(14);
        return paymentInfo;
    }

    public WalletRechargePresenter(Activity act, PaymentContract.PaymentView calllback, PaymentContract.PaymentModel modelCallback) {
        super(act, calllback, modelCallback);
    }

    @Override
    public void submitPayment() {
        loadWalletAmount();
    }

    private void loadWalletAmount() {
        SimpleCallback<WalletAmountEntity> result = new SimpleCallback<WalletAmountEntity>(activity,view) {
            @Override
            public void onSuccess(WalletAmountEntity data) {
                // walletamount arrives as a string. It is parsed to a double and passed through
                // DensityUtils.formatAmount before display. A non-numeric value makes parseDouble
                // throw.
                String amount = String.valueOf(DensityUtils.formatAmount(Double.parseDouble(data.walletamount)));
                view.setPaymentNote(amount);
            }
            // Failures are ignored, and setPaymentNote is not called on that path.
            @Override
            protected void onFinish(ApiException t) {  }
        };
        Subscription subscription = PublicApiManager.getInstance()
                .getWalletAmount()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(result);
        networkHelper.add(subscription);
    }

    @Override
    public void checkBalance() {
        // Checks run in order: a zero amount is rejected first, then a pay type of -1. The order
        // is created only when both checks pass.
        if (view.getAmount() == 0) {
            ToastUtils.showToast(activity, R.string.wallet_recharge_money_small);
        }
        else if (view.getPayType() == -1){
            ToastUtils.showToast(activity, R.string.wallet_select_recharge_mode);
        }
        else {
            // Disabled here and enabled again by every callback of createRechargeOrder: success
            // and both error hooks.
            view.setActionEnabled(false);
            createRechargeOrder(String.valueOf(view.getAmount()));
        }
    }

    private void createRechargeOrder(String money) {
        // Clearing first keeps a previous order's method and response out of PaymentInfo until
        // this order succeeds.
        getPaymentInfo().clear();

        String successUrl = "";
        // "1": pay in the web page, "2": pay in the bank's app
        String appFlag = "";
        // Only pay types 3, 4 and 12 set appFlag, based on whether the matching bank app is
        // installed. Types 3 and 12 also pick a matching success URL. Type 4 and every other type
        // send an empty success URL, and other types send an empty appFlag as well.
        if (view.getPayType() == 3) {
            if (NetworkUtils.hasCmbApp(activity)) {
                successUrl = activity.getString(R.string.cmb_app_recharge_success_url);
                appFlag = "2";
            }
            else {
                successUrl = activity.getString(R.string.cmb_pay_success_url);
                appFlag = "1";
            }
        }
        else if (view.getPayType() == 4) {
            if (NetworkUtils.hasCbcApp(activity)) {
                appFlag = "2";
            }
            else {
                appFlag = "1";
            }
        }
        else if (view.getPayType() == 12) {
            if (ABCPayLauncher.isInstalled(activity)) {
                successUrl = activity.getString(R.string.abc_app_recharge_success_url);
                appFlag = "2";
            } else {
                successUrl = activity.getString(R.string.abc_pay_success_url);
                appFlag = "1";
            }
        }

        SimpleCallback<PaySuccessEntity> result = new SimpleCallback<PaySuccessEntity>(activity,view) {
            @Override
            public void onSuccess(PaySuccessEntity data) {
                // The pay type is read from the view again here, so the branch taken follows the
                // view's selection when the response arrives, not when the request was sent.
                PaymentEntity payment = view.getPaymentEntity();
                if (view.getPayType() == 1) {
                    // Each recognised branch first records the method number, the view's payment
                    // entity and the server response in PaymentInfo.
                    getPaymentInfo().set(1, payment, data);
                    PayHelper.getInstance(activity).pay(data.payparams, 1048593);
                }
                else if (view.getPayType() == 2) {
                    getPaymentInfo().set(2, payment, data);
                    WeChatShare.getInstance(activity).pay(
                            data.appid,
                            data.noncestr,
                            data.partnerid,
                            data.prepayid,
                            data.sign,
                            data.timestamp,
                            data.parampackage
                    );
                    // Types 2, 3, 4 and 12 set GlobalState.payType to the wallet value; type 1
                    // does not set it.
                    GlobalState.payType = GlobalState.PAY_TYPE_WALLET;
                }
                else if (view.getPayType() == 3) {
                    getPaymentInfo().set(3, payment, data);
                    // Without the bank app, the server's jsonRequestData is sent as a
                    // jsonRequestData=... parameter to payUrl inside WebActivity. With the app,
                    // the same data is appended to a fixed scheme URL opened by
                    // NetworkUtils.openScheme.
                    if (NetworkUtils.hasCmbApp(activity) == false) {
                        String param = "jsonRequestData";
                        param += "=" + data.jsonRequestData;
                        WebLinkUrlEntity urlEntity = new WebLinkUrlEntity();
                        urlEntity.applinkurl = data.payUrl;
                        urlEntity.pagetitle = activity.getString(R.string.payment_method_cmb);
                        urlEntity.parameter = EncodingUtils.getBytes(param, "BASE64");
                        WebActivity.startFromPage(activity, urlEntity, 5, 14);
                    }
                    else {
                        String url = ("cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200007" +
                                "&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here&charset=utf-8" +
                                "&jsonRequestData=").concat(data.jsonRequestData);
                        NetworkUtils.openScheme(activity, url);
                    }
                    GlobalState.payType = GlobalState.PAY_TYPE_WALLET;
                }
                else if (view.getPayType() == 4) {
                    getPaymentInfo().set(4, payment, data);
                    // Both branches open payUrl in WebActivity with the same title and arguments.
                    // Here the installed-app check only decided the appFlag sent when the order
                    // was created.
                    if (NetworkUtils.hasCbcApp(activity) == false) {
                        WebLinkUrlEntity urlEntity = new WebLinkUrlEntity();
                        urlEntity.applinkurl = data.payUrl;
                        urlEntity.pagetitle = activity.getString(R.string.payment_method_cbc);
                        WebActivity.startFromPage(activity, urlEntity, 6, 14);

                    } else {
                        WebLinkUrlEntity urlEntity = new WebLinkUrlEntity();
                        urlEntity.applinkurl = data.payUrl;
                        urlEntity.pagetitle = activity.getString(R.string.payment_method_cbc);
                        WebActivity.startFromPage(activity, urlEntity, 6, 14);
                    }
                    GlobalState.payType = GlobalState.PAY_TYPE_WALLET;
                } else if (view.getPayType() == 12) {
                    getPaymentInfo().set(12, payment, data);
                    // When ABCPayLauncher.pay returns false, payment falls back to payUrl in
                    // WebActivity. The page title is the payment entity's name when it exists and
                    // is not empty, otherwise the payment_method_abc string.
                    if (ABCPayLauncher.pay(activity, data.abpayinfo) == false) {
                        WebLinkUrlEntity urlEntity = new WebLinkUrlEntity();
                        urlEntity.applinkurl = data.payUrl;
                        if (payment != null
                                && payment.paymentName != null
                                && payment.paymentName.isEmpty() == false)
                            urlEntity.pagetitle = payment.paymentName;
                        else
                            urlEntity.pagetitle = activity.getString(R.string.payment_method_abc);
                        WebActivity.startFromPage(activity, urlEntity, 8, 14);
                    }
                    GlobalState.payType = GlobalState.PAY_TYPE_WALLET;
                }
                // Reached after every branch, including a pay type none of them matches, so a
                // successful order always enables the action again.
                view.setActionEnabled(true);
            }

            @Override
            protected void onStart(ApiException t) {
                view.setActionEnabled(true);
                ToastUtils.showToast(activity, R.string.mon_card_recharge_fail);
            }

            @Override
            protected void onFinish(ApiException t) {
                view.setActionEnabled(true);

                // Error codes 1002 and 10021 get the no-network toast. Any other code gets the
                // general recharge-failed toast, the same one onStart shows.
                if (t.getErrorCode().equals("1002") || t.getErrorCode().equals("10021"))
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                else
                    ToastUtils.showToast(activity, R.string.mon_card_recharge_fail);
            }
        };
        // Sends the amount text, the pay type as a string, and the successUrl and appFlag chosen
        // above.
        Subscription subscription = MineApiManager.getInstance()
                                    .createRechargeOrder(money, String.valueOf(view.getPayType()), successUrl, appFlag)
                                    .compose(RxTransformers.applySchedulers(true, view))
                                    .subscribe(result);
        networkHelper.add(subscription);
    }

    @Override
    public void applyCoupon() {
        // Stores the link fetched under the key wallethelpurl for getHelpUrlEntity. Both error
        // hooks are empty, so a failed fetch leaves helpUrlEntity as it was.
        SimpleCallback<WebLinkUrlEntity> result = new SimpleCallback<WebLinkUrlEntity>(activity,view) {
            @Override
            public void onSuccess(WebLinkUrlEntity data) {
                helpUrlEntity = data;
            }
            @Override
            protected void onStart(ApiException t) {  }
            @Override
            protected void onFinish(ApiException t) {  }
        };
        Subscription subscription = MineApiManager.getInstance()
                                    .getApplinkUrl("wallethelpurl")
                                    .compose(RxTransformers.applySchedulers(true, view))
                                    .subscribe(result);
        networkHelper.add(subscription);
    }

    @Override
    public void confirmPayment() {
        SimpleCallback<WalletApplyEntity> result = new SimpleCallback<WalletApplyEntity>(activity,view) {
            @Override
            public void onSuccess(WalletApplyEntity data) {
                // Confirm is enabled only when withdrawstatus is exactly 1 and disabled for any
                // other value. A failed request leaves it unchanged.
                view.setConfirmEnabled(data.withdrawstatus == 1);
            }
            @Override
            protected void onStart(ApiException t) {  }
            @Override
            protected void onFinish(ApiException t) {  }
        };
        Subscription subscription = MineApiManager.getInstance()
                                    .getWithdrawStatus()
                                    .compose(RxTransformers.applySchedulers(true, view))
                                    .subscribe(result);
        networkHelper.add(subscription);
    }

    private WebLinkUrlEntity helpUrlEntity;
    /**
     * Never returns null. Before applyCoupon succeeds it creates and keeps an empty
     * WebLinkUrlEntity, which a later successful fetch replaces.
     */
    public WebLinkUrlEntity getHelpUrlEntity() {
        if (helpUrlEntity == null)
            helpUrlEntity = new WebLinkUrlEntity();
        return helpUrlEntity;
    }
}
