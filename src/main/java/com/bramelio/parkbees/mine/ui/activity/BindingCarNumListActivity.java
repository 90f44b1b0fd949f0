/*
 * Shows the user's bound plates as a paged card carousel and routes each card action to a
 * presenter call or to another screen. initViews creates the CarListPresenter, initData builds the
 * layout and adapter, and onRefresh asks the presenter to load, passing whether this is the first
 * load. Loaded cars reach onDataLoaded, which fills the CarPagerAdapter and may offer a payment
 * dialog for the first car. notifyCodeSent replaces the list with an empty-state page that has its
 * own bind button. Card buttons call back through CarActionListener into onUnbind, onEditBrand,
 * onAuthenticate and onPaymentToggle.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.main.ui.activity.MainActivity;
import com.bramelio.parkbees.mine.contract.CarPlateContract;
import com.bramelio.parkbees.mine.model.CarPlateModelImpl;
import com.bramelio.parkbees.mine.presenter.CarListPresenter;
import com.bramelio.parkbees.mine.ui.adapter.CarPagerAdapter;
import com.bramelio.parkbees.publics.applet.AppletLauncher;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.entity.CarEntity;
import com.bramelio.parkbees.publics.ui.view.MultipleStatusView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.EventTracker;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

/**
 * desc   : 车牌列表-显示/绑定车牌
 *
 */

public class BindingCarNumListActivity extends BaseActivity<CarListPresenter> implements CarPlateContract.CarPlateView, CarPagerAdapter.CarActionListener {

    private ViewPager carViewPager;
    private LinearLayout noCarView;
    private TextView bindCarButton;
    /**
     * True until the first onRefresh has passed it to the presenter; every later refresh passes
     * false.
     */
    private boolean isFirstLoad = true;
    private CarPagerAdapter carPagerAdapter;
    /**
     * Created on first use by getAppletLauncher, so a screen that never opens a mini program never
     * builds one.
     */
    private AppletLauncher miniProgramHelper;//小程序助手

