/*
 * Shows a financing screen with a banner pager on top and a four-tab fragment pager below, all
 * inside a pull-to-refresh layout. initViews creates the BannerPresenter, then initData parses
 * page rules from a config string and builds both pagers. A pull-down calls loadData to request
 * banners again and re-initialises only the fragment on the current tab. The refresh header closes
 * only after the presenter has delivered banners through onDataLoaded and a child page has
 * reported itself through setPageVisible. Load-more goes to the current tab's fragment, and the
 * current tab index is saved and restored with the instance state.
 */
package com.bramelio.parkbees.beeservice.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.finance.BannerPresenter;
import com.bramelio.parkbees.beeservice.ui.finance.BeeMoneyBoxFinancingPresenterView;
import com.bramelio.parkbees.beeservice.ui.finance.FinancingListView;
import com.bramelio.parkbees.beeservice.ui.finance.FinancingPageView;
import com.bramelio.parkbees.beeservice.ui.finance.FinancingRecommendView;
import com.bramelio.parkbees.mine.entity.PageRuleEntity;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;
import com.bramelio.parkbees.publics.ui.view.TabTitleView;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.GsonUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 蜜蜂理财列表：顶部广告栏 + 4个fragment栏目
 */
public class FinancingBeeListActivity extends
		BaseActivity<BannerPresenter> implements
		ViewPager.OnPageChangeListener, ListContract.ListView, OnLoadmoreListener, OnRefreshListener {
	/**
	 * Pages the four fragments; its current item index decides which fragment gets refresh and
	 * load-more calls.
	 */
	private ViewPager bottomPager;
	private TabLayout tabLayout;
	private TabTitleView[] tabItems;
	/**
	 * Banner pager, backed by topAdapter; the adapter is built from pageRules and later receives
	 * banner data in onDataLoaded.
	 */
	private ViewPager topPager;
	private com.bramelio.parkbees.beeservice.ui.adapter.AdvPagerAdapter topAdapter;
	private SmartRefreshLayout refreshLayout;
	/**
	 * List order sets the tab index of each fragment and must match the tab constants below.
	 */
	private List<Fragment> fragments;

	/**
	 * Bundle key that holds the bottom pager's current index between onSaveInstanceState and
	 * onRestoreInstanceState.
	 */
	private final static String STATE_POSITION = "position";//用于储存当前页
	private List<PageRuleEntity> pageRules;
	/**
	 * These are compared with bottomPager.getCurrentItem() and follow the order used in setupTabs,
	 * so secondTab (1) is pageFragment and thirdTab (2) is investmentFragment.
	 */
	public int firstTab = 0;
	public int secondTab = 1;
	public int thirdTab = 2;
	public int fourthTab = 3;
	private FinancingListView productFragment;
	private FinancingRecommendView investmentFragment;
	private BeeMoneyBoxFinancingPresenterView myFragment;
	private com.bramelio.parkbees.beeservice.ui.finance.FinancingPageView pageFragment;
	/**
	 * Both flags must be true before autoRefreshIfReady closes the refresh header; bannerLoaded is
	 * set by onDataLoaded and pageVisible by setPageVisible.
	 */
	private boolean bannerLoaded = false;
	private boolean pageVisible = false;

	@Override
	public void initViews() {

		// Created before initData so loadData can later call presenter.onStart.
		presenter = new BannerPresenter(mActivity, this, new PhoneBindPresenterStub());

	}

	@Override
	public void initData(@Nullable Bundle savedInstanceState) {

		// Must run before setupViews, because setupTopPager hands pageRules to the banner adapter.
		loadPageRules();
		setupViews();
	}

	/**
	 * 加载页面规则数据
	 */
	private void loadPageRules() {

		// Reads a config string keyed by a URL string resource and parses it with Gson into a
		// PageRuleEntity.
		String json = NetworkUtils.getConfigString(mActivity,getString(R.string.open_native_page_rule_url));
		PageRuleEntity ruleEntity = GsonUtils.fromJson2(json,PageRuleEntity.class);
		pageRules = ruleEntity.pageRule;

	}

	/**
	 * 加载界面
	 */
	private void setupViews() {

		// The layout must be set before the findView calls below.
		setContentView(R.layout.activity_financing_bee_list);

		setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT,
			getString(R.string.bee_finance_title),
			null, 0,0);
		bottomPager = (ViewPager) findView(R.id.vp_bottom);
		topPager = (ViewPager) findView(R.id.vp_top);
		tabLayout = (TabLayout) findView(R.id.tab_layout);
		//下拉刷新组件
		refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);

		// tabLayout and bottomPager are already found, so setupTabs can link them.
		setupTopPager();
		setupTabs();

		// Header and footer are installed before the listeners are registered and load-more is
		// enabled.
		initRefreshHeader(refreshLayout);
		initRefreshFooter(mActivity,refreshLayout);
		// The casts pick which listener interface this activity is registered as.
		refreshLayout.setOnRefreshListener((OnRefreshListener) this);
		refreshLayout.setEnableLoadmore(true);
		refreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this);
	}

	/**
	 * 加载广告栏目
	 */
	private void setupTopPager() {
		/**add top banner*/

		topPager
			.setPageMargin(DensityUtils.dp2px(
				mActivity, 8.0f));
		// 24dp side padding, with clipToPadding and clipChildren off, lets the neighbouring
		// banners show at both edges, 8dp apart from the page margin.
		topPager.setPadding(DensityUtils.dp2px(mActivity, 24.0f),
			DensityUtils.dp2px(mActivity, 8.0f),
			DensityUtils.dp2px(mActivity, 24.0f),
			DensityUtils.dp2px(mActivity, 8.0f));
		topPager.setClipToPadding(false);
		topPager.setClipChildren(false);

		topAdapter = new com.bramelio.parkbees.beeservice.ui.adapter.AdvPagerAdapter(
			mActivity, pageRules, 46);
		topPager.setAdapter(topAdapter);
		// Keeps one banner on each side of the current one alive.
		topPager.setOffscreenPageLimit(1);
		topPager.setOnPageChangeListener(this);

	}

	/**
	 * 加载4个fragment栏目
	 */
	private void setupTabs() {
		/**add tabs*/

		productFragment = new com.bramelio.parkbees.beeservice.ui.finance.FinancingListView();

		investmentFragment = new com.bramelio.parkbees.beeservice.ui.finance.FinancingRecommendView();
		pageFragment = new com.bramelio.parkbees.beeservice.ui.finance.FinancingPageView();
		myFragment = new BeeMoneyBoxFinancingPresenterView();

		// Add order: product list at 0, page view at 1, recommend view at 2, money box view at 3.
		fragments = new ArrayList<>();
		fragments.add(productFragment);
		fragments.add(pageFragment);
		fragments.add(investmentFragment);
		fragments.add(myFragment);
		bottomPager
			.setAdapter(new com.bramelio.parkbees.publics.ui.adapter.FragmentTabAdapter(
				getSupportFragmentManager(), fragments));
		// Creates one tab for each adapter page, so the tab count follows the fragment list size.
		tabLayout.setupWithViewPager(bottomPager);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setMinimumWidth(DensityUtils.dp2px(mActivity, 50.0f));
		tabLayout.setHorizontalFadingEdgeEnabled(false);

		//设置4个tab item
		tabItems =new TabTitleView[tabLayout.getTabCount()];
		String[] tabTitles = new String[]{
			mActivity.getString(R.string.bee_finance_child_title_1),
			mActivity.getString(R.string.bee_finance_child_title_2),
			mActivity.getString(R.string.bee_finance_child_title_3),
			mActivity.getString(R.string.bee_finance_child_title_4)
		};
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			tabItems[i] = new TabTitleView(this);
			tabLayout.getTabAt(i).setCustomView(tabItems[i].createTabView(tabTitles[i]));
		}
	}

	@Override
	public void onDataLoaded(List data) {
		// Marks the banner as ready; if a child page is already visible this closes the refresh
		// header before the adapter gets the new banners.
		bannerLoaded = true;
		autoRefreshIfReady();
		topAdapter.setAdvs(data);
	}
	/**
	 * 保存状态
	 *
	 * @param outState Bundle
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//保存当前页的位置
		outState.putInt(STATE_POSITION, bottomPager.getCurrentItem());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		bottomPager.setCurrentItem(savedInstanceState.getInt(STATE_POSITION));
	}

	@Override
	protected void loadData() {
		// Asks the presenter for banners again; the result comes back through onDataLoaded.
		presenter.onStart();
	}
	/**
	 * 刷新处理
	 *
	 * @param refreshlayout SmartRefreshLayout
	 */
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {

		loadData();
		// Only the visible fragment reloads; for example with current item 2,
		// investmentFragment.initData() runs and the other three keep their data.
		if (bottomPager.getCurrentItem() == firstTab) {
			productFragment.initData();

		} else if (bottomPager.getCurrentItem() == secondTab) {
			pageFragment.initData();

		} else if (bottomPager.getCurrentItem() == thirdTab) {

			investmentFragment.initData();
		} else if(bottomPager.getCurrentItem() == fourthTab) {

			myFragment.initData();
		}
	}
	/**
	 * 设置子页面状态
	 *
	 * @param visible boolean
	 */
	public void setPageVisible(boolean visible) {
		// Called from a child page; together with bannerLoaded it decides when the pull-down ends.
		pageVisible = visible;
		autoRefreshIfReady();
	}
	/**
	 * 广告数据与子页面状态都就绪时通知刷新控件
	 */
	private void autoRefreshIfReady() {

		// For example, if banners arrive first, pageVisible is still false and nothing happens;
		// the later setPageVisible(true) then finishes the refresh as successful.
		if (bannerLoaded && pageVisible) {
			refreshLayout.finishRefresh(true);
		}
	}
	/**
	 * 完成刷新
	 */
	public void finishRefresh() {

		// Ends the load-more footer animation; the pull-down header is ended in
		// autoRefreshIfReady.
		refreshLayout.finishLoadmore();
	}
	/**
	 * 上拉加载更多数据
	 *
	 * @param refreshlayout SmartRefreshLayout
	 */
	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {

		// Load-more is passed to the fragment at the current index, chosen the same way as in
		// onRefresh.
		if (bottomPager.getCurrentItem() == firstTab) {
			productFragment.loadMoreData();

		} else if (bottomPager.getCurrentItem() == secondTab) {
			pageFragment.loadMoreData();

		} else if (bottomPager.getCurrentItem() == thirdTab) {

			investmentFragment.loadMoreData();

		} else if (bottomPager.getCurrentItem() == fourthTab) {

			myFragment.loadMoreData();
		}
	}


	/**
	 * Left empty; the banner pager only needs the listener interface.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
	                           int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		if (topAdapter.getCount() > 1 &&
			position > topAdapter.getCount()) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


}
