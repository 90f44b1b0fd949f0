/*
 * Shows the about screen: a version label, rows that check for an app update, dial customer
 * service, copy a group id to the clipboard or open the official site, and two bottom links that
 * open policy pages in WebActivity. initViews only creates the AppUpdateTask presenter; initData
 * then inflates the layout and routes every row's click to this activity's onClick, which picks
 * the action by view id. LinkSpan offers the same two policy pages as a clickable text span drawn
 * in text_yellow.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineHomeContract;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.MineAppUpdateView;
import com.bramelio.parkbees.mine.presenter.AppUpdateTask;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.helper.AppState;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class AboutActivity extends BaseActivity<AppUpdateTask> implements View.OnClickListener, MineHomeContract.MineHomeView {

    TextView versionView;
    TextView privacyView;
    TextView agreementView;

    @Override
    public void initViews() {
        // The presenter gets this activity as its view and a MineAppUpdateView model; the update
        // row reaches it through load().
        presenter = new AppUpdateTask(mActivity, this, new MineAppUpdateView());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_about);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.about_title), null, 0, 0);

        versionView = (TextView) findView(R.id.tv_about_version);
        // The label is the literal prefix V joined to a fixed version string, giving V2.4.2.
        versionView.setText(DensityUtils.concat(new StringBuilder(),
                "V",
                "2.4.2"));
        findViewById(R.id.it_iv_check_update).setOnClickListener(this);
        findViewById(R.id.it_iv_customer_phone).setOnClickListener(this);
        findViewById(R.id.it_iv_official_website).setOnClickListener(this);
        findViewById(R.id.it_iv_official_q_group).setOnClickListener(this);
        findViewById(R.id.tv_bottomuser).setOnClickListener(this);
        findViewById(R.id.tv_bottomuser2).setOnClickListener(this);

        // These are the same two views that were given click listeners just above.
        privacyView = (TextView) findViewById(R.id.tv_bottomuser);
        agreementView = (TextView) findViewById(R.id.tv_bottomuser2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.it_iv_check_update:
                // When AppState.updateShowing is true no new load is started and only the
                // update_ing toast appears.
                if (!AppState.updateShowing)
                    presenter.load();
                else
                    ToastUtils.show(this, R.string.update_ing);
                break;
            case R.id.it_iv_customer_phone:
                NetworkUtils.callPhone(this, getString(R.string.customer_service_telephone_numbers));
                break;
            case R.id.it_iv_official_q_group:
                // The group string goes through the older text-only ClipboardManager.setText, and
                // a toast confirms the copy.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(getString(R.string.official_q_group));
                ToastUtils.show(R.string.common_copy_success);
                break;
            case R.id.it_iv_official_website:
                WebLinkUrlEntity linkUrl = new WebLinkUrlEntity();
                linkUrl.applinkurl = DensityUtils.concat(new StringBuilder(),
                        "http://", getString(R.string.official_website));
                linkUrl.pagetitle = getString(R.string.official_web_title);
                // The third argument is 1 for the website, while both policy links pass 11.
                WebActivity.start(mActivity, linkUrl, 1);
                break;
            // Both bottom links open fixed policy URLs titled privacy policy and user agreement,
            // the same targets and titles LinkSpan uses.
            case R.id.tv_bottomuser:
                WebLinkUrlEntity linkUrl1 = new WebLinkUrlEntity();
                linkUrl1.applinkurl = "http://wx.site.example/docs/private1.html";
                linkUrl1.pagetitle = "隐私政策";
                WebActivity.start(mActivity, linkUrl1, 11);
                break;
            case R.id.tv_bottomuser2:
                WebLinkUrlEntity linkUrl2 = new WebLinkUrlEntity();
                linkUrl2.applinkurl = "http://wx.site.example/docs/privacy2.html";
                linkUrl2.pagetitle = "用户协议";
                WebActivity.start(mActivity, linkUrl2, 11);
                break;
        }
    }

    /**
     * A span whose click is chosen by its exact text: only 《隐私政策》 and 《用户协议》, brackets included,
     * open a page, and any other text does nothing.
     */
    public class LinkSpan extends ClickableSpan {
        private String linkText;

        private LinkSpan(String text) {
            this.linkText = text;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            // Only the color is set; super.updateDrawState is not called, so the default link
            // underline is not applied.
            textPaint.setColor(getResources().getColor(R.color.text_yellow));
        }

        @Override
        public void onClick(@NonNull View widget) {
            switch (linkText) {
                case "《隐私政策》":
                    WebLinkUrlEntity linkUrl1 = new WebLinkUrlEntity();
                    linkUrl1.applinkurl = "http://wx.site.example/docs/private1.html";
                    linkUrl1.pagetitle = "隐私政策";
                    WebActivity.start(mActivity, linkUrl1, 11);
                    break;
                case "《用户协议》":
                    WebLinkUrlEntity linkUrl2 = new WebLinkUrlEntity();
                    linkUrl2.applinkurl = "http://wx.site.example/docs/privacy2.html";
                    linkUrl2.pagetitle = "用户协议";
                    WebActivity.start(mActivity, linkUrl2, 11);
                    break;
            }
        }
    }
}
