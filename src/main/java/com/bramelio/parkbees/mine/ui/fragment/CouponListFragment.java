/*
 * Shows the current coupons. initParams creates the presenter with this fragment as its view,
 * initData triggers refreshData, and errors come back through showError. Tapping a row opens its
 * detail screen, unless the row's name equals the invalid-coupon label; then the row, like the
 * button, opens the invalid list. Per-coupon actions from the adapter go to the presenter's
 * useCoupon.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CouponListContract;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.mine.model.CouponListModelImpl;
import com.bramelio.parkbees.mine.presenter.InvalidCouponListPresenter;
import com.bramelio.parkbees.mine.ui.activity.CouponDetailActivity;
import com.bramelio.parkbees.mine.ui.activity.CouponInvalidListActivity;
import com.bramelio.parkbees.mine.ui.adapter.CouponAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

/**
 * Description:有效优惠券列表碎片
 */

public class CouponListFragment extends BaseListFragment<InvalidCouponListPresenter> implements CouponListContract.CouponListView, CouponAdapter.OnCouponActionListener {
    private TextView goInvalidButton;

    protected void lazyLoad() {

    }

    @Override
    public void initViews(View view) {
        adapter = new CouponAdapter(getActivity(), null);
        initRecyclerView(view);
        setLoadMoreEnabled(false);
        adapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CouponEntity itemPojo = (CouponEntity) adapter.getData().get(position);
                // A row named with the invalid-coupon label acts as a link instead of a coupon;
                // every other row is passed whole to the detail screen.
                if (activity.getString(R.string.invalid_coupon_bt).equals(itemPojo.couponname)) {
                    NetworkUtils.startActivity(activity, CouponInvalidListActivity.class);
                } else {
                    CouponDetailActivity.start(activity, itemPojo);
                }
            }
        });
        // getDimension returns pixels as a float, which is truncated here to an int for the top
        // padding.
        recyclerView.setPadding(0, (int) getResources().getDimension(R.dimen.interval_item_height), 0, 0);
        goInvalidButton = (TextView) view.findViewById(R.id.bt_go_invalid_coupon);
        goInvalidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.startActivity(activity, CouponInvalidListActivity.class);
            }
        });

        ((CouponAdapter) adapter).setOnCouponActionListener(this);
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void initParams() {
        presenter = new InvalidCouponListPresenter(activity, this, new CouponListModelImpl());
    }

    @Override
    public void showError(int code, String msg) {
        super.showError(code, msg);
        // The invalid-coupon button is shown only when the presenter reports that it has coupons,
        // and is hidden otherwise.
        if (presenter.hasCoupons()) {
            goInvalidButton.setVisibility(View.VISIBLE);
        } else {
            goInvalidButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCouponAction(CouponEntity couponEntity) {
        // Adapter callback registered in initViews; the chosen coupon goes straight to the
        // presenter.
        presenter.useCoupon(couponEntity);
    }
}
