/*
 * Shows the first coupon tab as a list fragment. initViews builds a CouponAdapter tagged "1" and
 * the recycler view, initParams creates a CouponPresenter with a PhoneBindPresenterStub, and
 * initData starts that presenter loading.
 */
package com.bramelio.parkbees.beebox.ui.presenter;

import android.view.View;

import com.bramelio.parkbees.beebox.presenter.CouponPresenter;
import com.bramelio.parkbees.beebox.ui.adapter.CouponAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.publics.utils.DensityUtils;

public class BeeBoxTabOnePresenter extends BaseListFragment<CouponPresenter> implements ListContract.ListView {

    @Override
    public void initViews(View rootView) {
        // The adapter is assigned before initRecyclerView runs. The third argument "1" is all that
        // sets this tab apart from the tabs tagged "2" and "3".
        adapter = new CouponAdapter(activity,null,"1");
        initRecyclerView(rootView);
        // Adds 12 dp of top padding, converted to pixels for the screen density.
        recyclerView.setPadding(0, DensityUtils.dip2px(activity,12.0F),0,0);
    }

    @Override
    public void initParams() {
        presenter = new CouponPresenter(activity, this,new PhoneBindPresenterStub());
    }

    @Override
    protected void initData() {
        presenter.onStart();
    }
}
