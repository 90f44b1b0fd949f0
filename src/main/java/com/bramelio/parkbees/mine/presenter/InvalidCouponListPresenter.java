/*
 * Pages through available coupons from getAvailableCouponList, ten per request. Each first page is
 * saved to CouponService and shown, and later pages are appended through onStop. When the server
 * reports haveInvalid and the list ends short, a marker row built from the invalid_coupon_bt
 * string is added as the last entry. useCoupon activates a coupon on the server and marks the
 * matching rows locally. Every successful list request refreshes haveInvalid, which hasCoupons
 * returns. page advances before each load-more and moves back when a page brings null or fails.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.contract.CouponListContract;
import com.bramelio.parkbees.mine.db.CouponService;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.synedex.core.error.ApiException;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Description: 优惠券列表
 */

public class InvalidCouponListPresenter extends CouponListContract.CouponListPresenter {
    /**
     * 1-based page of the last request; onStart and setShowUsed reset it to 1.
     */
    protected int page;
    private List<CouponEntity> coupons = new ArrayList<>();
    /**
     * Server flag from the most recent successful list response; false until one arrives.
     */
    private boolean haveInvalid;

    public InvalidCouponListPresenter(Activity activity, CouponListContract.CouponListView view, CouponListContract.CouponListModel model) {
        super(activity, view, model);
    }


    @Override
    public List<CouponEntity> getCoupons() {
        return coupons;
    }

    @Override
    public void onStart() {
        // The reset comes before the finishing check, so a later load-more still counts on from
        // page 1.
        page = 1;
        if (activity.isFinishing()) {
            return;
        }
        fetchCoupons(false);
    }

    @Override
    public void setShowUsed(boolean showUsed) {
        page = 1;
        if (activity.isFinishing()) {
            return;
        }
        fetchCoupons(showUsed);
    }

    private void loadCachedCoupons(boolean showUsed) {
        coupons = CouponService.queryPage(page, 10);
        if (coupons != null && !coupons.isEmpty()) {
            showCoupons(coupons);
        } else if (NetworkUtils.getNetworkState(activity) == 0) {
            view.showNetworkError();
        }
        if (NetworkUtils.getNetworkState(activity) != 0) {
            fetchCoupons(showUsed);
        }
    }

    private void fetchCoupons(boolean showUsed) {


        SimpleCallback<CouponEntity> cb = new SimpleCallback<CouponEntity>(activity, view) {
            @Override
            public void onSuccess(CouponEntity response) {
                // The flag is stored before showCoupons, which reads it to decide on the marker
                // row.
                haveInvalid = response.isHaveInvalid();
                // saveAll runs before showCoupons appends the marker to this same list.
                CouponService.saveAll(response.data);
                showCoupons(response.data);
            }

            @Override
            protected void onStart(ApiException throwable) {
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException t) {
                // If rows are held, codes 1002 and 10021 only raise a toast. Otherwise the
                // network-error view is shown.
                if (!coupons.isEmpty() && (t.getCode().equals("1002") || t.getCode().equals("10021"))) {
                    ToastUtils.showToast(activity, R.string.common_no_network_operation_fail);
                } else {
                    view.showNetworkError();
                }
            }
        };
        Subscription subscription = MineApiManager.getInstance().getAvailableCouponList( page, 10).compose(RxTransformers.<CouponEntity>applyLoading(true, view)).subscribe(cb);

        networkHelper.addSubscription(subscription);
    }

