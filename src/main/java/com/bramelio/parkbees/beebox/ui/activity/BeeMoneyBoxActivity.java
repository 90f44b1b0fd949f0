/*
 * Main money box screen. It shows asset totals and bank card details from a BeeMoneyBoxEntity and
 * hosts an investment fragment in a one-tab pager under a pull-to-refresh layout. A refresh calls
 * presenter.onStart and, on the invest page, reloads the fragment. The entity arrives through
 * showResult, and the refresh animation stops only once showResult has run and setDataReady(true)
 * has been called. Load-more goes to the fragment and is ended through finishRefresh. Recharge,
 * withdrawal and bank card actions need a loaded entity whose identity step is done and which has
 * a card number; otherwise a dialog offers to call customer service.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.presenter.MoneyBoxPresenter;
import com.bramelio.parkbees.beebox.entity.BeeMoneyBoxEntity;
import com.bramelio.parkbees.beebox.ui.presenter.BeeMoneyInvestmentPresenter;
import com.bramelio.parkbees.beeservice.ui.activity.FinancingBeeListActivity;
import com.bramelio.parkbees.publics.contract.ResultContract;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.model.CouponPresenterStub;
import com.bramelio.parkbees.publics.ui.adapter.FragmentTabAdapter;
import com.bramelio.parkbees.publics.ui.view.CustomViewPager;
import com.bramelio.parkbees.publics.ui.view.TabTitleView;
import com.bramelio.parkbees.publics.ui.view.dialog.ConfirmDialog;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.synedex.core.model.BaseResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * 功能描述：小黄蜂货币盒子主页面
 */

public class BeeMoneyBoxActivity extends BaseActivity<MoneyBoxPresenter> implements View.OnClickListener, ResultContract.ResultView, OnLoadmoreListener, OnRefreshListener {


    /**
     * The single pager page; refresh and load-more call into it directly.
     */
    private BeeMoneyInvestmentPresenter investFragment;
    private TabLayout tabLayout;
    public CustomViewPager viewPager;
    private SmartRefreshLayout refreshLayout;

    private TextView totalAssetsText; // 总资产
    private TextView principalText; //本金
    private TextView pendingIncomeText; //待收本息
    private TextView accumulatedIncomeText; //累计已获利息

    private TextView assetDetailsText;
    private TextView bankCardText; // 银行卡
    private TextView financialVoucherText; //理财券

    private BeeMoneyBoxEntity beeMoneyBoxEntity;
    private LinearLayout investEmptyLayout; //投资页面空view
    private ImageView redPointCoupon;

    /**
     * Together these form the condition checked by tryFinishRefresh. isEntityLoaded is only ever
     * set to true, so once the first entity arrives, refresh completion depends on isDataReady
     * alone.
     */
    private boolean isEntityLoaded; // 数据已加载完成
    private boolean isDataReady;

    /**
     * Built on first need and reused afterwards.
     */
    private ConfirmDialog unbindCardDialog;

    /**
     * Index of the investment fragment. Refresh, load-more and the empty-view logic compare it
     * with the pager's current item before touching the fragment.
     */
    public int investPageIndex = 0; //投资页面
    public int assetPageIndex = 1;
    /**
     * Bundle key under which the current pager page is saved and restored.
     */
    private static final String KEY_POSITION = "position";

