/*
 * Loads the user's coupons page by page from FinanceRepository.fetchMyCoupons, with a page size of
 * 10 and the filter held in status. onStart resets pageIndex to 1 and replaces the list, while
 * onStop requests the next page and appends it. The inherited items list and pageIndex are
 * therefore shared by both paths. After each load the view gets the whole items list and a status
 * code chosen from the page size.
 */
package com.bramelio.parkbees.beebox.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BMBCouponEntity;
import com.bramelio.parkbees.beebox.network.FinanceRepository;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CouponListPresenter extends ListContract.ListPresenter<BMBCouponEntity> {
    /**
     * This filter is sent with every request and defaults to "2". Because the field is protected,
     * subclasses can change it.
     */
    protected String status = "2";

    public CouponListPresenter(Activity activity, ListContract.ListView view, ListContract.ListNavigator navigator) {
        super(activity, view, navigator);
    }

    @Override
    public void onStart() {
        pageIndex = 1;
        // No request is made once the activity is finishing, although pageIndex has already been
        // reset.
        if (!activity.isFinishing()) {
            requestFirstPage();
        }
    }

    private void requestFirstPage() {
        SimpleCallback<BMBCouponEntity> callback = new SimpleCallback<BMBCouponEntity>(activity, view) {
            @Override
            public void onSuccess(BMBCouponEntity dataResponse) {
                showCoupons(dataResponse.data);
            }

            @Override
            protected void onStart(ApiException e) {
                ((ListContract.ListView) view).showNetworkError();
            }

            @Override
            protected void onFinish(ApiException e) {
                // "1002" and "10021" are treated as network failures
                if (!items.isEmpty() && (e.getCode().equals("1002")
                        || e.getCode().equals("10021"))) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    ((ListContract.ListView) view).showNetworkError();
                }
            }
        };
        Subscription subscription = FinanceRepository.getInstance().fetchMyCoupons(pageIndex, 10, status)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }

    private void showCoupons(List<BMBCouponEntity> data) {
        // items is cleared first, so a null or empty reply leaves the view with an empty list, the
        // empty-coupon image and text, and status 65537.
        items.clear();
        if (data == null || data.size() == 0) {
            view.onDataLoaded(items);
            view.showStatusMessage(R.drawable.mine_money_coupon_none, activity.getString(R.string.coupon_empty));
            view.onStatusChanged(65537);
        } else {
            // The reply list replaces items by reference, so later pages are appended to this same
            // list object.
            items = data;
            view.onDataLoaded(items);
            // fewer than a full page of 10: nothing more to load
            if (data.size() < 10) {
                view.onStatusChanged(131075);
            } else {
                view.onStatusChanged(65537);
            }
        }
    }

    @Override
    public void onStop() {
        // A network type of 0 stops the request before pageIndex is changed, so only a toast is
        // shown.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
        } else {
            requestNextPage();
        }
    }

    private void requestNextPage() {
        SimpleCallback<BMBCouponEntity> callback = new SimpleCallback<BMBCouponEntity>(activity, view) {
            @Override
            public void onSuccess(BMBCouponEntity dataResponse) {
                List<BMBCouponEntity> data = dataResponse.data;
                if (data == null || data.isEmpty()) {
                    // pageIndex was raised when the request was built, and an empty page takes it
                    // back. For example, page 3 returning nothing leaves pageIndex at 2, so the
                    // next attempt asks for 3 again.
                    pageIndex--;
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                    view.onStatusChanged(131075);
                } else {
                    items.addAll(data);
                    view.onDataLoaded(items);
                    // A page shorter than 10 reports 131075, and a full page reports 65538.
                    view.onStatusChanged(data.size() < 10 ? 131075 : 65538);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                // The error callbacks also take back the increment and report status 65538.
                pageIndex--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException e) {
                pageIndex--;
                if (e.getCode().equals("1002") || e.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };

        // The pre-increment raises pageIndex before the call, so from 1 this requests page 2.
        Subscription subscription = FinanceRepository.getInstance().fetchMyCoupons(++pageIndex, 10, status)
                .compose(RxTransformers.bindLoading(true, view))
                .subscribe(callback);

        networkHelper.add(subscription);
    }
}
