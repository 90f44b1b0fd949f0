/*
 * Drives the home tab: it builds the header, the nearby-parking list and the article list, hands
 * loading to HomePresenter and an InterstitialAdPresenter, and draws whatever those presenters
 * report back through the HomeView and AdvertView methods. A load starts from initData, a
 * pull-to-refresh or an RxBus post tagged REFRESH_ALL_DATA, and it runs only while
 * GlobalState.currentTab is the home tab. Each data callback sets one of five loaded flags and
 * calls checkAllLoaded, which ends the refresh spinner once all five are set. Locating starts in
 * onVisible and stops in onInvisible, and a nearby-list failure records a state that decides what
 * a tap on the failure text retries.
 */
package com.bramelio.parkbees.home.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.home.contract.HomeContract;
import com.bramelio.parkbees.home.entity.ArticleEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.entity.MsgRemindEntity;
import com.bramelio.parkbees.home.model.ParkingPage;
import com.bramelio.parkbees.home.presenter.HomePresenter;
import com.bramelio.parkbees.home.ui.adapter.ArticleListAdapter;
import com.bramelio.parkbees.home.ui.adapter.NearbyParkAdapter;
import com.bramelio.parkbees.home.ui.activity.BeeNewsListActivity;
import com.bramelio.parkbees.home.ui.popup.PopAdvDialog;
import com.bramelio.parkbees.home.ui.view.home.header.HomeHeaderView;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.activity.ParkingLotDetailActivity;
import com.bramelio.parkbees.publics.base.BaseFragment;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.contract.AdvertContract;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.model.PaymentListPresenterStub;
import com.bramelio.parkbees.publics.presenter.InterstitialAdPresenter;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements View.OnClickListener, HomeContract.HomeView,
        AdvertContract.AdvertView, OnRefreshListener {

    private static final int MSG_CHECK_NETWORK = 1;
    private static final int REQUEST_LOCATION_PERMISSION = 200;
    private static final int MSG_LOAD_FAILED = 2;

    public interface RxBusKeys {
        String REFRESH_ALL_DATA = "RefreshAllData";
        String REFRESH_ITEM_FEE_DATA = "RefreshItemFeeData";
        String REFRESH_LIST_FEE_DATA = "RefreshListFeeData";

    }

    private HomeHeaderView headerView;
    private TextView nearbyTitle;
    private TextView seeAllParkingButton;
    private RecyclerView nearbyList;
    private RecyclerView beeNewsList;

    private FullyLinearLayoutManager nearbyLayoutManager;
    private FullyLinearLayoutManager newsLayoutManager;

    private NearbyParkAdapter nearbyAdapter;
    private ArticleListAdapter articleAdapter;
    private View nearbyLine;
    private PopAdvDialog popAdvDialog;
    private SmartRefreshLayout refreshLayout;
    private TextView articleEmpty;
    private TextView nearbyEmpty;
    private TextView nearbyFail;

    /**
     * One flag per data source. This class only ever sets them to true, in each source's show
     * callback (nearbyLoaded also in the load-failed message), so once all five have reported,
     * every later report finishes a refresh at once.
     */
    private boolean articleLoaded;
    private boolean parkInfoLoaded;
    private boolean msgLoaded;
    private boolean nearbyLoaded;
    private boolean advLoaded;


    /**
     * Last value passed to setNearbyState, one of HomePresenter's location constants; a tap on
     * nearbyFail picks its retry from it.
     */
    private int nearbyState;
    private View nearbyLineBottom;
    /**
     * False until the first onVisible on the home tab; from the second such call on, onVisible
     * also tries the pop-up advert.
     */
    private boolean resumed = false;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void onViewCreated(View viewContent) {
        setupViews(viewContent);
    }

    private void setupViews(View view) {
        nearbyLayoutManager = new FullyLinearLayoutManager(activity);
        nearbyLayoutManager.setScrollEnabled(false);
        newsLayoutManager = new FullyLinearLayoutManager(activity);
        newsLayoutManager.setScrollEnabled(false);
        headerView = (HomeHeaderView) view.findViewById(R.id.v_header);
        nearbyList = (RecyclerView) view.findViewById(R.id.lv_nearby);
        beeNewsList = (RecyclerView) view.findViewById(R.id.lv_bee_news);
        seeAllParkingButton = (TextView) view.findViewById(R.id.bt_see_all_parking);
        articleEmpty = (TextView) view.findViewById(R.id.tv_article_empty);
        nearbyTitle = (TextView) view.findViewById(R.id.tv_nearby_title);
        nearbyFail = (TextView) view.findViewById(R.id.tv_nearby_fail);
        nearbyEmpty = (TextView) view.findViewById(R.id.tv_nearby_empty);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        nearbyLine = view.findViewById(R.id.v_nearby_line);
        nearbyLineBottom = view.findViewById(R.id.v_nearby_line_1);
        setupRefreshHeader(refreshLayout);
        // Only pull-to-refresh is used: load-more is off, and onRefresh reruns initData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(this);
        nearbyList.setLayoutManager(nearbyLayoutManager);
        beeNewsList.setLayoutManager(newsLayoutManager);
        nearbyFail.setOnClickListener(this);
        view.findViewById(R.id.bt_see_all).setOnClickListener(this);
        seeAllParkingButton.setOnClickListener(this);
        // The second presenter is the first entry of presenters, cast to the
        // InterstitialAdPresenter that initParams adds, so initParams must have run before
        // setupViews.
        headerView.setData(presenter, (InterstitialAdPresenter) presenters.get(0));
        // One dialog is reused for every pop-up advert; show2 ignores calls while it is already
        // showing.
        popAdvDialog = new PopAdvDialog(getActivity(), R.style.Dialog_Fullscreen);
        setupNearbyAdapter();
        setupArticleAdapter();
    }


    private void setupNearbyAdapter() {
        nearbyAdapter = new NearbyParkAdapter(activity, null);
        nearbyAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current data, which showNearbyList replaces
                // on each load.
                openParkingDetail(nearbyAdapter.getData().get(position));
            }
        });
        nearbyList.setAdapter(nearbyAdapter);
    }

    private void openParkingDetail(SearchResultEntity searchResultEntity) {
        // The event is reported before the null check, so a tap on a null row is still counted but
        // opens nothing.
        EventTracker.reportEvent(activity, "ParkingListParkingDetail");
        if (searchResultEntity == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ParkingLotDetailActivity.class);
        intent.putExtra("extra_parking_data", searchResultEntity);
        intent.putExtra("extra_is_favorite", false);
        // REORDER_TO_FRONT brings a detail screen already in the task forward instead of starting
        // a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getActivity().startActivity(intent);
    }

    private void setupArticleAdapter() {
        articleAdapter = new ArticleListAdapter(activity, null);
        articleAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Builds the web request from the article: an empty title becomes "", the
                // description and share image fill the share fields, then the page opens, the
                // presenter's cancelOrder gets the article id and the read is reported. A null row
                // opens nothing.
                ArticleEntity articleEntity = articleAdapter.getData().get(position);
                if (articleEntity == null) {
                    return;
                }
                WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                webLinkUrlEntity.applinkurl = articleEntity.fileLink;
                webLinkUrlEntity.pagetitle = TextUtils.isEmpty(articleEntity.title) ? "" : articleEntity.title;
                webLinkUrlEntity.content = articleEntity.depict;
                webLinkUrlEntity.imgurl = articleEntity.shareImg;
                webLinkUrlEntity.isShare = true;
                WebActivity.start(activity, webLinkUrlEntity, 10);
                presenter.cancelOrder(articleEntity.id);
                EventTracker.reportEvent(activity, "HomeClickReadArticle");
            }
        });
        beeNewsList.setAdapter(articleAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A class name left on the header is opened once when the user comes back logged in. It is
        // cleared either way, so a later resume cannot open it again.
        if (AccountSession.isLoggedIn(getActivity()) && headerView != null && headerView.getClassName() != null) {
            Intent intent = new Intent(activity, headerView.getClassName());
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
        }
        if (headerView != null) {
            headerView.setClassName(null);
        }
    }

    @Override
    public void initParams() {
        // HomePresenter gets a new ParkingPage and the interstitial presenter gets a
        // PaymentListPresenterStub; both report back to this fragment.
        presenter = new HomePresenter(activity, this, new ParkingPage());
        addPresenter(new InterstitialAdPresenter(activity, this, new PaymentListPresenterStub()));
    }

    @Override
    protected void initData() {
        refreshAllData(true);
    }

    @RxBusReact(clazz = Boolean.class, tag = RxBusKeys.REFRESH_ALL_DATA)
    public void refreshAllData(boolean isUpdateIcon) {
        // On any other tab the call does nothing, so initData, pull-to-refresh and the RxBus post
        // have no effect until home is the current tab. On home it loads services, then starts the
        // presenter, then starts locating.
        if (GlobalState.currentTab == MainActivity.TAB_HOME) {
            presenter.loadServices();
            presenter.onStart();
            presenter.startLocation();
        }
    }

    @Override
    public void showParkInfoList(List<CurrentParkInfoEntity> currentParkInfoList) {
        parkInfoLoaded = true;
        // A null list still counts as loaded, so the refresh can finish; only the header update is
        // skipped.
        if (currentParkInfoList != null) {
            headerView.setParkInfoList(currentParkInfoList);
        }
        checkAllLoaded();
    }

    @Override
    public void onCarLoadFailed() {
        // The loading dialog closes and the header's no-network view gets this fragment as its
        // click listener.
        hideLoadingDialog();
        headerView.showNoNet(this);
    }

    @Override
    public void onCarLoaded(CarEntity carEntity) {
        headerView.setNoParkingUI(carEntity);
        // The pop-up advert is tried here after car data arrives, as well as in onVisible.
        showPopAdv();
    }

    /**
     * 显示弹窗
     */
    public void showPopAdv() {
        // The host activity must be MainActivity. The pending advert is cleared right after show2
        // whether or not show2 displayed it, so each pending advert gets one try.
        if (((MainActivity) activity).getAdvEntity() != null) {
            popAdvDialog.show2(((MainActivity) activity).getAdvEntity(), presenter);
            ((MainActivity) activity).setAdvEntity(null);
        }
    }

    @Override
    public void setViewLocked(boolean locked) {
        headerView.setLockView(locked);
    }

    @Override
    public void showParkInfo(CurrentParkInfoEntity currentParkInfoEntity) {
        parkInfoLoaded = true;
        headerView.updateParkInfo(currentParkInfoEntity);
        checkAllLoaded();
    }

    @Override
    public void showAdvList(List<AdvEntity> currentParkInfoList) {
       advLoaded = true;
        headerView.setAdvData(currentParkInfoList);
        checkAllLoaded();
    }

    @Override
    public void showMsgRemind(List<MsgRemindEntity> msgList) {
        msgLoaded = true;
        headerView.setCurrentTs(presenter.getTs());
        headerView.showMsgReminders(msgList);
        checkAllLoaded();
    }

    @Override
    public void showErrorDialog(String msg) {
        new ConfirmDialog.Builder(activity)
                .setMessage(msg)
                .setSingleButton(getString(R.string.dialog_bt_refresh))
                .setSureListener(new ConfirmDialog.SureClickListener() {

                    @Override
                    public void onSureClick(View view) {
                        // The retry reloads only the messages, not the whole page.
                        presenter.loadMessages();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.bt_refresh:
                // When getNetworkState returns 0, a loading dialog appears and a check is set for
                // 3000 ms later; if the state is still 0 then, the handler closes the dialog. The
                // full refresh runs in both cases.
                if (NetworkUtils.getNetworkState(activity) == 0) {
                    showLoadingDialog();
                    handler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 3000);
                }
                refreshAllData(true);
                break;

            case R.id.bt_see_all:
                NetworkUtils.openPage(activity, BeeNewsListActivity.class);
                break;

            case R.id.bt_see_all_parking:
                // Switches tabs by posting the park tab and a second value of 1 under the
                // setTabSelection tag rather than calling MainActivity directly.
                RxBus.getDefault().post(new Integer[]{MainActivity.TAB_PARK, 1}, "setTabSelection");
                break;

            case R.id.tv_nearby_fail:
                // Retries by the recorded failure: no location restarts locating, a failed
                // location calls the presenter's onResume, and a denied permission goes back
                // through the permission dialog.
                showLoadingDialog();
                if (nearbyState == HomePresenter.LOCATION_UNAVAILABLE) {
                    presenter.startLocation();
                } else if (nearbyState == HomePresenter.LOCATION_FAILED) {
                    presenter.onResume();
                } else if (nearbyState == HomePresenter.PERMISSION_DENIED) {
                    checkLocationPermission();
                }
                break;
        }
    }

    @Override
    public void showCarUnbound() {
        // The refresh button reloads only the park info through refreshListFee; showCarLeaved
        // below does the same.
        new ConfirmDialog.Builder(activity)
                .setMessage(getString(R.string.dialog_car_unbind_refresh_tip))
                .setSingleButton(getString(R.string.dialog_bt_refresh))
                .setSureListener(view -> refreshListFee(true))
                .build()
                .show();
    }

    @Override
    public void showCarLeaved() {
        new ConfirmDialog.Builder(activity)
                .setMessage(getString(R.string.dialog_car_leaved_refresh_tip))
                .setSingleButton(getString(R.string.dialog_bt_refresh))
                .setSureListener(view -> refreshListFee(true))
                .build()
                .show();
    }

    @Override
    public void showAdvert(AdvEntity advEntity) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reruns the first-display load; the spinner stops in checkAllLoaded.
        initData();
    }

    @RxBusReact(clazz = Boolean.class, tag = RxBusKeys.REFRESH_ITEM_FEE_DATA)
    public void refreshItemFee(boolean isUpdateIcon) {
        headerView.sendParkAction(HomePresenter.PARKING_QUERY_MODE);
    }

    @RxBusReact(clazz = Boolean.class, tag = RxBusKeys.REFRESH_LIST_FEE_DATA)
    public void refreshListFee(boolean isUpdateIcon) {
        presenter.refreshParkInfo();
    }

    @Override
    protected void onVisible() {
        // Every time the fragment becomes visible it closes any loading dialog, restarts locating
        // (stopped again in onInvisible) and removes the header placeholder; everything after that
        // runs only on the home tab.
        hideLoadingDialog();
        presenter.startLocation();
        headerView.removePlaceholder();
        if (GlobalState.currentTab == MainActivity.TAB_HOME) {
            if (!AccountSession.isLoggedIn(activity)) {
                headerView.showUnLogin();
            }
            // With getNetworkState at 0 the header's fee view is hidden and no adverts are
            // requested; otherwise the presenter loads adverts.
            if (NetworkUtils.getNetworkState(activity) == 0) {
                headerView.setShowVpFee(View.GONE);
            } else if (presenter != null) {
                presenter.loadAdverts();
            }
            // The first visible call only sets the flag, so the pop-up is not tried on the first
            // display from here; onCarLoaded tries it then.
            if (!resumed) {
                resumed = true;
            } else {
                showPopAdv();
            }
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        // Pairs with onVisible: animations and location updates stop while the tab is hidden.
        headerView.clearWaveAnimations();
        presenter.stopLocation();
    }

    @Override
    public void clearInput() {
        headerView.openParkingPay();
    }

    @Override
    public void showArticles(List<ArticleEntity> articles) {
        articleLoaded = true;
        articleAdapter.refreshData(articles);
        // A null or empty list shows the empty text and hides the list; either way it counts as
        // loaded.
        if (articles != null && articles.size() > 0) {
            articleEmpty.setVisibility(View.GONE);
            beeNewsList.setVisibility(View.VISIBLE);
        } else {
            articleEmpty.setVisibility(View.VISIBLE);
            beeNewsList.setVisibility(View.GONE);
        }
        checkAllLoaded();
    }

    @Override
    public void showNearbyList(List<SearchResultEntity> searchResultList) {
        // Only a null result shows the empty text; a non-null list, even an empty one, shows the
        // list view. In both cases the title, see-all button and divider lines appear and the
        // failure text is hidden.
        if (searchResultList == null) {
            nearbyTitle.setVisibility(View.VISIBLE);
            seeAllParkingButton.setVisibility(View.VISIBLE);
            nearbyLine.setVisibility(View.VISIBLE);
            nearbyLineBottom.setVisibility(View.VISIBLE);
            nearbyEmpty.setVisibility(View.VISIBLE);
            nearbyList.setVisibility(View.GONE);
            nearbyFail.setVisibility(View.GONE);
        } else {
            nearbyTitle.setVisibility(View.VISIBLE);
            nearbyList.setVisibility(View.VISIBLE);
            seeAllParkingButton.setVisibility(View.VISIBLE);
            nearbyLine.setVisibility(View.VISIBLE);
            nearbyLineBottom.setVisibility(View.VISIBLE);
            nearbyEmpty.setVisibility(View.GONE);
            nearbyFail.setVisibility(View.GONE);
        }
        nearbyLoaded = true;
        nearbyAdapter.refreshData(searchResultList);
        checkAllLoaded();
    }

    private void checkAllLoaded() {
        // Example: if articles, park info, messages and adverts have arrived but the nearby list
        // has neither loaded nor failed, the spinner keeps running.
        if (articleLoaded && parkInfoLoaded && msgLoaded && nearbyLoaded && advLoaded) {
            refreshLayout.finishRefresh(true);
        }
    }


    private void checkLocationPermission() {
        // Asks only when coarse or fine location is missing; with both granted, nothing happens.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // If fine location was refused before, a toast says so before the explanation dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                ToastUtils.showToast(activity, R.string.common_you_have_rejected_it_once);
            }

            // 缺少定位权限时, 弹窗说明并申请权限
            new ConfirmDialog.Builder(activity).setMessage("停车场展示功能需要使用您的位置信息权限").setCancelText(getString(R.string.cancel)).setSureText(getString(R.string.ok)).setCallback(new ConfirmDialog.ButtonCallback() {
                @Override
                public void onSureClick(View view) {
                    // PermissionGen requests both permissions under REQUEST_LOCATION_PERMISSION;
                    // the result comes back through onRequestPermissionsResult to
                    // onLocationGranted or onLocationDenied. Cancel does nothing.
                    PermissionGen.needPermission(HomeFragment.this, REQUEST_LOCATION_PERMISSION,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                }

                @Override
                public void onCancelClick(View view) {
                }
            }).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results must be forwarded to PermissionGen, or the annotated methods below are never
        // called.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_LOCATION_PERMISSION)
    public void onLocationGranted() {
        presenter.startLocation();
    }

    @PermissionFail(requestCode = REQUEST_LOCATION_PERMISSION)
    public void onLocationDenied() {
        hideLoadingDialog();
        ToastUtils.showToast(activity, R.string.common_access_to_permissions_failed);
        // Recording PERMISSION_DENIED shows the failure text and makes the next tap on it reopen
        // the permission dialog.
        setNearbyState(HomePresenter.PERMISSION_DENIED);
    }

    @Override
    public void setNearbyState(int state) {
        nearbyState = state;
        // The view changes are posted to the handler instead of being applied here, so they run
        // from its message queue.
        handler.sendEmptyMessage(MSG_LOAD_FAILED);
    }

    @Override
    public void showServiceList(List<ServiceInfoEntity> list) {
        headerView.setServiceList(list);
    }

    @Override
    public void showServiceLoadFailed() {
        headerView.showServiceLoadFailed();
    }

    /**
     * Built with the default constructor, so it uses the looper of the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_NETWORK: {
                    // Arrives 3000 ms after a refresh tap with no network, and closes the dialog
                    // only if getNetworkState still returns 0.
                    if (NetworkUtils.getNetworkState(activity) == 0) {
                        hideLoadingDialog();
                    }
                    break;
                }

                case MSG_LOAD_FAILED : {
                    // Shows the failure text in place of the list and marks nearby as loaded, so a
                    // failed lookup still lets the pull-to-refresh finish.
                    hideLoadingDialog();
                    nearbyFail.setVisibility(View.VISIBLE);
                    nearbyTitle.setVisibility(View.VISIBLE);
                    seeAllParkingButton.setVisibility(View.VISIBLE);
                    nearbyLine.setVisibility(View.VISIBLE);
                    nearbyLineBottom.setVisibility(View.VISIBLE);
                    nearbyList.setVisibility(View.GONE);
                    nearbyEmpty.setVisibility(View.GONE);
                    nearbyLoaded = true;
                    checkAllLoaded();
                    break;
                }

                default:{
                    break;
                }
            }
        }
    };
}
