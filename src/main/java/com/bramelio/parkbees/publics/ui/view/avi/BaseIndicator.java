/*
 * Base class for animated indicator drawables. Subclasses supply a list of ValueAnimators and draw
 * each frame with the shared paint. Animators are created on the first start and reused
 * afterwards. Update listeners are registered through addUpdateListener and stored in a map,
 * because stop removes every update listener and start has to attach them again.
 */
package com.bramelio.parkbees.publics.ui.view.avi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseIndicator extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Update listeners by animator, kept so start can reattach them after stop removed them.
     */
    private final Map<ValueAnimator, ValueAnimator.AnimatorUpdateListener> listeners = new HashMap<>();
    /**
     * Null until the first start, so createAnimators runs only once per instance.
     */
    private ArrayList<ValueAnimator> animators;

    public BaseIndicator() {
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract ArrayList<ValueAnimator> createAnimators();

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void addUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener listener) {
        listeners.put(animator, listener);
    }

    public int getWidth() {
        return getBounds().width();
    }

    public int getHeight() {
        return getBounds().height();
    }

    /**
     * Asks for a redraw through the drawable callback, usually the host view.
     */
    public void postInvalidate() {
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws with the shared paint, which setColor, setAlpha and setColorFilter all change.
        draw(canvas, paint);
    }

    @Override
    public void start() {
        if (animators == null) animators = createAnimators();
        // A second start while any animator is still started does nothing.
        if (isRunning()) return;
        for (ValueAnimator animator : animators) {
            ValueAnimator.AnimatorUpdateListener listener = listeners.get(animator);
            if (listener != null) {
                // Removing the listener before adding it keeps it from being attached twice to the
                // same animator.
                animator.removeUpdateListener(listener);
                animator.addUpdateListener(listener);
            }
            animator.start();
        }
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animators == null) return;
        for (ValueAnimator animator : animators) {
            // All update listeners are removed here, including the stored ones. start adds the
            // stored ones back.
            animator.removeAllUpdateListeners();
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        if (animators == null) return false;
        for (ValueAnimator animator : animators) {
            // Returns true as soon as any one animator has started.
            if (animator.isStarted()) return true;
        }
        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, since the indicator leaves parts of its bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
