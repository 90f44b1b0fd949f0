/*
 * A RecyclerView that snaps to one item per page with a PagerSnapHelper and tracks which page is
 * current. setAdapter passes every non-null adapter through wrapAdapter, which subclasses override
 * to choose the wrapper. The current page is updated when scrollToPosition is called and whenever
 * scrolling settles, using the view the snap helper picks. setCurrentPosition notifies the
 * registered listeners only when the position actually changes.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.bramelio.parkbees.publics.ui.adapter.PagerWrapperAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按页滑动的RecyclerView，每项占满一页
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    /**
     * One helper, attached in the constructor, snaps the list to a page after drags and flings.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private float triggerOffset = 0.25f;
    private float flingFactor = 0.15f;
    /**
     * Stays NO_POSITION until the first page is known, so the first notification has NO_POSITION
     * as oldPosition.
     */
    private int currentPosition = NO_POSITION;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        snapHelper.attachToRecyclerView(this);
    }

    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    public float getTriggerOffset() {
        return triggerOffset;
    }

    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    public float getFlingFactor() {
        return flingFactor;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
    }

    public void removeOnPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.remove(listener);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the list without being wrapped.
        super.setAdapter(adapter == null ? null : wrapAdapter(adapter));
    }

    protected Adapter wrapAdapter(Adapter adapter) {
        // An adapter that is already a PagerWrapperAdapter is not wrapped a second time.
        return adapter instanceof PagerWrapperAdapter ? adapter : new PagerWrapperAdapter(this, adapter);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 每页按本控件的宽度排版：首次测量前先取父布局给出的宽度
        if (getWidth() == 0 && MeasureSpec.getSize(widthSpec) > 0) {
            // setRight makes getWidth already return the spec's size, for example 1080 px, during
            // this first measure pass.
            setRight(getLeft() + MeasureSpec.getSize(widthSpec));
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // The requested position is reported at once, before the layout pass has moved the list
        // there.
        setCurrentPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checking only when scrolling goes idle means positions passed during a drag or fling are
        // not reported.
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View snapView = snapHelper.findSnapView(getLayoutManager());
            if (snapView != null) {
                // getChildAdapterPosition can return NO_POSITION, which setCurrentPosition
                // ignores.
                setCurrentPosition(getChildAdapterPosition(snapView));
            }
        }
    }

    private void setCurrentPosition(int position) {
        // NO_POSITION and repeats of the current page produce no notification.
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        int oldPosition = currentPosition;
        currentPosition = position;
        // Iterating over a copy lets a listener add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnPageChangedListener listener : new ArrayList<>(pageChangedListeners)) {
            listener.onPageChanged(oldPosition, position);
        }
    }
}
