/*
 * Groups the view, model and abstract presenter for a searchable parking lot list. The presenter
 * pages results with refresh and loadMore and filters them with setKeyword; the view can clear its
 * search input.
 */
package com.bramelio.parkbees.park.contract;

import android.app.Activity;

import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface ParkingListContract {
    interface NearbyView extends ListPageView {
        void clearInput();
    }

    interface NearbyModel extends Marker2 {
    }

    abstract class NearbyBasePresenter extends BasePresenter<NearbyView, NearbyModel> {
        public NearbyBasePresenter(Activity activity, NearbyView view, NearbyModel model) {
            super(activity, view, model);
        }

        public abstract void refresh();

        public abstract void loadMore();

        public abstract void setKeyword(String keyword);

        /**
         * Starting the presenter triggers a first refresh, so subclasses need not load on their
         * own at start.
         */
        @Override
        protected void onStart() {
            refresh();
        }

        @Override
        protected void onStop() {
            loadMore();
        }
    }
}
