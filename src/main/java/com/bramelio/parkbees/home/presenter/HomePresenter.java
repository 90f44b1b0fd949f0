/*
 * Drives the home screen: it loads articles, recommended services and adverts, pending messages,
 * the user's current parking orders and the nearby parking lots, and sends user actions such as
 * locking an order, recharging a month card, ending parking and rating to the server. When the
 * network type is 0, articles, services and adverts are replayed from a disk cache. Otherwise they
 * come from the network, and each successful response is written back to the cache. Baidu location
 * fixes are stored in DBPreferences, and requestLocation reads them back to search for nearby
 * lots. Every request's Subscription is registered with networkHelper.
 */
package com.bramelio.parkbees.home.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.home.contract.HomeContract.HomeCallback;
import com.bramelio.parkbees.home.contract.HomeContract.HomeView;
import com.bramelio.parkbees.home.contract.HomeContract.HomeViewBase;
import com.bramelio.parkbees.home.entity.ArticleEntity;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.entity.MsgRemindEntity;
import com.bramelio.parkbees.home.entity.NonPayStatusEntity;
import com.bramelio.parkbees.home.network.HomeRepository;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.entity.MonCardEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.mine.ui.activity.MonCardRechargeActivity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.network.ApiObserver;
import com.bramelio.parkbees.publics.network.PublicApiManager;
import com.bramelio.parkbees.publics.network.SimpleCallback;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.SpUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.synedex.core.model.BaseResponse;
import com.synedex.core.error.ApiException;
import com.synedex.core.rx.RxTransformers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

import cache.lib.disk.store.CacheManager;

/**
 * Holds the location client, the geocoder, the cache store and the last message timestamp across
 * calls. All view updates go through the inherited view, activity and networkHelper.
 */
public class HomePresenter extends HomeViewBase {

    /**
     * Codes passed to view.setNearbyState. startLocation passes PERMISSION_DENIED. requestLocation
     * passes LOCATION_UNAVAILABLE when the stored latitude is "-1" and LOCATION_FAILED when the
     * nearby search errors.
     */
    public static int PERMISSION_DENIED = 0; // 未授权
    public static int LOCATION_UNAVAILABLE = 1;
    public static int LOCATION_FAILED = 2; // 定位失败

    /**
     * requestParking compares its mode argument with this value, and only this mode acts on the
     * response.
     */
    public static int PARKING_QUERY_MODE = 2; // 停车状态查询

    private BDLocationListener locationListener;
    private LocationClient locationClient; // 定位SDK的核心类
    /**
     * Reset to false at the start of each requestLocation and set true by all three outcomes of
     * the nearby search. The one-second timer reads it to decide whether a loading dialog is still
     * needed.
     */
    private boolean locationReady; // 标记附近停车的位置已获取
    /**
     * 5 * 60 * 1000 = 300000 ms, handed to setScanSpan so the SDK keeps reporting a fix every five
     * minutes after start().
     */
    private final int scanSpan = 5 * 60 * 1000; // 定位SDK的轮询间隔

    /**
     * Created lazily by the LocationListener constructor. It keeps the last fix under the keys
     * "latitude" and "longitude", alongside DBPreferences.
     */
    private SpUtils mFristSpUtil;
    /**
     * Created together with the location client in startLocation. reverseGeocode is only reached
     * from that client's listener, so it is set by then.
     */
    private GeoCoder mSearch;
    private ReverseGeoListener reverseListener;
    /**
     * The whole data list of the latest article response, from the network or the cache.
     * loadArticles compares its size with totalCount.
     */
    private List<ArticleEntity> articles;
    /**
     * Timestamp from the last successful message response. It stays 0 until one arrives.
     */
    private long lastTs; // 记录每次获取消息的时间

