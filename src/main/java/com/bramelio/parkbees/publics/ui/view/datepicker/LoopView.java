/*
 * A wheel-style picker that draws five rows of strings around the selected one and changes the
 * selection as the user drags vertically. normalize maps any index onto the list: it wraps when
 * looping and clamps when not. It is used by setCurrentItem, drawing and dragging. When the touch
 * ends, the drag offset snaps back to 0 and the listener gets the final index.
 */
package com.bramelio.parkbees.publics.ui.view.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int currentItem;
    private boolean loop = true;
    private LoopViewListener listener;
    private float lastY;
    /**
     * Pixel offset of the current drag, always smaller than one row height in size after each move
     * event is handled.
     */
    private float dragOffset;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setArrayList(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        // Keeps currentItem inside the new list. If the list is empty it becomes 0.
        if (currentItem >= this.items.size()) currentItem = Math.max(0, this.items.size() - 1);
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(LoopViewListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int index) {
        // Returns early on an empty list, because normalize divides by the list size.
        if (items.isEmpty()) return;
        currentItem = normalize(index);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentItemValue() {
        return items.isEmpty() ? "" : items.get(currentItem);
    }

    private int normalize(int index) {
        int size = items.size();
        // The double modulo also wraps negative indexes. For example, size 5 and index -1 gives
        // ((-1 % 5) + 5) % 5 = 4.
        if (loop) return ((index % size) + size) % size;
        return Math.max(0, Math.min(size - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        // With VISIBLE_ITEMS 5, i runs from -2 to 2: the selected row and two rows on each side.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            // When not looping, rows past either end of the list are left empty instead of
            // wrapping.
            if (!loop && (index < 0 || index >= items.size())) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Adding a third of the text size to the baseline roughly centers the text in its row.
            float y = getHeight() / 2f + i * itemHeight + dragOffset + paint.getTextSize() / 3;
            canvas.drawText(items.get(normalize(index)), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) return false;
        float itemHeight = getHeight() / (float) VISIBLE_ITEMS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each full row height of drag moves one item. Dragging down (positive offset)
                // moves to earlier items. For example, with a row height of 40 and a drag of +95,
                // the view goes back two items and 15 remains.
                while (itemHeight > 0 && Math.abs(dragOffset) >= itemHeight) {
                    int step = dragOffset > 0 ? -1 : 1;
                    currentItem = normalize(currentItem + step);
                    dragOffset += step * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The offset is dropped on release, so the wheel snaps to the selected row.
                dragOffset = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(currentItem);
                break;
        }
        return true;
    }
}
