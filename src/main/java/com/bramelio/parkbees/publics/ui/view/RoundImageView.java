/*
 * A view that draws its image clipped to a rounded rectangle covering the whole view. The corner
 * radius is set in dp through setBorderRadius and stored in pixels; onDraw clips the canvas before
 * the image is drawn.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Corner radius in pixels. While it is 0, which is the default, onDraw does no clipping.
     */
    private float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderRadius(int radiusDp) {
        // The dp value is scaled by the screen density. For example, 4 dp at density 3.0 gives a
        // radius of 12 px.
        radius = radiusDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // The clip has to be applied before super.onDraw, because the image is painted only
            // after it.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
