/*
 * Draws an orange circular status indicator: a spinning 270-degree arc while loading, and a full
 * circle with a check mark that grows in on success. startLoading and loadSuccess set the state
 * and restart one shared ValueAnimator, whose 0-to-1 value is stored in progress and triggers a
 * redraw. onDraw reads state and progress to decide what to paint. Detaching cancels the animator
 * so it stops invalidating a view that is off screen.
 */
package com.bramelio.parkbees.publics.ui.loading.payload;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomStatusView extends View {
    /**
     * The idle state draws nothing, because onDraw has no branch for it.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_SUCCESS = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int state = STATE_IDLE;
    private float progress;
    private ValueAnimator animator;

    public CustomStatusView(Context context) {
        this(context, null);
    }

    public CustomStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke width in pixels; onDraw subtracts twice this from the square size so the stroke
        // stays inside the view.
        paint.setStrokeWidth(6);
        paint.setColor(0xfff39f11);
    }

    public void startLoading() {
        state = STATE_LOADING;
        // Repeats forever, with progress running 0 to 1 each second, so the arc's start angle
        // makes one full turn per second.
        animate(1000, ValueAnimator.INFINITE);
    }

    public void loadSuccess() {
        state = STATE_SUCCESS;
        // A repeat count of 0 plays once; progress ends at 1, which leaves the check mark fully
        // drawn.
        animate(500, 0);
    }

    private void animate(long duration, int repeat) {
        // Cancelling the previous animator keeps a single update listener writing progress.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(repeat);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200x100 view with stroke 6 gives size 100 - 12 = 88, left (200 - 88) / 2 = 56
        // and top (100 - 88) / 2 = 6, so the square is centered.
        float size = Math.min(getWidth(), getHeight()) - paint.getStrokeWidth() * 2;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        if (state == STATE_LOADING) {
            // The start angle is progress * 360 and the sweep is 270, so a quarter-circle gap
            // rotates around the ring.
            canvas.drawArc(oval, progress * 360, 270, false, paint);
        } else if (state == STATE_SUCCESS) {
            canvas.drawArc(oval, 0, 360, false, paint);
            Path check = new Path();
            check.moveTo(left + size * 0.28f, top + size * 0.52f);
            check.lineTo(left + size * 0.45f, top + size * 0.68f);
            // The second stroke's end point moves out from the elbow as progress grows; at
            // progress 1 it reaches 0.75 across and 0.36 down the square.
            check.lineTo(left + size * 0.45f + (size * 0.30f) * progress, top + size * 0.68f - (size * 0.32f) * progress);
            canvas.drawPath(check, paint);
        }
    }
}
