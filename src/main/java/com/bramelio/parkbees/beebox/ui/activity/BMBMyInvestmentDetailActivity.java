/*
 * Detail screen for a single investment, passed in through the Intent as a BMBMyInvestmentEntity.
 * initData fills in the amounts, yield, dates and term, then shows at most one coupon row chosen
 * by couponType. It also shows an optional gift list, and shows a contract button only when a
 * contract URL exists. The entity is kept in a field so that the button's click can pass it on to
 * ContractByProductPDFActivity.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BMBMyInvestmentEntity;
import com.bramelio.parkbees.beeservice.ui.adapter.GiftListAdapter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 我的投资详情
 */
public class BMBMyInvestmentDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * start() and initData must both use this same key.
     */
    private static final String EXTRA_INVESTMENT_KEY = "extra_data_Investment";
    /**
     * Kept in a field so that onClick can pass it to the contract screen.
     */
    private BMBMyInvestmentEntity investment;

    public static void start(Activity activity, BMBMyInvestmentEntity investment) {
        Intent intent = new Intent(activity, BMBMyInvestmentDetailActivity.class);
        intent.putExtra(EXTRA_INVESTMENT_KEY, investment);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_b_m_my_investment_detail);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_investment_detail_title), null, 0, 0);
        investment = (BMBMyInvestmentEntity) getIntent().getSerializableExtra(EXTRA_INVESTMENT_KEY);
        // Returning here also skips attaching the contract listener, so onClick never runs with a
        // null investment.
        if (investment == null) {
            return;
        }
        ((TextView) findView(R.id.tv_title)).setText(investment.name);
        ((TextView) findView(R.id.tv_investment_amount)).setText(getString(R.string.company_element, investment.investmentAmount));
        ((TextView) findView(R.id.tv_finance_yield)).setText(investment.getYield().concat("%"));
        ((TextView) findView(R.id.tv_expected_return)).setText(getString(R.string.company_element, investment.expectedReturn));
        ((TextView) findView(R.id.tv_investment_time)).setText(investment.getSubmitTime());
        ((TextView) findView(R.id.tv_value_date)).setText(investment.getValueDate());
        ((TextView) findView(R.id.tv_due_date)).setText(investment.getDueDate());
        ((TextView) findView(R.id.tv_term_of_investment)).setText(TextUtils.isEmpty(investment.showDuration) ? investment.frontShowDuration : investment.showDuration);
        // Constant.equals(field) is null-safe. If couponType matches neither constant, both coupon
        // rows keep their layout visibility.
        if (BMBMyInvestmentEntity.USE_COUPON_STATUS_INTEREST.equals(investment.couponType)) {
            findView(R.id.ll_interest_coupon).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.tv_interest_coupon)).setText(investment.couponValue);
        } else if (BMBMyInvestmentEntity.USE_COUPON_STATUS_CASH.equals(investment.couponType)) {
            findView(R.id.ll_crash_coupon).setVisibility(View.VISIBLE);
            ((TextView) findView(R.id.tv_crash_coupon)).setText(investment.couponValue);
        }
        // An empty memo leaves the text view at its layout default.
        if (!TextUtils.isEmpty(investment.couponMemo)) {
            ((TextView) findView(R.id.tv_coupon_memo)).setText(investment.couponMemo);
        }
        // The gift section stays hidden when giftList is null or empty.
        if (investment.giftList != null && investment.giftList.size() > 0) {
            RecyclerView giftRecyclerView = (RecyclerView) findView(R.id.rv_gift);
            FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(mActivity);
            // Scrolling is turned off so the gift list does not scroll on its own inside the page.
            layoutManager.setScrollEnabled(false);
            giftRecyclerView.setLayoutManager(layoutManager);
            GiftListAdapter giftAdapter = new GiftListAdapter(mActivity, null);
            giftRecyclerView.setAdapter(giftAdapter);
            // The data is set after the adapter is attached, so the rows render straight away.
            giftAdapter.setData(investment.giftList);
            findView(R.id.tv_gift).setVisibility(View.VISIBLE);
            giftRecyclerView.setVisibility(View.VISIBLE);
        }
        View contractButton = findView(R.id.bt_see_contract);
        // The button is hidden when there is no contract URL.
        contractButton.setVisibility(TextUtils.isEmpty(investment.contractUrl) ? View.GONE : View.VISIBLE);
        // The listener is attached even while the button is hidden; a hidden button receives no
        // clicks.
        contractButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_see_contract) {
            // investment is non-null here, because the listener is only attached after the null
            // check.
            ContractByProductPDFActivity.start2(mActivity, investment);
        }
    }
}
