/*
 * Presenter for the mine screen. It requests user info, a finance task memo and app link URLs
 * through MineApiManager. Each request is composed with applySchedulers and handled by a
 * SimpleCallback, and its Subscription is added to networkHelper. loadVerify merges the fetched
 * user into the locally stored record, saves it, and stores the unread-message and voucher counts
 * in preferences. submitVerify runs loadVerify only when logged in and otherwise reports success
 * directly.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.beebox.entity.FinanceTaskMemoEntity;
import com.bramelio.parkbees.mine.contract.MineVerifyContract;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.entity.User;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

public class MinePresenter extends MineVerifyContract.MineVerifyPresenter {

    public MinePresenter(Activity activity, MineVerifyContract.MineVerifyView view, MineVerifyContract.MineVerifyModel model) {
        super(activity, view, model);
    }

    @Override
    public void loadVerify() {
        Subscription subscription = MineApiManager.getInstance().getUserInfo()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(new SimpleCallback<User>(activity, view) {
                    @Override
                    public void onSuccess(User data) {
                        // The stored login id, not the response, decides which local record is
                        // updated.
                        String userId = DBPreferences.getDefault(activity).getLoginUserId();
                        User user = UserDao.getInstance().findUser(userId);
                        // With no local record, the server object is saved as it is, after being
                        // stamped with the login id in field u.
                        if (user == null) {
                            user = data;
                            user.u = userId;
                        } else {
                            // Phone, nickname and carNum are overwritten only by non-empty server
                            // values, so blank responses keep the local ones. The balance,
                            // amounts, counts and brand list always take the server values.
                            if (!TextUtils.isEmpty(data.userPhoneNum)) user.userPhoneNum = data.userPhoneNum;
                            if (!TextUtils.isEmpty(data.nickname)) user.nickname = data.nickname;
                            user.balance = data.balance;
                            user.setMoneyAmount(data.getMoneyAmount());
                            user.couponAmount = data.couponAmount;
                            user.monCardAmount = data.monCardAmount;
                            user.msgcount = data.msgcount;
                            user.carBrandList = data.carBrandList;
                            if (data.carNum != null && !data.carNum.isEmpty()) user.carNum = data.carNum;
                        }
                        UserDao.getInstance().save(user);
                        // The message count is stored both in the saved user and in preferences;
                        // fvCount goes only to preferences.
                        DBPreferences.getDefault(activity).setUnreadMsgCount(data.msgcount);
                        DBPreferences.getDefault(activity).setFinancialVoucherCount(data.fvCount);
                        // clearForm is called only after the user and the counts are saved.
                        view.clearForm();
                    }
                });
        networkHelper.add(subscription);
    }

    @Override
    public void submitVerify() {
        // A logged-out user gets notifySuccess without any request.
        if (AccountSession.isLoggedIn(activity)) {
            loadVerify();
        } else {
            view.notifySuccess();
        }
    }

    @Override
    public void cancelVerify() {
        Subscription subscription = MineApiManager.getInstance().getMyFinanceTaskMemo()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(new SimpleCallback<FinanceTaskMemoEntity>(activity, view) {
                    @Override
                    public void onSuccess(FinanceTaskMemoEntity data) {
                        // The memo text is passed to the view's setPhone.
                        view.setPhone(data.taskMemo);
                    }
                });
        networkHelper.add(subscription);
    }

    public void openLink(String urlCode) {
        Subscription subscription = MineApiManager.getInstance().getApplinkUrl(urlCode)
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(new SimpleCallback<WebLinkUrlEntity>(activity, view) {
                    @Override
                    public void onSuccess(WebLinkUrlEntity data) {
                        WebActivity.start(activity, data, 1);
                    }
                });
        networkHelper.add(subscription);
    }
}
