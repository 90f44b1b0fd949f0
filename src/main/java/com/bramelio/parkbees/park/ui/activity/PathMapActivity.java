/*
 * Shows a driving route on a Baidu map from the user's stored location to one parking lot passed
 * in the launching Intent. It also shows a bottom panel with that lot's details and a favourite
 * toggle. initData reads the endpoints first, then setupViews builds the map, registers this
 * activity as the route-search listener and starts the search. onGetDrivingRouteResult then draws
 * the first returned route through PathRouteOverlay. Collect and uncollect requests go through
 * ParkCollectPresenter, which receives this activity as its CollectView, and the favourite button
 * is disabled while a request is pending. The map view and the route search follow the activity
 * lifecycle and are released in onDestroy.
 */
package com.bramelio.parkbees.park.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.contract.CollectContract.CollectView;
import com.bramelio.parkbees.park.model.ParkOrderPresenter;
import com.bramelio.parkbees.park.presenter.ParkCollectPresenter;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.view.ParkNavigationDialog;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.synedex.baidumaplib.maputil.ui.DrivingRouteOverlay;
import com.synedex.baidumaplib.maputil.ui.OverlayManager;

public class PathMapActivity extends BaseActivity<ParkCollectPresenter> implements View.OnClickListener, BaiduMap.OnMapClickListener,OnGetRoutePlanResultListener,CollectView {

    /**
     * Key under which start() puts the SearchResultEntity; readRouteEndpoints reads it back with
     * getSerializableExtra.
     */
    public static final String EXTRA_DATA = "extra_data";

    int routeIndex = -1;
    //存储路线信息
    RouteLine routeLine = null;
    //用于覆盖物展示路线
    OverlayManager routeOverlay = null;
    // 地图上是否保留marker
    boolean showMarkers = true;

    MapView mapView = null;
    BaiduMap baiduMap = null;
    RoutePlanSearch routePlanSearch = null;

    /**
     * 我的位置
     */
    private double myLongitude;
    private double myLatitude;

    /**
     * 目的地经度
     */
    private double destLongitude = 0;
    /**
     * 目的地纬度
     */
    private double destLatitude = 0;

    /**
     * Initial favourite state from the caller; it only picks the button's starting image, and
     * setCollectState can replace that image later.
     */
    private boolean isFavorite;

    /**
     * When no entity was passed this stays null, the destination stays at 0,0, and the info panel
     * and collect query are skipped.
     */
    protected SearchResultEntity parkEntity = null;
    /**
     * Created on the first navigate tap and reused afterwards; the selected park is set again
     * before each show.
     */
    private ParkNavigationDialog navigationDialog;
    private ImageButton favoriteButton;


    /**
     * Launches this screen for one park; isFavorite travels under "extra_is_favorite", the same
     * key readRouteEndpoints reads with a default of false.
     */
    public static void start(Activity activity, SearchResultEntity collectEntity, boolean isFavorite) {
        Intent intent = new Intent(activity, PathMapActivity.class);
        intent.putExtra(EXTRA_DATA, collectEntity);
        intent.putExtra("extra_is_favorite", isFavorite);
        activity.startActivity(intent);
    }


    @Override
    public void initViews() {
        presenter = new ParkCollectPresenter(mActivity, this, new ParkOrderPresenter());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Endpoints must be read before setupViews, because setupViews starts the route search
        // with these coordinates and also uses isFavorite and parkEntity.
        readRouteEndpoints();
        setupViews();
    }

