/*
 * Displays the logged-in user's profile rows (portrait, phone, WeChat, nickname, gender, birthday,
 * password) and routes each tap to the matching editor: a dialog, a date picker, another activity
 * or the WeChat login flow. The UserInfoPresenter built in initViews does the remote work and
 * calls back into showSex, showBirth, showUserInfo and onAvatarUploaded to refresh the rows. A new
 * portrait passes through three steps: PhotoPickDialog for camera or gallery, then
 * SetPortraitActivity under request code 119, then presenter.uploadHeadImage. The user field
 * loaded in showUserInfo is shared by the birthday and password click branches.
 */
package com.bramelio.parkbees.user.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.mine.ui.fragment.MineFragment;
import com.bramelio.parkbees.mine.ui.view.PhotoPickDialog;
import com.bramelio.parkbees.mine.ui.view.SexDialog;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.activity.PhotoActivity;
import com.bramelio.parkbees.publics.ui.view.CircleDoubleImageView;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.ui.view.datepicker.DatePickerDialog;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.BitmapLoader;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.helper.WeChatShare;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.contract.VerifyCodeContract;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.ui.VerifyCodeActivity;
import com.bramelio.parkbees.user.presenter.UserInfoPresenter;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 修改个人资料界面
 */

public class PersonInfoActivity extends BaseActivity<UserInfoPresenter> implements View.OnClickListener, VerifyCodeContract.VerifyCodeView {

    /**
     * Circular image taken from the portrait row; it shows the head image and is also a click
     * target of its own.
     */
    private CircleDoubleImageView portraitView; //用户头像
    /**
     * Rows whose right-hand text is filled by showUserInfo and by the presenter callbacks further
     * down.
     */
    private ImageTextItemView phoneItem, wxItem, nameItem, passwordItem, sexItem, birthItem;

    /**
     * Built once in initLogoutDialog, so the logout button only has to show it.
     */
    private ConfirmDialog logoutDialog;
    /**
     * Created on first use and kept, because onActivityResult reads the camera photo path from it
     * and hides it afterwards.
     */
    private PhotoPickDialog photoDialog;
    /**
     * Created on first tap and reused; it is handed the activity's presenter.
     */
    private SexDialog sexDialog;

    /**
     * Replaced by a freshly built dialog on every birthday tap.
     */
    private Dialog datePickerDialog;

    /**
     * Null until showUserInfo finds a stored record; the birthday and password branches of onClick
     * read it, and showBirth keeps its birth value current.
     */
    private User user;

    /**
     * Pattern handed to DateUtils2.parseDate for both the stored birthday and the default birthday
     * string.
     */
    private String datePattern = "";

    /**
     * Opens this screen from any activity; on Android N and later the intent also carries
     * FLAG_GRANT_READ_URI_PERMISSION.
     */
    public static void start(Activity mActivity) {
        Intent intent = new Intent(mActivity, PersonInfoActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mActivity.startActivity(intent);
    }

    @Override
    public void initViews() {
        // The presenter is created with this activity as its view; onResume, the sex dialog and
        // the birthday picker all depend on it.
        presenter = new UserInfoPresenter(mActivity, this, new VerifyCodeActivity());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        // The layout is set here, so every findView call below has to come after it.
        setContentView(R.layout.activity_person_info);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                getString(R.string.person_info_title), null, 0, 0);

        ImageTextItemView  itIvPortrait = (ImageTextItemView) findView(R.id.it_iv_portrait);
        phoneItem = (ImageTextItemView) findView(R.id.it_iv_person_phone);
        nameItem = (ImageTextItemView) findView(R.id.it_iv_person_name);
        wxItem = (ImageTextItemView) findView(R.id.it_iv_wx);
        passwordItem = (ImageTextItemView) findView(R.id.it_iv_person_password);
        sexItem = (ImageTextItemView) findView(R.id.it_iv_sex);
        birthItem = (ImageTextItemView) findView(R.id.it_iv_person_birth);
        // The portrait row contains its own image view; the activity listens on both the row and
        // that image.
        portraitView =  itIvPortrait.getReplaceImageView();

        itIvPortrait.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        wxItem.setOnClickListener(this);
        passwordItem.setOnClickListener(this);
        birthItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        portraitView.setOnClickListener(this);
        findViewById(R.id.btn_login_out).setOnClickListener(this);
        portraitView.setOnClickListener(this);

        initLogoutDialog();

        setCancelable(false);
    }

