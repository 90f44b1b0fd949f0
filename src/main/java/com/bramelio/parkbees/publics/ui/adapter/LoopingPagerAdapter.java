/*
 * Makes a wrapped adapter look endless. It reports Integer.MAX_VALUE items whenever the wrapped
 * adapter has any, and maps every virtual position back with modulo before asking for view types,
 * ids or bindings.
 */
package com.bramelio.parkbees.publics.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.bramelio.parkbees.publics.ui.view.RecyclerViewPager;

public  class LoopingPagerAdapter<VH extends RecyclerView.ViewHolder> extends PagerWrapperAdapter<VH> {

    public LoopingPagerAdapter(RecyclerViewPager pager, RecyclerView.Adapter<VH> wrappedAdapter) {
        super(pager, wrappedAdapter);
    }

    public int getRealCount() {
        return wrappedAdapter.getItemCount();
    }

    public int getRealItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    public long getRealItemId(int index) {
        return wrappedAdapter.getItemId(index);
    }

    @Override
    public int getItemCount() {
        // An empty wrapped adapter yields zero items.
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(toRealPosition(position));
    }

    @Override
    public long getItemId(int index) {
        return wrappedAdapter.getItemId(toRealPosition(index));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The parent binds the wrapped holder at the mapped position and sizes it to one page.
        super.onBindViewHolder(holder, toRealPosition(position));
    }

    /**
     * With 5 real items, position 12 maps to 12 % 5 = 2; positions below 5 pass through unchanged.
     */
    public int toRealPosition(int position) {
        if (position >= getRealCount()) {
            return position % getRealCount();
        }
        return position;
    }

}
