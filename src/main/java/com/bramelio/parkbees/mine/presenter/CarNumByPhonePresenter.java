/*
 * Binds a plate typed into the pay-password view. savePlate treats a network type of 0 as offline,
 * toasts and stops; otherwise it sends view.getPlateNumber() to bindCarNum and maps the response
 * code with BindCarPresenter's constants. 225 toasts success and reports true with a null phone,
 * 229 and 221 report false with the response's phone number, and any other code toasts the bind
 * failure. The Subscription is added to networkHelper.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.PayPasswordContract;
import com.bramelio.parkbees.mine.entity.CarNumByPhoneEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CarNumByPhonePresenter extends PayPasswordContract.PayPasswordPresenter{

    public CarNumByPhonePresenter(Activity activity, PayPasswordContract.PayPasswordView view, PayPasswordContract.PayPasswordModel model) {
        super(activity, view, model);
    }

    @Override
    public void savePlate() {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
        } else {
            queryCarNumByPhone();
        }
    }

    private void queryCarNumByPhone() {
        // Unlike BindCarPresenter, this sends the plate alone, with no park id joined to it.
        Subscription subscription = MineApiManager.getInstance()
                .bindCarNum(view.getPlateNumber())
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(new SimpleCallback<CarNumByPhoneEntity>(activity, view) {
                    @Override
                    public void onSuccess(CarNumByPhoneEntity entity) {
                        // entity.code must be non-null, because a String switch throws
                        // NullPointerException on null.
                        switch (entity.code) {
                            case BindCarPresenter.SUCCESS_CODE:
                                ToastUtils.show(activity, R.string.bind_card_success);
                                ((PayPasswordContract.PayPasswordView) view).showSaveResult(true, null, entity.code);
                                break;
                            case BindCarPresenter.PHONE_REQUIRED_CODE:
                                ((PayPasswordContract.PayPasswordView) view).showSaveResult(false, entity.getPhoneNum(), entity.code);
                                break;
                            case BindCarPresenter.OTHER_PHONE_CODE:
                                ((PayPasswordContract.PayPasswordView) view).showSaveResult(false, entity.getPhoneNum(), entity.code);
                                break;

                            // Unknown codes get only a toast, and the view receives no result.
                            default:
                                ToastUtils.show(activity, R.string.bind_card_fail);
                                break;
                        }
                    }

                    @Override
                    protected void onStart(ApiException e) {
                        // Always shows the generic bind-failure toast, whatever the exception
                        // holds.
                        ToastUtils.show(activity, R.string.bind_card_fail);
                    }

                    @Override
                    protected void onFinish(ApiException e) {
                        // Codes 1002 and 10021 get the no-network message. Every other code gets
                        // the bind failure.
                        if (e.getCode().equals("1002")
                                || e.getCode().equals("10021")) {
                            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                        } else
                            ToastUtils.show(activity, R.string.bind_card_fail);
                    }
                });

        networkHelper.add(subscription);
    }
}
