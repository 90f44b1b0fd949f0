/*
 * Submits a car-number verification with a name and ID card, fetches verification reminder data
 * for a car number, and turns coded server replies into dialogs. authenticate and bindCar delegate
 * to private methods that subscribe SimpleCallbacks to MineApiManager requests and register them
 * with networkHelper. A successful verification with an empty result code posts RxBus events and
 * closes the activity. A non-empty code is handed to the public static showBindResultDialog.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CarAuthenticationContract;
import com.bramelio.parkbees.mine.entity.CarAuthenticationEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CarAuthPresenter extends CarAuthenticationContract.CarAuthenticationPresenter {

    /**
     * These are the result codes showBindResultDialog switches on: 655 and 657 get a single-button
     * notice, and 656 gets a two-button dialog.
     */
    public static final String CODE_RETRY_BIND = "655";

    public static final String CODE_PENDING_BIND = "657";

    public static final String CODE_ALREADY_CANCELLED = "656";

    public CarAuthPresenter(Activity activity, CarAuthenticationContract.CarAuthenticationView view, CarAuthenticationContract.CarAuthenticationModel model) {
        super(activity, view, model);
    }


    @Override
    public void authenticate(String carNum, String name, String idCard, int fromFlag) {
        submitCarAuth(carNum, name, idCard, fromFlag);
    }

    /**
     * type is the caller's fromFlag, and only the value 1 adds the
     * AfterAuthenticationFinishBindingCarNumActivity event. An empty result.code counts as
     * success. Any non-empty code, even one outside the three constants, goes to
     * showBindResultDialog and the activity stays open.
     */
    private void submitCarAuth(String carNum, String name, String idCard, final int type) {
        SimpleCallback<BaseResponse> subscriber = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse result) {
                if (TextUtils.isEmpty(result.code)) {
                    if (type == 1) {
                        RxBus.getInstance().post(true, "AfterAuthenticationFinishBindingCarNumActivity");
                    }
                    // RefreshAllData is posted on every success, after the optional binding event
                    // and before finish().
                    RxBus.getInstance().post(true, "RefreshAllData");
                    activity.finish();
                } else {
                    showBindResultDialog(activity, result);
                }
            }

            // Both ApiException handlers only toast a non-empty message, so a failure with an
            // empty message shows nothing and leaves the screen open.
            @Override
            protected void onFinish(ApiException t) {
                if (!TextUtils.isEmpty(t.getMsg()))
                    ToastUtils.showToast(activity, t.getMsg());
            }

            @Override
            protected void onStart(ApiException t) {
                if (!TextUtils.isEmpty(t.getMsg()))
                    ToastUtils.showToast(activity, t.getMsg());
            }
        };

        Subscription subscribe = MineApiManager.getInstance()
                .verifyCarNumber(carNum, name, idCard)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);

        networkHelper.add(subscribe);
    }

    @Override
    public void bindCar(String carNum) {
        loadCarAuthentication(carNum);
    }

    /**
     * Both error handlers are empty, so this class reacts to a failed reminder fetch with nothing.
     * Only a success reaches view.showAuthResult.
     */
    private void loadCarAuthentication(String carNum){
        SimpleCallback<CarAuthenticationEntity> subscriber = new SimpleCallback<CarAuthenticationEntity>(activity, view) {
            @Override
            public void onSuccess(CarAuthenticationEntity entity) {
                view.showAuthResult(entity);
            }

            @Override
            protected void onFinish(ApiException t) {
            }

            @Override
            protected void onStart(ApiException t) {
            }
        };

        Subscription subscribe = MineApiManager.getInstance()
                .getVerifyRemind(carNum)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(subscriber);

        networkHelper.add(subscribe);

    }

    /**
     * The context is cast to Activity for the dialog builder, so callers must pass an Activity.
     * Codes outside the three constants match no case and show no dialog. Button text colours are
     * set on each dialog after show().
     */
    public static void showBindResultDialog(final Context context, BaseResponse response) {
        switch (response.code) {
            case CODE_RETRY_BIND:
            case CODE_PENDING_BIND:
                ConfirmDialog dialog_retryBind = new ConfirmDialog.Builder((Activity) context)
                        .setMessage(response.msg)
                        .setSingleButton(context.getString(R.string.dialog_got_it_bt))
                        .build();
                dialog_retryBind.show();
                dialog_retryBind.setSureTextColor(context.getResources().getColor(R.color.dialog_bt_tx_color_g));
                break;
            case CODE_ALREADY_CANCELLED:
                ConfirmDialog dialog_alreadyCancelled = new ConfirmDialog.Builder((Activity) context)
                        .setMessage(response.msg)
                        .setCancelText(context.getString(R.string.dialog_got_it_bt))
                        .setSureText(context.getString(R.string.dialog_bind_card_fail_already_cancel_bt))
                        .setCallback(new ConfirmDialog.ButtonCallback() {
                            @Override
                            public void onCancelClick(View btn) {
                            }

                            // Only the sure button acts, dialling the
                            // customer_service_telephone_numbers string through
                            // NetworkUtils.callPhone. The cancel callback does nothing beyond the
                            // dialog's own handling.
                            @Override
                            public void onSureClick(View btn) {
                                NetworkUtils.callPhone(context, context.getString(R.string.customer_service_telephone_numbers));
                            }
                        })
                        .build();
                dialog_alreadyCancelled.show();
                dialog_alreadyCancelled.setCancelTextColor(context.getResources().getColor(R.color.dialog_bt_tx_color_g));
                dialog_alreadyCancelled.setSureTextColor(context.getResources().getColor(R.color.dialog_bt_tx_color_y));
                break;
        }
    }

}
