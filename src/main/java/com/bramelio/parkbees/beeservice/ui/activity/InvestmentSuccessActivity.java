/*
 * Shows the result of a successful investment from a PayBeeFinanceEntity passed as a Serializable
 * Intent extra. initData reads the entity first and then builds the layout, so fillViews can fill
 * in product name, amount, yield, due date, expected return and investment time. Only the coupon
 * row that matches couponType is made visible, and the gift section appears only when the gift
 * list has items. The single button opens BeeMoneyBoxActivity, posts to RxBus and closes this
 * page.
 */
package com.bramelio.parkbees.beeservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.ui.activity.BeeMoneyBoxActivity;
import com.bramelio.parkbees.beeservice.entity.PayBeeFinanceEntity;
import com.bramelio.parkbees.beeservice.ui.adapter.GiftListAdapter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * 投资成功页面
 */
public class InvestmentSuccessActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Intent key for the entity; start writes it and readIntent reads it back with
	 * getSerializableExtra.
	 */
	private static final String EXTRA_PAY_BEE_FINANCE = "extra_data_PayBeeFinance";
	private PayBeeFinanceEntity payBeeFinance;

	private TextView productNameText;
	private TextView investTimeText;
	private TextView amountText;
	private TextView yieldText;
	private TextView dueDateText;
	private TextView expectedReturnText;
	private TextView crashCouponText;
	private TextView interestCouponText;
	private TextView giftText;
	private LinearLayout interestCouponLayout;
	private LinearLayout crashCouponLayout;
	private View crashCouponLine;
	private View interestCouponLine;
	private View intervalView;
	private RecyclerView giftRecyclerView;
	private FullyLinearLayoutManager giftLayoutManager;
	private GiftListAdapter giftAdapter;

	public static void start(Activity activity, PayBeeFinanceEntity payBeeFinance) {
		Intent intent = new Intent(activity, InvestmentSuccessActivity.class);
		intent.putExtra(EXTRA_PAY_BEE_FINANCE, payBeeFinance);
		activity.startActivity(intent);
	}

	/**
	 * Left empty; all setup happens in initData.
	 */
	@Override
	public void initViews() {

	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {

		// The entity must be read first, because setupViews ends by calling fillViews, which uses
		// it.
		readIntent();
		setupViews();
	}

	/**
	 * 尝试读取Intent传来的数据
	 */
	private void readIntent() {
		payBeeFinance = (PayBeeFinanceEntity) getIntent().getSerializableExtra(EXTRA_PAY_BEE_FINANCE);
	}

	/**
	 * 加载界面
	 */
	private void setupViews() {

		giftLayoutManager = new FullyLinearLayoutManager(mActivity);
		setContentView(R.layout.activity_b_m_my_investment_success);

		setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_CENTERTEXT,
			getString(R.string.b_f_payment_success_title),
			null, 0, 0);

		productNameText = (TextView) findView(R.id.tv_name);
		investTimeText = (TextView) findView(R.id.tv_investment_time);
		amountText = (TextView) findView(R.id.tv_investment_amount);
		yieldText = (TextView) findView(R.id.tv_yield);
		dueDateText = (TextView) findView(R.id.tv_due_date);
		expectedReturnText = (TextView) findView(R.id.tv_expected_return);
		crashCouponText = (TextView) findView(R.id.tv_crash_coupon);
		interestCouponText = (TextView) findView(R.id.tv_interest_coupon);
		interestCouponLayout = (LinearLayout) findView(R.id.ll_interest_coupon);
		crashCouponLayout = (LinearLayout) findView(R.id.ll_crash_coupon);
		crashCouponLine = findView(R.id.v_line_crash_coupon);
		interestCouponLine = findView(R.id.v_line_interest_coupon);
		giftRecyclerView = (RecyclerView) findView(R.id.rv_gift);
		giftText = (TextView) findView(R.id.tv_gift);
		intervalView = findView(R.id.v_interval);
		giftRecyclerView.setLayoutManager(giftLayoutManager);

		findView(R.id.bt_go).setOnClickListener(this);

		fillViews();
	}

	/**
	 * 填充数据
	 */
	private void fillViews() {

		// With no entity every view keeps what the layout defines.
		if (payBeeFinance != null) {

			productNameText.setText(payBeeFinance.productName);
			// The amount, like the expected return below, is formatted through the company_element
			// string resource.
			amountText.setText(getString(R.string.company_element, payBeeFinance.payAmount));

			// A percent sign is appended to the yield text, so "6.5" becomes "6.5%".
			yieldText.setText(payBeeFinance.getYield().concat("%"));
			dueDateText.setText(payBeeFinance.getDueDate());
			expectedReturnText.setText(getString(R.string.company_element, payBeeFinance.getExpectIncome()));
			investTimeText.setText(payBeeFinance.getInvestTime());

			// couponType "1" shows the interest coupon row and "2" shows the other coupon row,
			// each with the coupon value; any other value leaves both as in the layout.
			if ("1".equals(payBeeFinance.couponType)) {
				interestCouponLayout.setVisibility(View.VISIBLE);
				interestCouponLine.setVisibility(View.VISIBLE);
				interestCouponText.setText(payBeeFinance.couponValue);
			} else if ("2".equals(payBeeFinance.couponType)) {
				crashCouponLayout.setVisibility(View.VISIBLE);
				crashCouponLine.setVisibility(View.VISIBLE);
				crashCouponText.setText(payBeeFinance.couponValue);
			}

			// The gift label, list and spacer are shown only for a non-null, non-empty gift list;
			// the adapter starts empty and is then given the list.
			if (payBeeFinance.giftList != null && payBeeFinance.giftList.size() > 0) {
				giftText.setVisibility(View.VISIBLE);
				giftRecyclerView.setVisibility(View.VISIBLE);
				intervalView.setVisibility(View.VISIBLE);
				giftAdapter = new GiftListAdapter(mActivity, null);
				giftRecyclerView.setAdapter(giftAdapter);
				giftAdapter.setData(payBeeFinance.giftList);
			}
		}
	}


	@Override
	public void onClick(View view) {
		// Repeated taps in quick succession are ignored.
		if (NetworkUtils.isFastClick()) {
			return;
		}
		switch (view.getId()) {
			case R.id.bt_go:
				startActivity(new Intent(mActivity, BeeMoneyBoxActivity.class));
				// Posts the values 0 and a fixed string on the default RxBus after
				// BeeMoneyBoxActivity has been started.
				RxBus.getDefault().post(0, " BeeMoneyBoxPageSetScrollPosition");
				// Closing this page means going back does not return to the success screen.
				finish();
				break;
		}
	}
}
