/*
 * Vertical wheel picker that draws a list of strings around the selected one, with two lines
 * marking the selection band. A drag accumulates a pixel offset. Each time it passes half a row
 * the index steps and one row height is taken off, so away from the ends the offset stays within
 * half a row. onScroll fires on every move, and onSelect on release, when the offset snaps back to
 * zero. setData resets to the first item; setDefault moves only to a valid index.
 */
package com.bramelio.parkbees.mine.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 省市区滚轮选择控件
 */
public class AddressScrollerNumberPicker extends View {

    /**
     * Rows shown when the height is not given exactly.
     */
    private static final int SHOW_COUNT = 5;
    private ArrayList<String> data = new ArrayList<>();
    private int selected;
    /**
     * Drag displacement in pixels from the selected row's centre; a positive value moves the rows
     * down.
     */
    private float offset;
    private float lastY;
    private int itemHeight;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onSelect(int id, String text);

        void onScroll(int id, String text);
    }

    public AddressScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public AddressScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Rows are 40dp: at density 2 that is 80px each, with a default height of 400px.
        itemHeight = (int) (40 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<String> list) {
        data = list == null ? new ArrayList<String>() : list;
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public String getSelectedText() {
        // An empty list returns "" instead of throwing.
        return selected < data.size() ? data.get(selected) : "";
    }

    public int getListSize() {
        return data.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : itemHeight * SHOW_COUNT;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < data.size(); i++) {
            // Row i sits (i - selected) rows from the centre. With selected 3 and itemHeight 80,
            // row 1 is drawn 160px above centre.
            float y = centerY + (i - selected) * itemHeight + offset;
            // Skips rows lying more than one row beyond the top or bottom edge.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on y.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the parent from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // With itemHeight 80, an offset of 50 steps selected down by one and leaves -30.
                // At index 0 or the last index the loops stop, so the offset can grow past half a
                // row.
                while (offset > itemHeight / 2f && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                if (onSelectListener != null) {
                    onSelectListener.onScroll(selected, getSelectedText());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snap back is immediate, with no animation; the selected index is kept.
                offset = 0;
                invalidate();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(selected, getSelectedText());
                }
                break;
        }
        // Returning true for every event keeps the MOVE and UP events coming to this view after
        // DOWN.
        return true;
    }
}