    @Override
    public void initViews() {
        presenter = new MoneyBoxPresenter(mActivity, this, new CouponPresenterStub());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.activity_b_m_main);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHT_TEXT, getString(R.string.b_m_box_title), getString(R.string.b_m_box_bill_bt_tx), 0, 0);

        viewPager = (CustomViewPager) findView(R.id.vp_public);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        totalAssetsText = (TextView) findView(R.id.tv_total_assets);
        principalText = (TextView) findView(R.id.tv_principal_investment);
        pendingIncomeText = (TextView) findView(R.id.tv_pending_income);
        accumulatedIncomeText = (TextView) findView(R.id.tv_accumulated_income);
        assetDetailsText = (TextView) findView(R.id.tv_asset_details);
        bankCardText = (TextView) findView(R.id.tv_bank_card);
        financialVoucherText = (TextView) findView(R.id.tv_financial_voucher);
        investEmptyLayout = (LinearLayout) findView(R.id.ll_invest_empty);
        redPointCoupon = (ImageView) findView(R.id.iv_red_point_coupon);

        // There is one fragment and one title. tabTitleArray is indexed by tab position, so it
        // needs an entry for every tab the adapter produces.
        List<Fragment> mFragments = new ArrayList<>();
        investFragment = new BeeMoneyInvestmentPresenter();
        mFragments.add(investFragment);
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates the tabs from the adapter, so the tab count is read only
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabTitleView[] titleHolders = new TabTitleView[tabLayout.getTabCount()];
        String[] tabTitleArray = {mActivity.getString(R.string.b_m_box_my_investment)};
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // Each tab gets a TabTitleView-built custom view carrying its title.
            titleHolders[i] = new TabTitleView(this);
            if (tabAt != null) {
                tabAt.setCustomView(titleHolders[i].createTabView(tabTitleArray[i]));
            }
        }

        initRefreshHeader(refreshLayout);
        initRefreshFooter(mActivity, refreshLayout);
        refreshLayout.setEnableLoadmore(true);
        // The casts pick which listener interface this activity is registered under for each call.
        refreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);

        findView(R.id.iv_actionbar_back_left).setOnClickListener(this);
        actionbar.getTv_actionbar_right().setOnClickListener(this);
        findView(R.id.ll_asset_details).setOnClickListener(this);
        findView(R.id.ll_bank_card).setOnClickListener(this);
        findView(R.id.ll_financial_voucher).setOnClickListener(this);
        findView(R.id.bt_recharge).setOnClickListener(this);
        findView(R.id.bt_withdrawals).setOnClickListener(this);
        findView(R.id.bt_go).setOnClickListener(this);

        // The invest empty view follows the stored flag only while the invest page is selected;
        // selecting any other page hides it.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentPosition(position);
                if (position == investPageIndex) {
                    updateInvestEmptyView(isInvestEmptyVisible);
                } else {
                    updateInvestEmptyView(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current page is saved so onRestoreInstanceState can return to it.
        outState.putInt(KEY_POSITION, viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0, the invest page, when the key is missing.
        viewPager.setCurrentItem(savedInstanceState.getInt(KEY_POSITION));
    }

    @Override
    protected void onRefresh() {
        presenter.onStart();
        if (viewPager.getCurrentItem() == investPageIndex) {
            investFragment.initData();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps inside the fast-click window are ignored.
        if (NetworkUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_go://我要理财
                NetworkUtils.launch(mActivity, FinancingBeeListActivity.class);
                break;
            case R.id.bt_recharge:
                // A null entity means showResult has not run yet, so the tap does nothing until
                // data loads. The card check may show the dialog instead of navigating.
                if (beeMoneyBoxEntity != null && checkBankCardBound()) {
                    BMBRechargeOrWithdrawalsActivity.start(mActivity, beeMoneyBoxEntity, BMBRechargeOrWithdrawalsActivity.RECHARGE_TYPE); //充值
                }
                break;
            case R.id.bt_withdrawals:
                if (beeMoneyBoxEntity != null && checkBankCardBound()) {
                    BMBRechargeOrWithdrawalsActivity.start(mActivity, beeMoneyBoxEntity, BMBRechargeOrWithdrawalsActivity.WITHDRAWALS_TYPE);//提现
                }
                break;
            case R.id.iv_actionbar_back_left:
                finish();
                break;
            case R.id.ll_asset_details://我的资产信息
                if (beeMoneyBoxEntity != null) {
                    BMBMyPropertyInfoActivity.start(mActivity, beeMoneyBoxEntity);
                }
                break;
            case R.id.ll_bank_card: // 银行卡
                if (beeMoneyBoxEntity != null && checkBankCardBound()) {
                    BMBBankCardActivity.start(mActivity, beeMoneyBoxEntity);
                }
                break;
            case R.id.ll_financial_voucher:
                // The coupon and flow screens open without the entity, so they work before data
                // loads.
                startActivity(new Intent(mActivity, BMBCouponActivity.class));
                break;
            case R.id.tv_actionbar_right: //流水
                startActivity(new Intent(mActivity, BMBCapitalFlowActivity.class));
                break;
        }
    }


    /**
     * Passes only when isFinishId is true and a bank card number exists. Otherwise it shows the
     * dialog and returns false, so the caller skips navigation.
     */
    private boolean checkBankCardBound() {
        boolean isLogin = beeMoneyBoxEntity.isFinishId && !TextUtils.isEmpty(beeMoneyBoxEntity.bankCardNo);
        if (!isLogin) {
            showUnbindCardDialog();
        }
        return isLogin;
    }

    /**
     * The dialog is built once. Button colours are set after each show call.
     */
    private void showUnbindCardDialog() {
        if (unbindCardDialog == null) {
            unbindCardDialog = new ConfirmDialog.Builder(mActivity).setMessage(mActivity.getString(R.string.dialog_bx_un_bind_card_tip)).setCancelText(mActivity.getString(R.string.dialog_got_it_bt)).setSureText(mActivity.getString(R.string.dialog_bx_un_bind_card_bt)).
                    setCallback(new ConfirmDialog.ButtonCallback() {
                        @Override
                        public void onSureClick(View view) {
                            // The confirm button dials the customer service number taken from
                            // resources.
                            NetworkUtils.callPhone(mActivity, mActivity.getString(R.string.bx_customer_service_telephone_numbers));
                        }

                        @Override
                        public void onCancelClick(View view) {
                        }
                    }).build();
        }
        unbindCardDialog.show();
        unbindCardDialog.setCancelTextColor(mActivity.getResources().getColor(R.color.dialog_bt_tx_color_g));
        unbindCardDialog.setSureTextColor(mActivity.getResources().getColor(R.color.dialog_bt_tx_color_y));
    }

    @Override
    public void showResult(BaseResponse response) {
        // The response is cast directly, so the presenter must deliver a BeeMoneyBoxEntity here.
        beeMoneyBoxEntity = (BeeMoneyBoxEntity) response;
        isEntityLoaded = true;
        // The entity half of the refresh condition is set before the views are filled.
        tryFinishRefresh();

        totalAssetsText.setText(beeMoneyBoxEntity.getTotalAssets());
        principalText.setText(beeMoneyBoxEntity.getPrincipalInvestment());
        pendingIncomeText.setText(beeMoneyBoxEntity.getPendingIncome());
        accumulatedIncomeText.setText(beeMoneyBoxEntity.getAccumulatedIncome());

        assetDetailsText.setText(getString(R.string.company_element, beeMoneyBoxEntity.getTotalAssets()));
        // A null or empty card number counts as length 0. More than 6 characters shows only the
        // last 4; anything else shows the no-card text.
        int length = TextUtils.isEmpty(beeMoneyBoxEntity.bankCardNo) ? 0 : beeMoneyBoxEntity.bankCardNo.length();

        if (length > 6) {
            bankCardText.setText(getString(R.string.b_m_box_bank_card_no, beeMoneyBoxEntity.bankCardNo.substring(length - 4, length)));
        } else {
            bankCardText.setText(getString(R.string.b_m_box_bank_card_no_empty));
        }
        // getFinancialVoucher must hold an integer string for parseInt; that count fills the
        // coupon label.
        financialVoucherText.setText(getString(R.string.company_piece_of, Integer.parseInt(beeMoneyBoxEntity.getFinancialVoucher())));

        // The red dot follows the locally stored voucher count from DBPreferences, not this
        // response.
        if (DBPreferences.getDefault(mActivity).getFinancialVoucherCount() > 0)
            redPointCoupon.setVisibility(View.VISIBLE);
        else redPointCoupon.setVisibility(View.GONE);
    }

    /**
     * Ends pull-to-refresh only when both the entity and the fragment data are ready, whichever
     * arrives last.
     */
    private void tryFinishRefresh() {
        if (isEntityLoaded && isDataReady) {
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * Public hook for reporting the investment data state; passing true can end a pending refresh.
     */
    public void setDataReady(boolean isReady) {
        isDataReady = isReady;
        tryFinishRefresh();
    }

    /**
     * Ends only the load-more animation; pull-to-refresh is ended by tryFinishRefresh.
     */
    public void finishRefresh() {
        refreshLayout.finishLoadmore();
    }

    private boolean isInvestEmptyVisible;

    /**
     * Stores the flag so onPageSelected can reapply it when the invest page is selected again, and
     * applies it at once whatever page is current.
     */
    public void setInvestEmptyVisible(boolean isInvestEmptyVisible) {
        this.isInvestEmptyVisible = isInvestEmptyVisible;
        updateInvestEmptyView(this.isInvestEmptyVisible);
    }

    private void updateInvestEmptyView(boolean isVisible) {
        if (isVisible) {
            investEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            investEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Load-more reaches the fragment only while the invest page is showing.
        if (viewPager.getCurrentItem() == investPageIndex) {
            investFragment.loadMoreData();
        }
    }

    /**
     * RxBus tag that selectPage listens on.
     */
    public interface RxBusTags2 {
        String SET_SCROLL_POSITION = " BeeMoneyBoxPageSetScrollPosition";
    }

    @RxBusReact(tag = RxBusTags2.SET_SCROLL_POSITION, clazz = Integer.class)
    public void selectPage(int position) {
        if (position != viewPager.getCurrentItem()) {
            tabLayout.setScrollPosition(viewPager.getCurrentItem(), position, true);// 刷新title
            viewPager.setCurrentItem(position);
        }
    }
}
