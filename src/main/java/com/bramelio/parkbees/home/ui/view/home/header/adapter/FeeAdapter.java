/*
 * ViewPager adapter over a fixed list of FeeAdapterView pages that the owner supplies through
 * addView; the adapter never creates pages itself. setData binds order data to the pages in order.
 * It then restarts a one-second timer that posts, through RxBus, the milliseconds elapsed since
 * that data was loaded, so the pages can update the parking time they show. POSITION_NONE forces
 * the pager to re-add every page after notifyDataSetChanged.
 */
package com.bramelio.parkbees.home.ui.view.home.header.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bramelio.parkbees.home.entity.CurrentParkInfoEntity;
import com.bramelio.parkbees.home.ui.view.home.header.FeeAdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

/**
 * 停车订单卡片适配器，每秒发出自数据加载起经过的时间，用于刷新停车时长
 */
public class FeeAdapter extends PagerAdapter {

    /**
     * Pages are owned by the caller and reused across data loads.
     */
    private final List<FeeAdapterView> views = new ArrayList<>();
    private FeeAdapterView.OnFeeClickListener feeClickListener;
    /**
     * At most one timer is active at a time; startTimeTick cancels the old one first.
     */
    private Subscription timeTick;
    /**
     * elapsedRealtime value taken at the last setData that had data.
     */
    private long loadedAt;

    public FeeAdapter(Context context) {
    }

    public void setOnFeeClickListener(FeeAdapterView.OnFeeClickListener listener) {
        this.feeClickListener = listener;
    }

    public List<FeeAdapterView> getViews() {
        return views;
    }

    public void addView(FeeAdapterView view) {
        views.add(view);
    }

    public void setData(List<CurrentParkInfoEntity> list) {
        // Binds only as many entries as there are both orders and pages. For example, 3 orders and
        // 2 pages bind 2, and the extra order is ignored. A null list binds nothing.
        int size = list == null ? 0 : Math.min(list.size(), views.size());
        for (int i = 0; i < size; i++) {
            views.get(i).setView(list.get(i));
            views.get(i).setOnClickButtonListener(feeClickListener);
        }
        notifyDataSetChanged();
        // The timer runs only while at least one page holds data. A null or empty list just stops
        // it.
        startTimeTick(size > 0);
    }

    public void setLoading(boolean loading) {
        for (FeeAdapterView view : views) {
            view.setLoading(loading);
        }
    }

    private void startTimeTick(boolean hasData) {
        if (timeTick != null) {
            timeTick.unsubscribe();
            timeTick = null;
        }
        if (!hasData) {
            return;
        }
        // Reset on every load, so the posted elapsed time starts again from 0.
        loadedAt = SystemClock.elapsedRealtime();
        // The first tick fires immediately, then one each second, and each post runs on the main
        // thread. For example, 3 seconds after loading, about 3000 ms is posted under
        // UPDATE_PARKING_TIME_EVENT.
        timeTick = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .onBackpressureLatest()
                .subscribe(tick -> RxBus.getDefault().post(SystemClock.elapsedRealtime() - loadedAt,
                        FeeAdapterView.FeeEvents.UPDATE_PARKING_TIME_EVENT));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate every page on
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FeeAdapterView view = views.get(position);
        // A view can have only one parent, so it is detached first; adding it while still attached
        // would throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is only removed from the container; it stays in views for reuse.
        container.removeView((View) object);
    }
}
