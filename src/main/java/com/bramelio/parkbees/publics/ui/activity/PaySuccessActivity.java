/*
 * Shows the payment result for three flows chosen by fromPage: 38 parking, 19 month card and 14
 * wallet recharge. The static start methods put the extras in the intent and open
 * PaySuccessActivity2 instead when the payment type is 12. The page shows a loading status, and
 * 4100 ms later a Handler message fades in the result views and, if the CouponPresenter is valid,
 * offers a share dialog. onResume loads a flow-specific advert that showAdvert stores for the
 * click handler. Share results go through ShareDialog's static fields: onStop records
 * pendingShare, and onResume or the broadcast receiver then call setAmount with walletBalance.
 */
package com.bramelio.parkbees.publics.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.activity.BindingCarNumListActivity;
import com.bramelio.parkbees.mine.ui.activity.WalletActivity;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.contract.AdvertContract;
import com.bramelio.parkbees.publics.contract.MeterContract;
import com.bramelio.parkbees.publics.contract.StringTripleContract;
import com.bramelio.parkbees.publics.presenter.CouponPresenter;
import com.bramelio.parkbees.publics.presenter.InterstitialAdPresenter;
import com.bramelio.parkbees.publics.presenter.PayPresenter;
import com.bramelio.parkbees.publics.entity.AdvEntity;
import com.bramelio.parkbees.publics.entity.PaymentInfo;
import com.bramelio.parkbees.publics.helper.ShareHelper;
import com.bramelio.parkbees.publics.model.OrderPresenterStub;
import com.bramelio.parkbees.publics.model.PayResultPresenterStub;
import com.bramelio.parkbees.publics.model.PaymentListPresenterStub;
import com.bramelio.parkbees.publics.ui.loading.payload.CustomStatusView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.ui.view.dialog.ShareDialog;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.PageJumpUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * 支付结果页
 *
 */
