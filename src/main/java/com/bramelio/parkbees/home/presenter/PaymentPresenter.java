/*
 * Submits a prepay order for a parking payment and, from the server's reply, launches the matching
 * payment flow or opens the result page; it also reloads the order with a coupon for display.
 * pay() checks the two selection flags from the view and derives channel and payMode.
 * requestPayment then builds a channel-specific successUrl or tradeFlag, sends the order through
 * HomeRepository, and on success branches first on the response code, then on
 * view.getRechargeType(). The lazily created PaymentInfo is cleared before each submission and
 * filled with a type number, the selected payment, the response and the park info before most
 * branches leave the screen. refreshParkInfo loads the order with the coupon and passes it to
 * showPayResult. Every subscription is added to networkHelper.
 */
package com.bramelio.parkbees.home.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.contract.PaymentContract;
import com.bramelio.parkbees.home.entity.CouponCardEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.network.HomeRepository;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.bank.abc.ABCPayLauncher;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;
import com.bramelio.parkbees.publics.entity.PaymentEntity;
import com.bramelio.parkbees.publics.entity.PaymentInfo;
import com.bramelio.parkbees.publics.helper.PayHelper;
import com.bramelio.parkbees.publics.helper.WeChatShare;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.activity.PaySuccessActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import com.unionpay.UPPayAssistEx;

