/*
 * Hosts the app's bottom-tab main screen and wires push handling, the location permission prompt,
 * and the startup chain of update check, popups and adverts. initData runs the setup steps in
 * order: it fixes the static tab indexes, builds the tabs, then styles the status bar. Once the
 * view layer is up, presenter callbacks chain one into the next: checkUpdate leads to showUpdate,
 * then showEvaluateDialog, and the gift-coupon path ends in hideGift and the popup advert. Static
 * tab indexes, GlobalState flags and DBPreferences values are shared with other screens, and
 * onResume consumes one-shot values that other pages leave behind.
 */
package com.bramelio.parkbees.main.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TabHost;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.BeeServiceWebParameter;
import com.bramelio.parkbees.beeservice.ui.finance.BeeServiceFragment;
import com.bramelio.parkbees.home.ui.fragment.HomeFragment;
import com.bramelio.parkbees.main.contract.HomeContract;
import com.bramelio.parkbees.main.presenter.HomePresenterImpl;
import com.bramelio.parkbees.main.view.HomeViewImpl;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.activity.CouponActivity;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.mine.ui.fragment.MineFragment;
import com.bramelio.parkbees.park.ui.parkhome.ParkMainFragment;
import com.bramelio.parkbees.park.ui.parkhome.ParkMapFragment;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.contract.AdvertContract;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.db.DiskLruCacheHelper;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.AppUpdateEntity;
import com.bramelio.parkbees.publics.helper.AppState;
import com.bramelio.parkbees.publics.helper.FragmentTabManager;
import com.bramelio.parkbees.publics.helper.TabHelper;
import com.bramelio.parkbees.publics.model.PaymentListPresenterStub;
import com.bramelio.parkbees.publics.presenter.InterstitialAdPresenter;
import com.bramelio.parkbees.publics.receiver.BackService;
import com.bramelio.parkbees.publics.receiver.BeePushReceiver;
import com.bramelio.parkbees.publics.ui.activity.RedBagActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.RedBagLayout;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.ui.view.dialog.RegisterGuideDialog;
import com.bramelio.parkbees.publics.utils.BitmapLoader;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.bramelio.parkbees.publics.utils.SpUtils;
import com.bramelio.parkbees.publics.utils.StatusBarUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.bramelio.parkbees.user.ui.activity.PersonInfoActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;

import java.io.File;
import java.io.IOException;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

import urils.ecaray.com.ecarutils.Utils.FileUtils;
import urils.ecaray.com.ecarutils.Utils.LogUtils;
import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * Acts as both the home view and the advert view, so both presenters created in initViews call
 * back into this one activity.
 */
public class MainActivity extends BaseActivity<HomePresenterImpl> implements View.OnClickListener, HomeContract.HomeView, AdvertContract.AdvertView {
    //定位权限请求
    public static final int REQUEST_CODE_LOCATION = 100;
    //权限请求
    private static final int PERMISSION_REQUEST_CODE = 100;
    //红包布局
    public static RedBagLayout redBagLayout;

    protected FragmentTabManager tabManager;
    protected ImageView redPoint;
    protected SpUtils preferences;

    /**
     * Set to 1 by onTabSelectionEvent just before reloadParkList runs.
     */
    public static int pendingSelectTab;

    /**
     * The tab indexes are static and change at run time: setupTabIndexesAndPermissions sets them
     * to 0 to 3 with the finance tab, or 0, 1, 2 without it. They must be set before initTabs and
     * the tab click listeners read them.
     */
    public static int TAB_HOME = 0;
    public static int TAB_PARK = 1;
    public static int TAB_SERVICE = 2;
    public static int TAB_MINE = 3;

    //滑动距离阈值
    private int swipeThreshold;
    /**
     * Time of the last left swipe that dispatchTouchEvent handled; events within 300 ms after it
     * skip swipe detection.
     */
    private long lastSwipeTime;
    private RelativeLayout bottomLayout;
    private SDKReceiver sdkReceiver;

