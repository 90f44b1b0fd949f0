/*
 * Drives the home screen by firing independent network requests and turning each result into
 * HomeView calls. Every request is composed with RxTransformers.applySchedulers, and its
 * Subscription is added to networkHelper from BasePresenter. checkPopup is chained to
 * loadActivities: every handler of the popup check, including the dialog's dismissal, ends in
 * loading activities. loadUserInfo writes counts to DBPreferences before telling the view to
 * refresh. openWebLink changes the caller's link entity before launching WebActivity.
 */
package com.bramelio.parkbees.main.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.main.contract.HomeContract;
import com.bramelio.parkbees.main.entity.ActAllEntity;
import com.bramelio.parkbees.main.entity.CheckIsPopEntity;
import com.bramelio.parkbees.main.network.ParkApiClient;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.AppUpdateEntity;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.EvaluateDialog;
import com.bramelio.parkbees.publics.utils.SpUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.network.UserRepository;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

public class HomePresenterImpl extends HomeContract.HomePresenter {

    public HomePresenterImpl(Activity activity, HomeContract.HomeView view, HomeContract.HomeBaseView baseView) {
        super(activity, view, baseView);
    }


    /**
     * 检查升级
     */
    @Override
    public void checkUpdate() {
        checkAppUpdate();
    }

    /**
     * 检查是否有新的升级信息
     */
    private void checkAppUpdate() {
        SimpleCallback<AppUpdateEntity> callback = new SimpleCallback<AppUpdateEntity>(activity, view) {

            @Override
            public void onSuccess(final AppUpdateEntity entity) {
                // Only response code 702 can lead to an update prompt; any other code reports no
                // update.
                switch (entity.code) {
                    case "702":
                        // Reads the appcode stored under is_none_update, or 9 when nothing is
                        // stored. For example, a stored 9 with a server appcode of 12 shows the
                        // dialog, while a server appcode of 9 with nothing stored compares equal
                        // and hides it.
                        int saveAppCode = (int) new SpUtils(activity, "parkbees_sp").get("is_none_update", Integer.class, 9);
                        if (saveAppCode != entity.appcode) {//版本不是用户之前已经选择不更新的版本
                            // 显示升级对话框
                            view.showUpdate(entity, true);
                        }else {
                            view.showUpdate(null, false);
                        }
                        break;
                    default:
                        view.showUpdate(null, false);
                        break;
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // This hook and every non-702 path call showUpdate(null, false), so the view must
                // accept a null entity whenever the flag is false.
                view.showUpdate(null, false);
            }

            @Override
            protected void onFinish(ApiException e) {
            }
        };
        Subscription subscription = PublicApiManager.getInstance()
                .checkAppUpdate(50)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * load活动信息
     */
    @Override
    public void loadActivities() {
        loadActivityInfo();
    }

    private void loadActivityInfo() {
        SimpleCallback<ActAllEntity> callback = new SimpleCallback<ActAllEntity>(activity, view) {
            @Override
            public void onSuccess(ActAllEntity actAllEntity) {
                // A non-null RedAct alone decides the activity branch: showRedAct is called before
                // showActivity, and a null RedAct leads only to showNoActivity.
                if (actAllEntity.RedAct != null) {
                    view.showRedAct();
                    view.showActivity();
                } else {
                    LogUtils.log("没有此活动");
                    view.showNoActivity();
                }

                // Gift coupons are shown only when registAct, gift and giftCoupons all exist and
                // giftCoupons is neither empty nor "0"; for example, "0" or null takes the
                // hideGift branch.
                if (actAllEntity.registAct != null && actAllEntity.registAct.gift != null && !TextUtils.isEmpty(actAllEntity.registAct.gift.giftCoupons) && !actAllEntity.registAct.gift.giftCoupons.equals("0")) {
                    view.showGiftCoupons(actAllEntity.registAct.gift.giftCoupons);
                } else {
                    view.hideGift();
                }
            }

            @Override
            protected void onStart(ApiException e) {
                LogUtils.log("没有此活动");
                view.showNoActivity();
                view.hideGift();
            }

            @Override
            protected void onFinish(ApiException e) {
                // Hides the gift regardless of the exception argument.
                view.hideGift();
            }
        };
        Subscription subscription = PublicApiManager.getInstance()
                .getActAllInfo()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    /**
     * 已登录时获取未读消息数量、发票数量及用户信息
     */
    @Override
    public void loadUserInfo() {
        // Nothing is requested for a logged-out user. When logged in, two separate requests start:
        // the unread-count request in loadUserState and getMebInfo.
        if (AccountSession.isLoggedIn(activity)) {
            loadUserState();

            Subscription subscription = UserRepository.getInstance().getMebInfo()
                    .compose(RxTransformers.applySchedulers(false, view))
                    .subscribe(new SimpleCallback<User>(activity, view) {
                        // The member-info result is not used here; its success handler is empty.
                        @Override
                        public void onSuccess(User user) {
                        }
                    });
            networkHelper.add(subscription);
        }
    }


    /**
     * 获得用户状态
     */
    private void loadUserState() {
        SimpleCallback<User> loadUserSateCallback = new SimpleCallback<User>(activity, view) {
            @Override
            public void onSuccess(User data) {
                // Counts are written to DBPreferences before updateUserInfo, so the view reads the
                // new msgcount and fvCount. A null user leaves both counts unchanged and skips the
                // refresh.
                if (data != null) {
                    DBPreferences.getDefault(activity).setUnreadMsgCount(data.msgcount);

                    DBPreferences.getDefault(activity).setFinancialVoucherCount(data.fvCount);

                    view.updateUserInfo();
                }
            }

            @Override
            protected void onFinish(ApiException e) {
                // Only error codes 1002 and 10021 produce the no-network toast; other codes are
                // silent.
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
            }
        };
        Subscription s = PublicApiManager.getInstance().getUnreadMsgCount()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(loadUserSateCallback);
        networkHelper.add(s);
    }


    @Override
    public void checkPopup() {
        checkPopupDialog();
    }

    /**
     * 检查是否需要弹出评价框
     */
    private void checkPopupDialog() {
        SimpleCallback<CheckIsPopEntity> callback = new SimpleCallback<CheckIsPopEntity>(activity, view) {

            @Override
            public void onSuccess(final CheckIsPopEntity entity) {
                // When a popup is due, loadActivities is moved into the dialog's dismiss listener,
                // so activity loading starts only after the evaluation dialog closes.
                if (entity.isPop()) {
                    EvaluateDialog dialog = new EvaluateDialog(activity);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            loadActivities();
                        }
                    });
                    // Records in DBPreferences that the evaluation dialog has been shown.
                    DBPreferences.getDefault(activity).setShowEvaluateDialog(true);
                } else {
                    loadActivities();
                }
            }


            // Both hooks also call loadActivities, so every handler in this callback starts the
            // activity request.
            @Override
            protected void onFinish(ApiException e) {
                loadActivities();
            }


            @Override
            protected void onStart(ApiException e) {
                loadActivities();
            }

        };
        // The popup check is keyed on the install time stored in DBPreferences.
        Subscription subscription = ParkApiClient.getInstance()
                .checkIsPop(DBPreferences.getDefault(activity).getInstallTime())
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }

