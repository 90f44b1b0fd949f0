/*
 * Screen for the second authorized-lending step: a caller launches it through start with an entity
 * carried as an Intent extra. The presenter is built first, then the extra is read back and the
 * layout is inflated and wired. The submit button hands the stored entity to the presenter, and
 * the agreement link opens an in-app web page.
 */
package com.bramelio.parkbees.beeservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.AuthorizedSinkContract;
import com.bramelio.parkbees.beeservice.entity.AuthorizedSinkTooEntity;
import com.bramelio.parkbees.beeservice.model.AuthorizedSinkModelImpl;
import com.bramelio.parkbees.beeservice.finance.AuthorizedSinkPresenterImpl;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.utils.ClickUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 授权放款二
 */
public class AuthorizedSinkTooActivity extends BaseActivity<AuthorizedSinkPresenterImpl> implements View.OnClickListener,AuthorizedSinkContract.AuthorizedSinkView{

    /**
     * The same key is used by start to write the extra and by readIntentData to read it, so both
     * must stay in step.
     */
    private static final String EXTRA_AUTHORIZED_ENTITY = "extra_page_authorized_entity";


    public static void start(Activity mActivity, AuthorizedSinkTooEntity entity) {
        Intent intent = new Intent(mActivity, AuthorizedSinkTooActivity.class);
        intent.putExtra(EXTRA_AUTHORIZED_ENTITY, entity);
        mActivity.startActivity(intent);
    }

    /**
     * Filled only from the launching Intent; it stays null if the activity was started without
     * this extra.
     */
    private AuthorizedSinkTooEntity entity;

    @Override
    public void initViews() {
        presenter = new AuthorizedSinkPresenterImpl(mActivity, this, new AuthorizedSinkModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Must run before any click can reach submitAuthorization, since the submit handler passes
        // this field on as read.
        readIntentData();
        setupViews();
    }

    private void readIntentData() {
        entity = (AuthorizedSinkTooEntity) getIntent().getSerializableExtra(EXTRA_AUTHORIZED_ENTITY);
    }

    private void setupViews() {
        // The layout must be set before findView, or the button and link lookups have no views to
        // find.
        setContentView(R.layout.activity_authorized_sink_too);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.authorized_st_title), null, 0, 0);

        actionButton = (TextView) findView(R.id.bt_done);
        actionButton.setOnClickListener(this);
        findView(R.id.tv_authorized_pro).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            //授权提交
            case R.id.bt_done:
                // The entity is passed exactly as read from the Intent.
                presenter.submitAuthorization(entity);
                break;
            //授权协议
            case R.id.tv_authorized_pro:
                WebLinkUrlEntity webEntity = new WebLinkUrlEntity();
                // A JVM system property of this name overrides the built-in default address; if it
                // is unset, the default string is used.
                webEntity.applinkurl = System.getProperty("parkbees.financeGrantInfoUrl", "https://wx.example/portal/finance/myInvestment/grantInfo.html");
                webEntity.pagetitle = getString(R.string.authorized_st_tip_5);
                WebActivity.start(mActivity, webEntity, 1);
                break;
        }
    }

    @Override
    public void onAuthorized(AuthorizedSinkTooEntity result) {

    }

}
