/*
 * Validates a new nickname, sends it to the server and mirrors it into the local user record.
 * modifyName submits only when TextSpanUtils accepts the name and the name has at most 10
 * characters; otherwise a toast shows which check failed. On success, the stored user is loaded
 * from UserDao, its nickname is set and saved back, and the activity finishes.
 */
package com.bramelio.parkbees.user.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.user.contract.ModifyNameContract;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class ModifyNamePresenterImpl extends ModifyNameContract.ModifyNamePresenter {

    public ModifyNamePresenterImpl(Activity activity, ModifyNameContract.ModifyNameView view, ModifyNameContract.ModifyNameHost host) {
        super(activity, view, host);
    }

    @Override
    public void modifyName(String name) {
        if (!TextSpanUtils.isValidName(name)) {
            ToastUtils.show(activity, R.string.modify_name_tip_2);
        } else if (name.length() > 10) {
            ToastUtils.show(activity, R.string.modify_name_tip_3);
        } else {
            submitName(name);
        }
    }

    private void submitName(String name) {
        SimpleCallback<BaseResponse> simpleCallback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse entity) {
                ToastUtils.show(activity, R.string.modify_name_edit_success);
                // The record is looked up by the logged-in user id from DBPreferences and then
                // saved back with the new nickname.
                User user = UserDao.getInstance().findUser(DBPreferences.getDefault(activity).getLoginUserId());
                user.nickname = name;
                user.u = DBPreferences.getDefault(activity).getLoginUserId();
                UserDao.getInstance().save(user);
                activity.finish();
            }

            @Override
            protected void onStart(ApiException e) {
                if (!TextUtils.isEmpty(e.getErrorMessage())) {
                    // The server message "nicknameexist" gets its own toast; any other message, or
                    // an empty one, gets the generic failure toast.
                    if (e.getErrorMessage().equals("nicknameexist")) {
                        ToastUtils.show(activity, R.string.modify_name_has);
                    } else {
                        ToastUtils.show(activity, R.string.modify_name_edit_fail);
                    }
                } else {
                    ToastUtils.show(activity, R.string.modify_name_edit_fail);
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // Two specific error codes show the no-network toast, and any other code shows the
                // generic failure toast. getErrorCode must be non-null here, since equals is
                // called on it.
                if (e.getErrorCode().equals("1002") || e.getErrorCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.show(activity, R.string.modify_name_edit_fail);
                }
            }
        };
        Subscription subscription = UserRepository.getInstance().modifyNickName(name)
                .compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.add(subscription);
    }
}