import org.apache.http.util.EncodingUtils;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class PaymentPresenter extends PaymentContract.PaymentPresenterBase {

  /**
   * Values a caller can pass as payType; the presenter forwards payType unchanged to the order
   * request and to the result page.
   */
  public static final int PAY_TYPE_RECHARGE = 1;
  public static final int PAY_TYPE_PARKING = 2;

  /**
   * Created on first use by getPaymentInfo; read it through that getter, since the field may still
   * be null.
   */
  private PaymentInfo paymentInfo;

  public PaymentInfo getPaymentInfo() {
    if(paymentInfo == null){
      paymentInfo = new PaymentInfo(38);
    }
    return paymentInfo;
  }

  /**
   * payMode is SINGLE when view.isChecked() is true and MIXED otherwise, and is sent with the
   * order request.
   */
  private static final int PAY_MODE_SINGLE = 1;
  private static final int PAY_MODE_MIXED = 2;

  public PaymentPresenter(Activity activity, PaymentContract.PaymentView view, PaymentContract.PaymentListener listener) {
    super(activity, view, listener);
  }

  @Override
  public void refreshParkInfo(CurrentParkInfoEntity parkInfo, CouponCardEntity couponCardEntity, boolean isShowLoadingDialog) {
    requestParkInfo(parkInfo, couponCardEntity, isShowLoadingDialog);
  }

  @Override
  public void pay(CurrentParkInfoEntity currentParkInfo, CouponCardEntity couponCardEntity, int payType) {
    // With something still to pay, at least one of the two options must be selected. Example:
    // amount 5 with neither isAgreed nor isChecked set stops here with a toast.
    if(currentParkInfo.amount > 0 && !view.isAgreed() && !view.isChecked()){
      ToastUtils.showTextRes(activity, R.string.mon_card_recharge_tip_select_one);
      return;
    }
    // When price covers the payable amount, only one option may be selected. Example: price 10,
    // payable 8, both selected gives the select-only-one toast.
    if(currentParkInfo.price >= view.getPayableAmount() && view.isChecked() && view.isAgreed()){
      ToastUtils.showTextRes(activity, R.string.mon_card_recharge_tip_select_only_one);
      return;
    }

    // Channel stays 0 unless isAgreed is set; then it takes the view's recharge type.
    int channel = 0;
    if(view.isAgreed()){
      channel = view.getRechargeType();
    }
    int payMode = view.isChecked() ? PAY_MODE_SINGLE : PAY_MODE_MIXED;
    // The action is disabled before the request is sent, so it cannot be started again while the
    // request is running.
    view.setActionEnabled(false);
    requestPayment(currentParkInfo, couponCardEntity, payType, channel, payMode);
  }

  private void requestPayment(CurrentParkInfoEntity currentParkInfo, CouponCardEntity couponCardEntity, int payType, int channel, int payMode) {

    // Clears the result of any earlier attempt, because the success handler fills it again.
    getPaymentInfo().clear();
    // Both values stay empty for recharge types without special handling here.
    String successUrl = "";
    String tradeFlag = "";
    // For type 3 the success URL depends on whether the matching bank app is installed.
    if(view.getRechargeType() == 3){//一网通银行卡
      if (!NetworkUtils.isCmbAppInstalled(activity)) {//是否安装招行一网通
        successUrl = activity.getString(R.string.cmb_pay_success_url);
      } else {
        successUrl = activity.getString(R.string.cmb_app_recharge_success_url);
      }
    }else if(view.getRechargeType() == 4) {//龙支付
      // For type 4 the trade flag is "1" without the app and "2" with it.
      tradeFlag = !NetworkUtils.isCbcAppInstalled(activity) ? "1" : "2";
    }else if(view.getRechargeType() == 12){//农行手机银行
      if (!ABCPayLauncher.isInstalled(activity)) {//是否安装了农行手机银行客户端
        successUrl = activity.getString(R.string.abc_pay_success_url);
      } else {
        successUrl = activity.getString(R.string.abc_app_recharge_success_url);
      }
    }else if(view.getRechargeType() == 23){//银联
      tradeFlag = "";
      // Type 23 forces channel 23, even when isAgreed was false and pay() left channel at 0.
      channel = 23;
    }

    SimpleCallback<PaySuccessEntity> simpleCallback = new SimpleCallback<PaySuccessEntity>(activity, view) {
      @Override
      public void onSuccess(PaySuccessEntity data) {
        // Codes 504 to 509 are handled before the success path; 505 and 507 also post the
        // "AfterFinishParkingPayPage" event, 508 does nothing, and any other code counts as
        // success.
        if("504".equals(data.code)){
          view.showMessageDialog(data.msg);
        }else if("505".equals(data.code)){
          view.showCarUnbindDialog();
          RxBus.getInstance().post(true, "AfterFinishParkingPayPage");
        }else if("507".equals(data.code)){
          view.showCarLeftDialog();
          RxBus.getInstance().post(true, "AfterFinishParkingPayPage");
        }else if("506".equals(data.code)){
          ToastUtils.showTextRes(activity, R.string.mon_card_recharge_tip_select_other_one);
        }else if("509".equals(data.code)){
          ToastUtils.showText(activity, data.msg);
        }else if("508".equals(data.code)){//不做处理
        }else {//付款成功结果
          // On success the finish event is posted before any payment flow starts.
          RxBus.getInstance().post(true, "AfterFinishParkingPayPage");

          PaymentEntity selectedPayment = view.getPaymentEntity();//付款方式

          // Nothing left to pay: the info is stored with type 0, the result page opens, and this
          // activity finishes without any payment flow.
          if (currentParkInfo.amount <= 0) {//无需支付金额
            getPaymentInfo().set(0, selectedPayment, data, currentParkInfo);
            PaySuccessActivity.startParkingResult(activity, getPaymentInfo(), currentParkInfo, payType);
            activity.finish();
            return;
          }

          // Each branch stores its own recharge type number in PaymentInfo before it starts its
          // flow.
          if(view.getRechargeType() == 1) {//支付宝
            getPaymentInfo().set(1, selectedPayment, data, currentParkInfo);
            PayHelper.getInstance(activity).pay(data.payUrl,
                1048610);
          }else if (view.getRechargeType() == 2) {//微信支付
            getPaymentInfo().set(2, selectedPayment, data, currentParkInfo);
            // A no-secret WeChat payment skips the WeChat SDK and goes straight to the result
            // page.
            if(data.isNoSecretPayment()){

              PaySuccessActivity.startParkingResult(activity, getPaymentInfo(), currentParkInfo, payType);
              activity.finish();

              return;
            }
            WeChatShare.getInstance(activity).pay(data.appid
                , data.noncestr, data.partnerid, data.prepayid
                , data.sign, data.timestamp, data.parampackage);
            // Branches that start an external payment flow set GlobalState.payType to
            // PAY_TYPE_PARKING; branches that open the result page directly do not.
            GlobalState.payType = GlobalState.PAY_TYPE_PARKING;
          }else if(view.getRechargeType() == 3) {//一网通银行卡
            getPaymentInfo().set(3, selectedPayment, data, currentParkInfo);
              // Without the bank app, an in-app web page receives payUrl plus a parameter made
              // from "jsonRequestData="; with the app, jsonRequestData is appended to an app URL
              // that is opened externally.
              if(!NetworkUtils.isCmbAppInstalled(activity)) {
                String variables = "jsonRequestData=" + data.jsonRequestData;
                WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                webLinkUrlEntity.applinkurl = data.payUrl;
                webLinkUrlEntity.pagetitle = activity.getString(R.string.payment_method_cmb);
                webLinkUrlEntity.parameter = EncodingUtils.getBytes(variables, "BASE64");
                WebActivity.startFromPage(activity, webLinkUrlEntity, 5, 38);
              } else {
                String url = "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200007&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here&charset=utf-8&jsonRequestData="
                    .concat(data.jsonRequestData);
                NetworkUtils.openUrl(activity, url);
              }
            GlobalState.payType = GlobalState.PAY_TYPE_PARKING;
          } else if(view.getRechargeType() == 4) {
            getPaymentInfo().set(4, selectedPayment, data, currentParkInfo);
            // Both branches open the same web page with payUrl and the same title, so the
            // installed check does not change the outcome.
            if(!NetworkUtils.isCbcAppInstalled(activity)) {
              WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
              webLinkUrlEntity.applinkurl = data.payUrl;
              webLinkUrlEntity.pagetitle = activity.getString(R.string.payment_method_cbc);
              WebActivity.startFromPage(activity, webLinkUrlEntity, 6, 38);
            } else {
              WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
              webLinkUrlEntity.applinkurl = data.payUrl;
              webLinkUrlEntity.pagetitle = activity.getString(R.string.payment_method_cbc);
              WebActivity.startFromPage(activity, webLinkUrlEntity, 6, 38);
            }
            GlobalState.payType = GlobalState.PAY_TYPE_PARKING;
          } else if(view.getRechargeType() == 12) {
            getPaymentInfo().set(12, selectedPayment, data, currentParkInfo);
            // The web page is opened only when ABCPayLauncher.pay returns false; its title is the
            // selected payment's name when non-empty, otherwise the default text.
            if(!ABCPayLauncher.pay(activity, data.abpayinfo)) {
              WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
              webLinkUrlEntity.applinkurl = data.payUrl;
              webLinkUrlEntity.pagetitle = selectedPayment != null && (selectedPayment.paymentName != null && !selectedPayment.paymentName.isEmpty()) ? selectedPayment.paymentName : activity.getString(R.string.payment_method_abc);
              WebActivity.startFromPage(activity, webLinkUrlEntity, 8, 38);
            }
            GlobalState.payType = GlobalState.PAY_TYPE_PARKING;
          } else if(view.getRechargeType() == 23){//银联
            // Unlike the other branches, this one does not fill PaymentInfo, so it stays as it was
            // cleared at the start of requestPayment.
            UPPayAssistEx.startPay(activity, null, null, data.tn, "00");
            GlobalState.payType = GlobalState.PAY_TYPE_PARKING;
          }
          else {
            // Any other recharge type is stored as type 5 and goes straight to the result page.
            getPaymentInfo().set(5, selectedPayment, data, currentParkInfo);
            PaySuccessActivity.startParkingResult(activity, getPaymentInfo(), currentParkInfo, payType);
            activity.finish();
          }

        }
      }

      @Override
      protected void onStart(ApiException e) {
        // Shows the server's message when there is one, otherwise the parking-pay-failed text.
        if (!TextUtils.isEmpty(e.getErrorMessage())) {
          ToastUtils.showText(activity, e.getErrorMessage());
        } else {
          ToastUtils.showTextRes(activity, R.string.parking_pay_fail);
        }
      }

      @Override
      protected void onFinish(ApiException e) {
        // The codes "1002" and "10021" get the no-network text instead of the server message.
        if (e.getCode().equals("1002") || e.getCode().equals("10021")){
          ToastUtils.showTextRes(activity, R.string.common_no_network_operation_fail);
        }else{
          if (!TextUtils.isEmpty(e.getErrorMessage())) {
            ToastUtils.showText(activity, e.getErrorMessage());
          } else {
            ToastUtils.showTextRes(activity, R.string.parking_pay_fail);
          }
        }
      }
    };

    // successUrl and tradeFlag are sent with the order, empty unless one of the branches above set
    // them.
    Subscription subscription = HomeRepository.getInstance().submitPrepayOrder(currentParkInfo, couponCardEntity, payType,
        channel , payMode, successUrl, tradeFlag)
        .compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);

    networkHelper.add(subscription);
  }

  private void requestParkInfo(CurrentParkInfoEntity currentParkInfoEntity, CouponCardEntity couponCardEntity, boolean isShowLoadingDialog) {
    SimpleCallback<CurrentParkInfoEntity> simpleCallback = new SimpleCallback<CurrentParkInfoEntity>(activity, view) {
      @Override
      public void onSuccess(CurrentParkInfoEntity data) {
        // A null result is ignored and both error handlers only call view.doNothing, so the view
        // keeps its current values.
        if (data != null) {
          view.showPayResult(data, isShowLoadingDialog);
        }
      }

      @Override
      protected void onStart(ApiException e) {
        view.doNothing();
      }

      @Override
      protected void onFinish(ApiException e) {
        view.doNothing();
      }
    };

    // Only the order id is taken from the passed park info; the coupon is sent as given.
    Subscription subscription = HomeRepository.getInstance().loadOrderWithCoupon(currentParkInfoEntity.id, couponCardEntity)
        .compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
    networkHelper.add(subscription);
  }

  @Override
  public void openNoninductivePay(String plateNo, String parkCode) {
    // A network type of 0 only shows the no-network toast; otherwise the success URL is read from
    // resources and passed on with the plate number and park code.
    if(NetworkUtils.getNetworkType(activity) == 0){
      ToastUtils.showTextRes(activity, R.string.common_no_network_operation_fail);
    }else{
      String successUrl = activity.getString(R.string.noninductive_open_car_pay_success_url);
      startNoninductivePay(plateNo, parkCode, successUrl);
    }
  }

  private void startNoninductivePay(String plateNo, String parkCode, String successUrl) {
  }

}