public class PaySuccessActivity extends BaseActivity<InterstitialAdPresenter> implements View.OnClickListener,
        MeterContract.MeterView, AdvertContract.AdvertView, StringTripleContract.StringTripleView {

    /**
     * Extra keys shared by the start methods and readExtrasAndRegisterReceiver; the flow code
     * travels under the literal "extra_from_page".
     */
    protected static final String EXTRA_PAYMENT_INFO = "extra_payment_info";
    protected static final String EXTRA_ORDER_DATA = "extra_order_data";
    protected static final String EXTRA_WALLET_DATA = "extra_wallet_data";
    protected static final String EXTRA_PARKING_TYPE = "extra_parking_type";

    /**
     * The only message messageHandler handles; it is sent delayed by scheduleStatusUpdate and
     * cleared in onDestroy.
     */
    private static final int MSG_SHOW_CONTENT = 1;
    /** Context.RECEIVER_NOT_EXPORTED（API 33） */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    protected TextView successTitleView, tipView, loadingView2, doneButton;
    private LinearLayout autoPayLayout;
    /**
     * Defaults to the parking flow when the intent carries no flow code.
     */
    protected int fromPage = 38;
    private ImageView advImage;
    private AdvEntity advEntity;
    private CustomStatusView statusView3;
    private ConfirmDialog shareDialog;
    private ShareDialog shareFriendDialog;
    private ShareReceiver shareReceiver;
    private CurrentParkInfoEntity parkInfo;
    private double walletBalance;
    /**
     * Set in onStop when a share was under way, and consumed in onResume.
     */
    private boolean pendingShare = false;
    /**
     * Built without an explicit Looper, so it posts to the looper of the thread that constructs
     * the activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CONTENT:
                    statusView3.loadSuccess();
                    showResultContent();
                    break;
            }
        }
    };


    /**
     * parkingType 2 later makes readExtrasAndRegisterReceiver submit a form through PayPresenter.
     */
    public static void startParkingResult(Activity activity, PaymentInfo paymentInfo, CurrentParkInfoEntity parkingInfoEntity, int parkingType) {
        Intent intent = new Intent(activity, resolveTargetClass(paymentInfo));
        intent.putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
        intent.putExtra(EXTRA_ORDER_DATA, parkingInfoEntity);
        intent.putExtra(EXTRA_PARKING_TYPE, parkingType);
        intent.putExtra("extra_from_page", 38);
        activity.startActivity(intent);
    }

    public static void startWalletResult(Activity activity, PaymentInfo paymentInfo, double walletBalance) {
        Intent intent = new Intent(activity, resolveTargetClass(paymentInfo));
        intent.putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
        intent.putExtra(EXTRA_WALLET_DATA, walletBalance);
        intent.putExtra("extra_from_page", 14);
        activity.startActivity(intent);
    }

    public static void startMonthCardResult(Activity activity, PaymentInfo paymentInfo) {
        Intent intent = new Intent(activity, resolveTargetClass(paymentInfo));
        intent.putExtra(EXTRA_PAYMENT_INFO, paymentInfo);
        intent.putExtra("extra_from_page", 19);
        activity.startActivity(intent);
    }

    private static Class<? extends PaySuccessActivity> resolveTargetClass(PaymentInfo paymentInfo) {
        // A null paymentInfo, or any type other than 12, opens this class.
        boolean isOvertimePayment = paymentInfo != null && 12 == paymentInfo.getType();
        return isOvertimePayment ? PaySuccessActivity2.class : PaySuccessActivity.class;
    }

    @Override
    public void initViews() {
        // The main presenter loads and reports adverts. The casts elsewhere assume
        // presenters.get(0) is the CouponPresenter and get(1) is the PayPresenter, in this
        // addPresenter order.
        presenter = new InterstitialAdPresenter(mActivity, this, new PaymentListPresenterStub());
        addPresenter(new CouponPresenter(mActivity, this, new PayResultPresenterStub()));
        addPresenter(new PayPresenter(mActivity, this, new OrderPresenterStub()));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Extras must be read first, because setupViews branches on fromPage and parkInfo.
        readExtrasAndRegisterReceiver();
        setupViews();
    }

    /**
     * 读取页面参数并注册分享广播
     */
    protected void readExtrasAndRegisterReceiver() {
        fromPage = getIntent().getIntExtra("extra_from_page", fromPage);
        if (getIntent().hasExtra(EXTRA_ORDER_DATA)) {
            parkInfo = (CurrentParkInfoEntity) getIntent().getSerializableExtra(EXTRA_ORDER_DATA);
            // A missing parking type counts as 1; only type 2 submits the form with the park id,
            // "2" and the car number.
            int parkingType = getIntent().hasExtra(EXTRA_PARKING_TYPE) ? getIntent().getIntExtra(EXTRA_PARKING_TYPE, 1) : 1;

            if (parkingType == 2) {
                ((PayPresenter) presenters.get(1)).submitForm(parkInfo.id, "2", parkInfo.carnumber);
            }
        }
        if (getIntent().hasExtra(EXTRA_WALLET_DATA)) {
            // Stays 0.0 unless this extra is present; it is the amount later passed to
            // CouponPresenter.setAmount.
            walletBalance = getIntent().getDoubleExtra(EXTRA_WALLET_DATA, 0);
        }

            /*优惠券分享*/
        if (fromPage == 14) {
            ((CouponPresenter) presenters.get(0)).setCount(CouponPresenter.sharedActType);
        }

        shareReceiver = new ShareReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.chemtech.WXShared");
        // From API 33 the not-exported flag is passed through the flags overload; older versions
        // use the plain two-argument registration.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(shareReceiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(shareReceiver, filter);
        }
    }


    /**
     * 页面布局
     */
    @LayoutRes
    protected int getContentLayoutId() {
        // Subclasses can override this to swap the layout while keeping the same view ids.
        return R.layout.activity_pay_success;
    }

    protected void scheduleStatusUpdate(long timeout) {
        messageHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTENT, timeout);
    }

    /**
     * 初始化控件
     */
    protected void setupViews() {
        setContentView(getContentLayoutId());
        advImage = findView(R.id.iv_adv);
        doneButton = findView(R.id.bt_done);
        successTitleView = findView(R.id.tv_success_title);
        loadingView2 = findView(R.id.tv_loading);
        tipView = findView(R.id.tv_tip_1);
        TextView tipView2 = findView(R.id.tv_tip_2);
        autoPayLayout = findView(R.id.ll_open_auto_pay);
        statusView3 = findView(R.id.iv_icon);
        // The status icon keeps loading until the delayed message below calls loadSuccess; the
        // 4100 ms delay is fixed and does not wait on any presenter result.
        statusView3.startLoading();

        scheduleStatusUpdate(4100);

        advImage.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        /*停车缴费*/
        if (fromPage == 38) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_CENTERTEXT, getString(R.string.parking_pay_success_title), null, 0, 0);
            if (parkInfo != null) {
                if (parkInfo.freeleavetime > 0) {
                    // freeleavetime is in milliseconds and shown in whole minutes, e.g. 900000 /
                    // 60 / 1000 = 15; values under 60000 show 0.
                    tipView.setText(getString(R.string.parking_pay_success_tip_4, parkInfo.freeleavetime / 60 / 1000));
                }
                TextView goButton = findView(R.id.tv_go);
                // With auto-pay on, the texts switch to a recharge prompt, and tv_go then opens
                // WalletActivity instead of BindingCarNumListActivity.
                if (parkInfo.autopay == 1) {
                    tipView2.setText(getString(R.string.parking_pay_success_tip_3));
                    goButton.setText(getString(R.string.parking_pay_success_go_recharge));
                }
                // tv_go gets a listener only when parkInfo is non-null, which the tv_go case in
                // onClick depends on.
                goButton.setOnClickListener(this);
            }
        }
        /*月卡充值*/
        else if (fromPage == 19) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_CENTERTEXT, getString(R.string.mon_card_recharge_pay_success_title), null, 0, 0);
            successTitleView.setText(R.string.mon_card_recharge_pay_success_title);
            loadingView2.setText(R.string.mon_card_recharge_pay_success_loading);
        }
        /*钱包充值*/
        else if (fromPage == 14) {
            setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_CENTERTEXT, getString(R.string.wallet_recharge_pay_success_title), null, 0, 0);
            successTitleView.setText(R.string.wallet_recharge_pay_success_title);
            loadingView2.setText(R.string.wallet_recharge_pay_success_loading);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Handles a share of channel 2 that was under way when the page stopped, then resets both
        // markers so it runs only once.
        if (ShareDialog.shareChannel == 2 && pendingShare) {
            ((CouponPresenter) presenters.get(0)).setAmount(walletBalance);
            ShareDialog.shareChannel = 0;
            pendingShare = false;
        }

        /*停车缴费*/
        if (fromPage == 38) {
            // Runs on every resume, so returning to the page reloads the advert.
            presenter.loadAdvert("appPrePayment");
        }
        /*月卡充值*/
        else if (fromPage == 19) {
            presenter.loadAdvert("rechargemonthcard");
        }
        /*钱包充值*/
        else if (fromPage == 14) {
            presenter.loadAdvert("rechargewallet");
        }
    }

    /**
     * 展示支付结果内容
     */
    protected void showResultContent() {
        loadingView2.setVisibility(View.GONE);
        successTitleView.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        // The advert image is shown only if showAdvert delivered one with an image name before the
        // reveal; showAdvert itself only loads the image and never changes visibility.
        if (advEntity != null && !TextUtils.isEmpty(advEntity.imagename)) {
            advImage.setVisibility(View.VISIBLE);
        }

        // One animation instance is shared by every view started in startResultAnimation, so they
        // all fade in together over one second.
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(1000);
        startResultAnimation(animation);

        // The share dialog appears only when the CouponPresenter reports a valid offer at reveal
        // time.
        if (((CouponPresenter) presenters.get(0)).isValid()) {
            showShareDialog();
        }

    }

    protected void startResultAnimation(Animation animation) {
        doneButton.startAnimation(animation);
        successTitleView.startAnimation(animation);
        advImage.startAnimation(animation);

        // The free-leave tip and the auto-pay layout are revealed only in the parking flow.
        if (fromPage == 38) {
            tipView.setVisibility(View.VISIBLE);
            autoPayLayout.setVisibility(View.VISIBLE);
            tipView.startAnimation(animation);
            autoPayLayout.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_done://完成
                // Each flow reports its own event and bus refresh, then all of them return
                // RESULT_OK and leave through onBackPressed.
                if (fromPage == 38) {
                    EventTracker.reportEvent(mActivity, "PaymentSuccessClickFinish");
                    RxBus.getInstance().post(true, "RefreshItemFeeData");
                } else if (fromPage == 14) {
                    EventTracker.reportEvent(mActivity, "PaymentSuccClickFinish");
                } else if (fromPage == 19) {
                    RxBus.getInstance().post(true, "RefreshAllData");
                }
                setResult(Activity.RESULT_OK);
                onBackPressed();
                break;
            case R.id.iv_adv://广告
                // Needs a tiplink. A mini-program launch is tried first, and the native or H5 jump
                // runs only if that launch fails.
                if (advEntity != null && !TextUtils.isEmpty(advEntity.tiplink)) {
                    // 尝试启动小程序
                    boolean appletLaunched = AppletLauncher.tryLaunch(this, advEntity);
                    // 如果启动小程序成功，直接跳过后续流程
                    if (appletLaunched) break;
                    // 启动小程序失败，按广告类型跳转

                    if (advEntity.actiontype == 2) {//原生
                        // In the native branch, tiplink must hold an integer page id, since
                        // Integer.parseInt throws on any other text.
                        PageJumpUtils.jumpToPage(mActivity, Integer.parseInt(advEntity.tiplink), -1);
                        // The click is reported with source code "3" in both branches.
                        presenter.reportAdClick(advEntity.id, "3");

                        if (fromPage == 38) {
                            EventTracker.reportEvent(mActivity, "PaymentSuccessClickBottomAd");
                        } else if (fromPage == 14) {
                            EventTracker.reportEvent(mActivity, "PaymentSuccClickAd");
                        }

                    } else if (advEntity.actiontype == 1) {//H5
                        WebLinkUrlEntity urlEntity = new WebLinkUrlEntity();
                        urlEntity.applinkurl = advEntity.tiplink;
                        // A missing page title becomes an empty string instead of null.
                        urlEntity.pagetitle = !TextUtils.isEmpty(advEntity.pagetitle) ? advEntity.pagetitle : "";
                        WebActivity.start(mActivity, urlEntity, 1);
                        presenter.reportAdClick(advEntity.id, "3");
                        if (fromPage == 38) {
                            EventTracker.reportEvent(mActivity, "PaymentSuccessClickBottomAd");
                        } else if (fromPage == 14) {
                            EventTracker.reportEvent(mActivity, "PaymentSuccClickAd");
                        }
                    }
                }
                break;
            case R.id.tv_go:
                // parkInfo is non-null here, because this listener is attached only when parkInfo
                // was set.
                if (parkInfo.autopay == 1) {
                    startActivity(new Intent(mActivity, WalletActivity.class));
                } else {
                    startActivity(new Intent(mActivity, BindingCarNumListActivity.class));
                }
                break;
        }
    }

    @Override
    public void showAdvert(AdvEntity data) {
        // The advert is stored even without an image, so its tiplink still drives clicks on
        // advImage.
        advEntity = data;
        if (!TextUtils.isEmpty(data.imagename)) {
            ImageLoaderHelper.displayLogoImage(mActivity, advImage, data.imagename);
        }
    }


    private void showShareDialog() {
        // Both dialogs are built once and reused; the friend-share dialog is created on the first
        // confirm.
        if (shareDialog == null) {
            shareDialog = new ConfirmDialog.Builder(mActivity).setCustomLayout(R.layout.dialog_share_friend).
                    setCallback(new ConfirmDialog.ButtonCallback() {
                        @Override
                        public void onSureClick(View view) {
                            //首次分享
                            if (shareFriendDialog == null) {
                                shareFriendDialog = new ShareDialog.Builder(mActivity).setType(1).build();
                            }
                            shareFriendDialog.show();
                            // The listener is set again on every show; each share hands
                            // setAmount(walletBalance) to ShareHelper.INSTANCE.execute.
                            shareFriendDialog.setOnShareListener(v -> ShareHelper.INSTANCE.execute(
                                    () -> ((CouponPresenter) presenters.get(0)).setAmount(walletBalance)));
                        }

                        @Override
                        public void onCancelClick(View view) {

                        }
                    }).build();
        }
        shareDialog.show();
    }

    public class ShareReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.chemtech.WXShared".equals(action)) {
                // Applies only to channel 1 and only while wxCircleFlag is false; setting the
                // static flag stops repeat broadcasts from calling setAmount again until it is
                // cleared.
                if (ShareDialog.shareChannel == 1 && !ShareDialog.wxCircleFlag) {
                    ShareDialog.wxCircleFlag = true;
                    ((CouponPresenter) presenters.get(0)).setAmount(walletBalance);
                }
            }
        }
    }


    @Override
    protected void onStop() {
        //分享过程中离开页面，回到页面后再处理分享结果
        if (ShareDialog.wxFlag) {
            // A share still under way when the page leaves the screen is noted, so onResume can
            // finish it.
            pendingShare = true;
        }
        // Cleared on every stop, so only the stop that follows the share sets pendingShare.
        ShareDialog.wxFlag = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending MSG_SHOW_CONTENT, so the reveal never touches views after destruction.
        messageHandler.removeCallbacksAndMessages(null);
        if (shareReceiver != null)
            unregisterReceiver(shareReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
