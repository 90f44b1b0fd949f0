/*
 * List screen of capital flow records, built on BaseWithListViewActivity. initViews creates the
 * CapitalFlowPresenter with a PhoneBindPresenterStub as its navigator. initViews2 sets the action
 * bar and a CapitalFlowAdapter with no initial data, then sets up the recycler view. loadData
 * simply asks the base class to refresh the list.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.presenter.CapitalFlowPresenter;
import com.bramelio.parkbees.beebox.ui.adapter.CapitalFlowAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 资金流水
 */
public class BMBCapitalFlowActivity extends BaseWithListViewActivity<CapitalFlowPresenter> implements ListContract.ListView {

    @Override
    public void initViews() {
        presenter = new CapitalFlowPresenter(mActivity, this, new PhoneBindPresenterStub());
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_capital_flow_title), null, 0, 0);
        // The adapter starts with null data; rows arrive through the refresh that loadData starts.
        listAdapter = new CapitalFlowAdapter(mActivity, null);
        setupRecyclerView();
    }

    @Override
    protected void loadData() {
        doRefresh();
    }
}
