/*
 * Hosts InvoiceCreateFragment and MineListFragment in a ViewPager, switched by two tab labels
 * placed in the action bar's centre. Tab clicks set the page, and page changes call selectTab, so
 * both paths keep the tab highlight in step with the pager. The pager is held in a public static
 * field, set in initData and cleared in onDestroy, so other code can reach it only while this
 * screen exists.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.fragment.InvoiceCreateFragment;
import com.bramelio.parkbees.mine.ui.fragment.MineListFragment;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.adapter.FragmentTabAdapter;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.ArrayList;
import java.util.List;

/**
 * <纸质发票>
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static field that is null after onDestroy, so readers must check for null.
     */
    public static ViewPager viewPager;
    private TextView leftTab;
    private TextView rightTab;
    private List<Fragment> fragments;

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        fragments = new ArrayList<>();
        fragments.add(new InvoiceCreateFragment());
        fragments.add(new MineListFragment());

        setContentView(R.layout.activity_view_pager);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, "", null, 0, 0);
        // Inflated without a parent, then added to the action bar's centre layout.
        View view = LayoutInflater.from(this).inflate(R.layout.include_view_pager_header_layout, null);
        actionbar.getLlay_center_layout().addView(view);
        // The ids come from a shared header layout; their texts are replaced with the invoice tab
        // strings.
        leftTab = (TextView) view.findViewById(R.id.actionbar_coupon_tv);
        leftTab.setOnClickListener(this);
        leftTab.setText(R.string.invoice_tab_apply);
        rightTab = (TextView) view.findViewById(R.id.actionbar_coupon_park_tv);
        rightTab.setOnClickListener(this);
        rightTab.setText(R.string.invoice_tab_history);

        viewPager = (ViewPager) findView(R.id.vf_invoice);
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // selectTab(0) is called directly to set the initial highlight instead of relying on the
        // listener.
        viewPager.setCurrentItem(0);
        selectTab(0);
    }

    public void selectTab(int position) {
        // Position 0 selects the apply tab and 1 the history tab; any other value deselects both.
        leftTab.setSelected(position == 0);
        rightTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_coupon_tv:
                viewPager.setCurrentItem(0);
                break;
            case R.id.actionbar_coupon_park_tv:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not keep the pager after the activity is gone.
        viewPager = null;
    }
}
