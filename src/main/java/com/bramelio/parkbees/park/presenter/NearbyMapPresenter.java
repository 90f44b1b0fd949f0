/*
 * Drives the nearby-parking map screen on the Baidu map. initMap must run first: it wires the map,
 * the marker overlay, the location client and the geocoder, and almost every other method
 * dereferences the objects it creates. Fixes arrive in LocationUpdateListener, which throttles
 * them, keeps locationData, persists coordinates and city data to DBPreferences, and on the first
 * fix centers the map, checks the city and reverse-geocodes the address. searchNearby fetches
 * lots; handleSearchResult stores them, fills in distances from the last fix and has
 * MapOverlayController draw one marker per lot, using the lot's list position as the marker
 * z-index so a click maps back to a pager position.
 */
package com.bramelio.parkbees.park.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.contract.NearbyContract.NearbyMapPresenterBase;
import com.bramelio.parkbees.park.contract.NearbyContract.NearbyMapView;
import com.bramelio.parkbees.park.contract.NearbyContract.NearbyView;
import com.bramelio.parkbees.park.entity.BeeSayEntity;
import com.bramelio.parkbees.park.entity.IsValidCityEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.network.ParkingApi;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.SpUtils;
import com.synedex.baidumaplib.maputil.ui.OverlayManager;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 附近地图页面业务层
 */

public class NearbyMapPresenter extends NearbyMapPresenterBase {
    /**
     * Last accepted fix. It is null until the first successful fix and again after release(), and
     * while null computeDistances is skipped.
     */
    public MyLocationData locationData;
    /**
     * Size of the list last stored by handleSearchResult; hasSearchResults and the lookups below
     * check against it.
     */
    public int resultCount;
    /**
     * Time in ms of the last handled callback, failures included. It starts at 0, so the first
     * successful fix always passes the 1500 ms throttle.
     */
    long lastLocateTime;
    private List<SearchResultEntity> searchResults;
    /**
     * First entry of the last non-empty loadBeeSay response; an empty response does not clear it.
     */
    private BeeSayEntity beeSay;
    private BaiduMap baiduMap;
    /**
     * Both draws the lot markers and receives marker clicks.
     */
    private MapOverlayController markerClickHandler;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private GeoCoder geoCoder;
    private ReverseGeoCodeListener geoCodeListener;
    private MyLocationConfiguration locationConfig;
    /**
     * Preference file holding the coordinates of the first fix, used to center the map on the next
     * startup. Whichever of initMap or the listener constructor runs first creates it.
     */
    private SpUtils firstLocationPrefs;
    protected String cityName = "";
    /**
     * Passed as the radius argument of getNearbyParkingLots.
     */
    protected final int searchRadius = 5000;
    /**
     * maxZoom and minZoom are handed to setMaxAndMinZoomLevel; defaultZoom is used whenever the
     * map is centered on a point.
     */
    protected final int maxZoom = 18;
    protected final int minZoom = 10;
    protected final int defaultZoom = 16;
    /**
     * Handed to setScanSpan, so once started the client delivers periodic fixes about every 2000
     * ms.
     */
    private final int scanSpanMs = 2000;
    /**
     * firstAnimate lets the first search response redraw the map, and animateEnabled lets one
     * later response do so. needsLocationAnimate makes the next accepted fix move the map, and
     * locationRequested makes it re-apply the location config. locationFailed limits the failure
     * toast to once per streak, and firstLocate selects the first-fix branch.
     */
    private boolean firstAnimate = true, animateEnabled = true, needsLocationAnimate = false,
            locationRequested = false, locationFailed = false, firstLocate = true;
    /**
     * Read once here and never updated afterwards, so every checkCityValid response in this
     * presenter posts an initCityInfo event while it is true.
     */
    protected boolean firstInitCity;


    public NearbyMapPresenter(Activity context, NearbyMapView view, NearbyView viewi) {
        super(context, view, viewi);
        firstInitCity = DBPreferences.getDefault(context).isFirstInitCityInfo();
    }

