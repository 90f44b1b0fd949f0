/*
 * Forwards every adapter call to a wrapped RecyclerView adapter and adds one step: each bound item
 * view is resized to the pager's inner width or height, so one item fills one page. Observers are
 * registered on both adapters, so change notices from the wrapped adapter reach the RecyclerView.
 * The stable-id flag is kept equal on both.
 */
package com.bramelio.parkbees.publics.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bramelio.parkbees.publics.ui.view.RecyclerViewPager;

public class PagerWrapperAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public RecyclerView.Adapter<VH> wrappedAdapter;

    private final RecyclerViewPager pager;

    public PagerWrapperAdapter(RecyclerViewPager pager, RecyclerView.Adapter<VH> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.pager = pager;
        // wrappedAdapter must be assigned first, because the overridden setHasStableIds forwards
        // to it.
        setHasStableIds(this.wrappedAdapter.hasStableIds());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
        View view = holder.itemView;

        // Views without layout params get MATCH_PARENT in both directions before one side is
        // overwritten.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams() == null ? new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) : view.getLayoutParams();
        // Requires the pager's layout manager to be set. For a horizontal pager 1080 wide with 40
        // padding on each side, the item width becomes 1000; only the scrolling dimension is
        // changed.
        if (pager.getLayoutManager().canScrollHorizontally()) {
            layoutParams.width = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        } else {
            layoutParams.height = pager.getHeight() - pager.getPaddingTop() - pager.getPaddingBottom();
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int index) {
        return wrappedAdapter.getItemId(index);
    }

}
