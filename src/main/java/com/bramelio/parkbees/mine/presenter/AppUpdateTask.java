/*
 * Checks for a newer app version when load is called and reports the outcome through toasts or an
 * update prompt. Load first tests the network type and only sends a request if the device is not
 * reported as offline. The request goes through PublicApiManager and is composed with
 * RxTransformers. A SimpleCallback turns the response code or error code into a user-facing
 * result. The Subscription is handed to the shared networkHelper instead of being kept in this
 * class.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineHomeContract;
import com.bramelio.parkbees.publics.entity.AppUpdateEntity;
import com.bramelio.parkbees.publics.helper.AppState;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * @description: app升级Presnter
 */
public class AppUpdateTask extends MineHomeContract.MineHomePresenter {
    /**
     * 构造函数
     *
     * @param activity
     * @param listView
     * @param listNavigator
     */
    public AppUpdateTask(Activity activity, MineHomeContract.MineHomeView listView, MineHomeContract.MineHomeModel listNavigator) {
        super(activity, listView, listNavigator);

    }

    @Override
    public void load() {
        // A network type of 0 takes the offline branch: the user sees the no-network toast and no
        // request is sent.
        if (0==NetworkUtils.getNetworkType(activity)) {
            ToastUtils.show(activity, R.string.common_no_network_operation_fail);
        } else {
            requestAppUpdate();
        }
    }


    private void requestAppUpdate() {
        // The callback is built with both the activity and the view, so it shares the view passed
        // to the compose step below.
        SimpleCallback<AppUpdateEntity> callback = new SimpleCallback<AppUpdateEntity>(activity,view) {
            @Override
            protected void onStart(ApiException apiException) {
                ToastUtils.show(activity,R.string.update_check_fail);
            }

            @Override
            public void onSuccess(AppUpdateEntity updateEntity) {
                LogUtils.log(updateEntity.toString());
                // Codes are compared as strings. Any code other than "702" or "701" reaches the
                // default branch, where nothing is shown to the user.
                switch (updateEntity.code) {
                  // new version available
                    case "702":
                        // This passes the response's url, info and appcode to AppState together
                        // with the activity and two boolean flags.
                        AppState.getInstance().checkUpdate(updateEntity.url,
                                activity,updateEntity.info, true, updateEntity.appcode,false);
                        break;
                  // no update needed
                    case "701":
                        ToastUtils.show(activity,R.string.update_unwanted);
                        break;

                    default:break;
                }
            }

            @Override
            protected void onFinish(ApiException exception) {
                // Error codes "1002" and "10021" produce the no-network toast. Every other error
                // code produces the generic check-failed toast.
                if (exception.getCode().equals("1002")
                        || exception.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.show(activity, R.string.update_check_fail);
                }
            }
        };

        // The request is built, composed with RxTransformers.create(true, view), subscribed to the
        // callback, and only then registered with networkHelper.
        Subscription subscription= PublicApiManager
                .getInstance()
                .checkAppUpdate(50)
                .compose(RxTransformers.create(true,view))
                .subscribe(callback);

        networkHelper.addSubscription(subscription);
    }
}