    public List<SearchResultEntity> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<SearchResultEntity> searchResults) {
        this.searchResults = searchResults;
    }

    @Override
    public boolean isAnimateEnabled() {
        return animateEnabled;
    }

    @Override
    public void setAnimateEnabled(boolean animateEnable) {
        animateEnabled = animateEnable;
    }

    /**
     * Turns a search response into view state. For a null or empty list it resets refreshing and
     * closes the pager, and it leaves the earlier searchResults and resultCount as they were.
     */
    private void handleSearchResult(SearchResultEntity data) {

        List<SearchResultEntity> searchPoiResponse = data.data;
        view.onRefreshState(true);

        if (searchPoiResponse == null || searchPoiResponse.size() == 0) {
            view.onRefreshState(false);
            view.closePager();
            return;
        } else {
            searchResults = searchPoiResponse;
        }

        // Must be set before setupMarkerClick, because getOverlayOptions counts markers through
        // resultCount.
        resultCount = searchResults.size();

        // Without a fix, each spot keeps whatever distance value it arrived with.
        if (locationData != null) {
            computeDistances();
        }
        setupMarkerClick();
        view.refreshPagerAdapter();
        LogUtils.info("NetWorkCount");
        if (hasSearchResults()) {
            view.addParkMarkers();
        }
        view.refreshNearest();
    }

    /**
     * Order matters here: the marker handler and location config must exist before the first fix
     * or marker click, and the client is only configured, not started; startLocating starts it.
     */
    @Override
    public void initMap(BaiduMap.OnMapLoadedCallback mapLoadedCallback) {
        baiduMap = view.getBaiduMap();
        baiduMap.setOnMapLoadedCallback(mapLoadedCallback);
        baiduMap.setBuildingsEnabled(false);
        markerClickHandler = new MapOverlayController(baiduMap);
        baiduMap.setOnMarkerClickListener(markerClickHandler);
        // Shrinks the location icon to 0.66 of its decoded size, so a 90×90 drawable becomes about
        // 59×59.
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(loadScaledBitmap(R.drawable.near_here_location, (float) 0.66));
        locationConfig = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, markerIcon);
        baiduMap.setMyLocationConfigeration(locationConfig);
        baiduMap.setMaxAndMinZoomLevel(maxZoom, minZoom);
        if (firstLocationPrefs == null) {
            firstLocationPrefs = new SpUtils(context, "frist_location");
        }
        // Coordinates are stored as strings, so until a first fix has been saved these defaults
        // center the map. Double.parseDouble throws if the stored text is not numeric.
        String latitude = (String) firstLocationPrefs.get("latitude", String.class, "22.54152");
        String longitude = (String) firstLocationPrefs.get("longitude", String.class, "114.010659");
        double latitudes = Double.parseDouble(latitude);
        double longitudes = Double.parseDouble(longitude);
        MapStatusUpdate update = MapStatusUpdateFactory
                .newLatLngZoom(new LatLng(latitudes, longitudes), defaultZoom);
        baiduMap.animateMapStatus(update);
        locationClient = new LocationClient(context);
        locationListener = new LocationUpdateListener();
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for fixes in the Baidu map's own coordinate system, so they can be drawn
        // without conversion.
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpanMs);
        option.disableCache(false);
        // Fixes then carry the city, city code and province that saveLocationCity stores.
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        geoCoder = GeoCoder.newInstance();
    }

    @Override
    public void locate() {
        needsLocationAnimate = true;
        locationClient.requestLocation();
    }

    @Override
    public void startLocating(boolean animate) {
        if (locationClient != null) {
            LogUtils.info("startRequestLocation");
            baiduMap.setMyLocationEnabled(true);
            locationRequested = true;
            if (!firstLocate && animate) {
                needsLocationAnimate = true;
            }
            // A running client only needs a fresh request; a stopped one is started, and starting
            // it begins the periodic scans.
            if (locationClient.isStarted()) {
                locationClient.requestLocation();
            } else {
                locationClient.start();
            }

        }
    }

    @Override
    public void stopLocating() {
        if (locationClient != null) {
            baiduMap.setMyLocationEnabled(false);
            LogUtils.info("stopRequestLocation");
            locationClient.stop();
        }
    }

    @Override
    public boolean hasSearchResults() {
        return (searchResults != null && resultCount != 0);
    }

    @Override
    public void searchNearby(LatLng location) {
        SimpleCallback<SearchResultEntity> callback = new SimpleCallback<SearchResultEntity>(context, view) {
            @Override
            public void onSuccess(SearchResultEntity data) {
                if (firstAnimate) {
                    firstAnimate = false;
                    clearMap();
                    LogUtils.debug("isFirstAnimate  true ");
                    handleSearchResult(data);
                } else {
                    if (animateEnabled) {
                        clearMap();
                        LogUtils.debug("isFirstAnimate  false ");
                        handleSearchResult(data);
                        animateEnabled = false;
                    }
                }
            }

            @Override
            protected void onStart(ApiException e) {
                dismissView();
            }

            @Override
            protected void onFinish(ApiException e) {
                dismissView();
            }
        };
        Subscription subscribe = ParkingApi.getInstance()
                .getNearbyParkingLots(context, location, searchRadius)
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscribe);
    }

    @Override
    public int getResultCount() {
        if (hasSearchResults()) {
            return resultCount;
        }
        return 0;
    }

    @Override
    public SearchResultEntity getSearchResult(int position) {
        if (hasSearchResults() && position < resultCount) {
            return searchResults.get(position);
        }
        return null;
    }

    @Override
    public BeeSayEntity getBeeSay() {
        return beeSay;
    }

    @Override
    public void loadBeeSay() {
        SimpleCallback<BeeSayEntity> callback = new SimpleCallback<BeeSayEntity>(context, view) {
            @Override
            public void onSuccess(BeeSayEntity data) {
                List<BeeSayEntity> beeSayEntities = data.data;
                if (beeSayEntities != null) {
                    if (!beeSayEntities.isEmpty()) {
                        beeSay = beeSayEntities.get(0);
                        view.setTrafficVisible(true);
                    } else {
                        view.setTrafficVisible(false);
                    }
                } else {
                    view.setTrafficVisible(false);
                }
            }

            @Override
            protected void onStart(ApiException e) {
                view.setTrafficVisible(false);
            }

            @Override
            protected void onFinish(ApiException e) {
                view.setTrafficVisible(false);
            }
        };
        Subscription subscribe = ParkingApi.getInstance()
                .getBeeSayList()
                .compose(RxTransformers.applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.add(subscribe);
    }

    @Override
    public void setMapStatusListener(BaiduMap.OnMapStatusChangeListener listener) {
        baiduMap.setOnMapStatusChangeListener(listener);
    }

    @Override
    public void setMapTouchListener(BaiduMap.OnMapTouchListener listener) {
        baiduMap.setOnMapTouchListener(listener);
    }

    @Override
    public void animateMapStatus(MapStatusUpdate update) {
        baiduMap.animateMapStatus(update);
    }

    @Override
    public void release() {
        stopLocating();
        locationData = null;
    }

    private void dismissView() {
        LogUtils.debug("dismissView   clearBaduMap");
        clearMap();
        view.closePager();
    }

    /**
     * Removes every overlay on the map, lot markers included, and lets the view reset its own
     * marker state.
     */
    private void clearMap() {
        if (baiduMap != null) {
            baiduMap.clear();
            view.resetMapState();
        }
    }

    /**
     * Decodes the resource, scales it through a Matrix with filtering, and recycles the full-size
     * bitmap, so only the scaled copy stays in memory.
     */
    public Bitmap loadScaledBitmap(int resId, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap markerBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap scaledBitmap = Bitmap.createBitmap(markerBitmap, 0, 0, markerBitmap.getWidth(), markerBitmap.getHeight(), matrix, true);
        markerBitmap.recycle();
        return scaledBitmap;
    }

    /**
     * Re-registers the handler, because another listener may have replaced it, and then adds the
     * overlays built by getOverlayOptions.
     */
    public void setupMarkerClick() {
        baiduMap.setOnMarkerClickListener(markerClickHandler);
        markerClickHandler.addToMap();
    }

    protected void computeDistances() {
        if (searchResults != null && resultCount > 0) {
            for (SearchResultEntity spot : searchResults) {
                double lat1 = locationData.latitude;
                double lng1 = locationData.longitude;
                double lat2 = spot.getLatitude();
                double lng2 = spot.getLongitude();
                // Each spot's distance is overwritten. The spot's coordinates come first in the
                // calcDistance arguments, each pair as longitude then latitude.
                spot.distance = GeoUtils.calcDistance(lng2, lat2, lng1, lat1);
            }
        }
    }

    /**
     * The listener is created once and reused; the address arrives later, asynchronously, in
     * onGetReverseGeoCodeResult.
     */
    private void reverseGeocode(LatLng latLng) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(latLng);
        if (geoCodeListener == null) {
            geoCodeListener = new ReverseGeoCodeListener();
        }
        geoCoder.setOnGetGeoCodeResultListener(geoCodeListener);
        geoCoder.reverseGeoCode(option);
    }

    class ReverseGeoCodeListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Persists the reverse-geocoded address for other screens to read.
            DBPreferences.getDefault(context).setLocationAddress(result.getAddress());
        }
    }

    public class LocationUpdateListener implements BDLocationListener {
        public LocationUpdateListener() {
            if (null == firstLocationPrefs) {
                firstLocationPrefs = new SpUtils(context, "frist_location");
            }
        }

        @Override
        public void onReceiveLocation(BDLocation receivedLoc) {
            try {
                // 返回码 167、63、62 按定位失败处理
                if (receivedLoc == null) {
                    if (locationData != null) {
                        baiduMap.setMyLocationData(locationData);
                    }
                    // The timestamp also moves on failure. For example, a failure at 10000 ms
                    // followed by a success at 11000 ms gives a span of 1000, so that success is
                    // skipped unless needsLocationAnimate is set.
                    lastLocateTime = System.currentTimeMillis();
                    if (!locationFailed) {
                        ToastUtils.show(context, R.string.common_no_network_get_address_fail);
                        locationFailed = true;
                    }
                    DBPreferences.getDefault(context).setLocationFail(locationFailed);
                } else if (receivedLoc.getLocType() == 167 || receivedLoc.getLocType() == 63 || receivedLoc.getLocType() == 62) {
                    if (locationData != null) {
                        baiduMap.setMyLocationData(locationData);
                    }
                    lastLocateTime = System.currentTimeMillis();
                    if (!locationFailed) {
                        locationFailed = true;
                    }
                    DBPreferences.getDefault(context).setLocationFail(locationFailed);
                } else {
                    if (locationFailed) {
                        locationFailed = false;
                    }
                    DBPreferences.getDefault(context).setLocationFail(locationFailed);
                    // Periodic fixes arrive about 2000 ms apart and pass; a fix from locate() that
                    // arrives soon after passes only because it sets needsLocationAnimate.
                    long span = System.currentTimeMillis() - lastLocateTime;
                    // 距上次定位不足 1500ms 且无需移动地图时不刷新图层
                    if (span >= 1500 || needsLocationAnimate) {
                        LogUtils.info("时间间隔  " + span);
                        locationData = new MyLocationData.Builder()
                                .accuracy(receivedLoc.getRadius())
                                .direction(receivedLoc.getDirection())
                                .latitude(receivedLoc.getLatitude())
                                .longitude(receivedLoc.getLongitude())
                                .build();
                        LatLng locatedLoc = new LatLng(receivedLoc.getLatitude(), receivedLoc.getLongitude());
                        DBPreferences.getDefault(context).setLocationLatitude(String.valueOf(receivedLoc.getLatitude()));
                        DBPreferences.getDefault(context).setLocationLongitude(String.valueOf(receivedLoc.getLongitude()));

                        // The first accepted fix after startLocating re-applies the location
                        // config. Otherwise the drawn location is updated only when span ≥ 1500,
                        // so an animate-only fix inside the window updates locationData but not
                        // the dot.
                        if (locationRequested) {
                            baiduMap.setMyLocationData(locationData);
                            baiduMap.setMyLocationConfigeration(locationConfig);
                            locationRequested = false;
                        } else if (span >= 1500) {
                            baiduMap.setMyLocationData(locationData);
                            LogUtils.info("定位成功：时间间隔为" + span);
                        }

                        // The first fix stores the city, saves its coordinates for initMap to use
                        // on the next startup, and runs the city check. It also centers the map
                        // and fetches the address; firstLocate then stays false for the life of
                        // the presenter.
                        if (firstLocate) {

                            cityName = receivedLoc.getCity();
                            firstLocationPrefs.put("latitude", String.valueOf(receivedLoc.getLatitude()));
                            firstLocationPrefs.put("longitude", String.valueOf(receivedLoc.getLongitude()));
                            saveLocationCity(receivedLoc);
                            firstLocate = false;
                            LogUtils.info("第一次定位");
                            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(locatedLoc, defaultZoom);
                            baiduMap.animateMapStatus(update);
                            reverseGeocode(locatedLoc);

                        } else if (needsLocationAnimate) {
                            // Compares the city without its "市" suffix, because saveLocationCity
                            // stores it that way, so a city that is unchanged is not saved and
                            // checked again.
                            if (!receivedLoc.getCity().replace("市", "")
                                    .equals(DBPreferences.getDefault(context).getLocationCityName()))
                                saveLocationCity(receivedLoc);
                            needsLocationAnimate = false;
                            view.moveToLocation(locatedLoc);
                            reverseGeocode(locatedLoc);
                        }
                        lastLocateTime = System.currentTimeMillis();
                        // Called for every accepted fix, not only the first one.
                        view.downloadOfflineMap(receivedLoc.getCity());
                    } else {
                        // The skipped fix still restarts the 1500 ms window.
                        lastLocateTime = System.currentTimeMillis();
                        needsLocationAnimate = false;
                        LogUtils.info("定位失败:  时间间隔为" + span);
                    }
                }
            } catch (Throwable t) {
                if (null != t) LogUtils.info(t.getMessage());
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Starts the asynchronous validity check and then stores the city code and name. The "市"
     * suffix is stripped from the name, and the "省" suffix from the province, which is stored only
     * when present.
     */
    private void saveLocationCity(BDLocation location) {
        checkCityValid(location.getCityCode());
        DBPreferences.getDefault(context).setLocationCityCode(location.getCityCode());
        DBPreferences.getDefault(context).setLocationCityName(location.getCity().replace("市", ""));
        if (!TextUtils.isEmpty(location.getProvince())) {
            DBPreferences.getDefault(context).setLocationCityProvince(location.getProvince().replace("省", ""));
        }
    }


    /**
     * Builds one marker per search result, using the result's list position as the z-index, so
     * onMarkerClick can turn a marker back into a pager position.
     */
    private class MapOverlayController extends OverlayManager {

        public MapOverlayController(BaiduMap map) {
            super(map);
        }

        @Override
        public List<OverlayOptions> getOverlayOptions() {
            if (!hasSearchResults()) return null;
            List<OverlayOptions> options = new ArrayList<>();
            // Both descriptors are created once per call and shared by all the markers in it;
            // reformstatus 3 picks the identified icon.
            BitmapDescriptor work_unchoose = BitmapDescriptorFactory.fromResource(R.drawable.near_benth_noidenty);
            BitmapDescriptor work_choosed = BitmapDescriptorFactory.fromResource(R.drawable.near_benth_identy);
            for (int i = 0; i < getResultCount(); i++) {
                SearchResultEntity spot = getSearchResult(i);
                if (spot.reformstatus==3) {
                    options.add(new MarkerOptions().position(spot.getLoction()).icon(work_choosed).zIndex(i));
                }else {
                    options.add(new MarkerOptions().position(spot.getLoction()).icon(work_unchoose).zIndex(i));
                }

            }

            return options;
        }

        @Override
        public boolean onPolylineClick(Polyline polyline) {
            return false;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // The z-index holds the result's position, set in getOverlayOptions. Returning true
            // consumes the click even when the index is negative.
            int index = marker.getZIndex();

            if (index >= 0) {
                view.selectPosition(index);
                EventTracker.reportEvent(context,"NearClickMapPaoPao");
                view.showPager();
            }
            return true;
        }
    }

    @SuppressWarnings("SimplifiableIfStatement")
    protected void checkCityValid(String cityCode) {
        if ((!TextUtils.isEmpty(cityCode))) {
            SimpleCallback<IsValidCityEntity> simpleCallback = new SimpleCallback<IsValidCityEntity>(context, view) {
                @Override
                public void onSuccess(IsValidCityEntity data) {
                    if (data.isValidCity()) {
                        DBPreferences.getDefault(context).setLocationCityValid(true);
                    } else {
                        DBPreferences.getDefault(context).setLocationCityValid(false);
                    }
                    if (firstInitCity) {
                        DBPreferences.getDefault(context).setFirstInitCityInfo();
                        RxBus.getDefault().post(data.isValidCity(), "initCityInfo");
                    }
                }

                @Override
                protected void onStart(ApiException e) {
                    if (firstInitCity) {
                        DBPreferences.getDefault(context).setFirstInitCityInfo();
                        RxBus.getDefault().post(false, "initCityInfo");
                    }
                }

                @Override
                protected void onFinish(ApiException e) {
                    if (firstInitCity) {
                        DBPreferences.getDefault(context).setFirstInitCityInfo();
                        RxBus.getDefault().post(false, "initCityInfo");
                    }
                }
            };
            Subscription subscribe = ParkingApi.getInstance().checkValidCity(cityCode)
                    .compose(RxTransformers.applySchedulers(true, view))
                    .subscribe(simpleCallback);
            networkHelper.add(subscribe);
        }
    }


}
