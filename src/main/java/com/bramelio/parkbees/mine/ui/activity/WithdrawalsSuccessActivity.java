/*
 * Shows the screen after a withdrawal request is submitted: a tip whose trailing phone number is a
 * tappable span that dials customer service, and a button that closes the screen.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.ClickSpan;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

/**
 * <申请提交成功页面>
 */
public class WithdrawalsSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Dials the number from a string resource, not the span's own text, so the tip string and this
     * number have to be kept matching.
     */
    private View.OnClickListener telephoneClickListener = v -> NetworkUtils.callPhone(mActivity, getString(R.string.customer_service_telephone_numbers));

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_withdrawals_success);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,getString(R.string.withdrawals_success_title),null,0,0);
        TextView tv_tip = (TextView) findView(R.id.tv_tip);
        // A transparent highlight hides the colored box that LinkMovementMethod otherwise draws
        // over a pressed span.
        tv_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString spannableString = new SpannableString(mActivity.getString(R.string.withdrawals_success_tip));
        // the last 12 characters of the tip are the clickable phone number
        spannableString.setSpan(new ClickSpan(telephoneClickListener, mActivity.getResources().getColor(R.color.text_yellow)), spannableString.length() - 12, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tip.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickSpan.
        tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
        findView(R.id.bt_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The button only finishes this activity; it does not open another screen.
            case R.id.bt_go:
                finish();
                break;

        }
    }
}