    @Override
    public void initViews() {
        // The presenter is created here, before initData and any refresh, because every later
        // callback in this class calls through it.
        presenter = new CarListPresenter(mActivity, this, new CarPlateModelImpl());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_bind_car_num_list);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHTPIC, getString(R.string.bind_card_title), null, 0, R.drawable.mine_bind_add_icon);
        actionbar.getIv_actionbar_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Five is the cap. With a stored count of 5 or more, only a toast appears. With a
                // count of 4, the tap is reported and the bind screen opens.
                if(DBPreferences.getDefault(mActivity).getCurrentUserBindCarCount()>=5)
                    ToastUtils.show(mActivity,getString(R.string.bind_car_number_limit_tip));
                else {
                    EventTracker.reportEvent(mActivity, "MyCarClickBindingCar");
                    BindingCarNumActivity.start(mActivity, 0);
                }
            }
        });
        actionbar.getIv_actionbar_back_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back to MainActivity explicitly before finishing, rather than relying on
                // whatever lies below this screen in the back stack.
                NetworkUtils.navigateTo(BindingCarNumListActivity.this, MainActivity.class);
                finish();
            }
        });
        statusView = (MultipleStatusView) findView(R.id.multiple_status_view);
        carViewPager = (ViewPager) findView(R.id.vp_car);
        // The negative margin, the 20dp side padding and the disabled clipping work together.
        // Neighbouring cards draw into the padding and sit 15dp closer, so the current card
        // appears centered with its neighbours showing at the edges.
        carViewPager.setPageMargin(DensityUtils.dp2px(mActivity, -15.0f));
        carViewPager.setPadding(DensityUtils.dp2px(mActivity, 20.0f), DensityUtils.dp2px(mActivity, 30.0f), DensityUtils.dp2px(mActivity, 20.0f), DensityUtils.dp2px(mActivity, 20.0f));
        carViewPager.setClipToPadding(false);
        carViewPager.setClipChildren(false);
        carPagerAdapter = new CarPagerAdapter(mActivity);
        carPagerAdapter.setActionListener(this);
        carViewPager.setAdapter(carPagerAdapter);
    }

    @Override
    protected void onRefresh() {
        // The flag is read before it is cleared, so the first call passes true and all later calls
        // pass false.
        presenter.toggleAgreement(isFirstLoad);

        if (isFirstLoad) {
            isFirstLoad = false;
        }
    }

    @Override
    public void onDataLoaded(List data) {
        super.onDataLoaded(data);
        // The adapter must hold the new list before showFirstCarPayTip runs, because that check
        // reads getFirstCar from it.
        carPagerAdapter.setCars(data);
        showFirstCarPayTip();
    }

    /**
     * 首次（默认车牌）进入我的车牌页面弹出提示框
     */
    private void showFirstCarPayTip() {
        // All of these must hold: both stored flags must be true and the adapter must return a
        // first car. When getFirstCar returns null, no dialog appears.
        if (DBPreferences.getDefault(mActivity).getSpIsNewBindingCarNumber()
                && carPagerAdapter.getFirstCar() != null
                && DBPreferences.getDefault(mActivity).getSpIsMyCarListPageType()
                ) {
            showOpenNoSecretPayDialog(carPagerAdapter.getFirstCar());
        }
    }
    @Override
    public void notifyCodeSent() {
        // The empty page and its button are inflated once and cached in fields, so repeated calls
        // reuse the same views and only rebind the click listener.
        if (noCarView == null) {
            noCarView = (LinearLayout) View.inflate(mActivity, R.layout.page_no_car, null);
        }
        if (bindCarButton == null) {
            bindCarButton = (TextView) noCarView.findViewById(R.id.bt_bind_car_bt);
        }
        bindCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindingCarNumActivity.start(mActivity, 0);
            }
        });
        showCustomView(noCarView);
    }

    @Override
    public void showStatusMessage(int viewId, String message) {
        super.showStatusMessage(viewId, message);
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
    }

    @Override
    public void onUnbind(final CarEntity car) {
        EventTracker.reportEvent(mActivity, "MyCarClickUnbindingCar");
        // The message shows the display form showCarNumber, while the confirm button passes the
        // raw carNumber to the presenter. Cancel only closes the dialog.
        new ConfirmDialog.Builder(mActivity)
                .setMessage(getString(R.string.dialog_unbind_card_tip_2, car.showCarNumber))
                .setCancelText(getString(R.string.cancel))
                .setSureText(getString(R.string.dialog_unbind_ok_bt))
                .setPicture(mActivity.getResources().getDrawable(R.drawable.dialog_bind_car_icon))
                .setCallback(new ConfirmDialog.ButtonCallback() {
                    @Override
                    public void onSureClick(View view) {
                        presenter.verifyPlate(car.carNumber);
                    }

                    @Override
                    public void onCancelClick(View view) {
                    }
                })
                .build()
                .show();
    }

    public void showOpenNoSecretPayDialog(CarEntity car) {
        // The new-binding flag is cleared before the dialog is shown, so the check in
        // showFirstCarPayTip fails on later loads until something sets that flag true again.
        DBPreferences.getDefault(mActivity).setSpIsNewBindingCarNumber(false);
        new ConfirmDialog.Builder(mActivity)
                .setTitle(getString(R.string.nosecret_pay_go_open_title))
                .setMessage(getString(R.string.nosecret_pay_go_open_hint))
                .setCancelText(getString(R.string.nosecret_pay_go_open_wait))
                .setSureText(getString(R.string.nosecret_pay_go_open_now))
                .setCallback(new ConfirmDialog.ButtonCallback() {
                    @Override
                    public void onSureClick(View view) {
                        NoSecretPayListActivity.start(mActivity, car);
                    }

                    @Override
                    public void onCancelClick(View view) {
                    }
                })
                .build()
                .show();
    }
    public void showParkingRiskDialog(){
        // Clears the same new-binding flag as showOpenNoSecretPayDialog, so after either dialog
        // the automatic prompt in showFirstCarPayTip no longer fires.
        DBPreferences.getDefault(mActivity).setSpIsNewBindingCarNumber(false);
        new ConfirmDialog.Builder(mActivity)
                .setTitle("停车怕剐蹭？有办法！")
                .setMessage("86%的车主停车期间遭遇小剐蹭，72%的车主选择自费维修，确定不开通安心停服务给爱车一个保障？")
                .setCancelText("残忍关闭")
                .setSureText(getString(R.string.nosecret_pay_go_open_now))
                .setCallback(new ConfirmDialog.ButtonCallback() {
                    @Override
                    public void onSureClick(View view) {
                        // Opens a page inside the mini program through the one launcher instance
                        // held by this activity.
                        getAppletLauncher().launchPage(BindingCarNumListActivity.this, "pages/index/index?_mta_ref_id=kttc&channel=20180613164013");
                    }

                    @Override
                    public void onCancelClick(View view) {

                    }
                })
                .build()
                .show();
    }

    /**
     * 设置车型
     */
    @Override
    public void onEditBrand(CarEntity car) {
        EventTracker.reportEvent(mActivity, "MyCarClickSettingCarType");
        CarBrandActivity.start(mActivity, CarBrandActivity.TYPE_BINDING, car.carNumber);
    }

    /**
     * 车主认证
     */
    @Override
    public void onAuthenticate(CarEntity car) {
        EventTracker.reportEvent(mActivity, "MyCarClickAuthenticationCar");
        AuthenticationActivity.start(mActivity, car, 2);
    }

    /**
     * 打开/关闭无感支付
     */
    @Override
    public void onPaymentToggle(CarEntity car) {
        // Only a payment value of exactly 1 takes the closing branch, which reports the close
        // event and sends 2. Any other value, such as 0, reports the open event and sends 1.
        if (car.payment == 1) {
            EventTracker.reportEvent(mActivity, "MyCarCloseAutoPay");
            presenter.sendCode(car.carNumber, 2);
        } else {
            EventTracker.reportEvent(mActivity, "MyCarOpenAutoPay");
            presenter.sendCode(car.carNumber, 1);
        }
    }

    public AppletLauncher getAppletLauncher(){
        // Creates the launcher on the first call and returns the same instance on every later
        // call.
        if(miniProgramHelper==null){
            miniProgramHelper = new AppletLauncher(this);
        }
        return miniProgramHelper;
    }

}