    private void readRouteEndpoints() {
        parkEntity = (SearchResultEntity) getIntent().getSerializableExtra(EXTRA_DATA);
        isFavorite = getIntent().getBooleanExtra("extra_is_favorite", false);
        // The stored location is kept as strings, and parseDouble throws NumberFormatException if
        // a stored value is not a number.
        myLatitude = Double.parseDouble(DBPreferences.getDefault(mActivity).getLocationLatitude());
        myLongitude = Double.parseDouble(DBPreferences.getDefault(mActivity).getLocationLongitude());
        if (parkEntity != null) {
            destLatitude = parkEntity.getLatitude();
            destLongitude = parkEntity.getLongitude();
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_path_map);
        BaiduMapOptions options = new BaiduMapOptions();
        options.compassEnabled(false).zoomControlsEnabled(false).scaleControlEnabled(false).overlookingGesturesEnabled(false);
        // The MapView is built in code with compass, zoom controls, scale and overlook gestures
        // turned off, then added to the layout's FrameLayout.
        mapView= new MapView(this,options);

        FrameLayout fl_location_map = (FrameLayout) findViewById(R.id.fl_location_map);
        fl_location_map.addView(mapView);
        // baiduMap must be assigned before SearchButtonProcess runs, since that method clears it.
        baiduMap = mapView.getMap();
        baiduMap.setOnMapClickListener(this);
        //初始化搜索模块，注册事件监听
        routePlanSearch = RoutePlanSearch.newInstance();
        // The listener is registered before the search below is issued, so the driving result is
        // delivered to onGetDrivingRouteResult.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
        //绘制行驶路线
        SearchButtonProcess(null);

        findView(R.id.iv_actionbar_back_left).setOnClickListener(this);
        favoriteButton = (ImageButton) findView(R.id.bt_collection);
        favoriteButton.setOnClickListener(this);
        // Only the filled image is set here; otherwise the layout's default image stays.
        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.neaby_parking_favorites_click);
        }
        // Runs after favoriteButton is assigned; the collected-state query is sent only for a
        // logged-in user with a park.
        checkCollectState();
        if (parkEntity != null) {
            showParkInfoPanel();
        }
    }

    /**
     * Fills the bottom panel from parkEntity and reveals the navigate button; setupViews calls it
     * only when parkEntity is non-null.
     */
    private void showParkInfoPanel() {
        View view = findView(R.id.ic_bottom);

        TextView boothNum = (TextView) view.findViewById(R.id.tv_park_name);
        TextView tv_park_distance = (TextView) view.findViewById(R.id.tv_park_distance);
        TextView tv_park_vacant = (TextView) view.findViewById(R.id.tv_park_vacant);
        TextView tv_payment = (TextView) view.findViewById(R.id.tv_payment);
        TextView tv_a_vertical = (TextView) view.findViewById(R.id.tv_a_vertical);

        TextView tv_free_leave_time = (TextView) view.findViewById(R.id.tv_free_leave_time);
        TextView tv_park_first_cost = (TextView) view.findViewById(R.id.tv_park_first_cost);
        //添加地图导航按钮
        view.findViewById(R.id.ll_benth_destartnavegation).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_benth_destartnavegation).setOnClickListener(this);

        String plolname = parkEntity.ploname;
        // Names longer than 10 characters are cut to the first 10 plus "...", so a 12-character
        // name shows 10 characters and the ellipsis; names of 10 or fewer are shown whole.
        if (10 < plolname.length()) {
            boothNum.setText(plolname.substring(0, 10) + "...");
        } else {
            boothNum.setText(parkEntity.ploname);
        }
        tv_park_distance.setText(mActivity.getString(R.string.park_distance_tx, parkEntity.distanceStr));
        //车位状态
        DensityUtils.setVacantText(mActivity, parkEntity, tv_park_vacant, R.style.empty_parking_space_black_text_style);
        //收费方式
        if (parkEntity.isOnLinePay()) {
            tv_payment.setText(mActivity.getString(R.string.park_payment_online));
        } else {
            tv_payment.setText(mActivity.getString(R.string.park_payment_cash));
        }
        // The first-price line is visible only when firstprice is non-empty. Its visibility must
        // be set before the free-time block, because that block reads it.
        if (!TextUtils.isEmpty(parkEntity.firstprice)) {
            tv_park_first_cost.setText(mActivity.getString(R.string.park_price_tx, mActivity.getString(R.string.company_element, parkEntity.firstprice)));
            tv_park_first_cost.setVisibility(View.VISIBLE);
        } else {
            tv_park_first_cost.setVisibility(View.GONE);
        }
        // A free time of 0 or less hides the line. From 60 upward it is shown in hours by integer
        // division, so 90 becomes 1 hour; below 60 it is shown as minutes, for example 45.
        if (0 < parkEntity.getFreestarttime()) {
            tv_free_leave_time.setVisibility(View.VISIBLE);
            String time;
            if (60 <= parkEntity.getFreestarttime()) {
                time = mActivity.getString(R.string.company_time_hour, String.valueOf(parkEntity.getFreestarttime() / 60));
            } else {
                time = mActivity.getString(R.string.company_time_minute, String.valueOf(parkEntity.getFreestarttime()));
            }
            // The wording changes depending on whether the first-price line is visible.
            if (tv_park_first_cost.getVisibility() == View.VISIBLE) {
                tv_free_leave_time.setText(mActivity.getString(R.string.park_free_leave_time, time));
            } else {
                tv_free_leave_time.setText(mActivity.getString(R.string.park_free_leave_time_no_first, time));
            }
        } else {
            tv_free_leave_time.setVisibility(View.GONE);
        }
        // The vertical separator is hidden only when both the free-time line and the first-price
        // line are hidden.
        if (tv_free_leave_time.getVisibility() == View.GONE && tv_park_first_cost.getVisibility() == View.GONE) {
            tv_a_vertical.setVisibility(View.GONE);
        } else {
            tv_a_vertical.setVisibility(View.VISIBLE);
        }
    }

    private void checkCollectState() {
        if (AccountSession.isLoggedIn(mActivity)) {
            if (parkEntity != null) {
                presenter.queryCollected(parkEntity.id);
            }
        }
    }

    /**
     * 发起路线搜索
     */
    public void SearchButtonProcess(View v) {
        // The View argument is not read, and setupViews passes null. The kept route and all map
        // overlays are cleared first, so the old route is gone while the new result is pending.
        routeLine = null;
        //重置浏览节点的路线数据
        baiduMap.clear();
        LatLng mylatlng = new LatLng(myLatitude, myLongitude);
        LatLng destlatlng = new LatLng(destLatitude, destLongitude);
        //创建地点坐标类
        PlanNode mynode = PlanNode.withLocation(mylatlng);
        PlanNode destnode = PlanNode.withLocation(destlatlng);

        // The search answers asynchronously through the registered listener; nothing is drawn
        // here.
        routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(mynode).to(destnode));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {

    }



    /**
     * Shows a failure toast for a null result or any error code. Only a non-null result with
     * NO_ERROR is drawn: its first route line is kept in routeLine, drawn with PathRouteOverlay,
     * set as the marker click handler, and the map is zoomed to fit it.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(PathMapActivity.this, getString(R.string.path_map_get_fail_tip), Toast.LENGTH_SHORT).show();
        }
        if ((result == null || result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) && result != null
                && result.error == SearchResult.ERRORNO.NO_ERROR) {
            routeIndex = -1;
            routeLine = result.getRouteLines().get(0);
            //创建DrivingRouteOvelray实例

            DrivingRouteOverlay overlay = new PathRouteOverlay(baiduMap);

            routeOverlay = overlay;
            baiduMap.setOnMarkerClickListener(overlay);

            //获取第一条路线信息
            DrivingRouteLine firstRoute = result.getRouteLines().get(0);
            //设置路线数据
            overlay.setData(firstRoute);
            //绘制
            overlay.addToMap();
            overlay.zoomToSpan();
        }
    }

    /**
     * A driving overlay that swaps in this app's start and terminal marker images and its route
     * line colour.
     */
    private class PathRouteOverlay extends DrivingRouteOverlay {

        public PathRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // The marker bitmap is decoded from resources on every call while showMarkers is true.
            return showMarkers ? BitmapDescriptorFactory.fromResource(R.drawable.near_here_location) : null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return showMarkers ? BitmapDescriptorFactory.fromResource(R.drawable.near_benth_identy) : null;
        }

        @Override
        public int getLineColor() {
            // The line colour is read from resources each time it is requested.
            return mActivity.getResources().getColor(R.color.text_yellow);
        }

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult result) {

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_actionbar_back_left:
                finish();
                break;
            case R.id.ll_benth_destartnavegation://导航到这里
                // The dialog is created once; the park is set before every show, so the dialog
                // always refers to the current entity.
                if (navigationDialog == null) {
                    navigationDialog = new ParkNavigationDialog(mActivity);
                }
                navigationDialog.setSelectedPark(parkEntity);
                navigationDialog.show();

                EventTracker.reportEvent(mActivity, "MapLookGoHere");
                break;
            case R.id.bt_collection:
                // Chooses collect or cancel from the presenter's current state, not from
                // isFavorite. Login is checked first, with request code 100 for a collect attempt
                // and 101 for a cancel. The button is disabled before the request to block
                // repeated taps and stays disabled until setCollectEnabled(true) is called.
                if (!presenter.isCollected()) {
                    if (checkLogin(100)) {//收藏
                        favoriteButton.setEnabled(false);
                        presenter.collect(parkEntity.id);
                        EventTracker.reportEvent(mActivity, "MapLookClickCollect");
                    }
                } else {//取消收藏
                    if (checkLogin(101)) {
                        favoriteButton.setEnabled(false);
                        presenter.cancelCollect(parkEntity.id);
                        EventTracker.reportEvent(mActivity, "MapLookClickUnCollect");
                    }
                }
                break;
        }
    }

    /**
     * Returns true only when logged in. Otherwise it opens LoginActivity for a result with the
     * given code, unless a LoginActivity is already found open. It returns false in both cases, so
     * the caller does nothing for now.
     */
    protected boolean checkLogin(int requestCode) {
        if (!AccountSession.isLoggedIn(mActivity)) {
            if (App.getInstance().findActivityBySimpleName(LoginActivity.class) == null) {
                NetworkUtils.startForResult(this, LoginActivity.class, requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * Switches between the filled and empty favourite images; this is the CollectView callback.
     */
    @Override
    public void setCollectState(boolean collected) {

        if (collected) {
            favoriteButton.setImageResource(R.drawable.neaby_parking_favorites_click);
        } else {
            favoriteButton.setImageResource(R.drawable.neaby_parking_favorites);
        }
    }

    @Override
    public void setCollectEnabled(boolean enable) {
        favoriteButton.setEnabled(enable);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the empty map closes any open info window.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves POI taps unhandled here.
        return false;
    }

    @Override
    protected void onPause() {
        // Map view lifecycle calls are forwarded before the super call.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The route search is released before the map view is destroyed.
        routePlanSearch.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
