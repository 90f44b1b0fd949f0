/*
 * Declares the coupon-detail model, view and presenter. The view displays one CouponEntity, and
 * the presenter's redeemCoupon takes the same entity type.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

public interface CouponDetailContract {
    interface CouponDetailModel extends Marker2 {
    }

    interface CouponDetailView extends ListPageView {
        /** 显示优惠券详情 */
        void showCoupon(CouponEntity coupon);
    }

    abstract class CouponDetailPresenter extends BasePresenter<CouponDetailView, CouponDetailModel> {
        public CouponDetailPresenter(Activity context, CouponDetailView view, CouponDetailModel model) {
            // Forwards the activity, view and model to BasePresenter; nothing else runs at
            // construction.
            super(context, view, model);
        }

        /** 核销优惠券 */
        public abstract void redeemCoupon(CouponEntity coupon);
    }
}
