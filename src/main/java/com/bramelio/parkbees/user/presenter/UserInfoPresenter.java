/*
 * Backs the personal-info page. It shows the locally stored user at once, then refreshes that
 * record from getMebInfo. It also updates sex and birth date and uploads a new avatar. The sex,
 * birth and avatar requests use applySchedulers(false, view), while the refresh uses true. Results
 * reach the page through view callbacks and toasts. The locally saved User record (via UserDao)
 * and MineFragment.lastRefreshTime are the state this presenter shares with other code.
 */
package com.bramelio.parkbees.user.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.fragment.MineFragment;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.BitmapLoader;
import com.bramelio.parkbees.publics.utils.ErrorCodeHandler;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.contract.VerifyCodeContract;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.network.UserRepository;
import com.synedex.core.storage.StorageConfig;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.io.File;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class UserInfoPresenter extends VerifyCodeContract.VerifyCodePresenter {

    public UserInfoPresenter(Activity activity, VerifyCodeContract.VerifyCodeView view, VerifyCodeContract.VerifyCodeHost host) {
        super(activity, view, host);
    }

    @Override
    public void uploadHeadImage(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;
        String if2Base64 = BitmapLoader.compress(filePath, 480, 480, true);
        if (TextUtils.isEmpty(if2Base64))
            return;
        uploadAvatar(filePath);

    }

    @Override
    public void loadUserInfo() {
        view.showUserInfo();
        refreshUserCache();

    }

    @Override
    public void updateSex(String sex) {
        requestSexUpdate(sex);
    }

    private void requestSexUpdate(final String sex) {
        SimpleCallback<BaseResponse> simpleCallback = new SimpleCallback<BaseResponse>(
                activity, view) {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Only a value equal to User.USER_SEX_FEMALE shows the female label. Any other
                // value shows the male label.
                if (User.USER_SEX_FEMALE.equals(sex)) {
                    view.showSex(activity.getString(R.string.person_info_sex_female));
                } else {
                    view.showSex(activity.getString(R.string.person_info_sex_male));
                }
                // The success toast text is the server's msg field, not a local string.
                ToastUtils.showMessage(activity, baseResponse.msg);
            }

            @Override
            protected void onFinish(ApiException exception) {
                // No-network codes get the fixed string. Other codes toast the exception's
                // message, the same text onStart shows.
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                }

            }

            @Override
            protected void onStart(ApiException exception) {
                ToastUtils.showMessage(activity, exception.getErrorMessage());
            }
        };

        Subscription subscription = UserRepository.getInstance()
                .modifySex(sex)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

    @Override
    public void updateBirth(String birth) {
        requestNicknameUpdate(birth);
    }

    private void requestNicknameUpdate(final String birth) {
        SimpleCallback<BaseResponse> simpleCallback = new SimpleCallback<BaseResponse>(
                activity, view) {

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // The view shows the birth string the caller supplied, not one read back from the
                // response.
                view.showBirth(birth);
                ToastUtils.showMessage(activity, baseResponse.msg);

            }

            @Override
            protected void onFinish(ApiException exception) {
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.showMessage(activity, exception.getErrorMessage());
                }
            }

            @Override
            protected void onStart(ApiException exception) {
                ToastUtils.showMessage(activity, exception.getErrorMessage());
            }
        };
        Subscription subscription = UserRepository.getInstance()
                .modifyBirth(birth)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

    private void uploadAvatar(String filePath) {


        SimpleCallback<BaseResponse> simpleCallback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // Sets MineFragment's static timestamp to the current time in milliseconds once
                // the upload succeeds.
                MineFragment.lastRefreshTime = System.currentTimeMillis();
                view.onAvatarUploaded();
                // Even on success, the text shown comes from ErrorCodeHandler's handling of the
                // response code.
                ErrorCodeHandler.showError(baseResponse.code, activity);
            }

            @Override
            protected void onFinish(ApiException exception) {
                // No-network codes get the fixed string. Every other code shows ErrorCodeHandler's
                // message for "233".
                if (exception.getCode().equals("1002") || exception.getCode().equals("10021")) {
                    ToastUtils.showMessageRes(activity, R.string.common_no_network_operation_fail);
                } else
                    ErrorCodeHandler.showError("233", activity);

            }

            @Override
            protected void onStart(ApiException exception) {
                // Unlike onFinish, this hook passes the exception's own code to ErrorCodeHandler.
                ErrorCodeHandler.showError(exception.getCode(), activity);
            }
        };
        // Uploads the original file under the field "headimg", named from the stored user id; for
        // user id 42 the name is "42-orignal.png".
        Subscription s = PublicApiManager.getInstance()
                .uploadImage(new File(filePath), "headimg", StorageConfig.getInstance(App.getInstance()).getUserId() + "-orignal.png")
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(simpleCallback);
        networkHelper.addSubscription(s);

    }

    private void refreshUserCache() {
        SimpleCallback<User> simpleCallback = new SimpleCallback<User>(activity, view) {
            @Override
            public void onSuccess(User user) {
                // The local record is found by the login user id. Only five profile fields are
                // copied from the server, so all other stored fields keep their local values
                // before the save.
                User dbUser = UserDao.getInstance().findUser(DBPreferences.getDefault(activity).getLoginUserId());
                dbUser.isbindwx = user.isbindwx;
                dbUser.issetpwd = user.issetpwd;
                dbUser.wxnickname = user.wxnickname;
                dbUser.birth = user.birth;
                dbUser.sex = user.sex;
                dbUser.u = DBPreferences.getDefault(activity).getLoginUserId();
                UserDao.getInstance().save(dbUser);
                view.showUserInfo();
            }

            @Override
            protected void onFinish(ApiException exception) {
            }

            @Override
            protected void onStart(ApiException exception) {

            }
        };
        Subscription subscription = UserRepository.getInstance()
                .getMebInfo()
                .compose(RxTransformers.applySchedulers(true, view))
                .subscribe(simpleCallback);
        networkHelper.addSubscription(subscription);
    }

}
