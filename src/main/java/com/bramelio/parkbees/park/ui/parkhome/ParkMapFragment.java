/*
 * Shows nearby parking lots on a Baidu map, drawing each result within range as an ImageView
 * marker pinned to map coordinates and keeping one highlighted marker in step with a bottom pager
 * popup. A presenter owns locating, searching and the result list, and this fragment reacts
 * through the view-contract callbacks and decides when a new search is worth issuing. Map movement
 * is tracked by a status listener plus a polling checker that treats a gesture as finished once
 * the status stops changing. A Handler then runs a delayed refresh that either starts a new search
 * or reselects the nearest result. Visibility, resume and pause hooks reset the markers and
 * reschedule that refresh, while a promo view and an offline-map download sit alongside.
 */
package com.bramelio.parkbees.park.ui.parkhome;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.park.contract.NearbyContract;
import com.bramelio.parkbees.park.model.ParkAreaPresenter;
import com.bramelio.parkbees.park.presenter.NearbyMapPresenter;
import com.bramelio.parkbees.park.entity.BeeSayEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.network.ParkingApi;
import com.bramelio.parkbees.park.ui.view.ParkPagerPopup;
import com.bramelio.parkbees.publics.base.BaseFragment;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.receiver.MapReceiver;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.RecyclerViewPager;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.SpUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 附近的界面
 */