    /**
     * A single SexDialog is reused across taps.
     */
    public void showSexDialog() {
        if (this.sexDialog == null) {
            this.sexDialog = new SexDialog(mActivity, this.presenter);
        }
        this.sexDialog.show();
    }

    /**
     * The photo picker opens only when both CAMERA and READ_EXTERNAL_STORAGE are granted.
     * Otherwise a confirm dialog explains why they are needed, and confirming requests both under
     * code 300; the outcome arrives through onRequestPermissionsResult and the annotated methods
     * below. The toast appears only when the system reports that the camera permission was denied
     * before.
     */
    public void checkPhotoPermissions() {
        if (ContextCompat.checkSelfPermission(PersonInfoActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(PersonInfoActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPhotoDialog();
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(PersonInfoActivity.this,
                    Manifest.permission.CAMERA)) {
                ToastUtils.showToast(mActivity, R.string.common_you_have_rejected_it_once);
            }
            new ConfirmDialog.Builder(PersonInfoActivity.this)
                    .setMessage("打开选择照片功能需要使用您的相机权限及读取权限")
                    .setCancelText(getString(R.string.cancel))
                    .setSureText(getString(R.string.ok))
                    .setCallback(new ConfirmDialog.ButtonCallback() {
                        @Override
                        public void onSureClick(View v) {
                            // The value 300 must match the requestCode on the @PermissionSuccess
                            // and @PermissionFail methods, or neither of them is called.
                            PermissionGen.needPermission(mActivity, 300,
                                    new String[]{
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE});
                        }

                        @Override
                        public void onCancelClick(View v) {

                        }
                    }).build().show();
        }
    }

    private void showPhotoDialog() {
        if (this.photoDialog == null) {
            this.photoDialog = new PhotoPickDialog(this.mActivity);
        }
        this.photoDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code and outcome.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Reached only through PermissionGen's annotation dispatch, which is why the unused warning is
     * suppressed.
     */
    @SuppressWarnings("unused")
    @PermissionSuccess(requestCode = 300)
    public void onCameraPermissionGranted() {
        showPhotoDialog();
    }

    @SuppressWarnings("unused")
    @PermissionFail(requestCode = 300)
    public void onCameraPermissionDenied() {
        ToastUtils.showToast(mActivity, R.string.common_access_to_permissions_failed);
    }

    /**
     * Re-reads the user from UserDao using the login id stored in DBPreferences; when no record is
     * found, the rows are left as they were. Each text row is set only for a non-empty value, so
     * earlier text stays in place. The portrait URL is built with MineFragment.lastRefreshTime as
     * its string parameter.
     */
    @Override
    public void showUserInfo() {
        this.user = UserDao.getInstance().findUser(
                DBPreferences.getDefault(this.mActivity).getLoginUserId());
        if (this.user != null) {
            ImageLoaderHelper.displayImage(this,this.portraitView, MineApiManager.getInstance().getHeadImageUrl(String.valueOf(MineFragment.lastRefreshTime)));
            if (!TextUtils.isEmpty(this.user.userPhoneNum)) {
                this.phoneItem.setRightText(this.user.userPhoneNum);
            }

            // The WeChat nickname is shown only while the account reports itself as bound.
            if (this.user.isBindWX()) {
                if (!TextUtils.isEmpty(this.user.wxnickname)) {
                    this.wxItem.setRightText(this.user.wxnickname);
                }
            }
            if (!TextUtils.isEmpty(this.user.nickname)) {
                this.nameItem.setRightText(this.user.nickname);
            }
            if (!TextUtils.isEmpty(this.user.getSexString(this.mActivity))) {
                this.sexItem.setRightText(this.user.getSexString(this.mActivity));
            }
            if (!TextUtils.isEmpty(this.user.birth)) {
                this.birthItem.setRightText(this.user.birth);
            }
            // The same row is labelled "modify" or "set" by the same isSetPwd check that onClick
            // uses to choose where to go.
            if (this.user.isSetPwd()) {
                this.passwordItem.setLeftText(getString(R.string.person_info_password_modify));
            } else {
                this.passwordItem.setLeftText(getString(R.string.person_info_password_set));
            }
        }
    }

    /**
     * The sure-button callback is empty; logging out through AccountSession and closing this
     * screen both happen in the cancel-button callback.
     */
    private void initLogoutDialog() {
        this.logoutDialog = new ConfirmDialog.Builder(this.mActivity)
                .setMessage(getString(R.string.dialog_prompt_tip))
                .setSureText(getString(R.string.dialog_prompt_ok_bt))
                .setCancelText(getString(R.string.dialog_prompt_cancel_bt))
                .setCallback(new ConfirmDialog.ButtonCallback() {

                    @Override
                    public void onSureClick(View sv) {
                    }

                    @Override
                    public void onCancelClick(View sv) {
                        AccountSession.logout(PersonInfoActivity.this.mActivity);
                        finish();
                    }
                }).build();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_out:
                this.logoutDialog.show();
                break;
            // Opens the picker at the stored birthday when there is one, otherwise at the date
            // held in the person_info_birth_default string; both are parsed with datePattern.
            case R.id.it_iv_person_birth:
                if (this.user != null
                        && !TextUtils.isEmpty(this.user.birth)) {
                    showBirthPicker(DateUtils2.parseDate(this.user.birth, this.datePattern));
                } else {
                    showBirthPicker(DateUtils2
                            .parseDate(this.mActivity.getString(R.string.person_info_birth_default),
                                    this.datePattern));
                }
                break;
            case R.id.it_iv_person_name:
                NetworkUtils.launchActivity(this, ModifyNameActivity.class);
                break;
            case R.id.it_iv_person_password:
                // Users who already have a password verify the old one first; the others go
                // straight to SetPasswordActivity in set mode, using the phone number from
                // DBPreferences.
                if (this.user.isSetPwd()) {
                    VerificationOldPasswordActivity.start(this.mActivity);
                } else {
                    SetPasswordActivity.startWithPhone(this.mActivity,
                            SetPasswordActivity.TYPE_SET_PASSWORD, DBPreferences.getDefault(mActivity).getUserNumberPhone());
                }
                break;
            case R.id.it_iv_person_phone:
                CheckPhoneActivity.start(this.mActivity, 4, -1);
                break;
            case R.id.it_iv_portrait:
                checkPhotoPermissions();
                break;
            case R.id.it_iv_sex:
                showSexDialog();
                break;
            case R.id.it_iv_wx:
                // The global login mode is switched to bind before the WeChat login starts, so the
                // shared state marks this as binding an account rather than signing in.
                showLoadingDialog();
                GlobalState.loginMode = GlobalState.LOGIN_MODE_BIND;
                WeChatShare.getInstance(this.mActivity).login();
                break;
            case R.id.iv_replace_iv_tx:
                // Opens the full-size viewer with the same head image URL the portrait uses and
                // mine_user as the fallback image; REORDER_TO_FRONT brings an existing
                // PhotoActivity forward instead of stacking a new one.
                Intent intent = new Intent(this,PhotoActivity.class);
                intent.putExtra("imgPath",
                        MineApiManager.getInstance().getHeadImageUrl(String.valueOf(MineFragment.lastRefreshTime)));
                intent.putExtra("imgPathFail",R.drawable.mine_user);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * mSelecte must hold year, month and day at indexes 0 to 2, and each is passed to the builder
     * minus one. A picked date goes to presenter.updateBirth, formatted through
     * person_info_birth_right with month and day padded to two digits: {1990, 3, 17} is passed as
     * 1990, "03", 17.
     */
    private void showBirthPicker(List<Integer> mSelecte) {
        DatePickerDialog.Builder build = new DatePickerDialog.Builder(this);
        build.setListener(new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int[] dateValue) {
                presenter.updateBirth(getString(R.string.person_info_birth_right,
                        dateValue[0],
                        dateValue[1] > 9 ?
                                dateValue[1] : "0" + dateValue[1],
                        dateValue[2] > 9 ?
                                dateValue[2] : "0" + dateValue[2]));
            }

            @Override
            public void onCancel() {

            }
        }).setSelectedYear(mSelecte.get(0) - 1)
                .setSelectedMonth(mSelecte.get(1) - 1)
                .setSelectedDay(mSelecte.get(2) - 1);

        // The range and default date come from DateUtils2; years start at 1947, and months and
        // days step by one.
        build.setMinDate(DateUtils2.getMinDate());
        build.setMaxDate(DateUtils2.getMaxDate());
        build.setDefaultDate(DateUtils2.getDefaultDate());

        build.setStartYear(1947);
        build.setMonthStep(1);
        build.setDayStep(1);
        this.datePickerDialog = build.build();
        this.datePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are processed; hiding the photo dialog below happens for every
        // result.
        if (resultCode == RESULT_OK) {
            // picture chosen from the gallery
            if (requestCode == 116) {
                if (data != null) {
                    Uri uri = data.getData();
                    // The gallery URI is turned into a file path before it goes to the crop
                    // screen.
                    goToSetPortrait(NetworkUtils.getPathFromUri(this.mActivity, uri));
                }
            // picture taken with the camera
            } else if (requestCode == 115 && this.photoDialog != null) {
                if (!TextUtils.isEmpty(this.photoDialog.getPhotoPath())) {
                    // The camera file is first passed to BitmapLoader, then cropped; its path
                    // lives in the dialog, so the dialog must not be null here.
                    BitmapLoader.handleImage(PersonInfoActivity.this, this.photoDialog.getPhotoPath());
                    goToSetPortrait(this.photoDialog.getPhotoPath());
                }
            // portrait returned from SetPortraitActivity
            } else if (requestCode == 119) {
                Bundle bundleOrg = data.getExtras();
                if (bundleOrg != null) {
                    String path = bundleOrg.getString("PATH");
                    // The upload starts only if the returned path names a file that exists.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        presenter.uploadHeadImage(path);
                    }
                }
            }
        }
        // Hides the photo picker after any returned result, cancelled ones included.
        if (this.photoDialog != null && this.photoDialog.isShowing()) {
            this.photoDialog.hide();
        }
    }

