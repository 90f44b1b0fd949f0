/*
 * Shows the user agreement with cancel and OK buttons. Both close the screen, but OK first records
 * in DBPreferences that the authorization notice should no longer show.
 */
package com.bramelio.parkbees.main.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
    }



    private void setupViews() {
        setContentView(R.layout.activity_user_agreement);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.agreement_title), null, 0, 0);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Any click other than OK leaves the stored preference unchanged.
        switch (v.getId()) {
            case R.id.btn_ok:
                DBPreferences.getDefault(mActivity).setIsShowAuthorizationNotice(false);
                break;

            default:
                break;
        }
        // finish runs for every button, after the preference write when OK was pressed.
        finish();

    }
}
