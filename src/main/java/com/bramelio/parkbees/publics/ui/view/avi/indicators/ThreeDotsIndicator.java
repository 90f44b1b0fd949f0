/*
 * Draws three dots in a row, centred in the indicator's bounds, each scaled by its own entry in
 * scales. createAnimators gives each dot a looping scale animation with a staggered start, so the
 * shrink runs across the row as a wave. Each update writes the shared array and asks for a redraw.
 */
package com.bramelio.parkbees.publics.ui.view.avi.indicators;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bramelio.parkbees.publics.ui.view.avi.BaseIndicator;

import java.util.ArrayList;

public class ThreeDotsIndicator extends BaseIndicator {
    public final static float BASE_SCALE = 1.0f;

    /**
     * One scale factor per dot, indexed left to right. Written by the animator listeners and read
     * by draw.
     */
    private float[] scales = {BASE_SCALE, BASE_SCALE, BASE_SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float padding = 4;
        // Three diameters plus two gaps fit the shorter side. For a 100x40 view, radius = (40 - 8)
        // / 6 ≈ 5.33.
        float radius = (Math.min(getWidth(), getHeight()) - padding * 2) / 6;
        // Dot centres are 2*radius + padding apart, so starting one step left of centre puts the
        // middle dot exactly at the centre. With the example above, the centres are ≈35.33, 50 and
        // 64.67.
        float x = getWidth() / 2 - (radius * 2 + padding);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            // save/restore keeps each dot's translate and scale from carrying over to the next
            // dot.
            canvas.save();
            float translateX = x + radius * 2 * i + i * padding;
            canvas.translate(translateX, y);
            canvas.scale(scales[i], scales[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Start delays 120 ms apart make the dots shrink one after another rather than together.
        int[] delays = new int[]{120, 240, 360};
        for (int i = 0; i < 3; i++) {
            // A final copy of the loop index so the anonymous listener updates only its own dot's
            // scale.
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
            scaleAnim.setDuration(750);
            // A repeat count of -1 is ValueAnimator.INFINITE, so each dot pulses from 1 down to
            // 0.3 and back every 750 ms with no end.
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            addUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            animators.add(scaleAnim);
        }
        return animators;
    }
}
