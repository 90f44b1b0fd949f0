/*
 * Phone entry screen. Based on the page type in its Intent, it checks a number through
 * PhoneBindPresenterImpl and, on success, opens VerificationCodeActivity with the same type,
 * number and origin. Type 5 checks against the WeChat union id passed in by the second start
 * overload; other types use a plain status check. The presenter replies through the PhoneBindView
 * callbacks, and an RxBus event closes the screen once a later step finishes.
 */
package com.bramelio.parkbees.user.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.contract.PhoneBindContract;
import com.bramelio.parkbees.user.entity.WXUserInfo;
import com.bramelio.parkbees.user.presenter.PhoneBindPresenterImpl;
import com.bramelio.parkbees.user.ui.PhoneBindActivity;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 输入手机号：找回密码(0)、注册(1)、修改手机号(4)、微信绑定手机号(5)
 */
public class CheckPhoneActivity extends BaseActivity<PhoneBindPresenterImpl> implements View.OnClickListener, PhoneBindContract.PhoneBindView {

    /**
     * Same key as the literal PageJumpUtils writes, so both launch paths set the type.
     */
    private static final String EXTRA_PAGE_TYPE = "extra_page_type";
    private static final String EXTRA_WX_USER_INFO = "extra_data_wx_login_entity";

    private EditText phoneEdit;
    /**
     * Used when the Intent carries no type; 1 shows the register title.
     */
    private int pageType = 1;
    /**
     * Stays -1 when the caller passes no origin, as the WeChat overload does.
     */
    private int fromPage = -1;
    private WXUserInfo wxUserInfo;

    public static void start(Activity activity, int pageType, int fromPage) {
        Intent intent = new Intent(activity, CheckPhoneActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra("extra_from_page", fromPage);
        activity.startActivity(intent);
    }

    /**
     * Needed for type 5, because onClick and onPhoneRegistered read wxUserInfo. This overload sets
     * no from-page extra.
     */
    public static void start(Activity activity, int pageType, WXUserInfo wxUserInfo) {
        Intent intent = new Intent(activity, CheckPhoneActivity.class);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        intent.putExtra(EXTRA_WX_USER_INFO, wxUserInfo);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        presenter = new PhoneBindPresenterImpl(mActivity, this, new PhoneBindActivity());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Extras are read before the layout is set so the title can depend on pageType.
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, pageType);
        fromPage = getIntent().getIntExtra("extra_from_page", fromPage);
        wxUserInfo = (WXUserInfo) getIntent().getSerializableExtra(EXTRA_WX_USER_INFO);
        setContentView(R.layout.activity_check_phone);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(titleOf(pageType)), null, 0, 0);
        phoneEdit = findView(R.id.et_phone);
        // actionButton is inherited, not declared here.
        actionButton = (TextView) findView(R.id.btn_next);
        actionButton.setOnClickListener(this);
    }

    /**
     * Types other than 0, 4 and 5, including 1, fall through to the register title.
     */
    private static int titleOf(int pageType) {
        switch (pageType) {
            case 0:
                return R.string.check_phone_title_forget;
            case 4:
                return R.string.check_phone_title_change;
            case 5:
                return R.string.check_phone_title_bind;
            default:
                return R.string.check_phone_title_register;
        }
    }

    /**
     * Removes spaces only; for example, "138 0000 0000" gives "13800000000". Other characters pass
     * through.
     */
    private String getPhone() {
        return phoneEdit.getText().toString().replaceAll(" ", "");
    }

    @Override
    public void onClick(View v) {
        // The phone is re-read on each use, so the value sent is the field's current content.
        if (getPhone().isEmpty()) {
            ToastUtils.showToast(mActivity, R.string.login_phone_hint);
        } else if (pageType == 5) {
            // Requires wxUserInfo, so type 5 must be launched through the overload that supplies
            // it.
            presenter.checkWxBinding(getPhone(), wxUserInfo.unionid);
        } else {
            presenter.checkPhoneStatus(getPhone(), pageType);
        }
    }

    /**
     * Both branches pass fromPage on; only type 5 also passes the WeChat user info.
     */
    @Override
    public void onPhoneRegistered() {
        if (pageType == 5) {
            VerificationCodeActivity.start(mActivity, pageType, getPhone(), wxUserInfo, fromPage);
        } else {
            VerificationCodeActivity.start(mActivity, pageType, getPhone(), fromPage);
        }
    }

    /**
     * Shows the registered-number tip; no navigation follows.
     */
    @Override
    public void onPhoneUnregistered() {
        ToastUtils.showToast(mActivity, R.string.check_phone_tip_registered);
    }

    /**
     * Shows the number-in-use tip and stays on this screen.
     */
    @Override
    public void onPhoneBindable() {
        ToastUtils.showToast(mActivity, R.string.check_phone_tip_used);
    }

    /**
     * The nickname fills the placeholder in the bound-account string.
     */
    @Override
    public void showWxNickname(String nickname) {
        ToastUtils.showToast(mActivity, getString(R.string.check_phone_tip_wx_bound, nickname));
    }

    /**
     * Closes this screen when another page posts true on this tag; false is ignored.
     */
    @RxBusReact(clazz = Boolean.class, tag = "AfterFinishSetPhonePage")
    public void onSetPhonePageFinish(boolean finish) {
        if (finish) {
            finish();
        }
    }
}
