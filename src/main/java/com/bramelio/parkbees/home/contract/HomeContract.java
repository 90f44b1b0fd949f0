/*
 * Contract for the home screen. HomeView lists the display callbacks: parking orders, car state,
 * ads, messages, articles, nearby parks and services, plus their failure and dialog cases.
 * HomeViewBase is the presenter side, bound to HomeView and HomeCallback, and declares every home
 * operation as abstract, so a concrete subclass must implement all of them. The view holds no data
 * operations; the presenter calls back into it to show the results.
 */
package com.bramelio.parkbees.home.contract;

import android.app.Activity;

import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.home.entity.ArticleEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.entity.MsgRemindEntity;
import com.bramelio.parkbees.mine.entity.MonCardEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;

import java.util.List;

/**
 * 首页
 */
public interface HomeContract {

    /**
     * Extends ListPageView, so the home screen also gets the shared list-page callbacks.
     */
    interface HomeView extends ListPageView {
        void showParkInfoList(List<CurrentParkInfoEntity> parkInfoList);

        void onCarLoadFailed();

        void onCarLoaded(CarEntity carEntity);

        /**
         * Lets the presenter lock or unlock the view.
         */
        void setViewLocked(boolean locked);

        void showParkInfo(CurrentParkInfoEntity parkInfo);

        void showAdvList(List<AdvEntity> advList);

        void showMsgRemind(List<MsgRemindEntity> msgList);

        void showErrorDialog(String msg);

        void showCarUnbound();

        void showCarLeaved();

        void clearInput();

        void showArticles(List<ArticleEntity> articles);

        void showNearbyList(List<SearchResultEntity> parkList);

        void setNearbyState(int state);

        void showServiceList(List<ServiceInfoEntity> serviceList);

        void showServiceLoadFailed();
    }

    /**
     * Marker-style callback interface; it declares no methods of its own.
     */
    interface HomeCallback extends Marker2 {
    }

    /**
     * A presenter despite its name: it extends BasePresenter with HomeView as the view and
     * HomeCallback as the callback.
     */
    abstract class HomeViewBase extends BasePresenter<HomeView, HomeCallback> {

        public HomeViewBase(Activity activity, HomeView view, HomeCallback callback) {
            super(activity, view, callback);
        }

        /**
         * Subclasses must supply this long value.
         */
        public abstract long getTs();

        public abstract void onResume();

        public abstract void fetchNonPayStatus();

        public abstract void loadServices();

        public abstract void refreshParkInfo();

        public abstract void loadCar();

        public abstract void submitPayment(String orderId, String lock, String carNumber);

        public abstract void queryParking(String orderId, int mode);

        public abstract void loadMessages();

        public abstract void cancelOrder(String articleId);

        public abstract void submitRating(String advId, String advType);

        public abstract void loadAdverts();

        public abstract void recharge(MonCardRechargeEntity rechargeEntity, MonCardEntity monCardEntity);

        public abstract void endParking(CurrentParkInfoEntity parkInfo);

        /**
         * Declared as a start and stop pair, so subclasses implement both.
         */
        public abstract void startLocation();

        public abstract void stopLocation();
    }
}
