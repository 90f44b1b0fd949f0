/*
 * Loads the full detail of one coupon from the server, stores the returned coupons through
 * CouponService and hands the whole response to the view. redeemCoupon is the public entry and
 * forwards straight to the request, whose Subscription is registered with networkHelper.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.bramelio.parkbees.mine.contract.CouponDetailContract;
import com.bramelio.parkbees.mine.db.CouponService;
import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import rx.Subscription;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class CouponDetailPresenter extends CouponDetailContract.CouponDetailPresenter {

    public CouponDetailPresenter(Activity activity, CouponDetailContract.CouponDetailView view, CouponDetailContract.CouponDetailModel model) {
        super(activity, view, model);
    }

    @Override
    public void redeemCoupon(CouponEntity coupon) {
        loadCouponDetail(coupon);
    }

    private void loadCouponDetail(CouponEntity coupon) {


        SimpleCallback<CouponEntity> cb = new SimpleCallback<CouponEntity>(activity, view) {
            @Override
            public void onSuccess(CouponEntity response) {
                // Runs before showCoupon, so the local store holds the data by the time the view
                // draws it.
                CouponService.saveAll(response.data);
                view.showCoupon(response);
            }

            @Override
            protected void onStart(ApiException throwable) {
                // Both error handlers toast the server message only when it is non-empty. Either
                // way, they then show the network-error view.
                if (!android.text.TextUtils.isEmpty(throwable.getMessage()))
                    ToastUtils.showToast(activity, throwable.getMessage());
                view.showNetworkError();
            }

            @Override
            protected void onFinish(ApiException t) {
                if (!android.text.TextUtils.isEmpty(t.getMessage()))
                    ToastUtils.showToast(activity, t.getMessage());
                view.showNetworkError();
            }
        };
        // coupon must be non-null, since its id is read here to build the request.
        Subscription subscription = MineApiManager.getInstance().getMebCouponInfo(coupon.id).compose(RxTransformers.<CouponEntity>applyLoading(true, view)).subscribe(cb);
        networkHelper.addSubscription(subscription);
    }


}
