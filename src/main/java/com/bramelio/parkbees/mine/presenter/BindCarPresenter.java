/*
 * Drives the plate-binding screen. loadPayInfo, selectPayWay and submitPay first treat a network
 * type of 0 as offline, toast and send nothing; otherwise they call bindCarNum with the view's
 * plate and park id, modifyCarNum with a new plate, or openCarPay with the avoid-pay entity, the
 * stored phone number and a success URL. cancelPay loads the avoid-close-to-pay list. Every
 * request passes through RxTransformers.applySchedulers with the view, and its Subscription is
 * added to networkHelper, which is shared with the base presenter. Results come back as view
 * calls, toasts, an RxBus post or a DBPreferences flag.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.PayContract;
import com.bramelio.parkbees.mine.entity.AvoidCloseToPayEntity;
import com.bramelio.parkbees.mine.entity.CarNumByPhoneEntity;
import com.bramelio.parkbees.mine.entity.OpenCarPayEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.StringUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class BindCarPresenter extends PayContract.PayPresenter{

    /**
     * 绑定车牌状态码常量
     */
    //绑定成功
    public static final String SUCCESS_CODE = "225";
    /**
     * Response code for which the view gets a failed result along with the phone number from the
     * response; the bind flow handles it the same way as OTHER_PHONE_CODE.
     */
    public static final String PHONE_REQUIRED_CODE = "229";
    /**
     * Handled only by the bind requests here and in CarNumByPhonePresenter; editCarNumber lets
     * this code fall through to its default failure toast.
     */
    public static final String OTHER_PHONE_CODE = "221";
    /**
     * Compared with the ApiException code in the bind request's onStart hook, where it makes the
     * view refresh before the toast.
     */
    public static final String RESET_CODE = "227";

    public static final String DEFAULT_STATUS = "1";

    public static final int MAX_RETRY_COUNT = 5;

    public BindCarPresenter(Activity activity, PayContract.PayView view, PayContract.PayModel model) {
        super(activity, view, model);
    }

    @Override
    public void loadPayInfo() {
        // A network type of 0 counts as offline: the no-network toast is shown and no request is
        // sent.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
        } else {
            queryCarNumbersByPhone();
        }
    }

    @Override
    public void selectPayWay(String carNumber) {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
        } else {
            editCarNumber(carNumber);
        }
    }

    @Override
    public void submitPay() {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
        } else {
            // The success URL comes from a string resource and reaches openCarPay as
            // urlJumpSuccess.
            bindCarNumber(activity.getString(R.string.noninductive_open_car_pay_success_url));
        }
    }

    /**
     * Opens car pay for the current plate. The key is built by StringUtils.concat from the view's
     * plate and park id, and the phone number is read from DBPreferences at the time of the call.
     */
    private void bindCarNumber(String urlJumpSuccess) {
        SimpleCallback<OpenCarPayEntity> observer=new SimpleCallback<OpenCarPayEntity>(activity,view) {
            @Override
            public void onSuccess(OpenCarPayEntity data) {
                // openstatus 1 posts true on the RxBus tag
                // "AfterBindUnionpaySucessBindingCarNumActivity", and 2 passes the entity to
                // showOpenCarPay. Any other value does nothing.
                if(1==data.openstatus) {
                    RxBus.getInstance().post(true, "AfterBindUnionpaySucessBindingCarNumActivity");
                }else if(2==data.openstatus) {
                    ((PayContract.PayView)view).showOpenCarPay(data);
                }
            }

            // Left empty, so this hook shows no message for this request.
            @Override
            protected void onStart(ApiException e) {

            }

            @Override
            protected void onFinish(ApiException e) {
                // Only codes 1002 and 10021 produce a toast here. Every other code shows nothing.
                if(e.getCode().equals("1002")
                        || e.getCode().equals("10021")){
                    ToastUtils.show(activity,R.string.common_no_network_operation_fail);
                }
            }
        };
        Subscription subscription= MineApiManager.getInstance().openCarPay(StringUtils.concat(new StringBuilder(), view.getCarNumber(), view.getParkId()),
                view.getAvoidPayEntity(), DBPreferences.getDefault(activity).getUserNumberPhone(),
                urlJumpSuccess)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(observer);

        // Kept in networkHelper together with the presenter's other subscriptions.
        networkHelper.add(subscription);
    }

    /**
     * 绑定车牌
     */
    private void queryCarNumbersByPhone() {
        // Sends the plate-plus-park key to bindCarNum and turns the response code into a view
        // result.
        Subscription subscription = MineApiManager.getInstance().
                bindCarNum(StringUtils.concat(new StringBuilder(), view.getCarNumber(), view.getParkId()))
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(new SimpleCallback<CarNumByPhoneEntity>(activity, view) {
                    @Override
                    public void onSuccess(CarNumByPhoneEntity entity) {
                        // This is a switch on a String, so entity.code must be non-null or the
                        // switch throws NullPointerException.
                        switch (entity.code) {
                            case SUCCESS_CODE:
                                ToastUtils.show(activity, R.string.bind_card_success);
                                ((PayContract.PayView) view).setPayResult(true, "", entity.code);
                                // The new-binding flag in DBPreferences is set only after a
                                // successful bind. editCarNumber does not set it.
                                DBPreferences.getDefault(activity).setSpIsNewBindingCarNumber(true);
                                break;
                            // 229 and 221 both report failure with the response's phone number and
                            // its code, which leaves the view to tell them apart.
                            case PHONE_REQUIRED_CODE:
                                ((PayContract.PayView) view).setPayResult(false, entity.getPhoneNum(), entity.code);
                                break;
                            case OTHER_PHONE_CODE:
                                ((PayContract.PayView) view).setPayResult(false, entity.getPhoneNum(), entity.code);
                                break;

                            // Any other code gets only the bind-failure toast, and the view
                            // receives no result.
                            default:
                                ToastUtils.show(activity, R.string.bind_card_fail);
                                break;
                        }
                    }

                    @Override
                    protected void onStart(ApiException e) {
                        // Code 227 makes the view refresh first. The toast below still follows,
                        // using the exception's message when it is non-empty and the bind-failure
                        // string otherwise.
                        if(RESET_CODE.equals(e.getCode())){
                            ((PayContract.PayView)view).refreshPay();
                        }
                        if (!TextUtils.isEmpty(e.getMsg())) {
                            ToastUtils.show(activity, e.getMsg());
                        } else {
                            ToastUtils.show(activity, R.string.bind_card_fail);
                        }
                    }

                    @Override
                    protected void onFinish(ApiException e) {
                        // Codes 1002 and 10021 get the no-network message. Every other code gets
                        // the generic bind failure.
                        if (e.getCode().equals("1002")
                                || e.getCode().equals("10021")) {
                            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                        } else
                            ToastUtils.show(activity, R.string.bind_card_fail);
                    }
                });

        networkHelper.add(subscription);
    }

    /**
     * 修改车牌
     */
    private void editCarNumber(String newCarNumber) {
        // Sends the new plate together with the current plate-plus-park key to modifyCarNum.
        Subscription subscription = MineApiManager.getInstance()
                .modifyCarNum(newCarNumber, StringUtils.concat(new StringBuilder(), view.getCarNumber(), view.getParkId()))
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(new SimpleCallback<CarNumByPhoneEntity>(activity, view) {
                    @Override
                    public void onSuccess(CarNumByPhoneEntity entity) {
                        switch (entity.code) {
                            case SUCCESS_CODE:
                                ToastUtils.show(activity, R.string.edit_card_success);
                                ((PayContract.PayView) view).setPayResult(true, "", entity.code);
                                break;
                            // 221 is not handled here, so it reaches the default case. That
                            // default uses the bind-failure string, not the edit one.
                            case PHONE_REQUIRED_CODE:
                                ((PayContract.PayView) view).setPayResult(false, entity.getPhoneNum(), entity.code);
                                break;

                            default:
                                ToastUtils.show(activity, R.string.bind_card_fail);
                                break;
                        }
                    }

                    @Override
                    protected void onStart(ApiException e) {
                        // Shows the edit-failure toast whatever the exception holds.
                        ToastUtils.show(activity, R.string.edit_card_fail);
                    }

                    @Override
                    protected void onFinish(ApiException e) {
                        if (e.getCode().equals("1002")
                                || e.getCode().equals("10021")) {
                            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                        } else
                            ToastUtils.show(activity, R.string.edit_card_fail);
                    }
                });

        networkHelper.add(subscription);
    }

    @Override
    public void cancelPay() {
        // Unlike the other three entry points, this one makes no network check before its request.
        queryAvoidCloseToPay();
    }

    /**
     * 初始化免密特权状态
     */
    private void queryAvoidCloseToPay() {
        // Both error hooks call showAvoidPay(null) before their toast. On success the entity is
        // passed to the view unchanged.
        Subscription subscription = MineApiManager.getInstance()
                .getAvoidClosePayList()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(new SimpleCallback<AvoidCloseToPayEntity>(activity, view) {

                    @Override
                    protected void onStart(ApiException e) {
                        ((PayContract.PayView)view).showAvoidPay(null);
                        // The toast reuses the edit-failure string.
                        ToastUtils.show(activity, R.string.edit_card_fail);
                    }

                    @Override
                    protected void onFinish(ApiException e) {
                        ((PayContract.PayView)view).showAvoidPay(null);
                        if (e.getCode().equals("1002")
                                || e.getCode().equals("10021")) {
                            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                        } else
                            ToastUtils.show(activity, R.string.edit_card_fail);
                    }

                    @Override
                    public void onSuccess(AvoidCloseToPayEntity data) {
                        ((PayContract.PayView)view).showAvoidPay(data);
                    }
                });

        networkHelper.add(subscription);
    }
}
