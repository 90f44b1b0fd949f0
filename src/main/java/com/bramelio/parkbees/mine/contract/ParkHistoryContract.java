/*
 * Defines the parking-history list's MVP contract. The view supplies the query filters: a start
 * time, an end time and a car number. It shows the resulting ParkHistoryEntity list and is told
 * when a refresh completes. The abstract presenter declares a first load, paging and a count for
 * subclasses to implement.
 */
package com.bramelio.parkbees.mine.contract;

import android.app.Activity;

import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.publics.base.Marker2;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;

import java.util.List;

/**
 * @description: 停车记录contract
 */
public interface ParkHistoryContract {

   interface ParkHistoryView extends ListPageView {

        void showParkHistory(List<ParkHistoryEntity> data);

        long getStartTime();

        long getEndTime();

        String getCarNo();

        void onRefreshComplete();

    }


     interface ParkHistoryRouter extends Marker2{

    }

     abstract class ParkHistoryPresenter extends BasePresenter<ParkHistoryView,ParkHistoryRouter>{

        public ParkHistoryPresenter(Activity activity, ParkHistoryView listView, ParkHistoryRouter listNavigator) {
            super(activity, listView, listNavigator);
        }


        public abstract int getHistoryCount();


        /**
         * The token comes in as an argument, while the time range and car number are read from the
         * view.
         */
        public abstract void loadParkHistory(String token);


        public abstract void loadMore();
    }
}
