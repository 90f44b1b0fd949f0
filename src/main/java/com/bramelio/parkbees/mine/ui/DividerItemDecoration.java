/*
 * RecyclerView decoration that reserves a gap under every item and paints a divider into it. The
 * divider comes from the theme's listDivider drawable, a given drawable resource, or a solid
 * colour. Each of the other constructors first runs the two-argument one, which checks the
 * orientation and loads the theme drawable, and then replaces the drawable or adds a Paint.
 * getItemOffsets sets the gap, and onDraw picks one of two drawing loops by orientation.
 */
package com.bramelio.parkbees.mine.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Description: 带分割线的RecyclerView配置
 */

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Default thickness in pixels; the colour constructor overrides it with its argument and the
     * drawable-resource constructor with the drawable's height.
     */
    private int dividerSize = 2;
    private static final int[] ATTRS = {android.R.attr.listDivider};

    private int orientation;
    private Paint paint;
    private Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        // Anything other than the two LinearLayoutManager constants is rejected before any state
        // is set.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
    }

    public DividerItemDecoration(Context context, int orientation, @DrawableRes int resId) {
        this(context, orientation);
        divider = ContextCompat.getDrawable(context, resId);
        // Thickness follows the drawable's own intrinsic height instead of the default 2.
        dividerSize = divider.getIntrinsicHeight();
    }

    /**
     * @param dividerSize     分割线宽度
     * @param dividerColorRes 分割线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerSize, @ColorInt int dividerColorRes) {
        // The theme drawable loaded by this(...) is kept, so both it and the paint fill the same
        // rectangle, with the paint drawn on top.
        this(context, orientation);
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColorRes);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only a bottom inset is reserved, whatever the orientation; for example, a dividerSize of
        // 2 pushes the next item down 2 pixels.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

        final int childSize = parent.getChildCount();
        // Stops before the last visible child, so no line follows it, and with one child or none
        // nothing is drawn. Example: a child bottom of 200, a bottomMargin of 0 and a size of 2
        // give a strip from y 200 to 202 across the padded width.
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            // The cast assumes that children carry RecyclerView.LayoutParams, as RecyclerView
            // layout managers supply.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childSize = parent.getChildCount();
        // Every visible child, the last one included, gets a strip dividerSize wide that starts at
        // its right edge plus its right margin and spans the parent's padded height.
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
