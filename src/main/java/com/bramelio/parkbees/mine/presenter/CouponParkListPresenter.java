/*
 * Lists the parking lots a coupon applies to, ten per request from getCouponParkList. onStart
 * resets to page 1 and either loads it or, when offline, shows the network-error view. onStop
 * loads the next page and appends it. The first page replaces couponParks and later pages grow it;
 * the first load's error handler reads it to choose between a toast and the error screen. page
 * moves forward before each load-more request and moves back when the page is empty or fails.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.MineAvatarContract;
import com.bramelio.parkbees.mine.entity.CouponParkEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CouponParkListPresenter extends MineAvatarContract.MineAvatarPresenter {
    protected int page;
    private List<CouponParkEntity> couponParks = new ArrayList<>();
    /**
     * Number of rows asked for per request, used for both the first page and load-more.
     */
    protected int pageSize = 10;

    public CouponParkListPresenter(Activity activity, MineAvatarContract.MineAvatarView view, MineAvatarContract.MineAvatarModel model) {
        super(activity, view, model);
    }

    @Override
    public void onStart() {
        page = 1;
        // Network state 0 is treated as offline: the error view is shown and no request is sent.
        if (NetworkUtils.getNetworkState(activity) == 0) {
            view.showNetworkError();
        } else {
            loadCouponParks();
        }
    }

    private void loadCouponParks() {

        SimpleCallback<CouponParkEntity> cb = new SimpleCallback<CouponParkEntity>(activity, view) {
            @Override
            public void onSuccess(CouponParkEntity response) {
                showCouponParks(response.data);
            }

            @Override
            protected void onStart(ApiException throwable) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException t) {
                // If rows are already on screen, codes 1002 and 10021 only raise a toast. Any
                // other failure, or an empty list, shows the network-error view.
                if (!couponParks.isEmpty() && (t.getCode().equals("1002") || t.getCode().equals("10021"))) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }

        };
        Subscription subscription = MineApiManager.getInstance().getCouponParkList(page,pageSize ).compose(RxTransformers.<CouponParkEntity>applyLoading(true, view)).subscribe(cb);

        networkHelper.addSubscription(subscription);
    }

    private void showCouponParks(List<CouponParkEntity> couponParks) {
        if (couponParks == null || couponParks.size() == 0) {
            // Empty and filled results both end with sendMessage(65537); only the content shown
            // differs.
            view.showError(R.drawable.mine_park_coupon_no_data, activity.getString(R.string.coupon_empty));
            view.sendMessage(65537);
        } else {
            this.couponParks = couponParks;
            view.showList(this.couponParks);
            view.sendMessage(65537);
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onStop() {
        // An offline load-more shows a toast and sends 65538 without touching page, so the view
        // still receives its load-more status.
        if (NetworkUtils.getNetworkState(activity) == 0) {
            ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
            view.sendMessage(65538);
        } else {
            loadMoreCouponParks();
        }
    }

    private void loadMoreCouponParks() {
        SimpleCallback<CouponParkEntity> cb = new SimpleCallback<CouponParkEntity>(activity, view) {
            @Override
            public void onSuccess(CouponParkEntity response) {
                List<CouponParkEntity> newCoupons = response.data;
                // Null and empty are both treated as the end, and page goes back; e.g. a request
                // for page 3 leaves page at 2.
                if (newCoupons == null || newCoupons.size() == 0) {
                    view.sendMessage(65538);
                    page--;
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                } else {
                    couponParks.addAll(newCoupons);
                    view.showList(couponParks);
                    view.sendMessage(65538);
                }
            }

            @Override
            protected void onStart(ApiException throwable) {
                // Failures undo the increment too, so the same page is asked for on the next
                // load-more.
                page--;
                view.sendMessage(65538);
            }

            @Override
            protected void onFinish(ApiException t) {
                page--;
                if (t.getCode().equals("1002") || t.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
                view.sendMessage(65538);
            }
        };
        Subscription subscription = MineApiManager.getInstance().getCouponParkList(++page,pageSize).compose(RxTransformers.<CouponParkEntity>applyLoading(true, view)).subscribe(cb);
        networkHelper.addSubscription(subscription);
    }

}