    /**
     * The crop screen answers with request code 119, which onActivityResult turns into an upload.
     */
    private void goToSetPortrait(String path) {
        SetPortraitActivity.start(this, path, 119);
    }

    @Override
    protected void onResume() {
        // Reloads on every resume so that changes made in screens opened from here appear when the
        // user comes back.
        this.presenter.loadUserInfo();
        super.onResume();
    }

    @Override
    public void showSex(String sex) {
        sexItem.setRightText(sex);
    }

    /**
     * Also updates the cached user, so the next birthday tap opens the picker at the new date.
     */
    @Override
    public void showBirth(String birth) {
        birthItem.setRightText(birth);
        if (this.user != null) {
            this.user.birth = birth;
        }
    }

    /**
     * Reloads the portrait from the URL built with MineFragment.lastRefreshTime.
     */
    @Override
    public void onAvatarUploaded() {
        ImageLoaderHelper.displayImage(this,this.portraitView, MineApiManager.getInstance().getHeadImageUrl(String.valueOf(MineFragment.lastRefreshTime)));

    }

    /**
     * Called for each String posted on RxBus with the UPDATE_WX_NAME_KEY tag; empty nicknames are
     * ignored.
     */
    @RxBusReact(clazz = String.class, tag = RxBusKeys.UPDATE_WX_NAME_KEY)
    public void updateWXName(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            wxItem.setRightText(nickname);
        }
    }

    /**
     * Tag strings that RxBus posters must use to reach the handlers in this activity.
     */
    public interface RxBusKeys {

        String UPDATE_WX_NAME_KEY = "updateWXName";
    }
}
