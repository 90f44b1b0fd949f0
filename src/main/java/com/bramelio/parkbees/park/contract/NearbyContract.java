/*
 * Describes the nearby-parking map screen as a view interface and an abstract presenter base on
 * BasePresenter. The view side covers the map widget, markers, nearest-lot display, the result
 * pager and offline map download. The presenter side covers locating, nearby search results, the
 * BeeSay item, map listeners and animated map moves. Search results are read back one at a time
 * through getResultCount and getSearchResult instead of as a list.
 */
package com.bramelio.parkbees.park.contract;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.model.LatLng;
import com.bramelio.parkbees.park.entity.BeeSayEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.base.BasePresenter;
import com.bramelio.parkbees.publics.base.ListPageView;
import com.bramelio.parkbees.publics.base.Marker2;

public interface NearbyContract {
    interface NearbyMapView extends ListPageView {
        void computeNearest();

        void onRefreshState(boolean hasResult);

        void downloadOfflineMap(String cityName);

        void setTrafficVisible(boolean visible);

        void addParkMarkers();

        void refreshNearest();

        BaiduMap getBaiduMap();

        void resetMapState();

        void refreshPagerAdapter();

        void selectPosition(int index);

        void showPager();

        void closePager();

        void moveToLocation(LatLng latLng);
    }

    interface NearbyView extends Marker2 {
    }

    abstract class NearbyMapPresenterBase extends BasePresenter<NearbyMapView, NearbyView> {
        /**
         * Keeps the Activity passed to the constructor for subclasses to use directly.
         */
        protected Activity context;

        public NearbyMapPresenterBase(Activity activity, NearbyMapView view, NearbyView model) {
            super(activity, view, model);
            this.context = activity;
        }

        public abstract boolean isAnimateEnabled();

        public abstract void setAnimateEnabled(boolean enabled);

        public abstract void initMap(BaiduMap.OnMapLoadedCallback callback);

        public abstract void locate();

        public abstract void startLocating(boolean animate);

        public abstract void stopLocating();

        public abstract boolean hasSearchResults();

        /**
         * Takes the point to search around.
         */
        public abstract void searchNearby(LatLng location);

        public abstract int getResultCount();

        public abstract SearchResultEntity getSearchResult(int position);

        public abstract BeeSayEntity getBeeSay();

        public abstract void loadBeeSay();

        public abstract void setMapStatusListener(BaiduMap.OnMapStatusChangeListener listener);

        public abstract void setMapTouchListener(BaiduMap.OnMapTouchListener listener);

        public abstract void animateMapStatus(MapStatusUpdate update);
    }
}
