/*
 * Lists coupons in a CouponSimpleAdapter, using the shared list-screen base and
 * CouponListPresenter, under the expired-coupon title. Loading starts by calling setShowUsed(true)
 * on the presenter.
 */
package com.bramelio.parkbees.mine.ui.activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CouponListContract;
import com.bramelio.parkbees.mine.model.CouponListModelImpl;
import com.bramelio.parkbees.mine.presenter.CouponListPresenter;
import com.bramelio.parkbees.mine.ui.adapter.CouponSimpleAdapter;
import com.bramelio.parkbees.publics.base.BaseWithListViewActivity;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

/**
 * 描述： 优惠券已失效列表界面
 */

public class CouponInvalidListActivity extends BaseWithListViewActivity<CouponListPresenter> implements CouponListContract.CouponListView {

    @Override
    public void initViews() {
        presenter = new CouponListPresenter(mActivity, this, new CouponListModelImpl());
    }

    @Override
    public void initViews2() {
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.coupon_expire_title), null, 0, 0);
        // The adapter starts with null data and must be assigned before setupRecyclerView, which
        // follows.
        listAdapter = new CouponSimpleAdapter(mActivity, null);
        setupRecyclerView();
        // Adds top padding of interval_item_height above the first item.
        recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.interval_item_height), 0, 0);
    }

    @Override
    protected void loadData() {
        presenter.setShowUsed(true);
    }
}
