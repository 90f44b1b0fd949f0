/*
 * Shows one parking-history record that start() passes in as a serializable intent extra. initData
 * reads the record and then fills the header fields straight from it. loadData then asks the
 * presenter for the payment breakdown, but only for non-month-card records. The presenter returns
 * that breakdown through showParkHistoryDetail, which shows or hides each payment row.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.ParkHistoryDetailContract;
import com.bramelio.parkbees.mine.model.ParkHistoryDetailModelImpl;
import com.bramelio.parkbees.mine.presenter.HistoryDetailPresenter;
import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;

public class ParkingHistoryDetailActivity extends BaseActivity<HistoryDetailPresenter> implements ParkHistoryDetailContract.ParkHistoryDetailView {

	/**
	 * The same key is used by start to write the record and by readIntentExtras to read it back.
	 */
	private static final String EXTRA_ORDER_DATA="extra_order_data";
	private ParkHistoryEntity orderEntity;
	private TextView tvParkName, tvMoneyAmount,tvTimeInterval;
	private ImageTextItemView carNumItem,durationItem,onlinePayItem,otherPayItem,cashPayItem;
	private ImageTextItemView couponPayItem,stopCouponPayItem,boxScanPayItem,beeCardPayItem;


	public static void start(Activity activity, ParkHistoryEntity historyModel) {
		Intent intent = new Intent(activity, ParkingHistoryDetailActivity.class);
		intent.putExtra(EXTRA_ORDER_DATA, historyModel);
		activity.startActivity(intent);
	}

	@Override
	public void initViews() {
		presenter = new HistoryDetailPresenter(mActivity, this, new ParkHistoryDetailModelImpl());
	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {
		// The record must be read before setupViews, because setupViews dereferences orderEntity.
		readIntentExtras();
		setupViews();
	}

	private void readIntentExtras() {
		orderEntity = (ParkHistoryEntity) getIntent().getSerializableExtra(EXTRA_ORDER_DATA);
	}

	private void setupViews() {
		setContentView(R.layout.activity_parking_history_detail);
		setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.park_fee_detail_title),null ,0,0);
		statusView = (MultipleStatusView) findView(R.id.multiple_status_view);

		tvParkName = (TextView) findView(R.id.tv_park_name);
		tvMoneyAmount = (TextView) findView(R.id.tv_money_amount);
		tvTimeInterval = (TextView) findView(R.id.tv_time_interval);

		carNumItem = (ImageTextItemView) findView(R.id.tv_car_num);
		durationItem = (ImageTextItemView) findView(R.id.tv_duration);
		onlinePayItem = (ImageTextItemView) findView(R.id.tv_online_pay_amount);
		otherPayItem = (ImageTextItemView) findView(R.id.tv_other_pay_amount);
		cashPayItem = (ImageTextItemView) findView(R.id.tv_crash_pay_amount);

		couponPayItem = (ImageTextItemView) findView(R.id.tv_coupon_pay_amount);
		stopCouponPayItem = (ImageTextItemView) findView(R.id.tv_stop_coupon_pay_amount);
		boxScanPayItem = (ImageTextItemView) findView(R.id.tv_box_scan_pay_amount);
		beeCardPayItem = (ImageTextItemView) findView(R.id.tv_bee_card_pay_amount);

		// The activity has to be started through start() with a record, because these lines read
		// orderEntity without a null check.
		tvParkName.setText(orderEntity.showploname);
		carNumItem.setRightText(orderEntity.showcarnumber);
		durationItem.setRightText(DateUtils2.formatDuration(orderEntity.actualduration));
		tvTimeInterval.setText(getString(R.string.park_fee_detail_time_interval,
				DateUtils2.formatDateTime(orderEntity.intime),
				DateUtils2.formatDateTime(orderEntity.outtime)));
		// Month-card records show a fixed label instead of a price. Otherwise orderprice is parsed
		// as a double, e.g. "12.5" is formatted by formatMoney, and a non-numeric string throws
		// NumberFormatException.
		if (orderEntity.isMonthCard()) {
			tvMoneyAmount.setText(getString(R.string.park_fee_detail_mon));
		} else {
			tvMoneyAmount.setText(getString(R.string.company_element,DensityUtils.formatMoney(Double.parseDouble(orderEntity.orderprice))));
		}
	}

	@Override
	protected void loadData() {
		// Month-card records skip the detail request, so their payment rows keep their layout
		// defaults.
		if(orderEntity!=null && !orderEntity.isMonthCard()){
			presenter.loadParkHistoryDetail(orderEntity.id);
		}
	}

	@Override
	public void showParkHistoryDetail(ParkHistoryEntity orderEntity) {
		if (orderEntity!=null){
			// Each amount row is shown only for a positive amount; zero or negative values hide
			// the row.
			if (orderEntity.onLinePrice > 0){
				onlinePayItem.setRightText(getString(R.string.company_element,DensityUtils.formatMoney(orderEntity.onLinePrice)));
				onlinePayItem.setVisibility(View.VISIBLE);
			}else{
				onlinePayItem.setVisibility(View.GONE);
			}
			if (orderEntity.cashPrice > 0){
				cashPayItem.setRightText(getString(R.string.company_element,DensityUtils.formatMoney(orderEntity.cashPrice)));
				cashPayItem.setVisibility(View.VISIBLE);
			}else {
				cashPayItem.setVisibility(View.GONE);
			}
			if (orderEntity.couponPrice > 0){
				couponPayItem.setRightText(getString(R.string.company_element,DensityUtils.formatMoney(orderEntity.couponPrice)));
				couponPayItem.setVisibility(View.VISIBLE);
			}else {
				couponPayItem.setVisibility(View.GONE);
			}
			if (orderEntity.parkCouponPrice > 0){
				stopCouponPayItem.setRightText(getString(R.string.company_element,DensityUtils.formatMoney(orderEntity.parkCouponPrice)));
				stopCouponPayItem.setVisibility(View.VISIBLE);
			}else {
				stopCouponPayItem.setVisibility(View.GONE);
			}
			// A non-empty card code is shown as a single use, via the company_frequency string
			// with "1".
			if (!TextUtils.isEmpty(orderEntity.couponCardCode)){
				beeCardPayItem.setRightText(getString(R.string.company_frequency,"1"));
				beeCardPayItem.setVisibility(View.VISIBLE);
			}else {
				beeCardPayItem.setVisibility(View.GONE);
			}

		}
		
	}
	
}
