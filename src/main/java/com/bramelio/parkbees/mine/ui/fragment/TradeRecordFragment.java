/*
 * Shows offline map download entries in a recycler view backed by OfflineMapDownloadAdapter, with
 * OfflineUpdateTask as presenter. initParams creates the presenter, initViews creates the adapter
 * before initRecyclerView uses it, and initData starts the first load through refreshData.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.view.View;

import com.bramelio.parkbees.mine.presenter.OfflineUpdateTask;
import com.bramelio.parkbees.mine.ui.adapter.OfflineMapDownloadAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;

public class TradeRecordFragment extends BaseListFragment<OfflineUpdateTask> implements ListContract.ListView {

    @Override
    public void initViews(View rootView) {
        // The adapter starts with null data; its rows arrive through refreshData.
        adapter = new OfflineMapDownloadAdapter(activity, null);
        initRecyclerView(rootView);
    }

    @Override
    public void initParams() {
        presenter = new OfflineUpdateTask(activity, this, new PhoneBindPresenterStub());
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
