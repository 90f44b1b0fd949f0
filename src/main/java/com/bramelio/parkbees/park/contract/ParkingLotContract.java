/*
 * Groups the view, model and abstract presenter for a parking lot detail screen. The presenter
 * loads lot data by park id and manages its favorite state. The view shows the details and the
 * favorite state, and has separate notices for missing fee information and for no network.
 */
package com.bramelio.parkbees.park.contract;

import android.app.Activity;

import com.bramelio.parkbees.park.entity.ParkingLotListEntity;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface ParkingLotContract {
    interface ParkDetailView extends ListPageView {
        void setFavoriteState(boolean isFavorite);

        void setCollectEnabled(boolean enable);

        void showDetail(ParkingLotListEntity entity);

        void showNoFeeInfo();

        void showNoNetwork();
    }

    interface ParkDetailModel extends Marker2 {
    }

    abstract class ParkDetailBasePresenter extends BasePresenter<ParkDetailView, ParkDetailModel> {
        public ParkDetailBasePresenter(Activity activity, ParkDetailView view, ParkDetailModel model) {
            super(activity, view, model);
        }

        public abstract boolean isCollected();

        /**
         * The flag is passed on each load to mark whether the call is a refresh.
         */
        public abstract void loadParkLots(String parkId, boolean isRefresh);

        public abstract void queryCollected(String parkId);

        public abstract void collect(String parkId);

        public abstract void cancelCollect(String parkId);
    }
}
