/*
 * Shows a list of financing products, built on BaseWithListViewActivity with a RecommendPresenter.
 * The first time the screen opens, a risk notice dialog is shown and a preference flag is stored
 * so it is not shown again. loadData starts the first list refresh.
 */
package com.bramelio.parkbees.beeservice.ui.activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.contract.PlaceholderContract;
import com.bramelio.parkbees.beeservice.finance.RecommendPresenter;
import com.bramelio.parkbees.beeservice.model.PlaceholderModelImpl;
import com.bramelio.parkbees.beeservice.ui.adapter.RecommendFinancingAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 理财产品列表页面
 */
public class FinancingListActivity extends BaseWithListViewActivity<
		RecommendPresenter> implements
		PlaceholderContract.PlaceholderView {



	@Override
	public void initViews() {

		presenter = new RecommendPresenter(mActivity, this, new PlaceholderModelImpl());
	}

	/**
	 * 初始化列表配置
	 */
	@Override
	protected void initContent() {
		super.initContent();
		// Set after super.initContent() so these values win over whatever the base class set.
		showEmptyTip = true;
		showFooter = true;
	}

	/**
	 * 加载View控件的显示
	 */
	@Override
	public void initViews2() {

		setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
			getString(R.string.finance_title), "", 0,0);

		// The adapter starts with no items; the list gets its rows when data loads.
		listAdapter = new RecommendFinancingAdapter(
			mActivity, null);

		//设置列表底部文字
		setEmptyText(getString(R.string.list_footer_financing));
		// The flag is written right after the dialog is shown, so the notice appears only on the
		// first visit while the preference keeps it.
		if (!DBPreferences.getDefault(mActivity).isShowRiskDialog()) {
			showRiskDialog();
			DBPreferences.getDefault(mActivity).setIsShowRiskDialog(true);
		}
		setupRecyclerView();
	}

	private void showRiskDialog() {

		new ConfirmDialog.Builder(mActivity)
			.setCustomLayout(R.layout.dialog_financing_risk_hint)
			.setSingleButton("")
			.build().show();
	}

	@Override
	protected void loadData() {
		// The first load goes through the same refresh path as a pull-down.
		doRefresh();
	}
}
