/*
 * Turns a WeChat authorization code into a login or an account binding by chaining requests
 * through UserRepository. showAccountBoundDialog starts fetchAccessToken, and its token feeds
 * fetchUserInfo. The shared GlobalState.loginMode then picks either checkBind, which logs in or
 * opens phone verification, or bindWeChat, which links WeChat to the current account. Each step
 * reports to the AuthView, mostly through onWxAuthFailed on failure, and closes the host activity
 * when the flow ends.
 */
package com.bramelio.parkbees.wxapi.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.TextSpanUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.entity.CheckWXEntity;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.entity.WXLoginEntity;
import com.bramelio.parkbees.user.entity.WXUserInfo;
import com.bramelio.parkbees.user.network.UserRepository;
import com.bramelio.parkbees.user.ui.activity.CheckPhoneActivity;
import com.bramelio.parkbees.wxapi.contract.WxAuthContract;
import com.synedex.core.subscriber.manager.SubscriptionManager;
import com.synedex.core.error.ApiException;
import com.synedex.core.http.result.ApiResponse;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class AuthPresenterImpl extends WxAuthContract.AuthPresenter {

    public AuthPresenterImpl(Activity mActivity, WxAuthContract.AuthView view, WxAuthContract.AuthModel model) {
        super(mActivity, view, model);
    }

    @Override
    public void showAccountBoundDialog(String code) {
        // This only starts the request chain; the view's dialog method is called later, from
        // bindWeChat, when the WeChat account is already bound elsewhere.
        fetchAccessToken(code);
    }

    private void fetchAccessToken(String code) {
        SimpleCallback simpleCallback = new SimpleCallback<WXLoginEntity>(activity, view) {
            @Override
            public void onSuccess(WXLoginEntity entity) {

            }

            @Override
            protected void onResult(Context context, ApiResponse<WXLoginEntity> response) {
                if (response.getData() != null) {
                    WXLoginEntity weiToken = response.getData();

                    if (weiToken == null) {
                        view.onWxAuthFailed();
                    } else {
                        fetchUserInfo(weiToken.access_token, weiToken.openid);
                    }


                } else {
                    view.onWxAuthFailed();
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // An ApiException passed to onStart reports failure to the view, which hides the
                // loading dialog and closes the page.
                view.onWxAuthFailed();
            }
        };

        Subscription subscription = UserRepository.getInstance().wxLogin2(code).compose(RxTransformers.applySchedulers(false, null)).subscribe(simpleCallback);
        SubscriptionManager networkHelper = new SubscriptionManager();
        networkHelper.add(subscription);
    }

    /**
     * 获取微信用户信息和unionId
     *
     * @param access_token
     * @param openid
     */
    private void fetchUserInfo(String access_token, String openid) {
        SimpleCallback<WXUserInfo> simpleCallback = new SimpleCallback<WXUserInfo>(activity, view) {

            @Override
            public void onSuccess(WXUserInfo entity) {

            }

            @Override
            protected void onResult(Context context, ApiResponse<WXUserInfo> response) {
                if (response.getData() == null) {
                    view.onWxAuthFailed();
                } else {
                    WXUserInfo wXUserInfo = response.getData();
                    if (wXUserInfo == null) {
                        view.onWxAuthFailed();
                    } else {
                        // Emoji are stripped and spaces trimmed before the ten-character cut, so a
                        // name that is 14 characters after cleaning keeps its first 10. The
                        // cleaned name also replaces wXUserInfo.nickname, so checkBind and
                        // CheckPhoneActivity receive it.
                        String nickname = TextSpanUtils.stripEmoji(wXUserInfo.nickname);
                        nickname = TextSpanUtils.trimSpaces(nickname);
                        if (nickname.length() > 10)
                            nickname = nickname.substring(0, 10);

                        wXUserInfo.nickname = nickname;

                        // For any other loginMode value, neither request starts and the view is
                        // not notified.
                        if (GlobalState.loginMode == GlobalState.LOGIN_MODE_LOGIN) {  //查询微信是否绑定
                            checkBind(wXUserInfo);
                        } else if (GlobalState.loginMode == GlobalState.LOGIN_MODE_BIND) { //绑定
                            boolean bindPhoneState = false;
                            // Reads the logged-in user's record to tell the bind request whether
                            // WeChat is already bound, so findUser must return a user for this id.
                            String userId = DBPreferences.getDefault(context).getLoginUserId();
                            User user = UserDao.getInstance().findUser(userId);
                            if (user.isBindWX()) {
                                bindPhoneState = true;
                            }
                            bindWeChat(wXUserInfo.unionid, nickname, wXUserInfo.headimgurl, bindPhoneState);
                        }
                    }
                }
            }

            @Override
            protected void onStart(ApiException e) {
                view.onWxAuthFailed();
            }
        };
        Subscription subscription = UserRepository.getInstance().getWeiUserInfo2(access_token, openid).compose(RxTransformers.applySchedulers(true, null)).subscribe(simpleCallback);
        new SubscriptionManager().add(subscription);
    }


    /**
     * 检查微信是否绑定过
     *
     * @param wxUserInfo
     */
    private void checkBind(WXUserInfo wxUserInfo) {
        SimpleCallback simpleCallback = new SimpleCallback<CheckWXEntity>(activity, view) {
            @Override
            public void onSuccess(CheckWXEntity entity) {
                view.hideLoadingDialog();
                if (entity.isBindstatus()) {  //绑定过
                    User user = new User();
                    user.u = entity.u;
                    user.t = entity.t;
                    user.v = entity.v;
                    user.userPhoneNum = entity.userPhoneNum;
                    user.nickname = entity.nickname;
                    user.pushNotify = entity.pushNotify;
                    AccountSession.login(activity, user);
                    RxBus.getDefault().post(false, "AfterFinishLoginPhonePage");
                    RxBus.getDefault().post(false, "AfterFinishLoginPage");
                } else {
                    CheckPhoneActivity.start(activity, 5, wxUserInfo);
                }

                activity.finish();
            }

            @Override
            protected void onFinish(ApiException e) {
                view.onWxAuthFailed();
            }

            @Override
            protected void onStart(ApiException e) {
                view.onWxAuthFailed();
            }
        };

        Subscription subscription = UserRepository.getInstance().checkUnionIdIsBind(wxUserInfo.unionid).compose(RxTransformers.applySchedulers(false, null)).subscribe(simpleCallback);
        SubscriptionManager networkHelper = new SubscriptionManager();
        networkHelper.add(subscription);
    }

    /**
     * 绑定接口
     *
     * @param openid
     * @param wxnickname
     * @param wxheadimgurl
     * @param bindPhoneState
     */
    private void bindWeChat(String openid, String wxnickname, String wxheadimgurl, boolean bindPhoneState) {
        SimpleCallback simpleCallback = new SimpleCallback<CheckWXEntity>(activity, view) {
            @Override
            public void onSuccess(CheckWXEntity response) {
                view.hideLoadingDialog();
                // A true bindstatus keeps the page open under the view's dialog until the user
                // dismisses it. False posts the new nickname on updateWXName and closes the page.
                if (response.isBindstatus()) {
                    //已经被绑到其他的 meb 上
                    ((WxAuthContract.AuthView) view).showAccountBoundDialog(response.wxnickname);
                } else {
                    //绑定成功
                    //通知更新微信昵称
                    RxBus.getDefault().post(wxnickname, "updateWXName");
                    activity.finish();
                }
            }

            @Override
            protected void onStart(ApiException e) {
                view.hideLoadingDialog();
                // Shows the server's message when there is one, otherwise the generic bind-failure
                // text, and closes the page in both cases.
                if(!TextUtils.isEmpty(e.getErrorMsg())){
                    ToastUtils.showToastText(activity,e.getErrorMsg());
                }else {
                    ToastUtils.showToast(activity, R.string.person_bind_wx);
                }
                activity.finish();

            }

            @Override
            protected void onFinish(ApiException e) {
                view.hideLoadingDialog();
                // Codes 1002 and 10021 get the no-network toast and leave the page open, while any
                // other code shows the bind-failure toast and closes it.
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.showToast(activity,R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.showToast(activity, R.string.person_bind_wx);
                    activity.finish();
                }

            }
        };

        // This request, unlike the earlier ones, passes the view to applySchedulers and adds its
        // subscription to the presenter's inherited networkHelper.
        Subscription subscripion = UserRepository.getInstance().changeWeChatByMebId(openid, wxnickname, wxheadimgurl, bindPhoneState).compose(RxTransformers.applySchedulers(true, this.view)).subscribe(simpleCallback);
        networkHelper.add(subscripion);

    }
}
