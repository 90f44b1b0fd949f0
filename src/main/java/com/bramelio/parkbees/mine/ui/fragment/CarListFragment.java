/*
 * Shows a recycler list filled by WithdrawalsAdapter through WithdrawalsListPresenter, and reloads
 * it when the fragment becomes visible to the user again. The loaded flag records that initViews
 * has run its first refresh, so later visibility changes trigger a refresh while those before the
 * views exist do not.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.bramelio.parkbees.mine.presenter.WithdrawalsListPresenter;
import com.bramelio.parkbees.mine.ui.adapter.WithdrawalsAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.publics.utils.DensityUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CarListFragment extends BaseListFragment<WithdrawalsListPresenter> implements ListContract.ListView {

    private boolean loaded;

    public void initViews(View rootView) {
        adapter = new WithdrawalsAdapter(getActivity(), new ArrayList());
        initRecyclerView(rootView);

        // 12dp of top padding, converted to pixels for the current screen density.
        recyclerView.setPadding(0, DensityUtils.dp2px(activity, 12.0F), 0, 0);

        if (!loaded) {
            refreshData();
            loaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before initViews; loaded is still false then, so no
        // refresh runs against a recycler view that has not been set up.
        if (isVisibleToUser && loaded) {
            refreshData();
        }
    }

    @Override
    public void initParams() {
        presenter = new WithdrawalsListPresenter(activity, this, new PhoneBindPresenterStub());
    }

    @Override
    protected void initData() {
        refreshData();
    }
}
