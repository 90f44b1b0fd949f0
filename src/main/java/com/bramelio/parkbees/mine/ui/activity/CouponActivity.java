/*
 * Hosts three fragment tabs, for cards, coupons and parking coupons, in a ViewPager tied to a
 * TabLayout with custom tab titles. initData builds the fragment list and reads the optional
 * starting index first. setupViews then inflates the layout, and setupTabs binds the pager, so the
 * tabs and the initial page depend on the fragments already existing. Each page change resets the
 * action bar through updateActionBar. The current page is saved and restored across recreation
 * under its own key.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.fragment.CouponListFragment;
import com.bramelio.parkbees.mine.ui.fragment.BeeCardListFragment;
import com.bramelio.parkbees.mine.ui.fragment.MonCardListFragment;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.adapter.FragmentTabAdapter;
import com.bramelio.parkbees.publics.ui.view.TabTitleView;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_PAGE_INDEX = "PageIndex";

    private static final String KEY_POSITION = "position";
    private List<Fragment> fragments;
    private BeeCardListFragment cardFragment;
    private CouponListFragment couponFragment;
    private MonCardListFragment parkingCouponFragment;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Holds one custom title view per tab, each built from the matching entry of tabTitles.
     */
    private TabTitleView[] tabViews;
    /**
     * Indexed by tab position in setupTabs, so it needs at least as many titles as there are
     * fragments, in the same order as the fragments list.
     */
    private String[] tabTitles = new String[]{"卡", "优惠券", "停车券"};
    /**
     * Stays 0, the card tab, when the intent carries no page index extra.
     */
    private int currentPageIndex;

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupFragments();
        setupViews();
    }

    private void setupFragments() {
        fragments = new ArrayList<>();
        cardFragment = new BeeCardListFragment();
        couponFragment = new CouponListFragment();
        parkingCouponFragment = new MonCardListFragment();
        // The order added here fixes the tab order: 0 is cards, 1 is coupons, 2 is parking
        // coupons. This matches tabTitles and the cases in updateActionBar.
        fragments.add(cardFragment);
        fragments.add(couponFragment);
        fragments.add(parkingCouponFragment);
        if (getIntent().hasExtra(EXTRA_PAGE_INDEX)) {
            currentPageIndex = getIntent().getIntExtra(EXTRA_PAGE_INDEX, 0);
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_coupon);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, mActivity.getString(R.string.mine_coupon), null, 0, 0);
        // The rule link opens in WebActivity. The right icon itself is shown only for the coupon
        // tab, through updateActionBar.
        actionbar.getIv_actionbar_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebLinkUrlEntity data = new WebLinkUrlEntity();
                data.applinkurl = getString(R.string.coupon_rule_url);
                data.pagetitle = getString(R.string.coupon_use_rule_title);
                WebActivity.start(mActivity, data, 1);
            }
        });
        viewPager = (ViewPager) findView(R.id.vp_bottom);
        tabLayout = (TabLayout) findView(R.id.tab_layout);
        setupTabs();
    }

    private void setupTabs() {
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateActionBar(position);
            }
        });
        // Must run after the adapter is set, because the tab count used below comes from the
        // pager's adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setHorizontalFadingEdgeEnabled(false);
        tabViews = new TabTitleView[tabLayout.getTabCount()];
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabViews[i] = new TabTitleView(this);
            tabLayout.getTabAt(i).setCustomView(tabViews[i].createTabView(tabTitles[i]));
        }
        // Runs after the tabs exist, so the selected tab follows the page. An index of 1, for
        // example, opens the coupon tab.
        viewPager.setCurrentItem(currentPageIndex);
    }

    @Override
    public void onClick(View view) {
    }

    public void updateActionBar(int position) {
        // Only position 1, the coupon tab, shows the rule icon on the right. Positions 0 and 2
        // show a plain back-and-title bar, and any other position changes nothing.
        switch (position) {
            case 0:
                setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, mActivity.getString(R.string.mine_coupon), null, 0, 0);
                break;
            case 1:
                setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHTPIC, mActivity.getString(R.string.mine_coupon), null, 0, R.drawable.mine_card_doubt);
                break;
            case 2:
                setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, mActivity.getString(R.string.mine_coupon), null, 0, 0);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible page so that onRestoreInstanceState can return to it after
        // recreation.
        outState.putInt(KEY_POSITION, viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved index replaces the start page that setupTabs chose from the intent extra.
        viewPager.setCurrentItem(savedInstanceState.getInt(KEY_POSITION));
    }
}
