/*
 * Defines the home screen's contract between view and presenter. HomeView receives results such as
 * the pending-order count, update prompts, activity and gift-coupon state, and user-info
 * refreshes. HomePresenter is built from an Activity plus a list view and a base view, and
 * declares the loads and checks that a concrete presenter must implement.
 */
package com.bramelio.parkbees.main.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.entity.AppUpdateEntity;

public interface HomeContract {

    /**
     * Adds nothing to Marker2; it only gives the home base view its own type, which fills the
     * presenter's second type parameter.
     */
    interface HomeBaseView extends Marker2 {
    }

    interface HomeView extends ListPageView {

        /**
         * 显示待支付和待确认订单的数量
         *
         * @param count
         */
        void showCount(int count);

        /**
         * 显示是否需要更新
         *
         * @param appUpdateEntity
         * @param isNeedUpdate
         */
        void showUpdate(AppUpdateEntity appUpdateEntity, boolean isNeedUpdate);

        /**
         * 显示新人有礼的优惠券
         *
         * @param giftCoupons
         */
        void showGiftCoupons(String giftCoupons);

        /**
         * 显示活动数据
         */
        void showActivity();

        /**
         * 没有活动数据
         */
        void showNoActivity();

        /**
         * 显示登录状态
         */
        void showLoginState();

        void showRedAct();

        void updateUserInfo();

        void hideGift();
    }

    /**
     * Binds BasePresenter to HomeView and HomeBaseView; HomePresenterImpl supplies each abstract
     * step.
     */
    abstract class HomePresenter extends BasePresenter<HomeView,HomeBaseView> {
        public HomePresenter(Activity activity, HomeView listView, HomeBaseView baseView) {
            super(activity, listView, baseView);
        }

        public abstract void loadActivities();
        public abstract void loadUserInfo();
        public abstract void checkUpdate();
        public abstract void checkPopup();
        public abstract void openWebLink(String serviceCode, WebLinkUrlEntity linkEntity);
    }
}
