/*
 * Builds and drives the header of a home screen. It holds an advert carousel or single banner, a
 * grid of services, a horizontally paged set of parking-fee cards with several mutually exclusive
 * status panels (loading, no car, no parking, logged out, no network), and a reminder list. The
 * host must call setData first, because that inflates the layout and creates every adapter; after
 * that it pushes data through setters such as setAdvData, setServiceList, setParkInfoList and the
 * show methods. The fee cards and their click handlers read the shared GlobalState.parkInfoList at
 * the pager's current page index, so that list must stay in the same order as the pages. Methods
 * that switch the fee-area panels finish by re-anchoring the reminder list under whatever is
 * showing.
 */
package com.bramelio.parkbees.home.ui.view.home.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.BeeServiceWebParameter;
import com.bramelio.parkbees.beeservice.entity.ServiceInfoEntity;
import com.bramelio.parkbees.beeservice.ui.adapter.ServiceAdapter;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.entity.MsgRemindEntity;
import com.bramelio.parkbees.home.presenter.HomePresenter;
import com.bramelio.parkbees.home.ui.activity.ParkingPayActivity;
import com.bramelio.parkbees.home.ui.view.home.header.adapter.FeeAdapter;
import com.bramelio.parkbees.home.ui.view.home.header.adapter.MsgRemindAdapter;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumActivity;
import com.bramelio.parkbees.mine.ui.activity.CarBrandActivity;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.presenter.InterstitialAdPresenter;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.FullyLinearLayoutManager;
import com.bramelio.parkbees.publics.ui.view.avi.AVLoadingIndicatorView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.ui.view.viewpage.RollPagerView;
import com.bramelio.parkbees.publics.ui.view.viewpage.adapter.AdvPagerAdapter;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderView extends RelativeLayout implements View.OnClickListener, FeeAdapterView.OnFeeClickListener {

    /**
     * Created without a Looper argument, so messages run on the thread that built this view.
     * Message 1 slides the fee pager to its second page and schedules message 2, which returns to
     * the first page one second later. Message 3 is posted by openParkingPay and lays a grey
     * placeholder over the fee card area; removePlaceholder takes it down again.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 滑到第二页
                    feePager.setCurrentItem(1, true);
                    handler.sendEmptyMessageDelayed(2, 1000L);
                    break;
                case 2:
                    // 回到第一页
                    feePager.setCurrentItem(0, true);
                    break;
                case 3:
                    // The null check keeps a repeated message 3 from stacking a second placeholder
                    // before removePlaceholder has run.
                    if (placeholderView == null) {
                        placeholderView = new ImageView(context);
                        // The placeholder matches the card area inside the pager's vertical
                        // padding. For example, a 1080 px wide screen gives feeHeight 697, and
                        // with edgePadding 48 px (16 dp at density 3) the placeholder is 601 px
                        // tall, starting 48 px below the pager's top.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, (feeHeight - edgePadding * 2));
                        layoutParams.leftMargin = sidePadding;
                        layoutParams.rightMargin = sidePadding;
                        layoutParams.topMargin = (int) feePager.getY() + edgePadding;
                        placeholderView.setLayoutParams(layoutParams);
                        placeholderView.setBackgroundResource(R.color.bg_grey);
                        rootLayout.addView(placeholderView);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private RollPagerView advPager;                  // 轮播广告
    private RecyclerView msgList;                   // 消息提醒
    private ImageView defaultAdvView;                 // 默认图片
    private AdvPagerAdapter advAdapter;               // 轮播适配器
    private ViewPager feePager;                    // 停车订单
    private FeeAdapter feeAdapter;                 // 停车订单适配器
    private MsgRemindAdapter msgAdapter;            // 消息提醒适配器
    private LinearLayout carNoneLayout;             // 没有车辆提示页
    private LinearLayout parkingNoneLayout;         // 没有停车记录提示
    private LinearLayout feeLoadingLayout;            // 正在为您寻找停车记录
    private LinearLayout unLoginLayout;             //用户未登录
    private RelativeLayout rootLayout;
    /**
     * Card size recorded in onGoPayClick and handed to ParkingPayActivity by openParkingPay.
     */
    private int feeItemHeight, feeItemWidth;
    private int screenWidth;                        // 屏幕的宽度
    /**
     * Overwritten by getLocationOnScreen on each pay click, as [x, y].
     */
    private int[] feeItemLocation = new int[2];            // 停车费用控件的X y坐标
    private ImageView placeholderView;
    private Context context;

    private InterstitialAdPresenter pageListener;    // 插屏广告监听
    private RelativeLayout rechargeLayout;     // 充值中心
    private ServiceAdapter serviceAdapter;          // 服务适配器
    private RecyclerView serviceList;            // 服务列表
    private FullyLinearLayoutManager serviceLayoutManager;  // 服务列表布局管理器
    private FullyLinearLayoutManager msgLayoutManager;     //消息列表布局管理器
    private TextView serviceLoadFailView;           // 加载服务出错View
    private HomePresenter homePresenter;

    private int feeHeight;                          // 停车费用高度
    /**
     * Multiplied by the screen width in initParams to get feeHeight.
     */
    private float feeWidthRatio = 0.646f;              // 停车费用高度与屏幕宽度的比例
    /**
     * edgePadding is the pager's top and bottom padding and stays fixed. sidePadding is its left
     * and right padding and is recomputed in setParkInfoList from the number of orders.
     */
    private int edgePadding, sidePadding;

    private LinearLayout noNetLayout;               // 无网络

    /**
     * Only stored and returned here.
     */
    private Class className;
    public static final int MODE_FIRST = 1, MODE_SECOND = 2, MODE_THIRD = 3;

    private ConfirmDialog lockDialog;

    private LinearLayout advLoadingLayout;      //  轮播图加载中
    private AVLoadingIndicatorView loadingIndicator;  // 加载动画

    /**
     * The context must be an Activity, because initParams and several click handlers cast it to
     * one.
     */
    public HomeHeaderView(Context context) {
        super(context);
        this.context = context;
        initParams();
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initParams();
    }

    public Class getClassName() {
        return className;
    }

    /**
     * 设置数据
     *
     * @param presenter        事件处理
     * @param interstitialAdPresenter 插屏广告事件
     */
    public void setData(HomePresenter presenter, InterstitialAdPresenter interstitialAdPresenter) {
        // Both presenters are stored before initLayout because initAdvPager passes pageListener to
        // the advert adapter and initMsgList passes homePresenter to the reminder adapter.
        this.homePresenter = presenter;
        this.pageListener = interstitialAdPresenter;
        initLayout();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // Converts 16 dp for the vertical padding and 25 dp for the initial horizontal padding
        // into pixels.
        edgePadding = DensityUtils.dp2px(context, 16f);
        sidePadding = DensityUtils.dp2px(context, 25f);
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        // Truncated to int, so 1080 × 0.646 = 697.68 becomes 697.
        feeHeight = (int) (screenWidth * feeWidthRatio);
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        msgLayoutManager = new FullyLinearLayoutManager(context);
        serviceLayoutManager = new FullyLinearLayoutManager(context);
        serviceLayoutManager.setScrollEnabled(false);
        // Passing this as the root attaches the inflated children directly to this view, so the
        // findViewById calls below search this view's own tree.
        View view = inflate(getContext(), R.layout.layout_home_header, this);
        rootLayout = (RelativeLayout) view.findViewById(R.id.activity_main);
        advPager = (RollPagerView) view.findViewById(R.id.vp_adv_loop);
        feePager = (ViewPager) view.findViewById(R.id.vp_fee);
        defaultAdvView = (ImageView) view.findViewById(R.id.iv_default_adv);
        carNoneLayout = (LinearLayout) view.findViewById(R.id.ll_car_none);
        parkingNoneLayout = (LinearLayout) view.findViewById(R.id.ll_parking_none);
        feeLoadingLayout = (LinearLayout) view.findViewById(R.id.ll_fee_loading);
        unLoginLayout = (LinearLayout) view.findViewById(R.id.ll_un_login);
        noNetLayout = (LinearLayout) view.findViewById(R.id.ll_no_net);
        msgList = (RecyclerView) view.findViewById(R.id.lv_msg_remind);
        advLoadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        loadingIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.indicator);
        serviceLoadFailView = (TextView) view.findViewById(R.id.tv_home_service_loading_fail);
        serviceList = (RecyclerView) view.findViewById(R.id.gv_home_service);
        rechargeLayout = (RelativeLayout) view.findViewById(R.id.ll_recharge);
        serviceList.setLayoutManager(serviceLayoutManager);
        serviceLoadFailView.setOnClickListener(this);
        // Both buttons are handled by onClick below.
        findViewById(R.id.bt_bind_car_bt).setOnClickListener(this);
        findViewById(R.id.bt_login).setOnClickListener(this);
        advPager.setAnimationDurtion(1000);
        initAdvPager();
        initServiceGrid();
        initFeePager();
        initMsgList();

        // Logged-out users start with the fee pager hidden, which also moves the reminder list up
        // under R.id.line.
        if (!AccountSession.isLoggedIn(context)) {
            setShowVpFee(GONE);
        }
    }

    /**
     * 初始化服务列表
     */
    private void initServiceGrid() {
        // Starts with no data; setServiceList fills it and may swap the column count.
        serviceAdapter = new ServiceAdapter(context, null);
        serviceList.setLayoutManager(new GridLayoutManager(context, 4));
        serviceList.setAdapter(serviceAdapter);
        serviceAdapter.setItemClickListener(new BaseRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores clicks on positions beyond the current data.
                if (position < serviceAdapter.getData().size()) {
                    ServiceInfoEntity info = serviceAdapter.getData().get(position);
                    // 判断applet
                    if (!AppletLauncher.tryLaunch(context, info)) {
                        if (info.actiontype == 2) { //直接操作页面ID
                            // serviceurl holds a numeric page id for this action type; non-numeric
                            // values and id 55 do nothing.
                            if (GeoUtils.isNumeric(info.serviceurl)) {
                                if (Integer.parseInt(info.serviceurl) != 55) {
                                    PageJumpUtils.jumpToPage(context, Integer.parseInt(info.serviceurl), 8);
                                }
                            }
                        } else if (info.actiontype == 1) {  //Weburl
                            if (info != null && !TextUtils.isEmpty(info.serviceurl)) {
                                // When the service needs login and the user is logged out, the
                                // login screen opens and the service URL is stored so it can be
                                // opened after login; otherwise it opens at once in WebActivity.
                                if (info.isNeedLogin() && !AccountSession.isLoggedIn(context)) {
                                    LoginActivity.start((Activity) context, 8);
                                    DBPreferences.getDefault(context).setAfterLoginOpenWeb(BeeServiceWebParameter.getOpenWebPageUrl(info.id, info.serviceurl, info.servicename));
                                } else {
                                    WebLinkUrlEntity entity = new WebLinkUrlEntity();
                                    entity.applinkurl = info.serviceurl;
                                    entity.pagetitle = info.servicename;
                                    WebActivity.start((Activity) context, entity, 1);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /*
      * 消息提醒
      */
    private void initMsgList() {
        msgList.setLayoutManager(msgLayoutManager);
        // Starts with an empty list; showMsgReminders supplies the data.
        msgAdapter = new MsgRemindAdapter(context, new ArrayList<MsgRemindEntity>(), homePresenter);
        msgList.setAdapter(msgAdapter);
    }

    /**
     * 初始化轮播图
     */
    private void initAdvPager() {
        advAdapter = new AdvPagerAdapter(context, advPager, pageListener, 8);
        advPager.setAdapter(advAdapter);
        advPager.setNestParent((ViewGroup) advPager.getParent());
    }

    /**
     * 初始化停车费用
     */
    private void initFeePager() {
        feeAdapter = new FeeAdapter(context);
        feeAdapter.setOnFeeClickListener(this);
        // An 18 dp page margin, side padding, and disabled clipping let the neighbouring cards
        // show at the edges of the current one.
        feePager.setPageMargin(DensityUtils.dp2px(context, 18f));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, feeHeight);
        // Places the fee pager under the recharge/service section, with the screen width and the
        // computed feeHeight.
        params.addRule(RelativeLayout.BELOW, R.id.ll_recharge);
        feePager.setLayoutParams(params);
        feePager.setPadding(sidePadding, edgePadding, sidePadding, edgePadding);
        feePager.setClipToPadding(false);
        feePager.setClipChildren(false);
        feePager.setAdapter(feeAdapter);
        // Keeps one card on each side of the current one built.
        feePager.setOffscreenPageLimit(1);

        feePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A new page asks the presenter for that car's parking state. It looks up the
                // entry at the same index in GlobalState.parkInfoList, which is why that list must
                // match the page order.
                homePresenter.queryParking(GlobalState.parkInfoList.get(feePager.getCurrentItem()).id, HomePresenter.PARKING_QUERY_MODE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置轮播数据
     *
     * @param list 标准广告数据
     */
    public void setAdvData(List<AdvEntity> list) {
        // A null or empty list shows the bundled default banner in the static image view.
        if (list == null) {
            defaultAdvView.setVisibility(View.VISIBLE);
            defaultAdvView.setImageResource(R.drawable.default_home_adv_img);
        } else if (list != null && list.size() == 0) {
            defaultAdvView.setVisibility(View.VISIBLE);
            defaultAdvView.setImageResource(R.drawable.default_home_adv_img);
        } else if (list.size() == 1) {
            final AdvEntity adv = list.get(0);
            ImageLoaderHelper.displayDefaultImageWithListener(context, defaultAdvView, adv.imagename, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    advLoadingLayout.setVisibility(View.VISIBLE);
                    loadingIndicator.startLoadingAnim();
                    // INVISIBLE keeps the banner's space in the layout while the spinner is shown.
                    defaultAdvView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    loadingIndicator.stopLoadingAnim();
                    defaultAdvView.setImageResource(R.color.grey_light_2);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    advLoadingLayout.setVisibility(View.GONE);
                    loadingIndicator.stopLoadingAnim();
                    defaultAdvView.setImageBitmap(bitmap);
                    defaultAdvView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    loadingIndicator.stopLoadingAnim();
                    defaultAdvView.setImageResource(R.color.grey_light_2);
                }
            });

            defaultAdvView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 判断applet
                    if (!AppletLauncher.tryLaunch(context, adv)) {
                        if (adv.actiontype == 2) {//操作
                            if (GeoUtils.isNumeric(adv.tiplink)) {
                                PageJumpUtils.jumpToPage(context, Integer.parseInt(adv.tiplink), 8);
                                homePresenter.submitRating(adv.id, "1");
                            }
                        } else if (adv.actiontype == 1) {//网页
                            WebLinkUrlEntity entity = new WebLinkUrlEntity();
                            entity.applinkurl = adv.tiplink;
                            // A missing page title becomes an empty string, not null.
                            entity.pagetitle = !TextUtils.isEmpty(adv.pagetitle) ? adv.pagetitle : "";
                            entity.content = adv.tipcontent;
                            entity.imgurl = adv.shareimagename;
                            entity.isShare = true;
                            WebActivity.start((Activity) context, entity, 1);
                            homePresenter.submitRating(adv.id, "1");
                        }
                    }
                }
            });
        } else if (list.size() > 5) {
            // More than five adverts: only the first five go to the carousel. For example, eight
            // adverts give items 0 to 4. subList returns a view backed by the caller's list.
            defaultAdvView.setVisibility(View.GONE);
            List<AdvEntity> resultList = list.subList(0, 5);
            advAdapter.setData(resultList);
        } else {
            // Two to five adverts go to the carousel unchanged.
            defaultAdvView.setVisibility(View.GONE);
            advAdapter.setData(list);
        }
    }

    /**
     * 设置停车信息
     *
     * @param list 停车中的订单
     */
    public void setParkInfoList(List<CurrentParkInfoEntity> list) {
        // Showing cards hides every status panel and makes the pager visible.
        parkingNoneLayout.setVisibility(GONE);
        carNoneLayout.setVisibility(GONE);
        unLoginLayout.setVisibility(GONE);
        feePager.setVisibility(VISIBLE);
        feeLoadingLayout.setVisibility(GONE);
        noNetLayout.setVisibility(GONE);

        // Exactly one order uses 16 dp sides so the card fills more of the width. Any other count
        // uses 30 dp so the neighbouring cards show. At density 3 that is 48 px versus 90 px.
        if (list != null && list.size() == 1) {
            sidePadding = DensityUtils.dp2px(context, 16f);
        } else {
            sidePadding = DensityUtils.dp2px(context, 30f);
        }

        feePager.setPadding(sidePadding, edgePadding, sidePadding, edgePadding);

        // Grows or shrinks the adapter's card views to match the list size before binding. For
        // example, one view and three orders adds two; four views and two orders removes the first
        // two from the front.
        if (feeAdapter.getViews().size() < list.size()) {
            int addCount = list.size() - feeAdapter.getViews().size();
            for (int i = 0; i < addCount; i++) {
                feeAdapter.addView(new FeeAdapterView(context));
            }
        } else {
            int removeCount = feeAdapter.getViews().size() - list.size();
            for (int i = 0; i < removeCount; i++) {
                feeAdapter.getViews().remove(0);
            }
        }
        feeAdapter.setData(list);
        updateMsgListLayout();
    }

    /**
     * 没有停车记录，没有车辆
     *
     * @param result 实体类
     */
    public void setNoParkingUI(CarEntity result) {
        // A result with at least one car shows the no-parking panel. A null result or one without
        // cars shows the bind-car panel. Both paths hide the pager.
        if (result != null && result.data != null && result.data.size() > 0) {
            parkingNoneLayout.setVisibility(VISIBLE);    // 显示没有实时停车记录
            carNoneLayout.setVisibility(GONE);           // 隐藏没有车辆提示
            unLoginLayout.setVisibility(GONE);
            feePager.setVisibility(GONE);
            feeLoadingLayout.setVisibility(GONE);
            noNetLayout.setVisibility(GONE);
        } else {
            parkingNoneLayout.setVisibility(GONE);      // 隐藏没有停车记录提示
            carNoneLayout.setVisibility(VISIBLE);       // 显示没有车辆提示
            unLoginLayout.setVisibility(GONE);
            feePager.setVisibility(GONE);
            feeLoadingLayout.setVisibility(GONE);
            noNetLayout.setVisibility(GONE);
        }
        updateMsgListLayout();
    }

    /**
     * 是否显示停车费用
     *
     * @param visible 是否显示
     */

    public void setShowVpFee(int visible) {
        feePager.setVisibility(visible);
        updateMsgListLayout();
    }

    /**
     * 更新消息列表的位置，保持与 停车费用列表同步
     */
    private void updateMsgListLayout() {
        // Fresh params are built on each call and the first matching branch wins. Because the
        // pager GONE check comes first, every path that hides the pager (no car, no parking,
        // logged out, loading, no network) anchors the list under R.id.line. The panel branches
        // are reached only while the pager is VISIBLE or INVISIBLE. If nothing matches, no BELOW
        // rule is added and the list sits at the parent's top.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (feePager.getVisibility() == GONE) {
            lp.addRule(RelativeLayout.BELOW, R.id.line);
        } else if (parkingNoneLayout.getVisibility() == VISIBLE) {
            lp.addRule(RelativeLayout.BELOW, R.id.ll_parking_none);
        } else if (carNoneLayout.getVisibility() == VISIBLE) {
            lp.addRule(RelativeLayout.BELOW, R.id.ll_car_none);
        } else if (feePager.getVisibility() == VISIBLE) {
            lp.addRule(RelativeLayout.BELOW, R.id.vp_fee);
        } else if (feeLoadingLayout.getVisibility() == VISIBLE) {
            lp.addRule(RelativeLayout.BELOW, R.id.ll_fee_loading);
        } else if (noNetLayout.getVisibility() == VISIBLE) {
            lp.addRule(RelativeLayout.BELOW, R.id.ll_no_net);
        } else if (unLoginLayout.getVisibility() == VISIBLE) {
            lp.addRule(RelativeLayout.BELOW, R.id.ll_un_login);
        }
        msgList.setLayoutParams(lp);
    }

    /**
     * 设置停车中的loading
     */
    public void setLoading(boolean isLoading) {
        // Passes the flag straight to the fee adapter.
        feeAdapter.setLoading(isLoading);
    }

    /**
     * 发出车辆锁 状态更新
     */
    public void setLockView(boolean isLocked) {
        // The flag is not read. Every call re-queries the current page's car in PARKING_QUERY_MODE
        // through sendParkAction.
        sendParkAction(HomePresenter.PARKING_QUERY_MODE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Handles the bind-car button, the login button, and the service retry text wired in
            // initLayout.
            case R.id.bt_bind_car_bt:
                BindingCarNumActivity.start((Activity) context, 0);
                break;

            case R.id.bt_login:
                LoginActivity.start((Activity) context, 8);
                break;

            case R.id.tv_home_service_loading_fail:
                homePresenter.loadServices();
                break;

            default:
                break;
        }
    }

    /**
     * 请求到停车数据，更新到列表中
     */
    public void updateParkInfo(CurrentParkInfoEntity parkInfo) {
        // Replaces each entry whose id equals the new one. Removing and then inserting at the same
        // index keeps the list's order and size, so the pages stay aligned with their entries. The
        // whole list is then rebound with loading switched off.
        for (int i = 0; i < GlobalState.parkInfoList.size(); i++) {
            // Each stored entry's id must be non-null for equals to be called on it.
            if (GlobalState.parkInfoList.get(i).id.equals(parkInfo.id)) {
                GlobalState.parkInfoList.remove(i);
                GlobalState.parkInfoList.add(i, parkInfo);
            }
        }
        feeAdapter.setLoading(false);
        feeAdapter.setData(GlobalState.parkInfoList);
    }

    /**
     * 显示消息提醒
     */
    public void showMsgReminders(List<MsgRemindEntity> list) {
        // Makes the list visible again after showUnLogin, showFeeLoading or showNoNet hid it.
        msgList.setVisibility(VISIBLE);
        msgAdapter.setData(list);
    }

    /**
     * 设置 新版服务列表
     */
    public void setServiceList(List<ServiceInfoEntity> list) {
        // null hides the whole section, including the retry text. An empty list hides only the
        // recharge section. Otherwise exactly five services get five columns and any other count
        // gets four.
        if (list != null) {
            if (list.size() == 0) {
                rechargeLayout.setVisibility(GONE);
            } else {
                try {
                    if (list.size() == 5) {
                        serviceList.setLayoutManager(new GridLayoutManager(context, 5));
                    } else {
                        serviceList.setLayoutManager(new GridLayoutManager(context, 4));
                    }
                    rechargeLayout.setVisibility(VISIBLE);
                    serviceList.setVisibility(VISIBLE);
                    serviceLoadFailView.setVisibility(GONE);
                    serviceAdapter.refreshData(list);
                } catch (Exception e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            rechargeLayout.setVisibility(GONE);
            serviceList.setVisibility(GONE);
            serviceLoadFailView.setVisibility(GONE);
        }
    }

    /**
     * 显示加载服务出错
     */
    public void showServiceLoadFailed() {
        // Keeps the section visible but swaps the grid for the retry text, whose click calls
        // loadServices.
        rechargeLayout.setVisibility(VISIBLE);
        serviceList.setVisibility(GONE);
        serviceLoadFailView.setVisibility(VISIBLE);
    }

    /**
     * 设置 展现时间戳
     */
    public void setCurrentTs(long currentTs) {
        // Passes the timestamp to the reminder adapter.
        msgAdapter.setCurrentTs(currentTs);
    }

    public void setClassName(Class className) {
        this.className = className;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the fee card data when the view leaves the window.
        feeAdapter.setData(null);
    }

    /**
     * 显示用户未登录
     */
    public void showUnLogin() {
        // Shows only the login prompt and also hides the reminder list.
        parkingNoneLayout.setVisibility(GONE);
        carNoneLayout.setVisibility(GONE);
        unLoginLayout.setVisibility(VISIBLE);
        feePager.setVisibility(GONE);
        msgList.setVisibility(GONE);
        feeLoadingLayout.setVisibility(GONE);
        noNetLayout.setVisibility(GONE);
        updateMsgListLayout();
    }

    /**
     * 停车费用为空或隐藏时显示loading界面
     */
    public void showFeeLoading() {
        // Acts only when the pager has no pages or is already gone, so a visible pager that has
        // cards is never replaced by the loading panel.
        if (feePager.getAdapter().getCount() <= 0 || feePager.getVisibility() == GONE) {
            feeLoadingLayout.setVisibility(VISIBLE);
            parkingNoneLayout.setVisibility(GONE);
            carNoneLayout.setVisibility(GONE);
            unLoginLayout.setVisibility(GONE);
            feePager.setVisibility(GONE);
            msgList.setVisibility(GONE);
            noNetLayout.setVisibility(GONE);
            updateMsgListLayout();
        }
    }

    /**
     * 显示没有网络
     */
    public void showNoNet(OnClickListener clickListener) {
        // The caller's listener is attached to the refresh button on every call, replacing the
        // previous one.
        noNetLayout.setVisibility(VISIBLE);
        feeLoadingLayout.setVisibility(GONE);
        parkingNoneLayout.setVisibility(GONE);
        carNoneLayout.setVisibility(GONE);
        unLoginLayout.setVisibility(GONE);
        feePager.setVisibility(GONE);
        msgList.setVisibility(GONE);
        findViewById(R.id.bt_refresh).setOnClickListener(clickListener);
        updateMsgListLayout();
    }

    /**
     * 发送哪一页、哪一辆车的 Park 信息
     */
    public void sendParkAction(int parkMode) {
        // Queries only when the shared list has an entry at the current page; otherwise nothing is
        // sent.
        if (GlobalState.parkInfoList.size() > feePager.getCurrentItem()) {
            homePresenter.queryParking(GlobalState.parkInfoList.get(feePager.getCurrentItem()).id, parkMode);
        }
    }

    /****************************************  ^^^^^^^^^^^^^^^ 页面逻辑  ^^^^^^^^^^^^^^^^^^^^*************************************************/

    /*********************************  vvvvvvvvvvvvvvv 停车费用点击事件逻辑   vvvvvvvvvvvvvvvvvvv ******************************************/

    @Override
    public void onGoPayClick(View feeView) {
        // Go pay
        feeItemHeight = feeView.getMeasuredHeight();
        // The card's measured size and screen position are captured before ending parking, so
        // openParkingPay can later hand them to the pay screen.
        feeItemWidth = feeView.getMeasuredWidth();
        feeView.getLocationOnScreen(feeItemLocation);
        // 结束停车
        homePresenter.endParking(GlobalState.parkInfoList.get(feePager.getCurrentItem()));
    }

    /**
     * 显示停车缴费中页面
     */
    public void openParkingPay() {
        // Opens the pay screen for the current page's entry with the card geometry captured in
        // onGoPayClick and the vertical padding.
        ParkingPayActivity.start((Activity) context, GlobalState.parkInfoList.get(feePager.getCurrentItem()), feeItemWidth, feeItemHeight,
                feeItemLocation, edgePadding);
        // 100 ms later, handler message 3 covers the card area with the placeholder until
        // removePlaceholder is called.
        handler.sendEmptyMessageDelayed(3, 100L);
    }

    @Override
    public void onLockClick(CurrentParkInfoEntity dataBean) {
        // Does nothing when no presenter has been set.
        if (homePresenter != null) {
            // An unlocked car gets a confirmation dialog before locking. A locked car is unlocked
            // at once through submitPayment with "2".
            if (!dataBean.isLock()) {
                // 弹出锁车警告
                initLockDialog();
                if (!TextUtils.isEmpty(dataBean.carnumber)) {
                    // Splits the plate after its first two characters to fill the two format
                    // arguments, so a non-empty plate needs at least two characters. With an empty
                    // plate, the reused dialog keeps its previous message.
                    lockDialog.setMessageText(context.getString(R.string.dialog_lock_car_tip_2, dataBean.carnumber.substring(0, 2), dataBean.carnumber.substring(2)));
                }
                lockDialog.show();
                EventTracker.reportEvent(context, "HomeClickLockCar");
            } else {
                // 解锁
                homePresenter.submitPayment(dataBean.id, "2", dataBean.carnumber);
                EventTracker.reportEvent(context, "HomeClickUnlockCar");
            }
        }
    }

    /**
     * 初始化锁车警告
     */
    private void initLockDialog() {
        // The dialog is built once and reused for every lock request.
        if (lockDialog == null) {
            lockDialog = new ConfirmDialog.Builder((Activity) context)
                    .setMessage(context.getString(R.string.dialog_lock_car_tip))
                    .setCallback(new ConfirmDialog.ButtonCallback() {
                        @Override
                        public void onSureClick(View v) {
                            lockDialog.hide();
                            // 开始锁车
                            homePresenter.submitPayment(GlobalState.parkInfoList.get(feePager.getCurrentItem()).id, "1",
                                    GlobalState.parkInfoList.get(feePager.getCurrentItem()).carnumber);
                        }

                        @Override
                        public void onCancelClick(View v) {

                        }
                    })
                    .build();
            // Cannot be dismissed with back; a button must be pressed.
            lockDialog.setCancelable(false);
        }
    }

    @Override
    public void onIconClick(CurrentParkInfoEntity dataBean) {
        // Opens the car brand screen for the tapped card's plate with mode 2.
        CarBrandActivity.start((Activity) context, 2, dataBean.carnumber);
    }

    /**
     * 消除车位波纹动画
     */
    public void clearWaveAnimations() {
        for (int i = 0; i < GlobalState.parkInfoList.size(); i++) {
            // Posts one event per stored parking entry on RxBus with the "clear_wave_anim" tag.
            RxBus.getDefault().post(GlobalState.parkInfoList.get(i), "clear_wave_anim");
        }
    }

    public void removePlaceholder() {
        // Can be called repeatedly. Clearing the field lets the next message 3 add a fresh
        // placeholder.
        if (rootLayout != null && placeholderView != null) {
            rootLayout.removeView(placeholderView);
            placeholderView = null;
        }
    }
}
