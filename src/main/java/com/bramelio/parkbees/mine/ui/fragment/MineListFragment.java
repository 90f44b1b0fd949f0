/*
 * Shows invoice history in a recycler list. It loads once when the views are first built and
 * reloads each later time the page becomes visible.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.mine.presenter.InvoiceHistoryPresenter;
import com.bramelio.parkbees.mine.ui.adapter.InvoiceHistoryAdapter;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MineListFragment extends BaseListFragment<InvoiceHistoryPresenter> implements ListContract.ListView {

    /**
     * Set after the first refresh, so setUserVisibleHint calls that arrive before initViews do not
     * load early.
     */
    private boolean dataLoaded;

    @Override
    public void initViews(View rootView) {
        adapter = new InvoiceHistoryAdapter(getActivity(), new ArrayList<>());
        initRecyclerView(rootView);
        if (!dataLoaded) {
            refreshData();
            dataLoaded = true;
        }
    }


    /**
     * Reloads on each later visibility change, but only after initViews has done the first load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (dataLoaded) {
                refreshData();
            }
        }
    }


    /**
     * The model passed to the presenter is PhoneBindPresenterStub.
     */
    @Override
    public void initParams() {
        presenter = new InvoiceHistoryPresenter(activity, this, new PhoneBindPresenterStub());
    }
}
