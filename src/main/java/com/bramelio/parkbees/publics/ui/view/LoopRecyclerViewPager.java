/*
 * When setAdapter is called, the base class's page wrapper is replaced with a LoopingPagerAdapter;
 * an adapter that already is one is used without another wrapper.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bramelio.parkbees.publics.ui.adapter.LoopingPagerAdapter;

/**
 * 首尾相接循环滑动的RecyclerViewPager
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected Adapter wrapAdapter(Adapter adapter) {
        return adapter instanceof LoopingPagerAdapter ? adapter : new LoopingPagerAdapter(this, adapter);
    }

    public void moveToPosition(int position) {
        // Goes through the overridden scrollToPosition, so page listeners hear about the jump.
        scrollToPosition(position);
    }

    /**
     * A new layout pass is requested only when relayout is true; false does nothing.
     */
    public void setLayout(boolean relayout) {
        if (relayout) {
            requestLayout();
        }
    }
}
