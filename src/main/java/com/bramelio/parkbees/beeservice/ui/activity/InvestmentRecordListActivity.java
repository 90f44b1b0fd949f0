/*
 * Lists the investment records for one finance product, whose id comes in through the start
 * helper's Intent extra. The presenter gets the id through getFinanceId, and each data load adds a
 * fixed header view above the records if there is none yet.
 */
package com.bramelio.parkbees.beeservice.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.PagedStringContract;
import com.bramelio.parkbees.beeservice.finance.InvestmentRecordPresenter;
import com.bramelio.parkbees.beeservice.model.PagedStringModelImpl;
import com.bramelio.parkbees.beeservice.ui.adapter.InvestmentRecordAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.List;

/**
 * 描述：投资记录列表
 */
public class InvestmentRecordListActivity extends BaseWithListViewActivity<InvestmentRecordPresenter>
		implements PagedStringContract.PagedStringView {

	private static final String EXTRA_FINANCE_ID = "extra_data_finance_id";
	private String financeId;

	/**
	 * Entry point that puts the product id into the Intent under EXTRA_FINANCE_ID.
	 */
	public static void start(Activity activity, String financeId) {
		Intent intent = new Intent(activity, InvestmentRecordListActivity.class);
		intent.putExtra(EXTRA_FINANCE_ID, financeId);
		activity.startActivity(intent);
	}

	@Override
	public void initViews() {
		presenter = new InvestmentRecordPresenter(mActivity, this, new PagedStringModelImpl());
	}

	@Override
	protected void initContent() {
		// Read before any load so getFinanceId can return it; it is null if the extra was not set.
		financeId = getIntent().getStringExtra(EXTRA_FINANCE_ID);
	}

	@Override
	public void initViews2() {
		setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
			getString(R.string.b_f_investment_record),
			null, 0,0);
		listAdapter = new InvestmentRecordAdapter(mActivity, null);
		setupRecyclerView();
	}

	@Override
	public void onDataLoaded(List data) {
		super.onDataLoaded(data);
		// The header count check keeps refreshes and later pages from stacking more than one
		// header.
		if(listAdapter.getHeaderCount()<=0){
			View view = View.inflate(mActivity, R.layout.layout_investment_record_header,null);
			listAdapter.addHeaderView(view);
		}
	}

	@Override
	public String getFinanceId() {
		return financeId;
	}

	@Override
	protected void onRefresh() {
		// A pull-down reloads the list from the start through doRefresh.
		doRefresh();
	}


}