    @Override
    public void openWebLink(String serviceCode, WebLinkUrlEntity linkEntity) {
        openLink(serviceCode, linkEntity);
    }

    /**
     * 获取服务地址后打开网页链接
     *
     * @param serviceCode
     * @param linkEntity
     */
    private void openLink(String serviceCode, final WebLinkUrlEntity linkEntity) {
        SimpleCallback<ServiceInfoEntity> callback = new SimpleCallback<ServiceInfoEntity>(activity, view) {
            @Override
            public void onSuccess(ServiceInfoEntity serviceInfoEntity) {
                // Overwrites applinkurl on the caller's linkEntity with the fetched service URL
                // before WebActivity receives it. It then clears the pending after-login web link
                // by setting it to an empty string.
                linkEntity.applinkurl = serviceInfoEntity.serviceurl;
                WebActivity.start(activity, linkEntity, 1);
                DBPreferences.getDefault(activity).setAfterLoginOpenWeb("");
            }

            // Both hooks show the same no-network load-failure toast.
            @Override
            protected void onFinish(ApiException e) {
                ToastUtils.show(activity, activity.getString(R.string.common_no_network_load_fail));
            }


            @Override
            protected void onStart(ApiException e) {
                ToastUtils.show(activity, activity.getString(R.string.common_no_network_load_fail));
            }
        };
        Subscription subscription = ParkApiClient.getInstance()
                .getServiceInfo(serviceCode)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.add(subscription);
    }
}
