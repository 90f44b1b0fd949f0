/*
 * Shows the list of expired cards using the shared list screen: initViews builds the list
 * presenter with a phone-binding stub, and initViews2 sets the title, adapter and list. Paging is
 * off, so each loadData runs the base load and then starts the presenter, which fills the adapter
 * with a single page.
 */
package com.bramelio.parkbees.mine.ui.activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.presenter.BeeCardListPresenter;
import com.bramelio.parkbees.mine.ui.adapter.BeeCardAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 描述： 蜂卡已过期列表界面
 */

public class BeeCardInvalidListActivity extends BaseWithListViewActivity<BeeCardListPresenter> implements ListContract.ListView {

    @Override
    public void initViews() {
        presenter = new BeeCardListPresenter(mActivity, this, new PhoneBindPresenterStub());
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.bee_card_expire_title), null, 0, 0);
        listAdapter = new BeeCardAdapter(mActivity, null, "2");
        setupRecyclerView();
        setLoadMoreEnabled(false);
        // Top padding of one item gap, so the first card does not sit against the action bar.
        recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.interval_item_height), 0, 0);
    }

    @Override
    protected void loadData() {
        super.loadData();
        presenter.onStart();
    }
}
