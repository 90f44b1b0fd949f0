/*
 * Defines the MVP contract for one parking record's detail. The view shows a single
 * ParkHistoryEntity, the same entity type the history list uses. Subclasses of the abstract
 * presenter load that record by its order number.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

/**
 * @description: 停车记录详情contract
 */
public interface ParkHistoryDetailContract {

    interface ParkHistoryDetailView extends ListPageView {

        void showParkHistoryDetail(ParkHistoryEntity entity);


    }

    interface ParkHistoryDetailRouter extends Marker2{

    }

    abstract class ParkHistoryDetailPresenter extends BasePresenter<ParkHistoryDetailView,ParkHistoryDetailRouter>{

        public ParkHistoryDetailPresenter(Activity activity, ParkHistoryDetailView listView, ParkHistoryDetailRouter listNavigator) {
            super(activity, listView, listNavigator);
        }

        /**
         * The record is looked up by an order-number string alone, with no token parameter.
         */
        public abstract void loadParkHistoryDetail(String orderNo);
    }
}
