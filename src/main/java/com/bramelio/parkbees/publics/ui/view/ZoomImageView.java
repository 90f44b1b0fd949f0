/*
 * An ImageView that supports pinch-to-zoom. A ScaleGestureDetector receives every touch event, and
 * its onScale callback scales the image matrix around the gesture's focus point, keeping the total
 * zoom between 1x and 4x.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * Current total zoom. The clamp in onScale keeps it between 1 and 4.
     */
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float next = Math.max(1f, Math.min(4f, scale * factor));
                // The applied factor is recomputed so the result lands exactly on the clamp. For
                // example, scale 3.5 with factor 1.5 gives next 4, so the applied factor is 4/3.5
                // ≈ 1.143.
                factor = next / scale;
                scale = next;
                // A matrix set with setImageMatrix only affects drawing in MATRIX scale type, so
                // the view switches to it on the first pinch.
                setScaleType(ScaleType.MATRIX);
                // Starts from the current image matrix so each step adds to the earlier zoom
                // instead of replacing it.
                matrix.set(getImageMatrix());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Every event is consumed, so the gesture detector keeps getting the full stream and
        // super.onTouchEvent is never called.
        return true;
    }
}
