/*
 * Shows the details of one parking lot passed in through the launching intent, and reloads fuller
 * data through the presenter on every resume and every pull-to-refresh. The presenter answers
 * through showDetail, showNoFeeInfo or showNoNetwork, which fill the fee table, the feature labels
 * and the header. The header shows the lot's photo when the detail has a picture path and a Baidu
 * map centred on the lot otherwise. Favorite state lives both in isCollected, which drives the
 * icons, and in the presenter, which decides between collect and cancel. Signed-out users are sent
 * to a login screen first, and the favorite request is replayed in onActivityResult.
 */
package com.bramelio.parkbees.park.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.adapter.PlotPayListAdapter;
import com.bramelio.parkbees.park.contract.ParkingLotContract;
import com.bramelio.parkbees.park.entity.ParkingLotDetailEntity;
import com.bramelio.parkbees.park.entity.ParkingLotListEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.entity.TimePriceEntity;
import com.bramelio.parkbees.park.network.ParkingApi;
import com.bramelio.parkbees.park.presenter.ParkDetailPresenter;
import com.bramelio.parkbees.park.ui.view.ParkNavigationDialog;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.activity.PhotoActivity;
import com.bramelio.parkbees.publics.ui.view.CustomScrollView;
import com.bramelio.parkbees.publics.ui.view.avi.AVLoadingIndicatorView;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Acts as the presenter's view, its own click listener and the refresh listener for the pull-down
 * header.
 */
public class ParkingLotDetailActivity extends BaseActivity<ParkDetailPresenter> implements View.OnClickListener, ParkingLotContract.ParkDetailView, OnRefreshListener {
    /**
     * Intent key for the SearchResultEntity of the lot to show; it must be present, because
     * setupViews and every load read fields of parkingData without a null check.
     */
    public static final String EXTRA_PARKING_DATA = "extra_parking_data";
    /**
     * Intent key for the initial favorite flag; it defaults to false when absent.
     */
    public static final String EXTRA_IS_FAVORITE = "extra_is_favorite";
    /**
     * Request codes passed to the login screen so onActivityResult knows whether to replay a
     * collect or a cancel once the user is signed in.
     */
    protected static final int REQUEST_ADD_FAVORITE = 100;
    protected static final int REQUEST_REMOVE_FAVORITE = 101;
    private FrameLayout topBar;
    private TextView titleText;
    private AVLoadingIndicatorView loadingIndicator;
    private TextView loadFailTextView;
    private TextView noFeeDescription;
    private TextView feeDescriptionContent;
    private LinearLayout loadingLayout;
    private FrameLayout locationMapContainer;
    private TextView feeDescriptionText;
    private LinearLayout costLayout;
    private SmartRefreshLayout refreshLayout;
    private CustomScrollView rootScrollView;
    private TextView emptySpaceText;
    private TextView onLinePaytext;
    private TextView openParkTextview;
    private TextView electrinicParkTextview;
    private ImageButton backImageButton;
    private ImageView imageView;
    private ImageButton collectImageButton;

    /**
     * Full image URL last handed to the image loader, passed on to PhotoActivity; it is written
     * only when a non-empty picture path is loaded.
     */
    private String picturePath;

    /**
     * Map object taken from mapView on each showMap call and recentred on the lot.
     */
    private BaiduMap mapCompus;
    /**
     * Stays null until showMap first runs; the lifecycle overrides check for null before
     * forwarding calls to it.
     */
    private MapView mapView = null;
    /**
     * Marker view added to the map once and reused by later showMap calls.
     */
    private ImageView mapLocationImage;
    private ParkNavigationDialog dialog;
    protected SearchResultEntity parkingData = null;
    /**
     * Drives which favorite icon variant is shown and is forwarded to PathMapActivity;
     * setFavoriteState keeps it current.
     */
    private boolean isCollected;

    @Override
    public void initViews() {

        // The presenter gets this activity as its view, so its results come back through the
        // ParkDetailView overrides below.
        presenter = new ParkDetailPresenter(mActivity, this, new com.bramelio.parkbees.park.model.ParkDetailPresenter());

    }

    @Override
    public void initData(@Nullable Bundle bundle) {

        // Extras must be read before setupViews, which uses parkingData and isCollected straight
        // away.
        readIntentExtras();
        setupViews();
    }


