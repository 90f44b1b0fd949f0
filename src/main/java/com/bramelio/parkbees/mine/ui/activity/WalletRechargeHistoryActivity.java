/*
 * Recharge history list page built on BaseWithListViewActivity. initViews creates the presenter.
 * initViews2 sets the title bar, installs a WalletHistoryAdapter created without data and then
 * calls setupRecyclerView. loadData only triggers the base class's doRefresh.
 */
package com.bramelio.parkbees.mine.ui.activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineFaqContract;
import com.bramelio.parkbees.mine.model.MineFaqModelImpl;
import com.bramelio.parkbees.mine.presenter.WalletHistoryPresenter;
import com.bramelio.parkbees.mine.ui.adapter.WalletHistoryAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/***
 * 充值明细页
 */
public class WalletRechargeHistoryActivity extends BaseWithListViewActivity<WalletHistoryPresenter> implements MineFaqContract.MineFaqView {

    @Override
    public void initViews() {
        presenter = new WalletHistoryPresenter(mActivity, this, new MineFaqModelImpl());
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.wallet_right_tx), null, 0, 0);
        listAdapter = new WalletHistoryAdapter(this, null);
        setupRecyclerView();
    }

    @Override
    protected void loadData() {
        doRefresh();
    }




}
