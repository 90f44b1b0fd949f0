/*
 * Handles no-password payment settings for one car. submitOrder loads the payment options for a
 * plate. The open, set and close requests each read the current car and payment choice from the
 * view, and on success call submitOrder again so the list is reloaded. payOrder sets an auto-pay
 * type. submitAvoidClose opens no-password payment, and openstatus routes the result to a list
 * refresh, a WeChat mini program, the view or an RxBus event. Each request goes through
 * MineApiManager with a SimpleCallback, and its subscription is handed to the inherited
 * networkHelper.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CarPayContract;
import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.mine.entity.OpenCarPayEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.helper.WeChatShare;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class NoSecretPayPresenter extends CarPayContract.CarPayPresenter {

    public NoSecretPayPresenter(Activity activity, CarPayContract.CarPayView view, CarPayContract.CarPayRouter router) {
        super(activity, view, router);
    }

    @Override
    public void payOrder(String carId,int type) {
        // Passes the car id through unchanged as the carNo of the auto-pay request.
        requestAutoPay(carId,type);
    }

    /**
     * 设置自动支付
     */
    private void requestAutoPay(String carNo,int type) {
        // The success hook is empty, so only the ApiException hooks give the user feedback for
        // this request.
        @SuppressWarnings("unchecked")
        SimpleCallback<BaseResponse> mCallback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            protected void onStart(ApiException exception) {
                // Shows the server message when there is one, otherwise the generic auto-pay
                // failure text.
                if (!TextUtils.isEmpty(exception.getMessage())) {
                    ToastUtils.showToast(activity, exception.getMessage());
                } else {
                    ToastUtils.showToast(activity, R.string.set_auto_pay_fail);
                }
            }

            @Override
            protected void onFinish(ApiException exception) {
                // Codes "1002" and "10021" get the no-network toast ahead of any server message.
                // Other codes fall back to the message, or to the generic failure text when the
                // message is empty.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(exception.getMessage())) {
                        ToastUtils.showToast(activity, exception.getMessage());
                    } else {
                        ToastUtils.showToast(activity, R.string.set_auto_pay_fail);
                    }
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance()
                .setAutoPay(carNo, String.valueOf(type))
                .compose(RxTransformers.<BaseResponse>applyLoading(true, view))
                .subscribe(mCallback);

        networkHelper.addSubscription(subscription);
    }

    @Override
    public void submitOrder(String carNo) {
        // Also called after each successful open, set and close request, which makes it the shared
        // refresh path for the payment list.
        fetchAvoidCloseToPay(carNo);
    }

    private void fetchAvoidCloseToPay(String carNo) {

        SimpleCallback<AvoidCloseToPayEntity> mCallback = new SimpleCallback<AvoidCloseToPayEntity>(activity, view) {
            @Override
            public void onSuccess(AvoidCloseToPayEntity avoidCloseToPayEntity) {
                // A null entity or a data list of size zero shows the no-data status image and
                // text instead of the options.
                if (avoidCloseToPayEntity == null || avoidCloseToPayEntity.data.size() <= 0) {
                    view.showStatusMessage(R.drawable.mine_message_none_data, activity.getResources().getString(R.string.nosecret_pay_payment_nodata));
                } else {
                    view.showAvoidClose(avoidCloseToPayEntity);
                }
            }

            @Override
            protected void onStart(ApiException exception) {
                // Both hooks hide loading first and show the server message only when it is not
                // empty. In onFinish the no-network codes take priority over that message.
                view.hideLoading();
                if (!TextUtils.isEmpty(exception.getMessage())) {
                    ToastUtils.showToast(activity, exception.getMessage());
                }
            }

            @Override
            protected void onFinish(ApiException exception) {
                view.hideLoading();
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(exception.getMessage())) {
                        ToastUtils.showToast(activity, exception.getMessage());
                    }
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance()
                .getNonSecretPayList(carNo)
                .compose(RxTransformers.<AvoidCloseToPayEntity>applyLoading(true, view))
                .subscribe(mCallback);

        networkHelper.addSubscription(subscription);
    }

    @Override
    public void submitAvoidClose(AvoidCloseToPayEntity mSelectInfo) {
        // Connectivity is checked before opening, unlike the set and close requests, which call
        // the server directly.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
        } else {
            //开通免密支付
            requestOpenCarPay(mSelectInfo, activity.getString(R.string.noninductive_open_car_pay_success_url));
        }
    }

    /**
     * 开通免密支付
     */
    private void requestOpenCarPay(AvoidCloseToPayEntity paymentInfo, final String successUrl) {

        // paymentInfo only decides how a status-2 result is shown. The request itself sends the
        // car number and payment choice from the view, the phone number stored in DBPreferences,
        // and successUrl.
        @SuppressWarnings("unchecked")
        SimpleCallback<OpenCarPayEntity> mCallback = new SimpleCallback<OpenCarPayEntity>(activity, view) {
            @Override
            public void onSuccess(OpenCarPayEntity openCarPayEntity) {
                //只有开通成功才刷新页面 openstatus==1
                if( 1 == openCarPayEntity.openstatus ){
                    // Status 1 reloads the payment list for the current car and posts true on the
                    // "OpenNoSecretPaySucess" RxBus tag for other subscribers.
                    submitOrder(view.getCar().carNumber);
                    RxBus.getInstance().post(Boolean.valueOf(true),"OpenNoSecretPaySucess");
                }else if( 2 == openCarPayEntity.openstatus ){
                    // Status 2 with a selected payment whose paymentvalue is 8 launches a WeChat
                    // mini program with jsonRequestData, or does nothing if that data is empty. A
                    // null paymentInfo or any other paymentvalue goes to view.showOpenCarPay.
                    if( null != paymentInfo && 8 == paymentInfo.paymentvalue ){
                        if( !TextUtils.isEmpty(openCarPayEntity.jsonRequestData) ){
                            WeChatShare.getInstance(activity).launchMiniProgram(openCarPayEntity.jsonRequestData);
                        }
                    }else{
                        view.showOpenCarPay(openCarPayEntity);
                    }
                }else if( 3 == openCarPayEntity.openstatus ){
                    // Status 3 posts the server msg on the "OpenNoSecretPayGreyList" tag. An
                    // openstatus other than 1, 2 or 3 leaves the screen unchanged.
                    RxBus.getInstance().post(openCarPayEntity.msg,"OpenNoSecretPayGreyList");
                }

            }

            @Override
            protected void onStart(ApiException exception) {
                // A non-empty server message is shown in a one-button dialog rather than a toast.
                // Unlike the other hooks, this one checks the exception for null first.
                if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                    showMessageDialog(exception.getMessage());
                }
            }

            @Override
            protected void onFinish(ApiException exception) {
                // Only codes 1002 and 10021 produce a toast in this hook.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance()
                .openCarPay(view.getCar().carNumber,
                        view.getAvoidCloseToPay(),
                        DBPreferences.getDefault(activity).getUserNumberPhone(), successUrl)
                .compose(RxTransformers.<OpenCarPayEntity>applyLoading(true, view))
                .subscribe(mCallback);

        networkHelper.addSubscription(subscription);
    }

    /**
     * Builds a single-button dialog whose sure listener is empty, so pressing the button starts no
     * further work from this class.
     */
    public void showMessageDialog(String message) {
        new ConfirmDialog.Builder(activity)
                .setMessage(message)
                .setSingleButton(activity.getString(R.string.dialog_got_it_bt))
                .setSureListener(new ConfirmDialog.SureClickListener() {
                    @Override
                    public void onSureClick(View v) {
                    }
                })
                .build()
                .show();
    }

    @Override
    public void loadCarInfo() {
        // Forwards to requestCloseNoSecretPay, which sends setNonSecretPay for the car in the
        // view.
        requestCloseNoSecretPay();
    }

    private void requestCloseNoSecretPay() {

        @SuppressWarnings("unchecked")
        SimpleCallback<BaseResponse> mCallback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse plateNumberList) {
                // After the change succeeds, reloads the list for the car currently held by the
                // view.
                submitOrder(view.getCar().carNumber);
            }

            @Override
            protected void onStart(ApiException exception) {
            }

            @Override
            protected void onFinish(ApiException exception) {
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
            }
        };
        // The car number and payment choice are read from the view when the request is built, so
        // view.getCar() must return a car at that moment.
        Subscription subscription = MineApiManager.getInstance()
                .setNonSecretPay(view.getCar().carNumber,
                        view.getAvoidCloseToPay())
                .compose(RxTransformers.<BaseResponse>applyLoading(true, view))
                .subscribe(mCallback);

        networkHelper.addSubscription(subscription);
    }

    @Override
    public void loadAvoidCloseToPay() {
        // Forwards to requestCancelNoSecretPay, which sends closeNonSecretPay for the car and
        // payment read from the view.
        requestCancelNoSecretPay();
    }

    private void requestCancelNoSecretPay() {

        @SuppressWarnings("unchecked")
        SimpleCallback<BaseResponse> mCallback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse plateNumberList) {
                // Reloads the payment list through submitOrder so the screen matches the server
                // after the close request.
                submitOrder(view.getCar().carNumber);
            }

            @Override
            protected void onStart(ApiException exception) {
            }

            @Override
            protected void onFinish(ApiException exception) {
                // As in the other requests, only codes 1002 and 10021 produce a toast, and other
                // failures show nothing from this hook.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
            }
        };
        Subscription subscription =
                MineApiManager.getInstance().closeNonSecretPay(view.getCar().carNumber,
                        view.getAvoidCloseToPay())
                        .compose(RxTransformers.<BaseResponse>applyLoading(true, view))
                        .subscribe(mCallback);

        networkHelper.addSubscription(subscription);
    }
}