    private void readIntentExtras() {
        parkingData = (SearchResultEntity) getIntent().getSerializableExtra(EXTRA_PARKING_DATA);
        isCollected = getIntent().getBooleanExtra(EXTRA_IS_FAVORITE, false);
    }

    private void setupViews() {
        // The layout is inflated here rather than in initViews, so every view lookup must come
        // after this call.
        setContentView(R.layout.activity_parking_lot_detail);
        topBar = (FrameLayout) findView(R.id.fl_top);
        titleText = (TextView) findView(R.id.tv_title);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        rootScrollView = (CustomScrollView) findView(R.id.sv_root);
        RelativeLayout headerView = (RelativeLayout) findViewById(R.id.rl_head_image);
        // header is sized from half the screen width
        KeyboardUtils.setViewHeight(KeyboardUtils.getScreenWidth(this) / 2, headerView);
        imageView = (ImageView) findViewById(R.id.iv_parking_lot_pic);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.indicator);
        loadFailTextView = (TextView) findViewById(R.id.tv_no_net);
        onLinePaytext = (TextView) findViewById(R.id.tv_onLine_pay);
        electrinicParkTextview = (TextView) findViewById(R.id.tv_electronic_parking_ticket);
        openParkTextview = (TextView) findViewById(R.id.tv_open_parking_lot);
        noFeeDescription = (TextView) findViewById(R.id.tv_no_fee_description);
        feeDescriptionContent = (TextView) findViewById(R.id.tv_fee_description_content);
        feeDescriptionText = (TextView) findViewById(R.id.tv_fee_description);
        costLayout = (LinearLayout) findViewById(R.id.ll_cost);
        collectImageButton = (ImageButton) findView(R.id.bt_collection);
        emptySpaceText = (TextView) findViewById(R.id.tv_empty_parking_spaces);
        locationMapContainer = (FrameLayout) findViewById(R.id.fl_location_map);
        imageView.setOnClickListener(this);
        collectImageButton.setOnClickListener(this);
        findView(R.id.ll_route).setOnClickListener(this);
        findView(R.id.ll_navigation).setOnClickListener(this);
        backImageButton = (ImageButton) findView(R.id.iv_actionbar_back_left);
        backImageButton.setOnClickListener(this);
        // Title, name and address come from the intent data, so they appear before any network
        // result arrives.
        titleText.setText(parkingData.ploname);
        ((TextView) findViewById(R.id.tv_parking_lot_name)).setText(parkingData.ploname);
        ((TextView) findViewById(R.id.tv_address_detailed))
                .setText(getString(R.string.park_detail_address_and_distance, parkingData.distanceStr, parkingData.address));
        // Only the favorite case needs an icon change here; otherwise the layout's own icon stays.
        if (isCollected) {
            collectImageButton.setImageResource(R.drawable.neaby_parking_favorites_click);
        }

        // Free-space text is first filled from the intent data; showDetail overwrites it with the
        // freshly loaded values.
        DensityUtils.setEmptySpaceText(this, parkingData, emptySpaceText, R.style.empty_parking_space_black_text_style);
        // The presenter is asked for the favorite state only when the user is signed in.
        loadCollectState();
        rootScrollView.setScrollViewListener(new CustomScrollView.ScrollListener() {
            @Override
            public void onScrollChanged2(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                // getLocalVisibleRect returns true while any part of the header image is still on
                // screen. The bar is then transparent with no title and icons that carry their own
                // background. Once the image scrolls out, the bar turns opaque, the title shows
                // and the no-background icons are used. Each branch picks its icon from
                // isCollected so the favorite icon stays correct.
                Rect scrollBounds = new Rect();
                scrollView.getHitRect(scrollBounds);
                if (imageView.getLocalVisibleRect(scrollBounds)) {
                    topBar.setBackgroundResource(R.color.transparent);
                    titleText.setVisibility(View.GONE);
                    backImageButton.setImageResource(R.drawable.neaby_parking_nav_back_arrow);
                    if (isCollected) {
                        collectImageButton.setImageResource(R.drawable.neaby_parking_favorites_click);
                    } else {
                        collectImageButton.setImageResource(R.drawable.neaby_parking_favorites);
                    }

                } else {
                    topBar.setBackgroundResource(R.color.actionbar_color);
                    titleText.setVisibility(View.VISIBLE);
                    backImageButton.setImageResource(R.drawable.neaby_parking_nav_back_arrow_nobg);
                    if (isCollected) {
                        collectImageButton.setImageResource(R.drawable.neaby_parking_favorites_click_nobg);
                    } else {
                        collectImageButton.setImageResource(R.drawable.neaby_parking_favorites_nobg);
                    }
                }
            }
        });

