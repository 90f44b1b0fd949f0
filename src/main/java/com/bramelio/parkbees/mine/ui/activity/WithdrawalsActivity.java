/*
 * Hosts two pages in a ViewPager, with a WithdrawalsApplyFragment at index 0 and a CarListFragment
 * at index 1, and puts two tab labels in the center of the action bar. start() packs the balance
 * and the starting page into the Intent. initData reads them back in setupFragments and only then
 * runs setupViews, which builds the pager adapter and jumps to the starting page, so the two calls
 * must stay in that order. Tab clicks and page swipes both go through selectTab, so the selected
 * label always follows the visible page. The pager is kept in a static field that onDestroy
 * clears.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.WebLinkUrlEntity;
import com.bramelio.parkbees.mine.ui.fragment.CarListFragment;
import com.bramelio.parkbees.mine.ui.fragment.WithdrawalsApplyFragment;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.activity.WebActivity;
import com.bramelio.parkbees.publics.ui.adapter.FragmentTabAdapter;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;
import com.bramelio.parkbees.publics.utils.KeyboardUtils;
import com.bramelio.parkbees.publics.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <提现>
 */
@SuppressLint("NewApi")
public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the starting page, an int 0 or 1 that matches the order of the fragment list.
     */
    public static final String EXTRA_PAGE_INDEX = "PageIndex";
    /**
     * Intent key for the balance string that getBalance() later returns.
     */
    public static final String EXTRA_BALANCE = "extra_data_balance";

    private TextView leftTab;
    private TextView rightTab;
    /**
     * Static, so it can be reached through the class itself; it is non-null only between
     * setupViews and onDestroy.
     */
    public static ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Stays 0, the apply page, when the Intent carries no page index.
     */
    private int pageIndex;

    /**
     * Stays null when the Intent carries no balance extra.
     */
    private String balance;


    /**
     * @param context  上下文
     * @param pageIndex leftTab传0，rightTab传1
     * @param balance balance
     */
    public static void start(Activity context, String balance, int pageIndex) {
        // The caller's Activity is the context, so the new screen joins the caller's task without
        // a new-task flag.
        Intent intent = new Intent(context, WithdrawalsActivity.class);
        intent.putExtra(EXTRA_BALANCE,balance);
        intent.putExtra(EXTRA_PAGE_INDEX, pageIndex);
        context.startActivity(intent);
    }



    /**
     * Returns the balance taken from the launching Intent, or null if none was passed or
     * setupFragments has not run yet.
     */
    public String getBalance() {
        return balance;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Fragments and Intent extras must be ready before setupViews, which hands the list to the
        // pager adapter and selects pageIndex.
        setupFragments();
        setupViews();
    }

    private void setupFragments() {
        fragments = new ArrayList<>();
        WithdrawalsApplyFragment withdrawalsApplyFragment = new WithdrawalsApplyFragment();
        CarListFragment carListFragment = new CarListFragment();
        // The order of the list fixes the page indices: apply is page 0 and the car list is page
        // 1. selectTab and onClick rely on this.
        fragments.add(withdrawalsApplyFragment);
        fragments.add(carListFragment);
        if (getIntent().hasExtra(EXTRA_PAGE_INDEX)) {
            // Read only when present, so the field otherwise keeps its default 0.
            pageIndex = getIntent().getIntExtra(EXTRA_PAGE_INDEX, 0);
        }
        if(getIntent().hasExtra(EXTRA_BALANCE)){
            balance = getIntent().getStringExtra(EXTRA_BALANCE);
        }
    }

    private void setupViews() {
        setContentView(R.layout.activity_view_pager);
        // Action bar with a back button and a right-side icon. The center text is empty because
        // the tab labels are added to the center layout below.
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT_RIGHTPIC, "", null, 0, R.drawable.rule_icon);
        actionbar.getIv_actionbar_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isFastClick()) {
                    // The rule page's URL and title come from string resources and are opened in
                    // WebActivity.
                    WebLinkUrlEntity webLinkUrlEntity = new WebLinkUrlEntity();
                    webLinkUrlEntity.applinkurl = mActivity.getString(R.string.withdrawals_rule_url);
                    webLinkUrlEntity.pagetitle = getString(R.string.withdrawals_rule_title);
                    WebActivity.start(mActivity, webLinkUrlEntity, 1);
                }
            }
        });

        actionbar.getIv_actionbar_back_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish() so it does not linger once this screen
                // closes.
                KeyboardUtils.hideSoftInput(mActivity);
                finish();
            }
        });
        // With a null parent the inflated root keeps no layout params from a container; it is then
        // added to the action bar's center layout by hand.
        View view = LayoutInflater.from(this).inflate(R.layout.include_view_pager_header_layout, null);
        actionbar.getLlay_center_layout().addView(view);
        // The left label drives page 0 and the right label drives page 1.
        leftTab = (TextView) view.findViewById(R.id.actionbar_coupon_tv);
        leftTab.setOnClickListener(this);
        leftTab.setText(R.string.withdrawals_title_left);

        rightTab = (TextView) view.findViewById(R.id.actionbar_coupon_park_tv);
        rightTab.setOnClickListener(this);
        rightTab.setText(R.string.withdrawals_title_right);

        viewPager = (ViewPager) findView(R.id.vf_invoice);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        // Swipes reach selectTab through onPageSelected, which keeps the labels in step with the
        // page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Both calls are needed. On a fresh pager, setCurrentItem(0) does not fire onPageSelected
        // because the item does not change, so the tab has to be selected directly.
        viewPager.setCurrentItem(pageIndex);
        selectTab(pageIndex);
    }


    /**
     * Selects exactly one label for 0 or 1; any other value leaves both labels as they were.
     */
    public void selectTab(int i) {
        switch (i) {
            case 0:

                leftTab.setSelected(true);
                rightTab.setSelected(false);
                break;
            case 1:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // A label click moves the pager and selects the tab at once. When the page actually
        // changes, onPageSelected calls selectTab again with the same index, which changes
        // nothing.
        switch (v.getId()) {

            case R.id.actionbar_coupon_tv:
                viewPager.setCurrentItem(0);
                selectTab(0);
                break;
            case R.id.actionbar_coupon_park_tv:
                viewPager.setCurrentItem(1);
                selectTab(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy(), so the static field no longer refers to this destroyed
        // activity's pager.
        viewPager = null;
    }
}
