/*
 * Pages through the coupon list from getWeChatCouponList, ten items per request. setShowUsed
 * restarts at page 1 and either replaces the shown list or only appends to the coupons field.
 * onStop requests the next page when a network is reported. Both paths share page: loadMoreCoupons
 * increments it before sending, and its handlers step it back when a page brings null or fails, so
 * the same page is asked for again.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CouponListContract;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Description: 优惠券列表
 */

public class CouponListPresenter extends CouponListContract.CouponListPresenter {
    /**
     * 1-based index of the last page requested; setShowUsed resets it to 1.
     */
    protected int page;
    private List<CouponEntity> coupons = new ArrayList<>();

    public CouponListPresenter(Activity activity, CouponListContract.CouponListView view, CouponListContract.CouponListModel model) {
        super(activity, view, model);
    }

    @Override
    public List<CouponEntity> getCoupons() {
        return coupons;
    }

    /**
     * @param showUsed 为 true 时显示请求结果，否则只把数据追加到列表
     */
    @Override
    public void setShowUsed(boolean showUsed) {
        // The reset comes before the finishing check, so even a skipped load leaves the next
        // load-more asking for page 2.
        page = 1;
        if (activity.isFinishing()) {
            return;
        }
        loadCoupons(showUsed);
    }

    private void loadCoupons(boolean showUsed) {


        SimpleCallback<CouponEntity> cb = new SimpleCallback<CouponEntity>(activity, view) {
            @Override
            public void onSuccess(CouponEntity response) {
                if (showUsed) {
                    showCoupons(response.data);
                } else {
                    // With showUsed false the view is not updated. The rows are only added to the
                    // list that getCoupons returns.
                    if (response.data != null)
                        coupons.addAll(response.data);
                }
            }

            @Override
            protected void onStart(ApiException throwable) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException t) {
                // Codes 1002 and 10021 only raise a toast when rows are already held. Otherwise
                // the network-error view replaces the screen.
                if (!coupons.isEmpty() && (t.getCode().equals("1002") || t.getCode().equals("10021"))) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().getWeChatCouponList(page, 10).compose(RxTransformers.<CouponEntity>applyLoading(true, view)).subscribe(cb);

        networkHelper.addSubscription(subscription);
    }

    private void showCoupons(List<CouponEntity> coupons) {
        if (coupons == null || coupons.size() == 0) {
            view.showStatusMessage(R.drawable.mine_coupon_no_data, activity.getString(R.string.coupon_empty));
        } else {
            this.coupons = coupons;
            view.onDataLoaded(this.coupons);
            // A page shorter than 10 counts as the last one. For example, 7 rows set status
            // 131075, while exactly 10 rows set 65537.
            if (this.coupons.size() < 10) {
                view.onStatusChanged(131075);
            } else {
                view.onStatusChanged(65537);
            }
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onStop() {
        if (NetworkUtils.getNetworkState(activity) != 0) {
            loadMoreCoupons();
        }
    }

    private void loadMoreCoupons() {
        SimpleCallback<CouponEntity> cb = new SimpleCallback<CouponEntity>(activity, view) {
            @Override
            public void onSuccess(CouponEntity response) {
                List<CouponEntity> newCoupons = response.data;
                if (newCoupons == null) {
                    view.onStatusChanged(131075);
                    // Undoes the ++page in the request below, so a null page 3 leaves page at 2
                    // and the next attempt asks for page 3 again. A non-null empty list takes the
                    // else branch instead and keeps the incremented page.
                    page--;
                    ToastUtils.showToast(activity, R.string.common_none_more_data);
                } else {
                    coupons.addAll(newCoupons);
                    view.onDataLoaded(coupons);
                    view.onStatusChanged(65538);
                }
            }

            @Override
            protected void onStart(ApiException throwable) {
                // The error handlers also undo the increment, so a failed page is requested again
                // next time.
                page--;
                view.onStatusChanged(65538);
            }

            @Override
            protected void onFinish(ApiException t) {
                page--;
                if (t.getCode().equals("1002") || t.getCode().equals("10021")) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                }
                view.onStatusChanged(65538);
            }
        };
        // Pre-increment advances page before the call, e.g. from 1 to 2 on the first load-more.
        Subscription subscription = MineApiManager.getInstance().getWeChatCouponList(++page, 10).compose(RxTransformers.<CouponEntity>applyLoading(true, view)).subscribe(cb);
        networkHelper.addSubscription(subscription);
    }

    @Override
    public void useCoupon(CouponEntity coupon) {
    }

    @Override
    public boolean hasCoupons() {
        // Returns false no matter what has been loaded.
        return false;
    }

}
