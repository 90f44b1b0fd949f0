/*
 * Settings page that wires each row of activity_setting to a destination. Rows that need a login
 * go through NetworkUtils.startOrLogin, whose returned class is kept in pendingActivity and opened
 * on the next onResume if the user is logged in by then. The ShareUrlPresenter is created in
 * initViews and asked for its data in initData. The share and follow rows later read the URLs it
 * holds, and show a failure toast when a URL is empty.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineAccountContract;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.MineOfflineUpdateView;
import com.bramelio.parkbees.mine.presenter.ShareUrlPresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ShareDialog;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.user.account.AccountSession;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/***
 * 设置页
 */
public class SettingActivity extends BaseActivity<ShareUrlPresenter> implements View.OnClickListener, MineAccountContract.MineAccountView {
    /**
     * Target returned by startOrLogin for the notify, invoice and feedback rows; onResume opens it
     * only when a login session exists at that point.
     */
    private Class pendingActivity;
    /**
     * Built on the first recommend click and reused afterwards, so it keeps the share info the
     * presenter held at that moment.
     */
    private ShareDialog recommendDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // pendingActivity is cleared below on every resume, launched or not, so a deferred target
        // gets one chance: if the user comes back still logged out, it is dropped.
        // REORDER_TO_FRONT brings an already running instance forward instead of starting another.
        if (AccountSession.isLoggedIn(mActivity) && pendingActivity != null) {
            Intent intent = new Intent(mActivity, pendingActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        pendingActivity = null;
    }

    @Override
    public void initViews() {
        presenter = new ShareUrlPresenter(mActivity, this, new MineOfflineUpdateView());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Links are requested before the layout is inflated; the click handlers read them from the
        // presenter later.
        loadShareLinks();
        setupViews();
    }

    private void loadShareLinks() {
        presenter.unbind();
        presenter.loadAccount();
    }

    private void setupViews() {
        setContentView(R.layout.activity_setting);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.setting_title), null, 0, 0);
        findViewById(R.id.it_iv_setting_notify).setOnClickListener(this);
        findViewById(R.id.it_iv_setting_apply_invoice).setOnClickListener(this);
        findViewById(R.id.it_iv_setting_recommend_friend).setOnClickListener(this);
        findViewById(R.id.it_iv_setting_praise).setOnClickListener(this);
        findViewById(R.id.it_iv_setting_follow_wx).setOnClickListener(this);
        findViewById(R.id.it_iv_setting_proposal).setOnClickListener(this);
        findViewById(R.id.it_iv_mine_aboutUs).setOnClickListener(this);

        findViewById(R.id.it_iv_setting_off_line_map).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.it_iv_setting_notify:// 信息提醒
                pendingActivity = NetworkUtils.startOrLogin(SetNotifyActivity.class, mActivity, 37);
                break;
            case R.id.it_iv_setting_apply_invoice:// 申请发票
                pendingActivity = NetworkUtils.startOrLogin(InvoiceActivity.class, mActivity, 37);
                break;
            case R.id.it_iv_setting_recommend_friend:// 推荐给朋友
                // The share dialog needs a non-empty applinkurl; with an empty one the
                // fetch-failure toast is shown instead.
                if (!TextUtils.isEmpty(presenter.getShareUrl().applinkurl)){
                    if(recommendDialog == null){
                        recommendDialog = new ShareDialog.Builder(mActivity).setInfo(presenter.getShareUrl()).build();
                    }
                    recommendDialog.show();
                }  else ToastUtils.showResource(mActivity,R.string.common_get_address_fail);

                break;
            case R.id.it_iv_setting_praise:// 给个好评
                NetworkUtils.openMarket(mActivity);
                break;
            case R.id.it_iv_setting_follow_wx:// 关注微信
                if (!TextUtils.isEmpty(presenter.getAttentionUrl().applinkurl)) {
                    // Only the link and title are copied into a fresh entity handed to
                    // WebActivity.
                    WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                    webLinkUrlEntity.applinkurl = presenter.getAttentionUrl().applinkurl;
                    webLinkUrlEntity.pagetitle = presenter.getAttentionUrl().pagetitle;
                    WebActivity.start(mActivity, webLinkUrlEntity, 1);
                } else ToastUtils.showResource(mActivity, R.string.common_get_address_fail);

                break;
            case R.id.it_iv_setting_proposal:// 意见反馈
                pendingActivity = NetworkUtils.startOrLogin(MyAdviceActivity.class, mActivity, 37);
                break;
            // About and offline map open directly, without the login check used by the rows above.
            case R.id.it_iv_mine_aboutUs: // 关于我们
                NetworkUtils.openActivity(mActivity,AboutActivity.class);
                break;
            case R.id.it_iv_setting_off_line_map: // 离线地图
                NetworkUtils.openActivity(mActivity, OfflineMapActivity.class);
                break;
            default:
                break;
        }
    }

}
