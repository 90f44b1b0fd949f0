/*
 * Drives the profile tab. When the user is logged in, it fills the header and counters from the
 * locally stored User and preference counts; otherwise it shows a logged-out header. Taps that
 * need a login store a pending target class, and onResume opens it once the user is logged in,
 * then clears it. Refreshes come from onVisible when this tab is current, from RxBus posts on the
 * updateMineUi tag, and from onResume when logged out. MinePresenter handles verification and
 * links. A second presenter, added in initParams, opens the bee box and task tabs.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.ui.activity.BeeMoneyBoxActivity;
import com.bramelio.parkbees.beebox.ui.activity.FTaskListActivity;
import com.bramelio.parkbees.beeservice.contract.AuthorizedSinkContract;
import com.bramelio.parkbees.beeservice.entity.AuthorizedSinkTooEntity;
import com.bramelio.parkbees.beeservice.finance.AuthorizedSinkPresenterImpl;
import com.bramelio.parkbees.beeservice.model.AuthorizedSinkModelImpl;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.contract.MineVerifyContract;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.model.MineVerifyModelImpl;
import com.bramelio.parkbees.mine.network.MineApiManager;
import com.bramelio.parkbees.mine.presenter.MinePresenter;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumListActivity;
import com.bramelio.parkbees.mine.ui.activity.CouponActivity;
import com.bramelio.parkbees.mine.ui.activity.InvoiceActivity;
import com.bramelio.parkbees.mine.ui.activity.MessageActivity;
import com.bramelio.parkbees.mine.ui.activity.MonCardActivity;
import com.bramelio.parkbees.mine.ui.activity.MyAdviceActivity;
import com.bramelio.parkbees.mine.ui.activity.MyCollectionActivity;
import com.bramelio.parkbees.mine.ui.activity.NoSecretPayActivity;
import com.bramelio.parkbees.mine.ui.activity.ParkHistoryActivity;
import com.bramelio.parkbees.mine.ui.activity.SettingActivity;
import com.bramelio.parkbees.mine.ui.activity.WalletActivity;
import com.bramelio.parkbees.publics.base.App;
import com.bramelio.parkbees.publics.base.BaseFragment;
import com.bramelio.parkbees.publics.base.GlobalState;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.view.CircleDoubleImageView;
import com.bramelio.parkbees.publics.ui.view.ImageTextItemView;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.user.account.AccountSession;
import com.bramelio.parkbees.user.account.UserDao;
import com.bramelio.parkbees.user.entity.User;
import com.bramelio.parkbees.user.ui.activity.LoginActivity;
import com.synedex.mylibrary.TintHelper;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

@SuppressLint("ValidFragment")
public class MineFragment extends BaseFragment<MinePresenter> implements
        View.OnClickListener, AuthorizedSinkContract.AuthorizedSinkView, MineVerifyContract.MineVerifyView {

    private TextView loginText;
    private TextView phoneText;
    private TextView nicknameText;
    private TextView walletText;
    private TextView boxText;
    private TextView couponCountText;
    private TextView monCardCountText;
    private CircleDoubleImageView headImage;
    private ImageView vaultRedPoint;
    private ImageTextItemView messageItem;
    private ImageTextItemView fTaskItem;
    private LinearLayout carBrandLayout;
    private RelativeLayout bmBoxLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoginDialog();
    }

    /**
     * Only tints the status bar with the bg_mine_top color; nothing else happens despite the name.
     */
    private void showLoginDialog() {
        TintHelper.initStatusBar(getActivity(), R.color.bg_mine_top);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    /**
     * presenter.submitVerify needs the MinePresenter that initParams creates, and it runs after
     * setupViews so the views exist when results arrive.
     */
    @Override
    protected void onViewCreated(View rootView) {
        setupViews(rootView);
        presenter.submitVerify();
    }


    @Override
    protected void initActionBar() {
    }

    /**
     * Static, so the value is shared by every instance. It is set each time setupViews runs and
     * passed as a string into the head image URL built in clearForm, so repeated clearForm calls
     * reuse the same value until the views are rebuilt.
     */
    public static long lastRefreshTime = 0;

    public void setupViews(View view) {
        loginText = (TextView) view.findViewById(R.id.tv_mine_login);

        phoneText = (TextView) view.findViewById(R.id.tv_mine_telephone);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        walletText = (TextView) view.findViewById(R.id.tv_wallet);
        boxText = (TextView) view.findViewById(R.id.tv_b_m_box);
        couponCountText = (TextView) view.findViewById(R.id.tv_coupon_count);
        monCardCountText = (TextView) view.findViewById(R.id.tv_mon_card_count);
        headImage = (CircleDoubleImageView) view.findViewById(R.id.iv_mine_user_head);
        messageItem = (ImageTextItemView) view.findViewById(R.id.it_iv_mine_messageNotify);
        fTaskItem = (ImageTextItemView) view.findViewById(R.id.it_iv_mine_myFTask);
        carBrandLayout = (LinearLayout) view.findViewById(R.id.ll_car_brand);
        vaultRedPoint = (ImageView) view.findViewById(R.id.iv_red_point_vault);
        lastRefreshTime = System.currentTimeMillis();

        loginText.setOnClickListener(this);

        messageItem.setOnClickListener(this);
        fTaskItem.setOnClickListener(this);
        view.findViewById(R.id.ll_wallet).setOnClickListener(this);
        view.findViewById(R.id.it_iv_mine_nosecret_pay).setOnClickListener(this);
        view.findViewById(R.id.ll_coupon).setOnClickListener(this);
        view.findViewById(R.id.ll_mon_card).setOnClickListener(this);
        view.findViewById(R.id.it_iv_apply_invoice).setOnClickListener(this);
        view.findViewById(R.id.it_iv_invoice).setOnClickListener(this);
        view.findViewById(R.id.it_iv_mine_parkHistory).setOnClickListener(this);
        view.findViewById(R.id.it_iv_setting_proposal).setOnClickListener(this);
        view.findViewById(R.id.it_iv_mine_bindCard).setOnClickListener(this);
        view.findViewById(R.id.it_iv_mine_myFavorites).setOnClickListener(this);
        view.findViewById(R.id.iv_setting).setOnClickListener(this);
        bmBoxLayout = (RelativeLayout) view.findViewById(R.id.ll_b_m_box);
        bmBoxLayout.setOnClickListener(this);
        view.findViewById(R.id.iv_online_service).setOnClickListener(this);
        // Border width is 0, and the liner color comes from the transparent resource.
        headImage.setBorderColor(-1);
        headImage.setLinerColor(getResources().getColor(R.color.transparent));
        headImage.setBorderWidth(0);
    }


    @Override
    public void setRealName(String realName) {
    }


    /**
     * The verify contract's phone string is shown as the right-hand text of the fTask row.
     */
    @Override
    public void setPhone(String phone) {
        fTaskItem.setRightText(phone);
    }

    /**
     * The bee box row is shown or hidden by the stored finance flag on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (DBPreferences.getDefault(activity).isShowFinanceInfo()) {
            bmBoxLayout.setVisibility(View.VISIBLE);
        } else {
            bmBoxLayout.setVisibility(View.GONE);
        }

        // Logged out means any pending target is dropped by the reset below, so abandoning login
        // cancels the deferred page.
        if (!AccountSession.isLoggedIn(activity)) {//如果未登录
            notifySuccess();
        } else if (pendingTarget != null) {
            // Some targets are opened differently from a plain Intent. The coupon class goes
            // through NetworkUtils.openActivity, and the task list and money box classes select
            // bee tabs 1 and 0 instead of starting those activities. The WebLinkUrlEntity class
            // marks the invoice link and triggers requestUrl.
            if (pendingTarget.equals(CouponActivity.class)) {
                NetworkUtils.openActivity(activity, CouponActivity.class);
            } else if (pendingTarget.equals(FTaskListActivity.class)) {
                selectBeeTab(1);
            } else if (pendingTarget.equals(BeeMoneyBoxActivity.class)) {
                selectBeeTab(0);
            } else if (pendingTarget.equals(WebLinkUrlEntity.class)) {
                requestUrl("invoiceUrl");
            } else {
                Intent intent = new Intent(activity, pendingTarget);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        }
        // Cleared on every resume so a target fires at most once.
        pendingTarget = null;
    }

    /**
     * Shows the logged-out header: user texts and the vault dot hidden, login text shown, default
     * head image, and message and host tab dots hidden. Any exception, such as views not yet bound
     * or a host that is not MainActivity, is swallowed and leaves the remaining steps undone.
     */
    @Override
    public void notifySuccess() {
        try {
            phoneText.setVisibility(View.GONE);
            nicknameText.setVisibility(View.GONE);
            walletText.setVisibility(View.GONE);
            couponCountText.setVisibility(View.GONE);
            monCardCountText.setVisibility(View.GONE);
            boxText.setVisibility(View.GONE);
            vaultRedPoint.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            int width = DensityUtils.dip2px(activity, 0.1f);
            headImage.setLigntrWidth(width);
            headImage.setImageResource(R.drawable.mine_user);
            messageItem.hideRedPoint();

            ((MainActivity) (getActivity())).hideRedPoint();
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when logged out. When logged in, it calls loadVerify and then cancelVerify on
     * the presenter, in that order.
     */
    public void clearInput() {
        if (AccountSession.isLoggedIn(activity)) {
            presenter.loadVerify();
            presenter.cancelVerify();
        }
    }

    /**
     * Null-guarded because this can be reached from onResume or a click. The "invoiceUrl" key is
     * the only type passed from this class.
     */
    public void requestUrl(String urlType) {
        if (presenter != null)
            presenter.openLink(urlType);
    }


    @Override
    public void setVerifyState(boolean realNameVerified, boolean phoneVerified, String realNameStr, String phoneStr, int authorizeStatus) {
    }

    // 登录后要打开的目标页面
    protected Class pendingTarget;

    /**
     * Most rows store whatever class NetworkUtils.startOrRequireLogin returns as pendingTarget,
     * for onResume to open after login. Settings and online service open without any login check.
     * The bee box and task rows pass 41 where the others pass 9.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wallet://钱包

                pendingTarget = NetworkUtils.startOrRequireLogin(WalletActivity.class, activity, 9);
                EventTracker.reportEvent(activity, "MineClickWallet");
                break;
            // The coupon row does its login branching inline: it opens coupons directly, or starts
            // login with the coupon class pending.
            case R.id.ll_coupon://抵用劵
                if (AccountSession.isLoggedIn(activity)) {
                    NetworkUtils.openActivity(activity, CouponActivity.class);
                } else {
                    Intent intentC = new Intent(activity, LoginActivity.class);
                    intentC.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    pendingTarget = CouponActivity.class;
                    startActivity(intentC);
                }
                EventTracker.reportEvent(activity, "MineClickTicket");
                break;
            case R.id.ll_mon_card://月卡
                pendingTarget = NetworkUtils.startOrRequireLogin(MonCardActivity.class, activity, 9);
                EventTracker.reportEvent(activity, "MineClickMonthCard");
                break;


            case R.id.tv_mine_login://登录
                LoginActivity.start(activity, 9);
                EventTracker.reportEvent(activity, "MineClickLogin");
                break;

            case R.id.it_iv_apply_invoice://申请发票
                pendingTarget = NetworkUtils.startOrRequireLogin(InvoiceActivity.class, activity, 9);
                EventTracker.reportEvent(activity, "MineClickIInvoice");
                break;

            case R.id.it_iv_mine_parkHistory://停车记录
                pendingTarget = NetworkUtils.startOrRequireLogin(ParkHistoryActivity.class, activity, 9);
                EventTracker.reportEvent(activity, "MineClickParkingHistory");
                break;

            case R.id.iv_setting://设置
                Intent intent = new Intent(activity, SettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.it_iv_setting_proposal:

                pendingTarget = NetworkUtils.startOrRequireLogin(MyAdviceActivity.class, activity, 9);
                break;


            case R.id.it_iv_mine_messageNotify://消息通知
                pendingTarget = NetworkUtils.startOrRequireLogin(MessageActivity.class, activity, 9);
                EventTracker.reportEvent(activity, "MIneClickMessageNoti");
                break;
            case R.id.iv_online_service://在线客服
                // Online service opens a fixed chat page in WebActivity with the online service
                // title, and needs no login.
                WebLinkUrlEntity linkUrl = new WebLinkUrlEntity();
                linkUrl.applinkurl = "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&source=2";
                linkUrl.pagetitle = getString(R.string.setting_online_service);

                WebActivity.start(activity,linkUrl,1);

                break;
            // When logged in, the bee box and task rows switch tabs through the second presenter
            // instead of starting an activity.
            case R.id.ll_b_m_box:
                if (AccountSession.isLoggedIn(activity)) {
                    selectBeeTab(0);
                } else {
                    pendingTarget = NetworkUtils.startOrRequireLogin(BeeMoneyBoxActivity.class, activity, 41);
                }
                break;

            case R.id.it_iv_mine_myFTask:
                if (AccountSession.isLoggedIn(activity)) {
                    selectBeeTab(1);
                } else {
                    pendingTarget = NetworkUtils.startOrRequireLogin(FTaskListActivity.class, activity, 41);
                }
                break;

            // Logged out, the invoice row starts login and leaves the WebLinkUrlEntity marker, so
            // onResume requests the invoice URL afterwards.
            case R.id.it_iv_invoice:
                if (AccountSession.isLoggedIn(activity)) {
                    requestUrl("invoiceUrl");
                } else {
                    LoginActivity.start(activity, 9);
                    pendingTarget = WebLinkUrlEntity.class;
                }
                break;
            case R.id.it_iv_mine_bindCard:
                pendingTarget = NetworkUtils.startOrRequireLogin(BindingCarNumListActivity.class, activity, 9);
                EventTracker.reportEvent(activity, "MineClickMyCar");
                break;
            case R.id.it_iv_mine_myFavorites:
                pendingTarget = NetworkUtils.startOrRequireLogin(MyCollectionActivity.class, activity, 9);
                EventTracker.reportEvent(activity, "MineClickMyCollect");
                break;
            case R.id.it_iv_mine_nosecret_pay:
                pendingTarget = NetworkUtils.startOrRequireLogin(NoSecretPayActivity.class, activity, 9);
                EventTracker.reportEvent(activity, "MineClickNoSecretPay");
                break;
            default:
                break;
        }
    }

    /**
     * Relies on the AuthorizedSinkPresenterImpl added in initParams being at index 0 of
     * presenters. Adding another presenter ahead of it would make this cast fail.
     */
    private void selectBeeTab(int tabIndex) {
        ((AuthorizedSinkPresenterImpl) presenters.get(0)).authorizeFromPage(tabIndex);
    }

    /**
     * MinePresenter is the primary presenter; the authorization presenter is held only in the
     * presenters list that selectBeeTab reads.
     */
    @Override
    public void initParams() {
        presenter = new MinePresenter(activity, this, new MineVerifyModelImpl());
        addPresenter(new AuthorizedSinkPresenterImpl(activity, this, new AuthorizedSinkModelImpl()));
    }

    /**
     * Refreshes only while the profile tab is current. It reloads verification first, then redraws
     * either the logged-out header or the user form.
     */
    @Override
    protected void onVisible() {//可见性
        if (GlobalState.currentTab == MainActivity.TAB_MINE) {

            clearInput();
            if (!AccountSession.isLoggedIn(activity)) {//如果未登录
                notifySuccess();
            } else {
                clearForm();
            }
        }
    }


    @Override
    public void onAuthorized(AuthorizedSinkTooEntity authorizedEntity) {

    }

    /**
     * The tag constant is shared by the RxBus subscription below and by any poster.
     */
    public interface MineUiEvent {
        String UPDATE_MINE_UI = "updateMineUi";
    }

    /**
     * The Integer payload is not read, so any post on this tag redraws the header by login state.
     */
    @RxBusReact(clazz = Integer.class, tag = MineUiEvent.UPDATE_MINE_UI)
    public void onMineUiUpdate(Integer i) {
        if (AccountSession.isLoggedIn(App.getInstance())) {
            clearForm();
        } else {
            notifySuccess();
        }
    }


    /**
     * A null User for the stored login id leaves every view unchanged. Any exception inside the
     * try abandons the remaining updates without a message.
     */
    @Override
    public void clearForm() {
        //查询数据库显示用户昵称
        User user = UserDao.getInstance().findUser(
                DBPreferences.getDefault(activity).getLoginUserId());
        if(user!=null){
            try {
                phoneText.setVisibility(View.VISIBLE);
                nicknameText.setVisibility(View.VISIBLE);

                loginText.setVisibility(View.GONE);

                ImageLoaderHelper.displayImage(activity, headImage, MineApiManager.getInstance().getHeadImageUrl(String.valueOf(lastRefreshTime)));


                // The phone comes from the User, falling back to preferences. If both are empty,
                // the phone and nickname texts are made visible but keep their previous content.
                String numberPhone;
                if (!TextUtils.isEmpty(user.userPhoneNum)) {
                    numberPhone = user.userPhoneNum;
                } else {
                    numberPhone = DBPreferences.getDefault(activity).getUserNumberPhone();
                }
                if (!TextUtils.isEmpty(numberPhone)) {
                    int length = numberPhone.length();
                    phoneText.setText(numberPhone);
                    if (!TextUtils.isEmpty(user.nickname)) {
                        nicknameText.setText(user.nickname);
                    } else {
                        // The fallback nickname is the default nickname resource plus an
                        // underscore and the last four characters of the phone, so 13800001234
                        // gives the default name followed by _1234.
                        nicknameText.setText(getString(R.string.mine_default_nickname)
                                .concat("_").concat(numberPhone.substring(length - 4, length)));
                    }
                }

                //如果品牌列表不为空则添加
                carBrandLayout.removeAllViews();
                // The layout is emptied first so repeated refreshes do not stack icons. Each brand
                // then gets a 20dp square icon with a 5dp left margin, and all icons share one
                // LayoutParams object.
                if (user.carBrandList.size() > 0) {
                    LinearLayout.LayoutParams layouts = new LinearLayout.LayoutParams
                            (DensityUtils.dip2px(activity, 20), DensityUtils.dip2px(activity, 20));
                    layouts.leftMargin = DensityUtils.dip2px(activity, 5);
                    for (int i = 0; i < user.carBrandList.size(); i++) {
                        ImageView imageView = new ImageView(activity);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        imageView.setLayoutParams(layouts);
                        ImageLoaderHelper.displayLogoImage(activity, imageView, user.carBrandList.get(i));
                        carBrandLayout.addView(imageView);
                    }
                }
                walletText.setVisibility(View.VISIBLE);
                couponCountText.setVisibility(View.VISIBLE);
                monCardCountText.setVisibility(View.VISIBLE);
                boxText.setVisibility(View.VISIBLE);
                walletText.setText(getString(R.string.company_element_symbol, user.getBalance()));
                boxText.setText(getString(R.string.company_element_symbol, user.getMoneyAmount()));
                couponCountText.setText(String.valueOf(user.couponAmount));
                monCardCountText.setText(String.valueOf(user.monCardAmount));

                // The message dot follows the unread count and the vault dot follows the voucher
                // count.
                if (DBPreferences.getDefault(activity).getUnreadMsgCount() > 0) {
                    messageItem.showRedPoint();
                } else {
                    messageItem.hideRedPoint();
                }
                if (DBPreferences.getDefault(activity).getFinancialVoucherCount() > 0) {
                    vaultRedPoint.setVisibility(View.VISIBLE);
                } else {
                    vaultRedPoint.setVisibility(View.GONE);
                }
                // The host tab dot is on when either count is positive, so 0 unread and 2 vouchers
                // light the vault and tab dots but not the message dot.
                if (DBPreferences.getDefault(activity).getUnreadMsgCount() > 0
                        || DBPreferences.getDefault(activity).getFinancialVoucherCount() > 0) {
                    ((MainActivity) (getActivity())).showRedPoint();
                } else {
                    ((MainActivity) (getActivity())).hideRedPoint();
                }
            } catch (Exception e) {

            }
        }
    }
}
