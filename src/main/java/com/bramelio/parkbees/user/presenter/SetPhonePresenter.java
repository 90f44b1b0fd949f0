/*
 * Drives the phone-binding page of the WeChat login flow through UserRepository, using the same
 * SimpleCallback and networkHelper pattern for every request. requestVerifyCode asks for a
 * verification code, with an action string chosen from the page type. verifyBinding checks the
 * code the user entered. bindWeChat registers a new account from WeChat profile fields and logs it
 * in. updateWeChatInfo changes the phone of an existing member, then updates the local User record
 * and closes the activity. The view decides which methods run and in what order; the only state
 * the presenter itself keeps between calls is pushAgent.
 */
package com.bramelio.parkbees.user.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.ErrorCodeHandler;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.contract.WeChatBindContract;
import com.bramelio.parkbees.user.entity.RegisterEntity;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.entity.VerificationInfo;
import com.bramelio.parkbees.user.entity.WXUserInfo;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.storage.StorageConfig;
import com.synedex.core.model.BaseResponse;
import com.synedex.http.client.NetworkClientManager;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;
import com.umeng.message.PushAgent;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class SetPhonePresenter extends WeChatBindContract.WeChatBindPresenter {
    /**
     * Obtained in the constructor. Only registerThirdParty's error hooks use it, to turn push off
     * when it is enabled.
     */
    private PushAgent pushAgent;

    public SetPhonePresenter(Activity activity, WeChatBindContract.WeChatBindView view, WeChatBindContract.WeChatBindHost host) {
        super(activity, view, host);
        pushAgent = PushAgent.getInstance(activity);
    }

    @Override
    public void requestVerifyCode(final String phone, final int type) {
        SimpleCallback<VerificationInfo> simpleCallback = new SimpleCallback<VerificationInfo>(activity, view) {
            @Override
            public void onSuccess(VerificationInfo info) {
                view.onBindFailed();
            }

            @Override
            protected void onStart(ApiException exception) {
                view.onWeChatUnbound();
            }

            @Override
            protected void onFinish(ApiException exception) {
                // The no-network toast is added only for "1002" and "10021". onWeChatUnbound()
                // runs for every code, including those two.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                }
                view.onWeChatUnbound();
            }
        };
        VerificationInfo entity = new VerificationInfo();
        // Spaces are stripped before sending, e.g. "139 1234 5678" becomes "13912345678".
        entity.userPhoneNum = phone.replaceAll(" ", "");
        // the page type selects the verification action sent to the server
        if (type == 0) {
            entity.action = "2";
        } else if (type == 1 || type == 5) {
            entity.action = "1";
        } else if (type == 4) {
            entity.action = "3";
        }
        Subscription subscription = UserRepository.getInstance().getVerificationCode(entity).compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

    @Override
    public void verifyBinding(final String phone, String code, int type) {
        SimpleCallback<BaseResponse> simpleCallback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                view.onBindSuccess();
            }

            @Override
            protected void onStart(ApiException exception) {
                if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                } else {
                    ToastUtils.showMessageRes(activity, R.string.set_verification_code_error);
                }
            }

            @Override
            protected void onFinish(ApiException exception) {
                // The order is: no-network codes first, then any non-empty server message, then
                // the generic wrong-code string.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                } else {
                    ToastUtils.showMessageRes(activity, R.string.set_verification_code_error);
                }
            }
        };
        // Only type 4, the same type that sends action "3" in requestVerifyCode, sends false;
        // every other type sends true.
        boolean isBindPhone = type != 4;
        Subscription subscription = UserRepository.getInstance().checkSecurityCode(phone, code, isBindPhone).compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

    @Override
    public void bindWeChat(WXUserInfo wxUserInfo, final String phone, String verificationCode) {
        registerThirdParty(wxUserInfo.unionid, phone, wxUserInfo.openid, wxUserInfo.nickname, wxUserInfo.headimgurl, verificationCode, wxUserInfo.sex);
    }

    @Override
    public void updateWeChatInfo(final String phone, String code, String meb) {
        submitPhoneBinding(phone, code, meb);
    }

    private void registerThirdParty(String unionId, final String phone, String openId, String nickname, String headimgurl, String code, int sex) {
        SimpleCallback<RegisterEntity> simpleCallback = new SimpleCallback<RegisterEntity>(activity, view) {
            @Override
            public void onSuccess(RegisterEntity entity) {
                DBPreferences.getDefault(activity).setGiftCoupons(entity.giftcoupons);
                // The phone is stored as the caller passed it, with no space stripping, before
                // AccountSession.login uses the entity.
                entity.userPhoneNum = phone;
                AccountSession.login(activity, entity);
                // isHigherMeb() true gives setLoading(false), and false gives setLoading(true).
                if (entity.isHigherMeb())
                    view.setLoading(false);
                else
                    view.setLoading(true);
            }

            @Override
            protected void onStart(ApiException exception) {
                // Same rollback as onFinish: disable push and clear the stored login user id. This
                // hook toasts the server message directly, with no fallback for an empty message.
                if (pushAgent.isEnabled())
                    pushAgent.disable();
                DBPreferences.getDefault(activity).clearLoginUserId();
                ToastUtils.showMessage(activity, exception.getErrorMessage());
            }

            @Override
            protected void onFinish(ApiException exception) {
                if (pushAgent.isEnabled())
                    pushAgent.disable();
                DBPreferences.getDefault(activity).clearLoginUserId();
                // The "206" message is shown for every code. For "1002" and "10021" the no-network
                // toast follows it, so those codes produce two messages.
                ErrorCodeHandler.showError("206", activity);
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                }
            }
        };
        Subscription subscription = UserRepository.getInstance().registerByUnionId(unionId, phone, openId, nickname, headimgurl, code, sex).compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

    private void submitPhoneBinding(final String phone, String code, String meb) {
        SimpleCallback<BaseResponse> simpleCallback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Posts true under the tag "AfterFinishSetPhonePage" before the local record is
                // changed; any subscribers to that tag receive it first.
                RxBus.getDefault().post(true, "AfterFinishSetPhonePage");
                // The User is found by StorageConfig's user id, but its u field is then set from
                // DBPreferences' login user id.
                User dbUser = UserDao.getInstance().findUser(StorageConfig.getInstance(NetworkClientManager.getInstance().application).getUserId());
                dbUser.userPhoneNum = phone;
                dbUser.u = DBPreferences.getDefault(activity).getLoginUserId();
                UserDao.getInstance().save(dbUser);
                // The new phone is written both to the stored User and to preferences, and only
                // then is the activity finished.
                DBPreferences.getDefault(activity).setNumberPhone(phone);
                activity.finish();
            }


            @Override
            protected void onStart(ApiException exception) {
                if (!TextUtils.isEmpty(exception.getErrorMessage())) {
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                } else {
                    ToastUtils.showMessageRes(activity, R.string.set_verification_code_error);
                }
            }

            // Only the no-network codes get a separate message. Every other code shows the generic
            // wrong-code string even when the server sent a message.
            @Override
            protected void onFinish(ApiException exception) {
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.showMessageRes(activity, R.string.set_verification_code_error);
                }
            }
        };
        Subscription subscription = UserRepository.getInstance().changePhoneByMebId(phone, code, meb).compose(RxTransformers.applySchedulers(true, view)).subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }


}
