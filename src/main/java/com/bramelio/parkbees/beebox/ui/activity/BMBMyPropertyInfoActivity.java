/*
 * Read-only screen of the account's asset figures: total assets, principal, pending and
 * accumulated income, available amount and frozen amount. The figures come from a
 * BeeMoneyBoxEntity passed through the Intent. Each text is taken from an entity getter, so any
 * formatting happens in the entity.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BeeMoneyBoxEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 我的资产信息
 */
public class BMBMyPropertyInfoActivity extends BaseActivity {
    /**
     * This holds the same string as BMBBankCardActivity's key. Each activity reads only from its
     * own Intent, so the two do not clash.
     */
    private static final String EXTRA_ENTITY_KEY = "extra_data_BeeMoneyBoxEntity";

    /**
     * The entity travels as a Serializable, matching the getSerializableExtra call in initData.
     */
    public static void start(Activity activity, BeeMoneyBoxEntity entity) {
        Intent intent = new Intent(activity, BMBMyPropertyInfoActivity.class);
        intent.putExtra(EXTRA_ENTITY_KEY, entity);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_b_m_my_property_info);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_property_info_title), null, 0, 0);
        BeeMoneyBoxEntity entity = (BeeMoneyBoxEntity) getIntent().getSerializableExtra(EXTRA_ENTITY_KEY);
        // With no entity, all six figures keep their layout defaults.
        if (entity == null) {
            return;
        }
        ((TextView) findView(R.id.tv_total_assets)).setText(entity.getTotalAssets());
        ((TextView) findView(R.id.tv_principal_investment)).setText(entity.getPrincipalInvestment());
        ((TextView) findView(R.id.tv_pending_income)).setText(entity.getPendingIncome());
        ((TextView) findView(R.id.tv_accumulated_income)).setText(entity.getAccumulatedIncome());
        ((TextView) findView(R.id.tv_available_amount)).setText(entity.getAvailableAmount());
        ((TextView) findView(R.id.tv_frozen_amount)).setText(entity.getFrozenAmount());
    }
}
