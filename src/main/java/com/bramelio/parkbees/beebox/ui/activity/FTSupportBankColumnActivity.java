/*
 * Shows a single, non-paged list of supported bank cards under a back-arrow action bar; the
 * presenter is created in initViews and the list is filled by a refresh when loadData runs.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.presenter.BankCardListPresenter;
import com.bramelio.parkbees.beebox.ui.adapter.BankCardAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

public class FTSupportBankColumnActivity extends BaseWithListViewActivity<BankCardListPresenter> implements ListContract.ListView{

    @Override
    public void initViews2() {
        setLoadMoreEnabled(false);
        setActionbar(
                ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
                getString(R.string.support_bank_column_title),
                null,
                0,
                0
        );
        listAdapter = new BankCardAdapter(mActivity, null);
        setupRecyclerView();
        // Top padding of one interval_item_height leaves a gap above the first card.
        recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.interval_item_height),0,0);
    }

    @Override
    protected void loadData() {
        // Data comes only from a refresh, since load-more is turned off.
        doRefresh();
    }

    @Override
    public void initViews() {
        presenter = new BankCardListPresenter(
                mActivity,
                FTSupportBankColumnActivity.this,
                new PhoneBindPresenterStub()
        );
    }
}