        // Only pull-to-refresh is used; load-more is turned off.
        initRefreshHeader(refreshLayout);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(this);

        // Payment logos also come from the intent data, not from the loaded detail.
        showPayLogos((RecyclerView) findViewById(R.id.pay_logo_list), this, parkingData);
    }

    /**
     * Lays the payment logos out in a two-column grid. It reuses an existing adapter through
     * refreshData, or else creates one. The list is hidden when the data, its paylist or the list
     * itself is null or empty. The context is cast to Activity, so callers must pass one.
     */
    public void showPayLogos(RecyclerView listView, Context context, SearchResultEntity data) {

        listView.setLayoutManager(new GridLayoutManager(context, 2));
        if (data != null && data.paylist != null && data.paylist.size() > 0) {
            PlotPayListAdapter adapter = (PlotPayListAdapter) listView.getAdapter();
            if (adapter == null) {
                listView.setAdapter(new PlotPayListAdapter((Activity) context, data.paylist));
            } else {
                adapter.refreshData(data.paylist);
            }
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // The map view is resumed before the detail reload that may call showMap again.
        if (mapView != null) {
            mapView.onResume();
        }
        super.onResume();
        // Reloading on every resume also refreshes the screen after coming back from the login,
        // photo or route screens.
        loadParkLotDetail();
    }

    protected void loadParkLotDetail() {
        // Any earlier failure text is hidden before the request; showNoNetwork shows it again if
        // this load fails.
        if (loadFailTextView.getVisibility() == View.VISIBLE) {
            loadFailTextView.setVisibility(View.GONE);
        }
        presenter.loadParkLots(parkingData.id, true);
    }

    private void loadCollectState() {
        if (AccountSession.isLoggedIn(mActivity)) {
            presenter.queryCollected(parkingData.id);
        }
    }

    /**
     * Puts the lot photo in the header, or falls back to the map when the path is null or empty.
     */
    public void loadParkingPicture(String path) {
        if (TextUtils.isEmpty(path)) {
            showMap();
        } else {

            // The map container is hidden so the photo is not covered by it.
            locationMapContainer.setVisibility(View.GONE);

            String img = path;
            // Absolute http or https paths are used as they are. Other paths are turned into a URL
            // through ParkingApi, sized to the screen width with height width*361/640 under
            // integer division. For example, width 1080 gives 389880/640, which is 609.
            if (!(path.startsWith("http://") || path.startsWith("https://"))){
                img = ParkingApi.getInstance().getParkingLotImageUrl(
                        path, String.valueOf(KeyboardUtils.getScreenWidth(this)),
                        String.valueOf(KeyboardUtils.getScreenWidth(this) * 361 / 640));
            }
            ImageLoaderHelper.displayImageWithListener(this, imageView, img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    // The spinner shows while loading; failure and success both end it through
                    // setPictureLoaded.
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingIndicator.show();
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    setPictureLoaded(false);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    setPictureLoaded(true);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
            // The URL is stored as soon as loading starts, whatever its outcome, so a tap opens
            // the viewer with this address.
            picturePath = img;
        }
    }

    /**
     * On failure the image becomes INVISIBLE, keeping its space, and the loading area stays
     * visible with the spinner stopped. On success the loading area goes away and the image
     * becomes visible and tappable.
     */
    private void setPictureLoaded(boolean isLoaded) {
        loadingIndicator.hide();
        if (!isLoaded) {
            imageView.setVisibility(View.INVISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setClickable(true);
        }
    }

    /**
     * Shows a map centred on the lot in place of the photo and turns off image clicks, so a tap
     * does not open the photo viewer.
     */
    private void showMap() {
        locationMapContainer.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingIndicator.hide();
        imageView.setClickable(false);
        // The MapView is built only once, with compass, zoom, scale and overlook controls off, and
        // then added to the container.
        if (mapView == null) {
            BaiduMapOptions options = new BaiduMapOptions();
            options.compassEnabled(false);
            options.zoomControlsEnabled(false);
            options.scaleControlEnabled(false);
            options.overlookingGesturesEnabled(false);
            mapView = new MapView(this, options);
            locationMapContainer.addView(mapView);
        }
        // The map is recentred on the lot's location on every call, not only when it is first
        // created.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .target(parkingData.getLoction())
                .build());
        mapCompus = mapView.getMap();
        mapCompus.setMapStatus(mapStatusUpdate);
        // Map-mode layout params tie the marker to the lot's geographic position, so it moves with
        // the map.
        MapViewLayoutParams layoutParams = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(parkingData.getLoction())
                .build();
        // A new marker bitmap is built on each call, but it is applied only when the marker view
        // is first created. Later calls just make the existing view visible.
        Bitmap bitmap = createMarkerBitmap(parkingData);
        if (mapLocationImage == null) {
            mapLocationImage = new ImageView(mActivity);
            mapLocationImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mapLocationImage.setImageBitmap(bitmap);
            // These map-mode params replace the RelativeLayout params set two lines above.
            mapLocationImage.setLayoutParams(layoutParams);
            mapView.addView(mapLocationImage);
        }
        mapLocationImage.setVisibility(View.VISIBLE);
    }

    /**
     * Renders the marker layout into a bitmap. The background depends on whether reformstatus
     * equals 3. The view is measured UNSPECIFIED so it takes its natural size, laid out at that
     * size, and its drawing cache is returned.
     */
    private Bitmap createMarkerBitmap(SearchResultEntity data) {

        View marker = getLayoutInflater().inflate(R.layout.pop_ovalay_view, null);
        if (data.reformstatus == 3) {
            marker.setBackgroundResource(R.drawable.near_benth_identy);
        } else {

            marker.setBackgroundResource(R.drawable.near_benth_noidenty);
        }

        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        marker.buildDrawingCache();
        Bitmap bitmap = marker.getDrawingCache();

        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_collection:
                // The presenter's favorite flag, not isCollected, decides between collect and
                // cancel.
                if (!presenter.isCollected()) {
                    if (checkLoginBeforeAction(REQUEST_ADD_FAVORITE)) {
                        // The button stays disabled while the request runs; setCollectEnabled is
                        // the view callback that can turn it back on. When the user is signed out,
                        // nothing is sent here, and onActivityResult sends the request after
                        // login.
                        collectImageButton.setEnabled(false);
                        presenter.collect(parkingData.id);
                        //埋点
                        EventTracker.reportEvent(mActivity, "ParkingDetailClickCollect");
                    }

                } else {
                    if (checkLoginBeforeAction(REQUEST_REMOVE_FAVORITE)) {
                        collectImageButton.setEnabled(false);
                        presenter.cancelCollect(parkingData.id);
                        //埋点
                        EventTracker.reportEvent(mActivity, "ParkingDetailClickUnCollect");
                    }
                }

                break;

            case R.id.iv_actionbar_back_left:
                finish();
                break;

            case R.id.iv_parking_lot_pic:
                Intent showPicIntent = new Intent(this, PhotoActivity.class);
                // The viewer gets the last loaded URL and a fallback drawable to use if the image
                // fails.
                showPicIntent.putExtra("imgPath", picturePath);
                showPicIntent.putExtra("imgPathFail", R.drawable.park_detail_default_logo);
                // REORDER_TO_FRONT brings an existing PhotoActivity in the task forward instead of
                // stacking a new one.
                showPicIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(showPicIntent);
                break;

            case R.id.ll_navigation:
                // The navigation dialog is created once and reused. It is given the current lot
                // before each show.
                if (dialog == null) {
                    dialog = new ParkNavigationDialog(mActivity);
                }
                dialog.setSelectedPark(parkingData);
                dialog.show();
                EventTracker.reportEvent(mActivity, "ParkingDetailClickGoHere");
                break;

            case R.id.ll_route:

                // The route map opens only when neither stored coordinate string equals "-1";
                // otherwise a location-failure toast is shown.
                if (!"-1".equals(DBPreferences.getDefault(mActivity).getLocationLatitude())
                        && !"-1".equals(DBPreferences.getDefault(mActivity).getLocationLongitude())) {
                    PathMapActivity.start(mActivity, parkingData,isCollected);
                    EventTracker.reportEvent(mActivity, "ParkingDetailClickMapLook");

                } else {
                    ToastUtils.showToast(mActivity, R.string.current_location_fail);
                }
                break;
        }
    }

    /**
     * Returns true when signed in. When signed out it returns false and opens LoginActivity for a
     * result with the given request code. It skips that step if App already tracks a
     * LoginActivity, which avoids stacking a second login screen.
     */
    protected boolean checkLoginBeforeAction(int requestCode) {
        boolean canAction = true;
        if (!AccountSession.isLoggedIn(mActivity)) {
            canAction = false;
            if (App.getInstance().findActivityBySimpleName(LoginActivity.class) == null) {
                NetworkUtils.startActivityForResult(this, LoginActivity.class, requestCode);
            }
        }
        return canAction;
    }

    /**
     * Stores the presenter's favorite result and shows the icon variant with a background. The
     * scroll listener may swap it for the no-background variant on the next scroll.
     */
    @Override
    public void setFavoriteState(boolean isFavorite) {
        this.isCollected = isFavorite;
        if (isFavorite) {
            collectImageButton.setImageResource(R.drawable.neaby_parking_favorites_click);
        } else {
            collectImageButton.setImageResource(R.drawable.neaby_parking_favorites);
        }
    }

    @Override
    public void setCollectEnabled(boolean enable) {
        collectImageButton.setEnabled(enable);
    }


    /**
     * Fills the screen from a successful load. It reads only the first entry of entity.getData(),
     * so that list must not be empty. The fee heading is always shown. The time-price table shows
     * when timeprice has entries, and the charge-rule text shows when it is non-empty. The no-fee
     * line appears only when both are hidden.
     */
    @Override
    public void showDetail(ParkingLotListEntity entity) {
        refreshLayout.finishRefresh(true);
        ParkingLotDetailEntity data = entity.getData().get(0);
        DensityUtils.setEmptySpaceText(this, data, emptySpaceText, R.style.empty_parking_space_black_text_style);
        feeDescriptionText.setVisibility(View.VISIBLE);
        List<TimePriceEntity> entityList = entity.timeprice;
        if (entityList != null && entityList.size() > 0) {
            costLayout.setVisibility(View.VISIBLE);
            showChargeRules(entityList);
        } else {
            costLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.chargerule)) {
            feeDescriptionContent.setVisibility(View.VISIBLE);
            // The charge rule is parsed as HTML with no image getter or tag handler, so only
            // built-in tags take effect.
            Spanned spanned = Html.fromHtml(data.chargerule, null, null);
            feeDescriptionContent.setText(spanned);
        } else {
            feeDescriptionContent.setVisibility(View.GONE);
        }
        if (costLayout.getVisibility() == View.GONE && feeDescriptionContent.getVisibility() == View.GONE) {
            noFeeDescription.setVisibility(View.VISIBLE);
        } else {
            noFeeDescription.setVisibility(View.GONE);
        }
        String payString;
        Drawable payDrawable;
        if (data.isOnLinePay()) {
            payString = getString(R.string.park_detail_yardman_onLine_pay);
            payDrawable = getResources().getDrawable(R.drawable.nearby_parking_details_online);
        } else {
            payString = getString(R.string.park_detail_yardman_cash_pay);
            payDrawable = getResources().getDrawable(R.drawable.nearby_parking_details_cash);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so each icon is bounded to its
        // minimum width and height.
        payDrawable.setBounds(0, 0, payDrawable.getMinimumWidth(), payDrawable.getMinimumHeight());
        onLinePaytext.setCompoundDrawables(payDrawable, null, null, null);
        onLinePaytext.setText(payString);

        String carString;
        Drawable carDrawable;
        if (data.isExternalCar()) {
            carString = getString(R.string.park_detail_yardman_open_parking_lot);
            carDrawable = getResources().getDrawable(R.drawable.nearby_parking_details_open);
        } else {
            carString = getString(R.string.park_detail_yardman_close_parking_lot);
            carDrawable = getResources().getDrawable(R.drawable.nearby_parking_details_close);
        }
        carDrawable.setBounds(0, 0, carDrawable.getMinimumWidth(), carDrawable.getMinimumHeight());
        openParkTextview.setCompoundDrawables(carDrawable, null, null, null);
        openParkTextview.setText(carString);


        Drawable electDrawable;
        // The electronic-ticket label keeps its text; only its icon and text colour show whether
        // the lot supports tickets.
        if (data.ieLectronicTicket()) {
            electDrawable = getResources().getDrawable(R.drawable.nearby_parking_details_coupon);
            electrinicParkTextview.setTextColor(getResources().getColor(R.color.text_grey_subtitle_56));
        } else {
            electDrawable = getResources().getDrawable(R.drawable.nearby_parking_details_coupon_gray);
            electrinicParkTextview.setTextColor(getResources().getColor(R.color.text_grey_none_32));
        }
        electDrawable.setBounds(0, 0, electDrawable.getMinimumWidth(), electDrawable.getMinimumHeight());
        electrinicParkTextview.setCompoundDrawables(electDrawable, null, null, null);
        // The header is filled last; an empty picture path falls back to the map through
        // loadParkingPicture.
        loadParkingPicture(data.picture);
    }

    /**
     * Builds a two-row table, with times in the top row and prices in the bottom row. Each entry
     * is one equal-weight column, so three entries give each cell a third of the width. Old rows
     * are removed first so repeated refreshes do not stack tables.
     */
    private void showChargeRules(List<TimePriceEntity> entityList) {
        costLayout.removeAllViews();
        LinearLayout firstColumnLayout = new LinearLayout(mActivity);
        LinearLayout secondColumnLayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        firstColumnLayout.setLayoutParams(containerLp);
        secondColumnLayout.setLayoutParams(containerLp);
        firstColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
        secondColumnLayout.setOrientation(LinearLayout.HORIZONTAL);
        firstColumnLayout.setBackgroundResource(R.drawable.bg_charge_rule_top);
        secondColumnLayout.setBackgroundResource(R.drawable.bg_charge_rule_bottom);
        for (int i = 0; i < entityList.size(); i++) {
            TextView textView1 = new TextView(mActivity);
            TextView textView2 = new TextView(mActivity);
            // Every cell except the last gets a divider background, so no line is drawn after the
            // final column.
            if (i != entityList.size() - 1) {
                textView1.setBackgroundResource(R.drawable.bg_charge_rule_line_top);
                textView2.setBackgroundResource(R.drawable.bg_charge_rule_line_bottom);
            }
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp1.weight = 1;
            textView1.setGravity(Gravity.CENTER);
            textView1.setPadding(DensityUtils.dip2px(mActivity,10f), DensityUtils.dip2px(mActivity,10f), DensityUtils.dip2px(mActivity,10f), DensityUtils.dip2px(mActivity,10f));
            textView2.setGravity(Gravity.CENTER);
            textView2.setPadding(DensityUtils.dip2px(mActivity,10f), DensityUtils.dip2px(mActivity,10f), DensityUtils.dip2px(mActivity,10f), DensityUtils.dip2px(mActivity,10f));
            textView1.setLayoutParams(lp1);
            textView2.setLayoutParams(lp1);
            textView1.setText(entityList.get(i).time);
            textView2.setText(entityList.get(i).price);
            firstColumnLayout.addView(textView1);
            secondColumnLayout.addView(textView2);
        }
        costLayout.addView(firstColumnLayout);
        costLayout.addView(secondColumnLayout);
    }

    /**
     * Used when the load succeeds without fee data. It ends the refresh as successful, shows the
     * map in the header and leaves only the fee heading with the no-fee line.
     */
    @Override
    public void showNoFeeInfo() {
        refreshLayout.finishRefresh(true);
        showMap();
        costLayout.setVisibility(View.GONE);
        feeDescriptionContent.setVisibility(View.GONE);
        feeDescriptionText.setVisibility(View.VISIBLE);
        noFeeDescription.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the refresh as failed, shows the failure text and hides the whole fee section, heading
     * included, until the next load.
     */
    @Override
    public void showNoNetwork() {
        refreshLayout.finishRefresh(false);
        loadFailTextView.setVisibility(View.VISIBLE);
        costLayout.setVisibility(View.GONE);
        feeDescriptionContent.setVisibility(View.GONE);
        feeDescriptionText.setVisibility(View.GONE);
        noFeeDescription.setVisibility(View.GONE);
    }

    /**
     * Replays the favorite action chosen before login, whatever the result code, but only if the
     * user is now signed in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ADD_FAVORITE:
                if (AccountSession.isLoggedIn(mActivity)) {
                    presenter.collect(parkingData.id);
                }
                break;
            case REQUEST_REMOVE_FAVORITE:
                if (AccountSession.isLoggedIn(mActivity)) {
                    presenter.cancelCollect(parkingData.id);
                }
                break;
        }
    }

    /**
     * The map view is paused and destroyed alongside the activity, but only if showMap ever
     * created it.
     */
    @Override
    protected void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Pull-to-refresh takes the same reload path as onResume.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadParkLotDetail();
    }
}
