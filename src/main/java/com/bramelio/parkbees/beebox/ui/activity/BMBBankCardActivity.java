/*
 * Shows one bank card's logo, background, name, masked number, holder name and limit text, all
 * read from a BeeMoneyBoxEntity carried in the launching Intent. start() writes the entity under
 * EXTRA_ENTITY_KEY, and initData reads it back under the same key. All layout and view setup
 * happens in initData, because initViews is empty. The done button opens a confirm dialog whose
 * sure button dials the customer service number. That dialog is built on the first click and
 * reused after that.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BeeMoneyBoxEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 我的银行卡
 */
public class BMBBankCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * start() and initData must both use this same key, or initData reads null.
     */
    private static final String EXTRA_ENTITY_KEY = "extra_data_BeeMoneyBoxEntity";
    /**
     * Built lazily on the first done click and kept for later clicks, so repeated taps show the
     * same dialog instance.
     */
    private ConfirmDialog unbindCardDialog;

    /**
     * The entity goes through the Intent as a Serializable, because initData reads it with
     * getSerializableExtra.
     */
    public static void start(Activity activity, BeeMoneyBoxEntity entity) {
        Intent intent = new Intent(activity, BMBBankCardActivity.class);
        intent.putExtra(EXTRA_ENTITY_KEY, entity);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The layout has to be set before any of the findView calls below.
        setContentView(R.layout.activity_b_m_bank_card);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_bank_card_title), null, 0, 0);
        // The listener is attached before the null check, so the button still opens the dialog
        // when no entity was passed.
        findView(R.id.bt_done).setOnClickListener(this);
        BeeMoneyBoxEntity entity = (BeeMoneyBoxEntity) getIntent().getSerializableExtra(EXTRA_ENTITY_KEY);
        // With no entity, every text and image view keeps its layout default.
        if (entity == null) {
            return;
        }
        ImageLoaderHelper.displayLogoImage(mActivity, (ImageView) findView(R.id.iv_bank_logo), entity.bankCardIcon);
        ImageLoaderHelper.displayImage(mActivity, (ImageView) findView(R.id.iv_bg), entity.bankBackground);
        ((TextView) findView(R.id.tv_bank_name)).setText(entity.bankCardName);
        // A null or empty number counts as length 0, so substring is never attempted on it.
        int length = TextUtils.isEmpty(entity.bankCardNo) ? 0 : entity.bankCardNo.length();
        // Only numbers longer than 6 characters are shown, as their last 4 characters. For
        // example, a 16-character number gives substring(12, 16). Shorter numbers leave the field
        // at its layout default.
        if (length > 6) {
            ((TextView) findView(R.id.tv_bank_card)).setText(getString(R.string.b_m_box_bank_card_no, entity.bankCardNo.substring(length - 4, length)));
        }
        ((TextView) findView(R.id.tv_name)).setText(entity.bankCardRealName);
        ((TextView) findView(R.id.tv_tip)).setText(entity.bankLimit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_done) {
            if (unbindCardDialog == null) {
                unbindCardDialog = new ConfirmDialog.Builder(mActivity).setMessage(getString(R.string.dialog_bx_un_bind_card_tip)).setCancelText(getString(R.string.dialog_got_it_bt)).setSureText(getString(R.string.dialog_bx_un_bind_card_bt))
                        .setCallback(new ConfirmDialog.ButtonCallback() {
                            @Override
                            public void onSureClick(View view) {
                                // The dialog's sure action does not unbind the card; it only dials
                                // the customer service number.
                                NetworkUtils.callPhone(mActivity, getString(R.string.bx_customer_service_telephone_numbers));
                            }

                            @Override
                            public void onCancelClick(View view) {
                            }
                        }).build();
            }
            // Reached on every click, whether or not the dialog was just created.
            unbindCardDialog.show();
        }
    }
}
