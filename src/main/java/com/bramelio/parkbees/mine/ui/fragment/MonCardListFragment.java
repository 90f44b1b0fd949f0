/*
 * Lists items through a CouponParkAdapter, backed by a CouponParkListPresenter built on
 * MineAvatarModelImpl, with this fragment serving as the presenter's view.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.view.View;

import com.bramelio.parkbees.mine.contract.MineAvatarContract;
import com.bramelio.parkbees.mine.model.MineAvatarModelImpl;
import com.bramelio.parkbees.mine.presenter.CouponParkListPresenter;
import com.bramelio.parkbees.mine.ui.adapter.CouponParkAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;

public class MonCardListFragment extends BaseListFragment<CouponParkListPresenter> implements MineAvatarContract.MineAvatarView {

    @Override
    public void initViews(View view) {
        adapter = new CouponParkAdapter(getActivity(), null);
        initRecyclerView(view);
    }

    /**
     * initData only delegates to refreshData, so the first load and later refreshes follow one
     * path.
     */
    @Override
    protected void initData() {
        refreshData();
    }

    @Override
    public void initParams() {
        presenter = new CouponParkListPresenter(activity, this, new MineAvatarModelImpl());
    }
}