    /**
     * Touch-down coordinates kept by dispatchTouchEvent so the swipe can be measured on the
     * matching up or cancel event.
     */
    private int downX;
    private int downY;
    public static long lastEventTime = 0L;
    /**
     * Time of the first back press on the home tab; a second press within 2000 ms exits.
     */
    protected long lastBackPressTime;

    private InterstitialAdPresenter popupAdPresenter;


    protected TabHelper tabHelper;
    /**
     * Starts at -1 and changes only when onNewIntent receives an intent carrying
     * "extra_from_page".
     */
    public int fromPage = -1;

    /**
     * 推送添加部分
     */
    UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public void dealWithCustomMessage(final Context context, final com.umeng.message.entity.UMessage msg) {
            // A new Handler binds to the calling thread's Looper, so click tracking is posted to
            // that thread's queue instead of running inside the callback.
            new Handler().post(new Runnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                }
            });

        }

        @SuppressWarnings("deprecation")
        @Override
        public Notification getNotification(Context context, com.umeng.message.entity.UMessage msg) {
            // Only builder_id 1 gets the custom layout below; every other id falls through to the
            // library's default notification.
            Notification notification;
            switch (msg.builder_id) {
                case 1:
                    RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notification);
                    remoteViews.setTextViewText(R.id.notification_title, msg.title);
                    remoteViews.setTextViewText(R.id.notification_text, msg.text);
                    remoteViews.setImageViewResource(R.id.notification_large_icon, getSmallIconId(context, msg));

                    notification = null;
                    // On API 26 and above, the notification is built with a channel when
                    // BeePushReceiver supplies one. If no channel id is returned, notification
                    // stays null and the compat builder below is used instead.
                    if (Build.VERSION.SDK_INT >= 26) {
                        String channelId = BeePushReceiver.getChannelId(context);
                        if (channelId != null) {
                            Notification.Builder builder = new Notification.Builder(context, channelId);
                            notification = builder
                                    .setCustomContentView(remoteViews)
                                    .setAutoCancel(true)
                                    .build();
                        }
                    }
                    if (notification == null) {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        builder.setContent(remoteViews);
                        builder.setAutoCancel(true);
                        notification = builder.build();
                    }

                    // Sets the auto-cancel flag again on top of setAutoCancel, so both builder
                    // paths end up dismissing the notification when it is tapped.
                    notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

                    // Sound and vibration are added only when the user's stored preferences allow
                    // them; otherwise the notification keeps the defaults its builder gave it.
                    if (DBPreferences.getDefault(context).getSound()) {
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.sound = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6");
                    }
                    if (DBPreferences.getDefault(context).getVibrate()) {
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.vibrate = new long[]{};
                    }
                    // Sets the custom view on the finished object as well, so both builder paths
                    // show the same RemoteViews.
                    notification.contentView = remoteViews;
                    return notification;
            }

            return super.getNotification(context, msg);
        }
    };

    /**
     * Tap handling for push notifications. launchApp leaves flags in GlobalState that onResume
     * reads later.
     */
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void dealWithCustomAction(Context context, com.umeng.message.entity.UMessage msg) {
            super.dealWithCustomAction(context, msg);
        }

        @Override
        public void handleMessage(Context context, com.umeng.message.entity.UMessage msg) {
            super.handleMessage(context, msg);
            // NEW_TASK is needed because the context handed in may not be an Activity. When it is
            // one, it is finished after MessageActivity starts.
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, MessageActivity.class);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }

        @Override
        public void launchApp(Context context, com.umeng.message.entity.UMessage msg) {
            super.launchApp(context, msg);
            // openMineTab is a one-shot flag: the next onResume switches to TAB_MINE and then
            // clears it.
            GlobalState.launchedFromPush = true;
            GlobalState.openMineTab = true;
        }

        @Override
        public void openUrl(Context context, com.umeng.message.entity.UMessage msg) {
            super.openUrl(context, msg);
        }

        @Override
        public void openActivity(Context context, com.umeng.message.entity.UMessage msg) {
            super.openActivity(context, msg);
        }
    };

    @Override
    public void initViews() {
        // HomeViewImpl is handed to the presenter alongside this activity, which also receives the
        // HomeContract view callbacks.
        presenter = new HomePresenterImpl(mActivity, this, new HomeViewImpl());

        // The popup advert presenter is registered with addPresenter and kept in popupAdPresenter
        // for hideGift to use.
        popupAdPresenter = new InterstitialAdPresenter(mActivity, this, new PaymentListPresenterStub());
        addPresenter(popupAdPresenter);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Order matters: the tab indexes must be fixed before initViews4 builds the tabs and
        // attaches click listeners by index.
        setupTabIndexesAndPermissions();
        initViews4();
        initStatusBar2();
    }

    private void initStatusBar2() {
        StatusBarUtils.setStatusBar(this);
    }

    protected void setupTabIndexesAndPermissions() {
        // With the finance info off, only three tabs exist and TAB_MINE moves to index 2;
        // TAB_SERVICE keeps its previous value.
        if (DBPreferences.getDefault(mActivity).isShowFinanceInfo()) {
            TAB_HOME = 0;
            TAB_PARK = 1;
            TAB_SERVICE = 2;
            TAB_MINE = 3;
        } else {
            TAB_HOME = 0;
            TAB_PARK = 1;
            TAB_MINE = 2;
        }
        // onPause writes into these preferences, so this line has to run before the first pause.
        preferences = new SpUtils(mActivity, "parkbees_sp");

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 滑动距离阈值
        swipeThreshold = 300;
        // Permission checking also starts push and registers sdkReceiver, so those run on every
        // initData whether or not permission is granted.
        checkPermissions();
    }

    //动态权限申请
    private void checkPermissions() {
        // The dialog appears when either coarse or fine location is missing. Only a tap on the
        // sure button starts the system request, and the result comes back through PermissionGen.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showToast(mActivity, R.string.common_you_have_rejected_it_once);
            }
            new ConfirmDialog.Builder(mActivity)
                    .setMessage("停车场展示功能需要使用您的位置信息权限")
                    .setCancelText(getString(R.string.cancel))
                    .setSureText(getString(R.string.ok))
                    .setCallback(
                            new ConfirmDialog.ButtonCallback() {
                                @Override
                                public void onSureClick(View view) {
                                    PermissionGen.needPermission(mActivity, PERMISSION_REQUEST_CODE, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                                }

                                @Override
                                public void onCancelClick(View view) {

                                }
                            })
                    .build()
                    .show();
        }
        // These two calls run regardless of the permission outcome.
        initPush();
        registerSdkReceiver();
    }


    /**
     * Runs only after location permission is granted. It sets the static BitmapLoader paths: with
     * root path R, cameraPath becomes R + "/Camera/". When the root path is empty, both paths are
     * left untouched.
     */
    private void initStorageDirs() {
        // 获取SD卡根路径
        BitmapLoader.rootPath = FileUtils.getRootPath(this);
        if (!TextUtils.isEmpty(BitmapLoader.rootPath)) {
            NetworkUtils.hideFromMediaScan(new File(BitmapLoader.rootPath));
            BitmapLoader.cameraPath = BitmapLoader.rootPath + "/Camera/";
            // 创建Camera目录
            File file = new File(BitmapLoader.cameraPath);
            // The directory is created only if it does not already exist; a failed mkdirs is not
            // checked.
            if (!file.exists() && !file.isDirectory()) {
                file.mkdirs();
            }
            // 设置Camera目录为不可以被相册扫描
            NetworkUtils.hideFromMediaScan(file);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionGen maps the result to the method annotated @PermissionSuccess or
        // @PermissionFail for the same request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = PERMISSION_REQUEST_CODE)
    public void onLocationPermissionGranted() {
        initStorageDirs();

    }

    // 获取权限失败
    @PermissionFail(requestCode = PERMISSION_REQUEST_CODE)
    public void onLocationPermissionDenied() {
        ToastUtils.showToast(mActivity, "");
    }


    private void initPush() {
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        com.umeng.analytics.MobclickAgent.setDebugMode(false);
        com.umeng.analytics.MobclickAgent.updateOnlineConfig(this);
        com.umeng.analytics.AnalyticsConfig.enableEncrypt(true);
        // Sets up analytics first, then the push agent with the two handlers above, so they are in
        // place before onAppStart.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(true);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.onAppStart();
        mPushAgent.disable();
    }


    /**
     * Inflates the layout and takes the views, sizes the red point, builds the tabs and attaches
     * the tab listeners. Finally it applies any tab selection passed in the starting intent.
     */
    protected void initViews4() {
        setContentView(R.layout.activity_main);
        tabManager = (FragmentTabManager) findViewById(R.id.ft_main_tabHost);
        redPoint = (ImageView) findView(R.id.iv_red_point);
        bottomLayout = (RelativeLayout) findView(R.id.rl_bottom);

        final RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) redPoint.getLayoutParams();
        int i = KeyboardUtils.getScreenWidth((Context) mActivity);
        // Places the red point one twelfth of the screen width from the right edge; on a
        // 1080-pixel-wide screen that is a 90-pixel margin.
        relativeParams.rightMargin = i / 12;
        redPoint.setLayoutParams(relativeParams);

        initTabs();
        // Keeps GlobalState.currentTab in step with every tab change, since onBackPressed,
        // showAdvert and the re-click handlers all read it.
        tabManager.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tab) {
                //最近一次显示的tab
                GlobalState.currentTab = tabManager.getCurrentTab();
            }
        });
        //首页刷新
        tabManager.getTabWidget().getChildAt(TAB_HOME).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replacing the tab view's click listener means this handler must switch tabs
                // itself. When GlobalState.currentTab reports home, the home fragment reloads all
                // its data. If the fragment is missing or has another type, the exception is
                // swallowed.
                tabManager.setCurrentTab(TAB_HOME);
                //判断当前选中的Tab 是否首页
                if (GlobalState.currentTab == TAB_HOME) {
                    ParkMapFragment.skipRefresh = false;
                    try {
                        HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_one));
                        fragment.refreshAllData(true);
                    } catch (Throwable ignored) {

                    }
                }
            }
        });
        //停车场Tab重复点击
        tabManager.getTabWidget().getChildAt(TAB_PARK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same re-click pattern for the park tab: when the park tab is current, the park
                // fragment is looked up by its tab label and showLoginDialog is called. A lookup
                // failure is swallowed.
                tabManager.setCurrentTab(TAB_PARK);
                if (GlobalState.currentTab == TAB_PARK) {
                    try {
                        ParkMainFragment parkMainFragment = (ParkMainFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_two));
                        parkMainFragment.showLoginDialog();
                    } catch (Throwable ignored) {

                    }
                }
            }
        });

        //从Intent取得需选中的Tab
        Integer[] setTabSelection = (Integer[]) getIntent()
                .getSerializableExtra(
                        TabSelectionKeys.TAB_SELECTION_KEY);

        // The extra is read as Integer[] and handed to the same handler the bus uses, so starting
        // the activity with {1, 1} behaves like posting that event.
        if (setTabSelection != null) {
            onTabSelectionEvent(setTabSelection);
        }
    }

    public void setBottomBarVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }


    public void showRedPoint() {
        redPoint.setVisibility(View.VISIBLE);
    }

    public void hideRedPoint() {
        redPoint.setVisibility(View.GONE);
    }


    /**
     * 初始化tab
     */
    protected void initTabs() {
        // Builds four or three tabs to match the index layout set in
        // setupTabIndexesAndPermissions. The fragments are later looked up by these same label
        // strings, so labels and class order must stay aligned.
        if (DBPreferences.getDefault(mActivity).isShowFinanceInfo()) {
            tabHelper = new TabHelper(this, tabManager, new Class[]{HomeFragment.class, ParkMainFragment.class, BeeServiceFragment.class, MineFragment.class});
            tabHelper.setupTabs(new String[]{getString(R.string.tab_one), getString(R.string.tab_two), getString(R.string.tab_four), getString(R.string.tab_three)}, R.id.container,
                    new int[]{R.drawable.selector_main_tab_image_home, R.drawable.selector_main_tab_image_park,
                            R.drawable.selector_main_tab_image_service, R.drawable.selector_main_tab_image_mine}, 1, 10);
        } else {
            tabHelper = new TabHelper(this, tabManager, new Class[]{HomeFragment.class, ParkMainFragment.class, MineFragment.class});
            tabHelper.setupTabs(new String[]{getString(R.string.tab_one), getString(R.string.tab_two), getString(R.string.tab_three)}, R.id.container,
                    new int[]{R.drawable.selector_main_tab_image_home, R.drawable.selector_main_tab_image_park,
                            R.drawable.selector_main_tab_image_mine}, 1, 10);
        }
    }

    /**
     * 请求默认数据
     */
    protected void requestStartupData() {
        // Starts the chain: the update check leads to showUpdate, then showEvaluateDialog, and
        // from there to the popup or activity calls.
        presenter.checkUpdate();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // fromPage changes only when the extra is present; otherwise the previous value is kept.
        if (intent.hasExtra("extra_from_page")) {
            fromPage = intent.getIntExtra("extra_from_page", fromPage);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The startup chain runs on every onStart, but only when a network is available.
        if (NetworkUtils.isNetworkAvailable(mActivity)) {
            requestStartupData();
        }
    }

    @Override
    protected void onResume() {
        // Consumes the flag set by a push launch, so the mine tab opens once and later resumes
        // leave the current tab alone.
        if (GlobalState.openMineTab) {
            showCount(TAB_MINE);
        }
        GlobalState.openMineTab = false;
        // Pending jumps apply only to a logged-in user. A stored advert page id takes priority
        // over a stored web link.
        if (AccountSession.isLoggedIn(mActivity)) {
            presenter.loadUserInfo();
            if (DBPreferences.getDefault(mActivity).getClickAdvPageId() != -1) {
                PageJumpUtils.jumpToPage(mActivity, DBPreferences.getDefault(mActivity).getClickAdvPageId(), -1);
            } else {
                // The stored link carries its page data as query parameters. With an id parameter,
                // the presenter resolves the link; without one, the address parameter is opened
                // directly in WebActivity.
                String afterLoginOpenWeb = DBPreferences.getDefault(mActivity).getAfterLoginOpenWeb();
                if (!TextUtils.isEmpty(afterLoginOpenWeb)) {
                    Uri uri = Uri.parse(afterLoginOpenWeb);
                    if (uri != null) {
                        WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                        webLinkUrlEntity.pagetitle = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_TITLE);
                        webLinkUrlEntity.content = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_SHARE_DESCRIBE);
                        webLinkUrlEntity.isShare = uri.getBooleanQueryParameter(BeeServiceWebParameter.PARAMETER_IS_SHARE, false);
                        webLinkUrlEntity.imgurl = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_SHARE_LOGO);
                        String url = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_ID);
                        if (TextUtils.isEmpty(url)) {
                            webLinkUrlEntity.applinkurl = uri.getQueryParameter(BeeServiceWebParameter.PARAMETER_ADDRESS);
                            WebActivity.start(mActivity, webLinkUrlEntity, 1);
                        } else {
                            presenter.openWebLink(url, webLinkUrlEntity);
                        }
                    }
                }
            }
        }
        // Both pending targets are cleared on every resume, logged in or not, so a target left
        // while logged out is dropped rather than kept.
        DBPreferences.getDefault(this).setAfterLoginOpenWeb("");
        DBPreferences.getDefault(this).setClickAdvPageId(-1);
        // Runs before super.onResume, after the pending jumps above.
        showCouponDialog();
        super.onResume();
    }

    private void showCouponDialog() {
        // Shows only for a logged-in user whose stored gift-coupon value is neither empty nor "0".
        // Writing "0" afterwards keeps the dialog from showing again.
        if (AccountSession.isLoggedIn(this) && !TextUtils.isEmpty(DBPreferences.getDefault(mActivity).getGiftCoupons()) && !DBPreferences.getDefault(mActivity).getGiftCoupons().equals("0")) {
            new ConfirmDialog.Builder(mActivity)
                    .setCustomLayout(R.layout.dialog_get_coupon_success)
                    .setCallback(
                            new ConfirmDialog.ButtonCallback() {
                                @Override
                                public void onSureClick(View view) {
                                    NetworkUtils.startActivity(mActivity, CouponActivity.class);
                                }

                                @Override
                                public void onCancelClick(View view) {
                                }
                            })
                    .build().show();
            DBPreferences.getDefault(mActivity).setGiftCoupons("0");
        }

    }

    @Override
    public void hideGift() {
        if (popupAdPresenter != null) {
            // Fetches the "popupad" advert when the last popup was not shown today; otherwise it
            // goes straight to showInterstitial.
            if (!DateUtils.isToday(DBPreferences.getDefault(mActivity).getShowPopAdvTime())) {
                popupAdPresenter.loadAdvert("popupad");
            } else {
                popupAdPresenter.showInterstitial();
            }
        }
    }

    /**
     * 保存弹窗广告，未登录且处于首页时显示
     */
    @Override
    public void showAdvert(AdvEntity entity) {
        advEntity = entity;
        // The entity is stored every time, but the home fragment shows it only when the home tab
        // is current and nobody is logged in. Other cases leave it for getAdvEntity.
        if (GlobalState.currentTab == TAB_HOME && !AccountSession.isLoggedIn(mActivity)) {
            try {
                HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_one));
                if (fragment != null)
                    fragment.showPopAdv();
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private AdvEntity advEntity;

    public AdvEntity getAdvEntity() {
        return advEntity;
    }

    public void setAdvEntity(AdvEntity advEntity) {
        this.advEntity = advEntity;
    }

    @Override
    protected AnimType getAnimType() {
        return null;
    }

    @Override
    protected boolean isAnimationEnabled() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        // Swipe detection runs only when the first fragment in the manager is a ParkMainFragment
        // and either tab 0 is current or ParkMainFragment.currentPage is not 0. In every other
        // case the event passes through unchanged.
        if (getSupportFragmentManager().getFragments().get(0) instanceof ParkMainFragment) {

            if (tabManager.getCurrentTab() == 0 || ParkMainFragment.currentPage != 0) {
                // Events arriving within 300 ms of a handled swipe skip detection, so one gesture
                // cannot fire twice.
                if ((System.currentTimeMillis() - lastSwipeTime) < 300) {
                    result = super.dispatchTouchEvent(ev);
                } else {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = (int) ev.getX();
                            downY = (int) ev.getY();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // A swipe counts when the finger moves left more than swipeThreshold
                            // and less than 100 pixels vertically. For example, down at (800, 500)
                            // and up at (450, 540) gives -350 and 40, which qualifies.
                            int upX = (int) ev.getX();
                            int upY = (int) ev.getY();
                            // 水平左滑超过阈值
                            if ((upX - downX) < -swipeThreshold && (Math.abs(upY - downY) < 100)) {
                                ParkMainFragment fragment = (ParkMainFragment) getSupportFragmentManager()
                                        .findFragmentByTag(getString(R.string.tab_two));
                                if (fragment != null && fragment.getCurrentPageIndex() == 0) {
                                    lastSwipeTime = System.currentTimeMillis();
                                    fragment.showLoginDialog();
                                    // Returning false without calling super keeps the final up
                                    // event from reaching child views.
                                    return false;
                                }
                            }
                            break;
                    }
                    result = super.dispatchTouchEvent(ev);
                }
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        } else {
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    /**
     * Both helpers look the park fragment up by its tab label and do nothing when it is not there
     * yet.
     */
    public void refreshParkList() {
        ParkMainFragment fragment = (ParkMainFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_two));
        if (fragment != null) {
            fragment.showLoginDialog();
        }
    }


    public void reloadParkList() {
        ParkMainFragment fragment = (ParkMainFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_two));
        if (fragment != null) {
            fragment.showMainPage();
        }
    }


    @Override
    public void showActivity() {
        // Attaches the floating layout only once; later calls leave the existing one in place.
        if (redBagLayout == null) {
            redBagLayout = RedBagLayout.attach(this);
        }
        LogUtils.debug(MainActivity.class.getName(), "");
    }

    @Override
    public void showNoActivity() {
        // Hides and releases the shared layout, then stops BackService through showLoginState.
        if (redBagLayout != null) {
            redBagLayout.setVisibility(View.GONE);
            redBagLayout = null;
        }

        showLoginState();
        LogUtils.debug(MainActivity.class.getName(), "");
    }

    @Override
    public void onBackPressed() {
        // Back on any tab other than home returns to tab 0, except on the park tab while its page
        // index is 1, where showLoginDialog is called instead.
        if (GlobalState.currentTab != TAB_HOME) {
            if (GlobalState.currentTab == TAB_PARK) {
                try {
                    ParkMainFragment fragment = null;
                    // The tag is chosen from TAB_PARK's current value. Only 0 and 1 are handled,
                    // so for any other value the fragment stays null and back does nothing.
                    if (TAB_PARK == 0) {
                        fragment = (ParkMainFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_one));
                    } else if (TAB_PARK == 1) {
                        fragment = (ParkMainFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.tab_two));
                    }

                    if (fragment != null) {
                        if (fragment.getCurrentPageIndex() == 1) {
                            fragment.showLoginDialog();
                        } else {
                            showCount(0);
                        }
                    }
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            } else {
                showCount(0);
            }

        } else {
            // Two presses on the home tab exit the app. A press at 10000 ms shows the toast and is
            // recorded; a second at 11500 ms is 1500 ms later, not over 2000, so the app exits.
            // One at 12500 ms would show the toast again.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                ToastUtils.showToast(this, R.string.common_finish_application);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The disk cache is deleted before the app exits.
                clearDiskCache();
                App.getInstance().exitApp();
            }
        }
    }

    protected void clearDiskCache() {
        // The helper may be null, and a failed delete is printed and then ignored.
        DiskLruCacheHelper helper = DiskLruCacheHelper.getInstance(this);
        if (helper != null) {
            try {
                helper.delete();
            } catch (IOException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches to position 2, which is the mine tab in the three-tab layout and the service
        // tab in the four-tab layout.
        if (requestCode == MessageActivity.requestCode) {
            showCount(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_red_bag:
                NetworkUtils.startActivity(this, RedBagActivity.class);
                break;
        }
    }


    /**
     * 切换到第几个tab
     */
    @Override
    public void showCount(int position) {
        // Updates GlobalState directly too, so the shared tab value is set even without relying on
        // the change listener.
        tabManager.setCurrentTab(position);
        GlobalState.currentTab = position;
    }

    @Override
    public void showUpdate(AppUpdateEntity appUpdateEntity, boolean showUpdate) {
        if (showUpdate) {
            // An isforce value of 1 makes the update forced. The evaluate step waits for the
            // update dialog to be dismissed; without an update it runs at once.
            boolean isForce = (appUpdateEntity.isforce == 1);
            AppState.getInstance().checkUpdate(appUpdateEntity.url, this, appUpdateEntity.info, false, appUpdateEntity.appcode, isForce).setDismissCallback(() -> {
                showEvaluateDialog();
            });
        } else {
            showEvaluateDialog();
        }
    }

    public void showEvaluateDialog() {
        // Logged-in users who have not yet seen the evaluation dialog get the popup check;
        // everyone else goes straight to loading activities.
        if (AccountSession.isLoggedIn(mActivity) && !DBPreferences.getDefault(mActivity).isShowEvaluateDialog()) {
            presenter.checkPopup();
        } else {
            presenter.loadActivities();
        }
    }

    @Override
    public void showGiftCoupons(String number) {
        // The register guide shows only the first time, and setFirstShowRegisterGuide marks it as
        // shown. Either way the chain continues to hideGift, after dismissal in the first case.
        if (DBPreferences.getDefault(mActivity).isFirstShowRegisterGuide()) {
            DBPreferences.getDefault(mActivity).setFirstShowRegisterGuide();
            RegisterGuideDialog dialog = new RegisterGuideDialog(this);
            dialog.show();
            dialog.setMoneyText(number);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideGift();
                }
            });
        } else {
            hideGift();
        }
    }

    @Override
    public void showLoginState() {
        // The two callbacks switch BackService off and on to match the presenter's state.
        stopService(new Intent(this, BackService.class));
    }

    @Override
    public void showRedAct() {
        startService(new Intent(this, BackService.class));
    }


    public void openPersonInfo(View v) {
        if (AccountSession.isLoggedIn(this)) {
            PersonInfoActivity.start(mActivity);
        } else {
            LoginActivity.start(mActivity, 9);
        }
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level clears the image memory cache; lower levels do nothing
        // here.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            //回调该方法代表机器可用内存极低
            //清除内存缓存
            ImageLoaderHelper.clearMemoryCache(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done during initData; the receiver is created there.
        unregisterReceiver(sdkReceiver);
    }

    /**
     * 有未读消息或理财券时显示红点
     */
    @Override
    public void updateUserInfo() {
        // The red point appears when either the stored unread message count or the financial
        // voucher count is above zero.
        if (DBPreferences.getDefault(mActivity).getUnreadMsgCount() > 0 || DBPreferences.getDefault(mActivity).getFinancialVoucherCount() > 0) {
            showRedPoint();
        } else {
            hideRedPoint();
        }
    }

    public interface TabSelectionKeys {
        //统一指定key
        String TAB_SELECTION_KEY = "setTabSelection";
    }


    /**
     * 设置Tab高亮显示
     * 接收其他页面跳转到MainActivity 时设置需要选中的Tab 高亮显示
     *
     * @param requestCodes 必须为Integer[] 数组
     */
    @RxBusReact(clazz = Integer[].class, tag = TabSelectionKeys.TAB_SELECTION_KEY)
    public void onTabSelectionEvent(Integer[] requestCodes) {
        // Index 0 is the tab to show, and an optional index 1 equal to 1 also selects the park
        // page. For example, {1, 1} switches to tab 1, sets pendingSelectTab and reloads the park
        // list. An empty array does nothing.
        if (requestCodes.length > 0) {
            showCount(requestCodes[0]);

            //设置停车场页面跳转分页
            if (requestCodes.length == 2) {
                if (requestCodes[1] == 1) {
                    pendingSelectTab=1;
                    reloadParkList();
                }
            }


        }
    }


    /**
     * Receives the three SDK status actions registered below and only logs them; an error action
     * also logs its error code, which defaults to 0.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("permission check error".equals(intent.getAction())) {
                int key_error_code = intent.getIntExtra("error_code", 0);
                LogUtils.debug("" + key_error_code);
            } else if ("permission check ok".equals(action)) {
                LogUtils.debug("");
            } else if ("network error".equals(action)) {
                LogUtils.debug("");

            }
        }
    }


    /**
     * 注册sdk broadcast receiver
     */
    private void registerSdkReceiver() {
        // The filter's action strings must match those tested in SDKReceiver.onReceive.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check ok");
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        sdkReceiver = new SDKReceiver();
        registerReceiver(sdkReceiver, iFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stores false under "offLineMapDownloadIsING" on every pause, using the preferences
        // created during setup.
        preferences.put("offLineMapDownloadIsING", false);
    }

}
