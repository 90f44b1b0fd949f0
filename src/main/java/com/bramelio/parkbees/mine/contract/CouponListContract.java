/*
 * Declares the coupon-list model, view and presenter. The presenter, not the view, exposes the
 * list through getCoupons and hasCoupons, handles one entry with useCoupon, and uses setShowUsed
 * to include or hide used coupons.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.CouponEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

import java.util.List;

public interface CouponListContract {
    interface CouponListModel extends Marker2 {
    }

    /**
     * Adds no callbacks beyond ListPageView; list contents are read from the presenter.
     */
    interface CouponListView extends ListPageView {
    }

    abstract class CouponListPresenter extends BasePresenter<CouponListView, CouponListModel> {
        public CouponListPresenter(Activity context, CouponListView view, CouponListModel model) {
            super(context, view, model);
        }

        /** 使用优惠券 */
        public abstract void useCoupon(CouponEntity coupon);

        /** 显示/隐藏已使用 */
        public abstract void setShowUsed(boolean show);

        /** 返回优惠券列表数据 */
        public abstract List<CouponEntity> getCoupons();

        /** 是否存在优惠券 */
        public abstract boolean hasCoupons();
    }
}
