/*
 * Tabbed coupon screen that shows three fragments in a ViewPager linked to a TabLayout. Tab titles
 * come from a string array resource and are drawn with custom TabTitleView views. All setup runs
 * in initData, because initViews is empty.
 */
package com.bramelio.parkbees.beebox.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.ui.presenter.BeeBoxTabOnePresenter;
import com.bramelio.parkbees.beebox.ui.presenter.BeeBoxTabThreePresenter;
import com.bramelio.parkbees.beebox.ui.presenter.BeeBoxTabTwoPresenter;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.adapter.FragmentTabAdapter;
import com.bramelio.parkbees.publics.ui.view.TabTitleView;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.ArrayList;
import java.util.List;

/**
 * 理财券：未使用 / 已使用 / 已过期
 */
public class BMBCouponActivity extends BaseActivity {

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_b_m_coupon);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, getString(R.string.b_m_box_coupon_title), null, 0, 0);
        List<Fragment> fragments = new ArrayList<>();
        // The order of the fragments added here sets the tab order, so it must match the order of
        // the titles in b_m_box_coupon_tabs.
        fragments.add(new BeeBoxTabOnePresenter());
        fragments.add(new BeeBoxTabTwoPresenter());
        fragments.add(new BeeBoxTabThreePresenter());
        String[] tabTitles = getResources().getStringArray(R.array.b_m_box_coupon_tabs);
        ViewPager viewPager = (ViewPager) findView(R.id.vp_bottom);
        TabLayout tabLayout = (TabLayout) findView(R.id.tab_layout);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        // setupWithViewPager builds one tab per adapter page, so the tab count equals the number
        // of fragments, three here.
        tabLayout.setupWithViewPager(viewPager);
        // tabTitles is indexed by tab position, so the array needs at least as many entries as
        // there are tabs, or this loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(new TabTitleView(this).createTabView(tabTitles[i]));
        }
    }
}