@SuppressLint("ValidFragment")
public class ParkMapFragment extends BaseFragment<NearbyMapPresenter> implements
        BaiduMap.OnMapLoadedCallback, MKOfflineMapListener,NearbyContract.NearbyMapView,
        RecyclerViewPager.OnPageChangedListener{

    /**
     * Created and replaced by getBaiduMap and set to null in onDestroy, which is why lifecycle
     * methods check it before use.
     */
    protected MapView mapView;
    /**
     * True from the start of a map gesture until its finish is handled; while set, both Handler
     * messages do nothing and scheduleRefresh returns early.
     */
    private boolean isMoving;
    /**
     * 动画时长（milliseconds）
     */
    protected final int scrollDuration = 1000;
    /**
     * 地图滚动超过该距离（单位:米）才刷新附近停车场
     */
    protected final int moveThreshold = 5000;
    /**
     * 地图状态检测延迟时间（ms）
     */
    protected final long delayMs = 100;
    protected final int zoomLevel = 16;

    /**
     * Message that re-evaluates the map after it settles; it is always sent delayed by delayMs
     * right after removeMessages, so a burst of triggers collapses into one run.
     */
    private static final int MSG_REFRESH = 0x10002;

    private View rootView;
    private ScaleAnimation scaleAnimation;
    private ImageView selectedMarker;
    /**
     * Index into the presenter's results of the highlighted lot; -1 means nothing is highlighted,
     * and resetMapState restores that.
     */
    private int currentIndex = -1;
    /**
     * Cleared by focusItem so the onPageChanged callback caused by the programmatic pager scroll
     * is ignored once, and set back by that same callback.
     */
    private boolean pageChangeEnabled = true;
    /**
     * Set by resetSelected so that onAnimationEnd clears a still-running scale; onAnimationStart
     * resets it so a fresh highlight is not cancelled.
     */
    private boolean pendingClear = false;
    private ImageButton trafficButton;
    /**
     * One view per drawn result; emptied by clearMarkers, and addParkMarkers only rebuilds it when
     * it is empty.
     */
    private List<ImageView> markerViews;
    private ParkPagerPopup pagerPopup;
    private MapReceiver mapReceiver;
    /**
     * The point results are ranked against and searches are issued for; set from the stored
     * location, the settled map target, or moveToLocation.
     */
    private LatLng center;
    /**
     * 无数据的标志，不需要设置动画,为了方便刷新
     */
    private boolean noData = true;
    /**
     * 是否是动画地图
     */
    private boolean animateMap = false;
    /**
     * 是否需要离开后重新加载数据. 用于防止在跨界面(第一次进入)时，多次更新数据,由于在visible和地图加载之间有间隙(地图加载完后也发送了一次消息)
     * 跨界面时，onInvisible中调用了remove消息的操作
     */
    private boolean refreshPending = false;

    /**
     * Mirrors onVisible and onInvisible; scheduleRefresh does nothing while this is true, so a
     * hidden fragment never queues a refresh.
     */
    private boolean invisible = true;
    /**
     * Latest status seen by the listener; StatusChecker hands it to onMapStatusChangeFinish when
     * it decides the gesture is over.
     */
    private MapStatus lastStatus;
    /**
     * Where the last search was issued; shouldMoveMap measures drift from this point.
     */
    private LatLng lastRequestLocation;

    private View adView;
    private ImageView beeSayImage;

    protected final int MSG_SHOWSELECTED = 0x10001;


    /**
     * Bound to the thread that creates the fragment; both cases skip their work while a gesture is
     * in progress, so stale selections and refreshes never land mid-move.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Highlights the lot closest to center: if it is already current, the existing
                // marker is made visible and its pop animation replayed; otherwise selection moves
                // to it, which also scrolls the pager.
                case MSG_SHOWSELECTED:
                    if (!isMoving) {
                        if (selectedMarker != null) {
                            selectedMarker.setVisibility(View.VISIBLE);
                            if (nearestIndex == currentIndex) {
                                LogUtils.log("SameIndex");
                                if (scaleAnimation == null) {
                                    initScaleAnimation();
                                }
                                selectedMarker.startAnimation(scaleAnimation);
                            } else {
                                LogUtils.log("DiffirentIndex");
                                selectPosition(nearestIndex);
                            }
                        } else {
                            selectPosition(nearestIndex);
                        }
                    }

                    break;
                case MSG_REFRESH:
                    // shouldMoveMap runs first and may start a new search as a side effect; only
                    // when it declines, or skipRefresh is set, are current results reselected and
                    // hidden markers shown again. noData is read after shouldMoveMap, which may
                    // have just cleared it.
                    if (!isMoving && (!shouldMoveMap(center) || skipRefresh) && !noData) {
                        refreshNearest();
                        showMarkers();
                        presenter.setAnimateEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Detaches every marker view from the map and empties the list so addParkMarkers will build a
     * fresh set.
     */
    private void clearMarkers() {
        if (markerViews != null && markerViews.size() > 0) {
            for (ImageView imageView : markerViews) {
                mapView.removeView(imageView);
            }
            markerViews.clear();
        }
    }

    private void showMarkers() {
        if (markerViews != null && markerViews.size() > 0) {
            for (ImageView imageView : markerViews) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used while the map moves; the views stay attached so showMarkers can bring them back without
     * rebuilding them.
     */
    private void hideMarkers() {
        if (markerViews != null && markerViews.size() > 0) {
            for (ImageView imageView : markerViews) {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Order matters: the popup and buttons exist before the presenter is bound to the map, and
     * locating starts last, after the status listener has been registered.
     */
    private void initViews(View view) {
        initTrafficButton(view);
        registerMapLoaded();
        bindListeners();
        //开始定位
        setPresenterActive(true);
    }

    /**
     * Besides the traffic button, this creates the pager popup with this fragment as its page
     * listener and asks the presenter to load the promo data.
     */
    private void initTrafficButton(View view) {
        pagerPopup = new ParkPagerPopup(activity, presenter);
        pagerPopup.setPageChangeListener(this);

        initAdView(view);
        trafficButton = (ImageButton) view.findViewById(R.id.trafic_switch_cb);
        trafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the promo view anchored at the button's horizontal centre; only VISIBLE
                // and GONE are handled, so an INVISIBLE view is left as is. Its image is refreshed
                // only when the presenter already holds an entry with a url.
                switch (adView.getVisibility()) {
                    case View.VISIBLE:
                        NetworkUtils.hideAt(adView, (trafficButton.getLeft() + trafficButton.getRight()) / 2,
                                (trafficButton.getBottom() - trafficButton.getTop()) / 2);
                        break;
                    case View.GONE:
                        EventTracker.reportEventValue(activity, "beeSayClick", "beeSayClickID", 1);
                        BeeSayEntity beeSayEntity = presenter.getBeeSay();
                        if (beeSayEntity != null && beeSayEntity.url != null) {
                            showBeeSay(beeSayEntity);
                        }
                        adView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        if (presenter != null) {
            presenter.loadBeeSay();
        }

    }

    /**
     * 显示小蜜蜂的广告
     */
    private void showBeeSay(BeeSayEntity entity) {
        // Requests an image sized to the popup: width is screen width minus 80dp and height is 5/9
        // of that, e.g. a 1080px screen at density 3 gives 1080-240=840 by 840*5/9=466 after
        // integer division.
        String imageUrl = ParkingApi.getInstance().getBeeSayImageUrl(entity,
                String.valueOf(getPopupWidth()), String.valueOf(getPopupWidth() * 5 / 9));
        NetworkUtils.showAt(adView, (trafficButton.getLeft() + trafficButton.getRight()) / 2,
                (trafficButton.getBottom() - trafficButton.getTop()) / 2);
        ImageLoaderHelper.displayLogoImage(getActivity(), beeSayImage, imageUrl);
    }

    private int getPopupWidth() {
        return KeyboardUtils.getScreenWidth(getContext()) - DensityUtils.dpToPx(getActivity(), 80.0F);
    }

    private void initAdView(View view) {
        adView = view.findViewById(R.id.include_ad_view);
        beeSayImage = (ImageView) view.findViewById(R.id.iv_pop_beesay);

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广告界面
                BeeSayEntity entity = presenter.getBeeSay();
                // Without a loaded entry or url the tap only shows a toast; otherwise it opens the
                // url in the web screen under the promo title.
                if (entity == null || entity.url == null) {
                    ToastUtils.show(activity, R.string.common_get_address_fail);
                    return;
                }
                EventTracker.reportEventValue(activity, "beeSayDetailClick", "beeSayDetailClickID", 1);
                WebLinkUrlEntity entity1 = new WebLinkUrlEntity();
                entity1.applinkurl = entity.url;
                entity1.pagetitle = activity.getString(R.string.ad_web_title);
                WebActivity.start(activity, entity1, 1);
            }
        });
    }

    /**
     * Runs from onCreate, before any view exists; the receiver registered here is unregistered in
     * onDestroy.
     */
    protected void initComponents() {
        initScaleAnimation();
        registerReceiver();

    }

    private void registerReceiver() {
        mapReceiver = new MapReceiver(getActivity());
        mapReceiver.register();
    }

    /**
     * 初始化动画效果
     */
    private void initScaleAnimation() {
        // Grows the marker from 1x to 1.4x around a pivot at half its width and 85% of its height,
        // over 100 ms with deceleration; fillAfter keeps it enlarged after the run ends.
        scaleAnimation = new ScaleAnimation(1, 1.4f, 1, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.85f);
        scaleAnimation.setDuration(100);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A new run cancels any clear requested for an earlier run.
                pendingClear = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pendingClear) {
                    if (selectedMarker != null) {
                        selectedMarker.clearAnimation();
                    }
                    pendingClear = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 绑定地图完成监听
     */
    private void registerMapLoaded() {
        // Set before binding so the first refresh after the map appears always issues a search
        // instead of waiting for 5 km of drift.
        animateMap = true;
        presenter.initMap(this);
    }

    private void bindListeners() {
        //注意不是mapView
        rootView.findViewById(R.id.requestLocButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skipRefresh is cleared first because setPresenterActive ignores requests while
                // it is set; then markers are wiped and locating restarts.
                skipRefresh = false;
                resetMapState();
                setPresenterActive(true);
            }
        });

        // The same listener object is driven both by the SDK and by StatusChecker's synthetic
        // finish call.
        presenter.setMapStatusListener(statusListener);
    }

    @Override
    public void onMapLoaded() {
        LogUtils.log("onMapLoaded");
        // Acts only when the park tab's map page is showing and a stored location exists, "-1" in
        // either coordinate meaning none; the stored strings become the centre and a refresh is
        // queued.
        if (GlobalState.currentTab == MainActivity.TAB_PARK && ParkMainFragment.currentPage == ParkMainFragment.pageMap && !"-1".equals(DBPreferences.getDefault(activity).getLocationLatitude()) && !"-1".equals(DBPreferences.getDefault(activity).getLocationLongitude())) {
            center = new LatLng(Double.parseDouble(DBPreferences.getDefault(activity).getLocationLatitude()), Double.parseDouble(DBPreferences.getDefault(activity)
                    .getLocationLongitude()));
            // Clears isMoving so the queued refresh is not skipped by the handler's moving check.
            isMoving = false;
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, delayMs);
        }
    }

    /**
     * Result index closest to center, written by computeNearest and read by the MSG_SHOWSELECTED
     * case.
     */
    private int nearestIndex;

    /**
     * 判断是否需要移动地图,主要是用于地图加载完成消息和visible消息的整合处理，使得在刷新的时候无论什么头天没有多余的刷新
     */
    private boolean shouldMoveMap(LatLng location) {
        // Returns true only when it has just issued a search through updateCenter; checks run in
        // priority order and each consuming branch clears its flag. Example: last search at A and
        // center now 6 km away gives 6000 > 5000 and a new search, while 3 km away returns false
        // and the caller only reselects.
        if (location == null) {
            return false;
        }
        //是否是没有数据,ismapLoad
        if (noData || animateMap) {
            LogUtils.log("isNoneData=" + noData + "  isAnimateMap=" + animateMap);
            animateMap = false;
            noData = false;
            refreshPending = false;
            presenter.setAnimateEnabled(true);
            updateCenter(location);
            return true;
        }
        // Set by scheduleRefresh, so returning to the screen always searches again even if the map
        // has not moved.
        if (refreshPending) {
            refreshPending = false;
            presenter.setAnimateEnabled(true);
            updateCenter(location);
            return true;
        }
        // With no previous search location there is nothing to measure against, so no search
        // starts here.
        if (lastRequestLocation == null) {
            return false;
        }
        final boolean needRefresh = GeoUtils.calcDistance(location.longitude, location.latitude, lastRequestLocation.longitude, lastRequestLocation.latitude) > moveThreshold;
        if (needRefresh) {
            presenter.setAnimateEnabled(true);
            updateCenter(location);
            return true;
        } else {
            return false;
        }
    }

    @RxBusReact(clazz = SearchResultEntity.class, tag = ChangeMapEvent.CHANGE_MAP)
    public void changeMapStatus(final SearchResultEntity entity) {
        // A coordinate of exactly 0 in either axis is treated as missing and ignored; otherwise
        // after 100 ms the map animates to zoom 16 on the lot and the pager opens. animateMap is
        // cleared so this move alone does not force a search; the distance rule decides at the
        // next refresh.
        if (entity != null) {
            LogUtils.log("执行了changeMapViewStatus");
            if (entity.getLatitude() == 0 || entity.getLongitude() == 0) {
                return;
            }
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateMap = false;
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(entity.getLatitude(), entity.getLongitude()), 16f);
                    presenter.animateMapStatus(mapStatusUpdate);
                    showPager();
                }
            }, 100);
        }
    }

    /**
     * 停车场列表更新
     */
    private void updateCenter(LatLng location) {
        // Recording the location before searching lets shouldMoveMap measure later drift from it.
        this.lastRequestLocation = location;
        presenter.searchNearby(location);
    }

    public interface ChangeMapEvent {
        String CHANGE_MAP = "changemap";
    }

    @Override
    public void computeNearest() {
        // center must be set whenever results exist, since it is read for each one; refreshNearest
        // checks this. The loop keeps a running minimum, the else branch carrying the old minimum
        // forward: distances 800, 300, 500 give index 0, then 1 at 300, and 500 keeps 300, so
        // nearestIndex is 1. The message is posted even with no results, pointing at 0.
        nearestIndex = 0;
        if (presenter.hasSearchResults()) {
            double nearestDistance = 0.0;
            for (int i = 0; i < presenter.getResultCount(); i++) {
                SearchResultEntity parkingEntity = presenter.getSearchResult(i);
                double distance;
                double lat = center.latitude;
                double lon = center.longitude;
                double destLat = parkingEntity.getLatitude();
                double destLon = parkingEntity.getLongitude();
                distance = GeoUtils.calcDistance(destLon, destLat, lon, lat);
                if (i == 0) {
                    nearestIndex = 0;
                } else if (distance < nearestDistance) {
                    nearestIndex = i;
                } else {
                    distance = nearestDistance;
                }
                nearestDistance = distance;

            }
        }
        handler.sendEmptyMessage(MSG_SHOWSELECTED);
    }

    @Override
    public void onRefreshState(boolean hasResult) {

    }


    /**
     * 离线地图功能代码
     */
    private MKOfflineMap offlineMap;
    protected SpUtils spUtils;

    @Override
    public void downloadOfflineMap(String cityName) {
        // Blank names are ignored. The city must match exactly one search record, and a download
        // starts only on network type 1, with external storage mounted and no download flagged in
        // preferences. init registers this fragment as listener again on each call.
        if (cityName == null || cityName.isEmpty()) {
            return;
        }
        if (offlineMap == null) {
            offlineMap = new MKOfflineMap();
        }
        offlineMap.init(this);
        int id = findCityId(cityName);
        if (id == -1) {
            return;
        }
        // 仅在网络类型为 1、存储卡已挂载且没有下载任务时下载
        if (NetworkUtils.getNetworkType(getActivity()) == 1 && Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED) && !(boolean) spUtils.get("offLineMapDownloadIsING",
                Boolean.class, false)) {
            // A city already in the local list is not started here: an unfinished entry is removed
            // and the call ends, and a finished one is left alone.
            ArrayList<MKOLUpdateElement> localMapList = offlineMap.getAllUpdateInfo();
            for (int i = 0; i < localMapList.size(); i++) {
                if (localMapList.get(i).cityID == id) {
                    if (localMapList.get(i).status != MKOLUpdateElement.FINISHED) {
                        offlineMap.remove(id);
                        return;
                    } else {
                        return;
                    }
                }
            }
            offlineMap.start(id);
            // The stored flag blocks further downloads until onGetOfflineMapState sees an update
            // reach ratio 100.
            spUtils.put("offLineMapDownloadIsING", true);
        }
    }

    @Override
    public void onGetOfflineMapState(int i, int i1) {
        // Only event type 0 is handled; i1 is the city id whose progress is read, and a ratio of
        // 100 releases the download flag.
        switch (i) {
            case 0:
                MKOLUpdateElement update = offlineMap.getUpdateInfo(i1);
                if (update != null) {
                    if (update.ratio == 100) {
                        spUtils.put("offLineMapDownloadIsING", false);
                    }
                }
                break;
        }
    }

    private int findCityId(String address) {
        // Names matching several cities, or none, give -1 so no download starts.
        ArrayList<MKOLSearchRecord> records1 = offlineMap.searchCity(address);
        if (records1 != null && records1.size() == 1) {
            return records1.get(0).cityID;
        }

        return -1;
    }

    @Override
    public void setTrafficVisible(boolean visible) {
        // Only hides; a later call with true does not show the button again.
        if (!visible) {
            trafficButton.setVisibility(View.GONE);
        }
    }

    /**
     * 给停车场添加标记
     */
    @Override
    public void addParkMarkers() {
        // Builds markers only when none exist, so repeated calls do not duplicate them;
        // resetMapState must clear the list before a new set can appear.
        if ((markerViews == null || markerViews.size() == 0) && presenter.hasSearchResults()) {
            if (markerViews == null) {
                markerViews = new ArrayList<>();
            }
            for (int i = 0; i < presenter.getResultCount(); i++) {
                SearchResultEntity searchResultEntity = presenter.getSearchResult(i);
                // Only results whose distance field, cut to an int, is at most 300 get a marker,
                // so 300.9 qualifies and 301 does not. The tag holds the result index, not the
                // list position, so a click selects the right pager page even when results were
                // skipped.
                if ((int) searchResultEntity.distance <= 300) {
                    LatLng location = searchResultEntity.getLoction();
                    // mapMode pins the view to the lot's coordinate so it moves with the map.
                    MapViewLayoutParams layoutParams = new MapViewLayoutParams.Builder()
                            .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                            .position(location).build();
                    Bitmap bitmap = createMarkerBitmap(searchResultEntity);
                    ImageView imageView = new ImageView(getActivity());
                    imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    imageView.setImageBitmap(bitmap);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setTag(i);
                    mapView.addView(imageView);
                    markerViews.add(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (int) v.getTag();
                            selectPosition(position);
                            showPager();
                            EventTracker.reportEvent(activity, "NearClickMapPaoPao");
                        }
                    });
                }

            }
        }
    }

    /**
     * 更新adapter后，选中更新
     */
    @Override
    public void refreshNearest() {
        // Ranking is skipped until a centre is known.
        if (center != null) {
            computeNearest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();

    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_near, container, false);
        return rootView;
    }

    @Override
    protected void onViewCreated(View view) {
        // Created before initViews so it is ready for downloadOfflineMap.
        spUtils = new SpUtils(getContext(), "parkbees_sp");
        initViews(view);
    }

    @Override
    public void onResume() {
        // Forwards the lifecycle to the map view, then queues a refresh marked as pending so
        // results are searched again.
        if (mapView != null) {
            mapView.onResume();
        }
        scheduleRefresh();
        super.onResume();
    }


    @Override
    public void initParams() {
        presenter = new NearbyMapPresenter(activity, this, new ParkAreaPresenter());
    }



    /**
     * 不可见的时候停止定位
     */
    @Override
    public void onInvisible() {
        // Stops locating, which is ignored while skipRefresh is set, and closes the pager.
        invisible = true;
        setPresenterActive(false);
        dismissPager();
    }


    /**
     * 主动刷新，比如可以手动更新
     */
    @Override
    protected void onVisible() {
        // Clears skipRefresh so locating can resume, wipes markers and selection, and queues a
        // forced refresh.
        invisible = false;
        skipRefresh = false;
        resetMapState();
        scheduleRefresh();

    }

    /**
     * Static, so every instance shares it and it can be set from outside; while true, start and
     * stop locating calls are ignored and MSG_REFRESH reselects even when a search was just
     * issued.
     */
    public static boolean skipRefresh = false;

    /**
     * 是否执行刷新
     */
    private void scheduleRefresh() {
        // Needs a known centre, a visible screen and a still map; refreshPending makes the queued
        // refresh search again whatever the distance.
        if (center == null || invisible || isMoving) {
            return;
        }

        handler.removeMessages(MSG_REFRESH);
        refreshPending = true;
        handler.sendEmptyMessageDelayed(MSG_REFRESH, delayMs);
    }

    /**
     * 如果skipRefresh=true,外面的地图已经停止定位了,跟着也停止定位
     */
    private void setPresenterActive(boolean active) {

        // Does nothing while skipRefresh is set or the fragment is detached from its activity.
        if (skipRefresh || getActivity() == null) {
            return;
        }

        if (active) {
            if(presenter != null){
                presenter.startLocating(true);
            }
        } else {
            if (presenter != null) {
                presenter.stopLocating();
            }
        }

    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped first so no refresh or selection runs against a released
        // presenter or destroyed map.
        handler.removeCallbacksAndMessages(null);
        presenter.release();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }

        if (mapReceiver != null) {
            mapReceiver.unregister();
        }

        super.onDestroy();
    }

    @Override
    public BaiduMap getBaiduMap() {
        // Each call builds a new MapView with compass, zoom and scale controls and overlook
        // gestures off, fades it in over 1.8 s, adds it to the container and makes it the current
        // mapView.
        BaiduMapOptions mapOptions = new BaiduMapOptions();
        mapOptions.compassEnabled(false);
        mapOptions.zoomControlsEnabled(false);
        mapOptions.scaleControlEnabled(false);
        mapOptions.overlookingGesturesEnabled(false);
        //创建动画
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        animation.setDuration(1800);
        //重新实例化mapview
        mapView = new MapView(getActivity(), mapOptions);
        mapView.startAnimation(animation);
        FrameLayout mapContainer = (FrameLayout) rootView.findViewById(R.id.fl_localtion_map);
        mapContainer.addView(mapView);
        // A tap on the map closes the pager; POI taps return false and are left to the SDK.
        mapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                dismissPager();
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }
        });

        return mapView.getMap();
    }

    @Override
    public void resetMapState() {
        // -1 lets the next selectPosition act for any index, and the emptied marker list lets
        // addParkMarkers build again.
        currentIndex = -1;
        clearSelectedMarker();
        clearMarkers();
        if (mapView != null) {
            mapView.refreshDrawableState();
        }
    }

    @Override
    public void refreshPagerAdapter() {
        pagerPopup.updateAdapter();
    }


    /**
     * 滑动到下一个选中项
     * 速度快的时候在onPageSelected会回调多次：假设当前是1，滑动速度较快时，所有2、3、4、5等都会回调
     *
     * @param index 索引
     */
    @Override
    public void selectPosition(int index) {
        LogUtils.log("scrollToPosition" + index);
        //点击
        if (currentIndex == -1||currentIndex != index) {
            focusItem(index);
            pagerPopup.scrollToItem(index, scrollDuration);
        }
    }


    @Override
    public void showPager() {
        if (pagerPopup != null) {
            pagerPopup.showAtBottom(rootView);
        }
    }

    public void dismissPager() {
        // Dismisses only a popup that is showing.
        if (pagerPopup != null && pagerPopup.isShowing()) {
            pagerPopup.dismiss();
        }
    }


    @Override
    public void closePager() {
        dismissPager();
    }

    @Override
    public void moveToLocation(LatLng latLng) {
        // Also sets animateMap so the refresh after the camera arrives forces a search at the new
        // centre.
        this.center = latLng;
        animateMap = true;
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 16f);
        presenter.animateMapStatus(mapStatusUpdate);
    }

    public void focusItem(int index) {
        // A missing result leaves the old marker but still records the index and arms the one-shot
        // page-change skip.
        SearchResultEntity searchResultEntity = presenter.getSearchResult(index);
        if (searchResultEntity != null) {
            showSelectedMarker(searchResultEntity);
        }
        currentIndex = index;
        pageChangeEnabled = false;
    }

    /**
     * 显示选中泊位
     */
    private void showSelectedMarker(SearchResultEntity searchResultEntity) {
        // The old marker is detached first; the same ImageView is then added back, which requires
        // it to have no parent at that point.
        clearSelectedMarker();
        LatLng location = searchResultEntity.getLoction();
        MapViewLayoutParams layoutParams = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(location).build();
        Bitmap bitmap = createMarkerBitmap(searchResultEntity);
        if (selectedMarker == null) {
            selectedMarker = new ImageView(getActivity());
            selectedMarker.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams
                    .WRAP_CONTENT));
            selectedMarker.setImageBitmap(bitmap);
            selectedMarker.setLayoutParams(layoutParams);
            mapView.addView(selectedMarker);
        } else {
            selectedMarker.setImageBitmap(bitmap);
            selectedMarker.setLayoutParams(layoutParams);
            mapView.addView(selectedMarker);
        }
        //显示
        selectedMarker.setVisibility(View.VISIBLE);
        // The scale is replayed on every selection so the highlighted lot pops out.
        if (scaleAnimation == null) {
            initScaleAnimation();
        }
        selectedMarker.startAnimation(scaleAnimation);
    }

    private void clearSelectedMarker() {
        if (selectedMarker != null) {
            // Animation and visibility are cleared only when the marker is on screen, but it is
            // always detached from the map.
            if (selectedMarker.isShown()) {
                selectedMarker.clearAnimation();
                selectedMarker.setVisibility(View.GONE);
            }
            mapView.removeView(selectedMarker);
        }
    }

    /**
     * 重置选中的
     */
    private void resetSelected() {
        // Used at gesture start: hides the marker but keeps it attached, and arms pendingClear so
        // a running scale is cleared when it ends.
        if (selectedMarker != null) {
            pendingClear = true;
            selectedMarker.clearAnimation();
            selectedMarker.setVisibility(View.GONE);
        }
    }

    /**
     * Renders the bubble layout to a bitmap: reformstatus 3 picks one background and every other
     * value the other; measuring with UNSPECIFIED lets the view take its natural size before
     * layout and drawing into the cache.
     */
    private Bitmap createMarkerBitmap(SearchResultEntity r) {
        Bitmap bitmap;
        View view = getActivity().getLayoutInflater().inflate(R.layout.pop_ovalay_view, null);
        if (r.reformstatus == 3) {
            view.setBackgroundResource(R.drawable.near_benth_identy);
        } else {
            view.setBackgroundResource(R.drawable.near_benth_noidenty);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec
                .UNSPECIFIED));
        //设置布局位置
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();

        return bitmap;
    }

    /**
     * 地图状态连续几次不再变化时，视为移动结束
     */
    class StatusChecker implements Runnable {
        /**
         * Status count seen at the previous check.
         */
        int lastCount = 0;
        /**
         * Consecutive checks that saw no new status.
         */
        int stableCount = 0;

        /**
         * Also removes pending runs so a finished gesture stops polling.
         */
        public void reset() {
            lastCount = 0;
            stableCount = 0;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // -1 means the gesture already finished, so polling stops.
            if (statusCount == -1) {
                return;
            }
            // With no updates, runs at 100 and 200 ms raise stableCount to 1 and 2, and the run at
            // 300 ms calls finish, about 300 ms after motion stops; any new status resets the
            // count.
            if (statusCount == lastCount) {
                if (stableCount < 2) {
                    stableCount++;
                    handler.postDelayed(statusChecker, delayMs);
                } else {
                    statusListener.onMapStatusChangeFinish(lastStatus);
                }
            } else {
                stableCount = 0;
                lastCount = statusCount;
                handler.postDelayed(statusChecker, delayMs);
            }
        }
    }

    private StatusChecker statusChecker = new StatusChecker();

    /**
     * Status updates since the gesture began; -1 marks it finished so the next update starts a new
     * gesture.
     */
    private int statusCount = 0;

    /**
     * Each callback ignores events unless the park tab's map page is showing.
     */
    private BaiduMap.OnMapStatusChangeListener statusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            //截获是第一个界面.并且是在地图界面
            if (GlobalState.currentTab != MainActivity.TAB_PARK || ParkMainFragment.currentPage != ParkMainFragment.pageMap){
                return;
            }
            LogUtils.log("onMapStatusChangeStart" + SystemClock.uptimeMillis());
            // Marks the move, cancels queued refresh and selection, and stops presenter animation;
            // with data present, markers are hidden and selection reset until a refresh shows
            // them. Polling then starts from a zero count.
            isMoving = true;
            handler.removeMessages(MSG_REFRESH);
            handler.removeMessages(MSG_SHOWSELECTED);
            presenter.setAnimateEnabled(false);
            lastStatus = mapStatus;
            if (!noData) {
                resetSelected();
                hideMarkers();
            }
            statusCount = 0;
            handler.postDelayed(statusChecker, delayMs);
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            LogUtils.log("onMapStatusChangeFinish");
            //截获是第一个界面.并且是在地图界面
            if (GlobalState.currentTab != MainActivity.TAB_PARK || ParkMainFragment.currentPage != ParkMainFragment.pageMap){
                return;
            }
            // -1 stops the checker and makes the next update a new start; this runs for both the
            // SDK's finish and the checker's synthetic one, and whichever comes second finds
            // isMoving false and does nothing more.
            statusCount = -1;
            statusChecker.reset();
            //移动结束就重新加载
            if (isMoving) {
                isMoving = false;
                // The settled target becomes the new centre and a refresh is queued after delayMs.
                center = mapStatus.target;
                handler.removeMessages(MSG_REFRESH);
                handler.sendEmptyMessageDelayed(MSG_REFRESH, delayMs);
            } else {
                isMoving = false;
            }
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            //截获是第一个界面.并且是在地图界面
            if (GlobalState.currentTab != MainActivity.TAB_PARK || ParkMainFragment.currentPage != ParkMainFragment.pageMap){
                return;
            }
            LogUtils.log("onMapStatusChange" + SystemClock.uptimeMillis());
            // An update arriving after a finish is treated as a new gesture start; otherwise it is
            // recorded and counted so the checker sees motion.
            if (statusCount == -1) {
                LogUtils.log("mStatusCount == -1");
                onMapStatusChangeStart(mapStatus);
            } else {
                lastStatus = mapStatus;
                statusCount++;
            }
        }
    };

    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        LogUtils.log("newPosition:" + newPosition + "oldPosition:" + oldPosition);
        // Swallows exactly one callback after focusItem, the one its own scroll causes, and
        // re-arms.
        if (!pageChangeEnabled) {
            pageChangeEnabled = true;
            return;
        }
        if (presenter.getResultCount() <= 0) {
            return;
        }
        // Positions are reduced modulo the result count, e.g. position 12 with 5 results maps to
        // 2; negative values and the current index are ignored.
        int lastindex = newPosition % presenter.getResultCount();
        if (lastindex < 0) {
            return;
        }
        LogUtils.log("mCurIndex:" + currentIndex + "lastindex:" + lastindex);
        if (lastindex == currentIndex) {
            return;
        }

        // Unlike selectPosition this only moves the marker, since the pager is already on that
        // page.
        SearchResultEntity searchResultEntity = presenter.getSearchResult(lastindex);
        if (searchResultEntity != null) {
            showSelectedMarker(searchResultEntity);
        }
        currentIndex = lastindex;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Markers and selection are wiped whenever the fragment pauses.
        resetMapState();
    }
}