    private void showCoupons(List<CouponEntity> coupons) {
        // Clears the list object currently held before replacing it, so any caller still holding
        // the old reference from getCoupons sees it empty.
        this.coupons.clear();
        if (coupons == null || coupons.size() == 0) {
            view.showError(R.drawable.mine_coupon_no_data, activity.getString(R.string.coupon_empty));
            view.sendMessage(65537);
        } else {
            this.coupons = coupons;
            // The marker goes only on a short page. For example, 4 coupons with haveInvalid give 5
            // rows, the last being the marker; 10 coupons get no marker here.
            if (this.coupons.size() < 10 && haveInvalid)
                this.coupons.add(new CouponEntity(activity.getString(R.string.invalid_coupon_bt)));
            view.showList(this.coupons);
            view.sendMessage(65537);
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

    private void loadMoreCachedCoupons() {
        List<CouponEntity> newCoupons = CouponService.queryPage(++page, 10);
        if (newCoupons != null && !newCoupons.isEmpty()) {
            coupons.addAll(newCoupons);
            view.showList(coupons);
            view.sendMessage(65538);
        }
        if (newCoupons == null || newCoupons.size() < 10) {
            page--;
            ToastUtils.showToast(activity, R.string.common_none_more_data);
        }
    }

    private void loadMoreCoupons() {

        SimpleCallback<CouponEntity> cb = new SimpleCallback<CouponEntity>(activity, view) {
            @Override
            public void onSuccess(CouponEntity response) {
                haveInvalid = response.isHaveInvalid();
                List<CouponEntity> newCoupons = response.data;
                // A null page means the end, and page is restored. With haveInvalid, the marker is
                // appended unless the last row's couponname already equals its text, so repeated
                // load-more calls add it only once.
                if (newCoupons == null) {
                    page--;
                    if (haveInvalid) {
                        if (!activity.getString(R.string.invalid_coupon_bt).equals(coupons.get(coupons.size() - 1).couponname))
                            coupons.add(new CouponEntity(activity.getString(R.string.invalid_coupon_bt)));
                        view.showList(coupons);
                    } else {
                        // Without invalid coupons, a toast signals the end instead.
                        ToastUtils.showToast(activity, R.string.common_none_more_data);
                    }
                    view.sendMessage(65538);
                } else {
                    coupons.addAll(newCoupons);
                    view.showList(coupons);
                    view.sendMessage(65538);
                }
            }

            @Override
            protected void onStart(ApiException throwable) {
                // The error handlers undo the ++page, so the failed page is retried next time.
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
        // Pre-increment: from page 1, the first load-more asks for page 2.
        Subscription subscription = MineApiManager.getInstance().getAvailableCouponList( ++page, 10).compose(RxTransformers.<CouponEntity>applyLoading(true, view)).subscribe(cb);
        networkHelper.addSubscription(subscription);
    }

    @Override
    public void useCoupon(CouponEntity coupon) {
        requestUseCoupon(coupon);
    }

    private void requestUseCoupon(final CouponEntity coupon) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse response) {
                // Every row whose id equals the activated coupon's id gets stateflag 2, and
                // showList redraws the list.
                for (int i = 0; i < coupons.size(); i++) {
                    if (coupon.id.equals(coupons.get(i).id)) coupons.get(i).stateflag = 2;
                    view.showList(coupons);
                }
            }

            @Override
            protected void onStart(ApiException throwable) {
                // Shows the server message when it is non-empty, otherwise the
                // common_request_data_fail text. The other handler does the same.
                if (!TextUtils.isEmpty(throwable.getMessage()))
                    ToastUtils.showToast(activity, throwable.getMessage());
                else
                    ToastUtils.showToast(activity, R.string.common_request_data_fail);

            }

            @Override
            protected void onFinish(ApiException t) {
                if (!TextUtils.isEmpty(t.getMessage()))
                    ToastUtils.showToast(activity, t.getMessage());
                else
                    ToastUtils.showToast(activity, R.string.common_request_data_fail);

            }
        };
        Subscription subscription = MineApiManager.getInstance().activateCoupon(coupon).compose(RxTransformers.<BaseResponse>applyLoading(true, view)).subscribe(callback);
        networkHelper.addSubscription(subscription);
    }

    @Override
    public boolean hasCoupons() {
        // Reflects only the last successful list response; false before any arrives.
        return haveInvalid;
    }
}
