/*
 * Manages Baidu offline maps across two tabs. A ViewPager holds an OfflineMapFragment at index 0
 * and a TradeRecordFragment at index 1, with two action-bar labels acting as tab headers. A single
 * MKOfflineMap, created lazily and initialised with this activity as its listener, is shared
 * through getOfflineMap. The start, pause, update and remove methods act on that map by city id,
 * then reload the index-1 fragment or switch to it. Download progress arrives in
 * onGetOfflineMapState and is reposted on RxBus. The activity registers with RxBus in
 * setupFragments and unregisters in onDestroy, which also destroys the map.
 */
package com.bramelio.parkbees.mine.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.fragment.OfflineMapFragment;
import com.bramelio.parkbees.mine.ui.fragment.TradeRecordFragment;
import com.bramelio.parkbees.publics.base.BaseActivity;
import com.bramelio.parkbees.publics.ui.adapter.FragmentTabAdapter;
import com.bramelio.parkbees.publics.utils.actionbar.ActionBarType;

import java.util.ArrayList;
import java.util.List;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class OfflineMapActivity extends BaseActivity implements View.OnClickListener, MKOfflineMapListener {
    private List<Fragment> fragments;
    private TextView leftTab;
    private TextView rightTab;
    /**
     * Static field holding the pager of the latest instance whose setupViews ran. onDestroy sets
     * it to null.
     */
    public static ViewPager pager;
    private OfflineMapFragment downloadedFragment;
    private TradeRecordFragment downloadingFragment;
    private MKOfflineMap offlineMap = null;

    /**
     * Creates and initialises the map on first use. setupFragments creates it the same way, so
     * whichever runs first makes the one instance both return. init(this) is what routes
     * onGetOfflineMapState callbacks to this activity.
     */
    public MKOfflineMap getOfflineMap(){
        if (offlineMap == null) {
            offlineMap = new MKOfflineMap();
            offlineMap.init(this);
        }
        return offlineMap;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setupFragments();
        setupViews();
    }

    private void setupFragments() {
        // This registration is matched by the unregister call in onDestroy.
        RxBus.getDefault().register(mActivity);
        if (offlineMap == null) {
            offlineMap = new MKOfflineMap();
            offlineMap.init(this);
        }
        // The order of the adds fixes the page indices that selectTab relies on: 0 is
        // OfflineMapFragment and 1 is TradeRecordFragment.
        fragments = new ArrayList<>();
        downloadedFragment = new OfflineMapFragment();
        downloadingFragment = new TradeRecordFragment();
        fragments.add(downloadedFragment);
        fragments.add(downloadingFragment);
    }

    private void setupViews() {
        setContentView(R.layout.activity_view_pager);
        setActionbar(ActionBarType.ACTIONBAR_TYPE_OF_BACK_CENTERTEXT, "", null, 0, 0);
        // The title is left empty and a two-label header is added to the action bar's centre
        // layout instead.
        View view = LayoutInflater.from(this).inflate(R.layout.include_view_pager_header_layout, null);
        actionbar.getLlay_center_layout().addView(view);
        leftTab = ((TextView) view.findViewById(R.id.actionbar_coupon_tv));
        leftTab.setOnClickListener(this);
        rightTab = ((TextView) view.findViewById(R.id.actionbar_coupon_park_tv));
        rightTab.setOnClickListener(this);
        leftTab.setText(R.string.off_line_map_left);
        rightTab.setText(R.string.off_line_map_right);
        pager = (ViewPager) findView(R.id.vf_invoice);
        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        // Swipes reach selectTab through onPageSelected, so the header state and fragment data
        // follow the visible page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        // setCurrentItem(0) on a new pager already at 0 does not fire onPageSelected, so
        // selectTab(0) is called directly to mark the left label and load the first fragment.
        pager.setCurrentItem(0);
        selectTab(0);
    }

    /**
     * Marks exactly one label as selected and calls initData on the fragment at that index.
     * Positions other than 0 and 1 change nothing.
     */
    public void selectTab(int position) {
        switch (position) {
            case 0:
                leftTab.setSelected(true);
                rightTab.setSelected(false);
                downloadedFragment.initData();
                break;
            case 1:
                leftTab.setSelected(false);
                rightTab.setSelected(true);
                downloadingFragment.initData();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Header taps set the page and call selectTab. When the page actually changes, the page
        // listener also calls selectTab, so the fragment's initData can run twice for one tap.
        switch (v.getId()) {
            case R.id.actionbar_coupon_park_tv:
                pager.setCurrentItem(1);
                selectTab(1);
                break;
            case R.id.actionbar_coupon_tv:
                pager.setCurrentItem(0);
                selectTab(0);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static pager and the RxBus registration, then destroys the map. Setting
        // offlineMap to null means a later getOfflineMap call would build and initialise a new
        // map.
        pager = null;
        RxBus.getDefault().unregister(mActivity);
        if (offlineMap != null) {
            offlineMap.destroy();
            offlineMap = null;
        }
    }

    /**
     * Starts downloading the city on the shared map and switches to the index-1 tab.
     */
    public void startDownload(int cityId) {
        offlineMap.start(cityId);
        pager.setCurrentItem(1);
        selectTab(1);
    }

    public void pauseDownload(int cityId){
        // Pause, update and remove each show a toast with the city id and reload the index-1
        // fragment without changing the page.
        offlineMap.pause(cityId);
        Toast.makeText(this,"暂停下载离线地图. cityid: " + cityId, Toast.LENGTH_SHORT).show();
        downloadingFragment.initData();

    }

    public void updateDownload(int cityId){
        offlineMap.update(cityId);
        Toast.makeText(this,"更新离线地图. cityid: " + cityId, Toast.LENGTH_SHORT).show();
        downloadingFragment.initData();
    }

    public void removeDownload(int cityId){
        offlineMap.remove(cityId);
        Toast.makeText(this,"删除离线地图. cityid: " + cityId, Toast.LENGTH_SHORT).show();
        downloadingFragment.initData();
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {
        // Only TYPE_DOWNLOAD_UPDATE is handled. For that type the SDK passes the city id as state,
        // so getUpdateInfo(state) returns that city's MKOLUpdateElement, which is posted under the
        // "update_off_line_map_download_progress" tag.
        switch (type) {
            case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
                MKOLUpdateElement update = offlineMap.getUpdateInfo(state);
                RxBus.getDefault().post(update, "update_off_line_map_download_progress");
                break;
            }
            default:
                break;
        }
    }
}