    /**
     * Response code that makes requestRecharge show an error dialog instead of opening the
     * recharge screen.
     */
    private String successCode = "711";
    /**
     * Set to 1 in onStart and sent as the page number, with a page size of 10, when articles are
     * requested.
     */
    private int pageIndex;
    /**
     * Disk cache from the constructor. The three keys below store the last network responses so
     * the offline paths can replay them.
     */
    private final CacheManager cacheStore;
    private String advCacheKey = "AdvCarousel_Home";
    private String serviceCacheKey = "HomeSeverInfoList_Home";
    private String articleCacheKey = "Article";

    @Override
    public long getTs() {
        return lastTs;
    }

    public HomePresenter(Activity activity, HomeView view, HomeCallback callback) {
        super(activity, view, callback);

        // Interval has no initial delay, so loadCurrentPark runs once right after construction and
        // then every 15 minutes on the main thread. onBackpressureLatest keeps only the newest
        // tick if ticks pile up.
        Subscription poll = Observable.interval(0, 15, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureLatest()
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadCurrentPark();
                    }
                });
        networkHelper.addSubscription(poll);

        // Being final, cacheStore must be assigned here. None of the loaders that read it are
        // invoked from the constructor.
        cacheStore = CacheManager.getInstance(activity);
    }

    @Override
    public void onStart() {
        // Resets the article page before requesting, so each start asks for page 1 again.
        pageIndex = 1;

        // Network type 0 is treated as offline. Only cached articles are shown, and neither
        // messages nor the current parking orders are requested. Otherwise the three network loads
        // run independently.
        if (NetworkUtils.getNetworkType(activity) == 0) {
            loadCachedArticles();
        }else {
            loadArticles();
            loadMessagesFromNetwork();
            loadCurrentPark();
        }
    }

    /**
     * Replays the article response stored by loadArticles. The cached value is cast to
     * ArticleEntity because that is what the network path stores under articleCacheKey. Unlike the
     * network path, the full list is shown, not the first three.
     */
    private void loadCachedArticles() {
        ApiObserver<Object> observer = new ApiObserver<Object>() {
            @Override
            public void onNext(Object value) {
                ArticleEntity article = (ArticleEntity) value;
                articles = article.data;
                view.showArticles(articles);
                view.onStatusChanged(65537);
            }
        };

        Subscription cacheSub = cacheStore.get(articleCacheKey).subscribe(observer);
        networkHelper.addSubscription(cacheSub);

    }

    /**
     * Fetches article page pageIndex, 10 items per page. Any error clears the list and shows a
     * toast and status 65537. Success caches the response, shows up to three items and picks a
     * status from totalCount.
     */
    private void loadArticles() {
        SimpleCallback<ArticleEntity> callback = new SimpleCallback<ArticleEntity>(activity, view) {
            @Override
            protected void onStart(ApiException error) {
                view.showArticles(null);

                if (!TextUtils.isEmpty(error.getErrorMessage())) {
                    ToastUtils.show(activity, error.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.common_request_data_fail);
                }
                view.onStatusChanged(65537);
            }

            @Override
            protected void onFinish(ApiException failure) {
                view.showArticles(null);

                if (!TextUtils.isEmpty(failure.getErrorMessage())) {
                    ToastUtils.show(activity, failure.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.common_request_data_fail);
                }
                view.onStatusChanged(65537);
            }

            @Override
            public void onSuccess(ArticleEntity response) {
                view.showArticles(null);

                articles = response.data;

                // The cache is written before the isFinishing check, so a fresh copy is stored
                // even if the activity is closing.
                cacheStore.put(articleCacheKey, response);

                if (activity.isFinishing()) {
                    return;
                }
                // Trims to the first three items. With 7 articles, items 0 to 2 are shown. With 2,
                // both are shown. With no data the view gets null.
                List<ArticleEntity> article = null;
                if (response != null && response.data != null) {
                    article = response.data.size() > 3 ? response.data.subList(0, 3) : response.data;
                }
                view.showArticles(article);

                // Status choice: totalCount 0 gives 65540. totalCount equal to the number of
                // returned items, for example 4 and 4, gives 131075. Anything else, for example 25
                // total with 10 returned, gives 65537.
                if (response.totalCount == 0) {
                    view.onStatusChanged(65540);
                }else if (response.totalCount != 0 && articles != null && response.totalCount == articles.size()){
                    view.onStatusChanged(131075);
                }else{
                    view.onStatusChanged(65537);
                }
            }
        };

        Subscription sub = HomeRepository.getInstance()
                .loadArticleList(pageIndex, 10)
                .compose(RxTransformers.<ArticleEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void onResume() {
        requestLocation();
    }

    @Override
    public void fetchNonPayStatus() {
        SimpleCallback<NonPayStatusEntity> callback = new SimpleCallback<NonPayStatusEntity>(activity, view) {
            @Override
            protected void onStart(ApiException error) {

            }

            @Override
            protected void onFinish(ApiException e) {

            }

            @Override
            public void onSuccess(NonPayStatusEntity response) {
                // Stores true only when nonpaystatus is exactly 1. Any other value stores false.
                DBPreferences.getDefault(activity).setIsShowNonPay(1 == response.nonpaystatus);
            }
        };

        Subscription sub = HomeRepository.getInstance()
                .loadNonPayStatus()
                .compose(RxTransformers.<NonPayStatusEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    /**
     * Uses the same offline rule as onStart: network type 0 reads the service cache, anything else
     * calls the server.
     */
    @Override
    public void loadServices() {
        if (NetworkUtils.getNetworkType(activity) == 0) {
            loadCachedServices();
        } else {
            loadServicesFromNetwork();
        }
    }

    /**
     * Replays the ServiceInfoEntity cached by loadServicesFromNetwork.
     */
    private void loadCachedServices() {
        ApiObserver<Object> observer = new ApiObserver<Object>() {
            @Override
            public void onNext(Object value) {
                ServiceInfoEntity serviceInfo = (ServiceInfoEntity) value;
                view.showServiceList(serviceInfo.data);
            }
        };

        Subscription cacheSub = cacheStore.get(serviceCacheKey).subscribe(observer);
        networkHelper.addSubscription(cacheSub);
    }

    private void loadServicesFromNetwork() {
        SimpleCallback<ServiceInfoEntity> callback = new SimpleCallback<ServiceInfoEntity>(activity, view) {
            @Override
            protected void onStart(ApiException error) {
                view.showServiceList(null);
            }

            @Override
            protected void onFinish(ApiException failure) {
                // Error codes "1002" and "10021" get the dedicated load-failed view. Any other
                // failure just shows an empty service list. The same pair of codes selects a
                // separate branch in most callbacks below.
                if ("1002".equals(failure.getCode()) || "10021".equals(failure.getCode())){
                    view.showServiceLoadFailed();
                }else{
                    view.showServiceList(null);
                }
            }

            @Override
            public void onSuccess(ServiceInfoEntity response) {
                view.showServiceList(response.data);

                cacheStore.put(serviceCacheKey, response);
            }
        };

        Subscription sub = HomeRepository.getInstance()
                .loadRecommendedServices()
                .compose(RxTransformers.<ServiceInfoEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }


    /**
     * Runs on every resume and after every location callback. A one-second timer shows a loading
     * dialog if no nearby result has arrived by then and the home tab is still current. The search
     * itself uses the coordinates last stored in DBPreferences, not a fresh fix.
     */
    private void requestLocation() {
        locationReady = false;

        // 1秒后附近停车仍未返回时显示加载
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (!locationReady && GlobalState.currentTab == MainActivity.TAB_HOME) {
                            view.showLoadingDialog();
                        }
                    }
                });

        // 不在首页时不请求附近停车列表
        if (GlobalState.currentTab != MainActivity.TAB_HOME) {
            // Off the home tab, the dialog is hidden and no search is made. The timer above still
            // checks the tab itself before showing anything.
            view.hideLoadingDialog();
            return;
        }

        // A stored latitude of "-1" is treated as no usable location: the view gets
        // LOCATION_UNAVAILABLE and no search is made.
        if ("-1".equals(DBPreferences.getDefault(activity).getLocationLatitude())) {
            view.setNearbyState(LOCATION_UNAVAILABLE);
            return;
        }

        // Each outcome sets locationReady before hiding the dialog, so the pending timer will not
        // show it again afterwards.
        SimpleCallback<SearchResultEntity> callback = new SimpleCallback<SearchResultEntity>(activity, view) {
            @Override
            protected void onStart(ApiException error) {
                locationReady = true;
                view.hideLoadingDialog();
                view.setNearbyState(LOCATION_FAILED);
            }

            @Override
            protected void onFinish(ApiException failure) {
                locationReady = true;
                view.hideLoadingDialog();
                view.setNearbyState(LOCATION_FAILED);
            }

            @Override
            public void onSuccess(SearchResultEntity entity) {
                locationReady = true;
                view.hideLoadingDialog();

                // The dialog is hidden before this check, so a closing activity is still left
                // without a spinner.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Caps the list at three. With 5 lots, the first 3 are shown. With 2, both are
                // shown. An empty or missing list is passed as null, so the view sees no
                // difference between those cases.
                List<SearchResultEntity> parks = null;
                if (entity != null && entity.data != null) {
                    if (entity.data.size() > 3) {
                        parks = entity.data.subList(0, 3);
                    } else if (entity.data.size() > 0){
                        parks = entity.data;
                    }
                }
                view.showNearbyList(parks);
            }
        };

        // Parses the stored strings back to doubles. LocationListener writes them with
        // String.valueOf(double), which round-trips through parseDouble.
        Subscription sub = HomeRepository.getInstance()
                .searchNearbyParkLots(new LatLng(Double.parseDouble(DBPreferences.getDefault(activity).getLocationLatitude()),
                        Double.parseDouble(DBPreferences.getDefault(activity).getLocationLongitude())))
                .compose(RxTransformers.<SearchResultEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void refreshParkInfo() {
        loadCurrentPark();
    }

    /**
     * Shared by refreshParkInfo, onStart and the 15-minute poll. A logged-out user gets an empty
     * list and no request.
     */
    private void loadCurrentPark() {
        //判断是否登录，登录才查询停车订单
        if (!AccountSession.isLoggedIn(activity)) {
            ((HomeView) view).showParkInfoList(null);
            return;
        }

        SimpleCallback<CurrentParkInfoEntity> callback = new SimpleCallback<CurrentParkInfoEntity>(activity, view) {

            // Every outcome first clears the shown orders. Failures with "1002" or "10021" report
            // a car-load failure. Any other failure falls back to loading the bound cars instead.
            @Override
            protected void onStart(ApiException error) {
                ((HomeView) view).showParkInfoList(null);

                if (error.getCode().equals("1002") || error.getCode().equals("10021")) {
                    ((HomeView) view).onCarLoadFailed();
                } else {
                    loadCar();
                }
            }

            @Override
            protected void onFinish(ApiException failure) {
                ((HomeView) view).showParkInfoList(null);

                if (failure.getCode().equals("1002") || failure.getCode().equals("10021")) {
                    ((HomeView) view).onCarLoadFailed();
                } else {
                    loadCar();
                }
            }

            @Override
            public void onSuccess(CurrentParkInfoEntity response) {
                ((HomeView) view).showParkInfoList(null);

                // Publishes the result in the global GlobalState.parkInfoList, overwriting it on
                // every success, even with null.
                GlobalState.parkInfoList = response.data;

                // A null or empty order list falls back to loadCar, so the view shows bound cars
                // instead. A non-empty list is shown as is.
                if (GlobalState.parkInfoList == null) {
                    loadCar();
                } else if (GlobalState.parkInfoList.size() == 0) {
                    loadCar();
                } else if (GlobalState.parkInfoList.size() > 0) {
                    ((HomeView) view).showParkInfoList(GlobalState.parkInfoList);
                }
            }
        };

        Subscription sub = HomeRepository.getInstance()
                .loadCurrentPark()
                .compose(RxTransformers.<CurrentParkInfoEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    /**
     * Public entry for the bound-car list. loadCurrentPark also uses it as its fallback when there
     * is no current order.
     */
    @Override
    public void loadCar() {
        loadCarFromNetwork();
    }

    /**
     * 从网络加载车辆信息
     */
    private void loadCarFromNetwork() {
        // Errors with "1002" or "10021" report a failure. Other errors report a loaded result of
        // null. Success passes the whole CarEntity to the view.
        SimpleCallback<CarEntity> callback = new SimpleCallback<CarEntity>(activity, view) {
            @Override
            protected void onStart(ApiException error) {
                if (error.getCode().equals("1002") || error.getCode().equals("10021")) {
                    ((HomeView)view).onCarLoadFailed();
                } else {
                    ((HomeView) view).onCarLoaded(null);
                }
            }

            @Override
            protected void onFinish(ApiException failure) {
                if (failure.getCode().equals("1002") || failure.getCode().equals("10021")) {
                    ((HomeView)view).onCarLoadFailed();
                } else {
                    ((HomeView) view).onCarLoaded(null);
                }
            }

            @Override
            public void onSuccess(CarEntity response) {
                //请求车辆数据成功
                ((HomeView) view).onCarLoaded(response);
            }
        };

        Subscription sub = PublicApiManager.getInstance()
                .getBindedCarNumList()
                .compose(RxTransformers.<CarEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void submitPayment(String orderNo, String payType, String paymentPwd) {
        requestPayment(orderNo, payType, paymentPwd);
    }

    /**
     * Sends orderNo, payType and paymentPwd to lockOrderForApp, composed with
     * applySchedulers(true, view) like the other user-triggered actions. Every error outcome shows
     * the same no-network toast.
     */
    private void requestPayment(String orderNo, String payType, String paymentPwd) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            protected void onStart(ApiException error) {
                ToastUtils.show(activity, R.string.common_no_network_operation_fail);
            }

            @Override
            protected void onFinish(ApiException failure) {
                if (failure.getCode().equals("1002") || failure.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Response code "512" shows car-left and "505" shows car-unbound. Both return
                // before the lock state is changed or any message is shown.
                if ("512".equals(response.code)) {
                    ((HomeView)view).showCarLeaved();
                    return;
                }

                if ("505".equals(response.code)){
                    ((HomeView)view).showCarUnbound();
                    return;
                }

                if(payType=="1")
                {
                    ((HomeView) view).setViewLocked(true);
                }else{
                    ((HomeView) view).setViewLocked(false);
                }
                // Shows the server's message only when one is present, after the lock state has
                // been set.
                if (!TextUtils.isEmpty(response.msg)) {
                    ToastUtils.show(activity, response.msg);
                }
            }
        };

        Subscription sub = PublicApiManager.getInstance()
                .lockOrderForApp(orderNo, payType, paymentPwd)
                .compose(RxTransformers.<BaseResponse>applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void queryParking(String plate, final int mode) {
        requestParking(plate, mode);
    }

    /**
     * Looks up the order for a plate, with no coupon. On success, only PARKING_QUERY_MODE is
     * handled: an active parking session is shown directly, and anything else reloads the current
     * order list. Other modes ignore the response.
     */
    private void requestParking(String plate, final int mode) {
        SimpleCallback<CurrentParkInfoEntity> callback = new SimpleCallback<CurrentParkInfoEntity>(activity, view) {
            @Override
            public void onSuccess(CurrentParkInfoEntity response) {
                if (mode == PARKING_QUERY_MODE) {
                    // 停车状态查询
                    if (response.isparking()) {
                        view.showParkInfo(response);
                    } else {
                        refreshParkInfo();
                    }
                }
            }

            // Only "1002" and "10021" produce a toast. Other failures here pass silently.
            @Override
            protected void onFinish(ApiException failure) {
                if (failure.getCode().equals("1002") || failure.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                }
            }
        };

        Subscription sub = HomeRepository.getInstance()
                .loadOrderWithCoupon(plate, null)
                .compose(RxTransformers.<CurrentParkInfoEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void loadMessages() {
        loadMessagesFromNetwork();
    }

    /**
     * A logged-out user gets a null reminder list and no request. Both error hooks also show null,
     * so the view only distinguishes success from the rest.
     */
    private void loadMessagesFromNetwork() {
        //判断是否登录，登录才查询消息
        if (!AccountSession.isLoggedIn(activity)) {
            ((HomeView) view).showMsgRemind(null);
            return;
        }

        SimpleCallback<MsgRemindEntity> callback = new SimpleCallback<MsgRemindEntity>(activity, view) {
            @Override
            protected void onStart(ApiException error) {
                ((HomeView) view).showMsgRemind(null);
            }

            @Override
            protected void onFinish(ApiException failure) {
                ((HomeView) view).showMsgRemind(null);
            }

            @Override
            public void onSuccess(MsgRemindEntity response) {
                // Records the response timestamp before showing the data, so getTs reflects the
                // latest successful load.
                lastTs = response.ts;

                ((HomeView) view).showMsgRemind(response.data);
            }
        };

        Subscription sub = HomeRepository.getInstance()
                .loadMonthCardRemind()
                .compose(RxTransformers.<MsgRemindEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void cancelOrder(String orderId) {
        requestCancelOrder(orderId);
    }

    /**
     * Sends orderId to markArticleRead. All three callbacks are empty, so the result is never
     * shown.
     */
    private void requestCancelOrder(String orderId) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            protected void onStart(ApiException error) {
            }

            @Override
            protected void onFinish(ApiException failure) {
            }
        };

        Subscription sub = HomeRepository.getInstance()
                .markArticleRead(orderId)
                .compose(RxTransformers.<BaseResponse>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void submitRating(String orderId, String level) {
        requestRating(orderId, level);
    }

    /**
     * Sends orderId and level to addAdvertisementLog. The callbacks are empty, so success and
     * failure look the same to the user.
     */
    private void requestRating(String orderId, String level) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse response) {
            }

            @Override
            protected void onStart(ApiException error) {
            }

            @Override
            protected void onFinish(ApiException failure) {
            }
        };

        Subscription sub = PublicApiManager.getInstance()
                .addAdvertisementLog(orderId, level)
                .compose(RxTransformers.<BaseResponse>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    /**
     * 加载缓存的广告数据
     */
    private void loadCachedAdverts() {
        // Replays the AdvEntity cached by loadAdvertsFromNetwork.
        ApiObserver<Object> observer = new ApiObserver<Object>() {
            @Override
            public void onNext(Object value) {
                AdvEntity advertEntity= (AdvEntity) value;
                view.showAdvList(advertEntity.data);
            }
        };

        Subscription cacheSub = cacheStore.get(advCacheKey).subscribe(observer);
        networkHelper.addSubscription(cacheSub);
    }


    /**
     * Uses the same offline rule: network type 0 replays cached adverts, and anything else
     * requests carousel "1" from the server.
     */
    @Override
    public void loadAdverts() {
        if (0 == NetworkUtils.getNetworkType(activity)) {
            loadCachedAdverts();
        } else {
            loadAdvertsFromNetwork();
        }
    }

    private void loadAdvertsFromNetwork() {
        SimpleCallback<AdvEntity> callback = new SimpleCallback<AdvEntity>(activity, view) {
            @Override
            protected void onStart(ApiException error) {
                view.showAdvList(null);
            }

            @Override
            protected void onFinish(ApiException failure) {
                view.showAdvList(null);
            }

            @Override
            public void onSuccess(AdvEntity advertEntity) {
                // Caches before showing, so the cache always holds the last advert list that was
                // displayed.
                cacheStore.put(advCacheKey, advertEntity);

                view.showAdvList(advertEntity.data);
            }
        };

        Subscription sub = PublicApiManager.getInstance()
                .getAdvCarousel("1")
                .compose(RxTransformers.<AdvEntity>applySchedulers(false, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void recharge(MonCardRechargeEntity monCardRechargeEntity, MonCardEntity monCardEntity) {
        requestRecharge(monCardRechargeEntity, monCardEntity);
    }

    /**
     * Submits the recharge entity. The month card is only used to open MonCardRechargeActivity on
     * success.
     */
    private void requestRecharge(final MonCardRechargeEntity monCardRechargeEntity, final MonCardEntity monCardEntity) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse response) {
                // A code equal to successCode shows the server message in an error dialog. Any
                // other code, including a missing one, opens the recharge screen for
                // monCardEntity.
                if (successCode.equals(response.code)) {
                    view.showErrorDialog(response.msg);
                } else {
                    MonCardRechargeActivity.start(activity, monCardEntity);
                }
            }

            // Re-enables the action control so the user can retry. The success path leaves it as
            // it is.
            @Override
            protected void onStart(ApiException error) {
                view.setActionEnabled(true);
                if (!TextUtils.isEmpty(error.getErrorMessage())) {
                    ToastUtils.show(activity, error.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.common_request_data_fail);
                }
            }

            // "1002" and "10021" get the no-network toast. Other failures show the server's
            // message, or a generic request-failed string when it is empty.
            @Override
            protected void onFinish(ApiException failure) {
                view.setActionEnabled(true);
                if (failure.getCode().equals("1002") || failure.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(failure.getErrorMessage())) {
                        ToastUtils.show(activity, failure.getErrorMessage());
                    } else {
                        ToastUtils.show(activity, R.string.common_request_data_fail);
                    }
                }
            }
        };

        Subscription sub = PublicApiManager.getInstance()
                .updateMonthCardInfo(monCardRechargeEntity)
                .compose(RxTransformers.<BaseResponse>applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    @Override
    public void endParking(CurrentParkInfoEntity entity) {
        requestEndParking(entity);
    }

    /**
     * Asks comparePrepayOrder to settle the given order, with no coupon. Code "505" shows
     * car-unbound, "507" shows car-left, and any other code clears the input.
     */
    private void requestEndParking(CurrentParkInfoEntity entity) {
        SimpleCallback<BaseResponse> callback = new SimpleCallback<BaseResponse>(activity, view) {
            @Override
            public void onSuccess(BaseResponse response) {
                // Each special code returns, so clearInput runs only when neither one matches.
                if ("505".equals(response.code)) {
                    view.showCarUnbound();
                    return;
                }

                if ("507".equals(response.code)) {
                    view.showCarLeaved();
                    return;
                }

                view.clearInput();
            }

            @Override
            protected void onStart(ApiException error) {
                if (!TextUtils.isEmpty(error.getErrorMessage())) {
                    ToastUtils.show(activity, error.getErrorMessage());
                } else {
                    ToastUtils.show(activity, R.string.parking_pay_fail);
                }
            }

            @Override
            protected void onFinish(ApiException failure) {
                if (failure.getCode().equals("1002") || failure.getCode().equals("10021")) {
                    ToastUtils.show(activity, R.string.common_no_network_operation_fail);
                } else {
                    if (!TextUtils.isEmpty(failure.getErrorMessage())) {
                        ToastUtils.show(activity, failure.getErrorMessage());
                    } else {
                        ToastUtils.show(activity, R.string.parking_pay_fail);
                    }
                }
            }
        };

        Subscription sub = HomeRepository.getInstance()
                .comparePrepayOrder(entity, null)
                .compose(RxTransformers.<BaseResponse>applySchedulers(true, view))
                .subscribe(callback);
        networkHelper.addSubscription(sub);
    }

    /**
     * Needs at least one of the coarse or fine location permissions for the fixed package name.
     * Only when both are missing does the view get PERMISSION_DENIED. The client, its listener and
     * the geocoder are built once and reused on later calls.
     */
    @Override
    public void startLocation() {
        PackageManager pkm = activity.getPackageManager();
        if (pkm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, "com.bramelio.parkbees") != PackageManager.PERMISSION_GRANTED
                && pkm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, "com.bramelio.parkbees") != PackageManager.PERMISSION_GRANTED) {

            // 定位权限被拒绝
            view.setNearbyState(PERMISSION_DENIED);
            return;
        }

        if (locationClient == null) {
            locationClient = new LocationClient(activity.getApplicationContext());
            locationListener = new LocationListener();

            locationClient.registerLocationListener(locationListener);

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度模式
            // Fixes come back in Baidu's bd09ll latitude/longitude. Those values are stored and
            // later sent to searchNearbyParkLots.
            option.setCoorType("bd09ll"); // 返回百度经纬度坐标系
            // With a scan span set, a started client keeps reporting at that interval until
            // stopLocation.
            option.setScanSpan(scanSpan);
            option.disableCache(false);
            option.setIsNeedAddress(true);

            locationClient.setLocOption(option);

            mSearch = GeoCoder.newInstance();
        }

        // A running client is asked for one extra fix right away. Otherwise start() begins the
        // periodic scan.
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }

        LogUtils.log("startRequestLocation");
    }

    /**
     * Stops the client but keeps the instance, so the next startLocation restarts the same client
     * with the same options.
     */
    @Override
    public void stopLocation() {
        if (locationClient != null) {
            LogUtils.log("stopRequestLocation");
            locationClient.stop();
        }
    }

    /**
     * Receives each SDK fix. Every path through onReceiveLocation ends in requestLocation, so each
     * fix, error or exception refreshes the nearby list.
     */
    public class LocationListener implements BDLocationListener {

        /**
         * Inner class, so it shares the presenter's mFristSpUtil. It is created only if no earlier
         * listener has already made it.
         */
        public LocationListener() {
            if(mFristSpUtil == null) {
                mFristSpUtil = new SpUtils(activity, "frist_location");
            }
        }

        @Override
        public void onReceiveLocation(BDLocation location) {

            try {
                // 定位失败
                if (location == null) {
                    // No location is stored on this path, so requestLocation reuses whatever
                    // coordinates were saved before.
                    requestLocation();
                    return;
                }

                // 服务端错误、网络异常、定位条件不足
                if (location.getLocType() == BDLocation.TypeServerError
                        || location.getLocType() == BDLocation.TypeNetWorkException
                        || location.getLocType() == BDLocation.TypeCriteriaException) {
                    // Server, network and criteria errors are handled like a missing fix: the
                    // saved coordinates stay and are reused.
                    requestLocation();
                    return;
                }

                // Saved as strings for requestLocation to parse. The same pair is also kept in the
                // SpUtils file.
                DBPreferences.getDefault(activity).setLocationLatitude(String.valueOf(location.getLatitude()));
                DBPreferences.getDefault(activity).setLocationLongitude(String.valueOf(location.getLongitude()));
                mFristSpUtil.put("latitude", String.valueOf(location.getLatitude()));
                mFristSpUtil.put("longitude", String.valueOf(location.getLongitude()));

                // Reverse geocoding runs asynchronously. Its address lands in DBPreferences later,
                // while the nearby search starts straight away with the new coordinates.
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                reverseGeocode(latLng);
                requestLocation();

            } catch (Throwable e) {
                // Any exception still triggers a nearby search with the stored coordinates before
                // its message is logged.
                requestLocation();
                if (e != null) {
                    LogUtils.log(e.getMessage());
                }
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Builds a reverse-geocode option for the point. It attaches the single shared
     * ReverseGeoListener, created on first use, to mSearch before each request.
     */
    private void reverseGeocode(LatLng latLng) {
        //创建地理反编译经纬度参数对象
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        //初始化地址/坐标反编译监听
        if (reverseListener == null) {
            reverseListener = new ReverseGeoListener();
        }
       //设置地址/坐标反编译监听
        mSearch.setOnGetGeoCodeResultListener( reverseListener);
        //执行反编译
        mSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * Only the reverse result matters here: its address is written to DBPreferences, and forward
     * geocode results are ignored.
     */
    class ReverseGeoListener implements OnGetGeoCoderResultListener {

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            DBPreferences.getDefault(activity).setLocationAddress(result.getAddress());
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }
    }
}
