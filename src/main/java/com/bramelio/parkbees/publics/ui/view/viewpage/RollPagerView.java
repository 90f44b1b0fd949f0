/*
 * A FrameLayout around a ViewPager that moves to the next page every INTERVAL ms and goes back to
 * the first page after the last. The self-posting rollNext runnable is restarted by setAdapter and
 * by the end of a touch, and removed when a touch starts and when the view is detached. An
 * optional nest parent can be told not to intercept touches while the pager is being touched.
 */
package com.bramelio.parkbees.publics.ui.view.viewpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class RollPagerView extends FrameLayout {
    /**
     * Delay between automatic page changes, in milliseconds.
     */
    private static final long INTERVAL = 4000L;
    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewGroup nestParent;
    private int animationDuration = 500;

    private final Runnable rollNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // Pages change only when there are at least two. For example, with 3 pages the order
            // is 0 → 1 → 2 → 0.
            if (adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reschedules itself even when no page changed, so paging starts once an adapter gets
            // enough pages.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Removing pending callbacks first keeps only one rollNext chain running, so each new
        // adapter gets a full interval before the first page change.
        handler.removeCallbacks(rollNext);
        handler.postDelayed(rollNext, INTERVAL);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAnimationDurtion(int duration) {
        animationDuration = duration;
    }

    public void setNestParent(ViewGroup parent) {
        nestParent = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For every action except UP, the parent is asked not to intercept, so a scrolling parent
        // doesn't take over a horizontal swipe.
        if (nestParent != null) nestParent.requestDisallowInterceptTouchEvent(ev.getAction() != MotionEvent.ACTION_UP);
        // Touching pauses auto-paging. Releasing or cancelling restarts the full interval from
        // that moment.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) handler.removeCallbacks(rollNext);
        else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacks(rollNext);
            handler.postDelayed(rollNext, INTERVAL);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(rollNext);
        super.onDetachedFromWindow();
    }
}
