/*
 * Lets the user pan and pinch-zoom an image behind a fixed square frame, then cuts out what lies
 * inside the frame. An image view and a border view are stacked at full size. Both compute the
 * same centered square, the smaller side minus padding on each side, so the crop matches what the
 * border shows. The image view keeps one Matrix: it is first set so the image covers the square,
 * then drags and pinches change it in place.
 */
package com.bramelio.parkbees.mine.ui.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 可缩放拖动的图片与正方形裁剪框
 */
public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView imageView;
    private int padding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20dp converted to pixels, for example 60 at density 3.0. Both inner views use it as the
        // gap around the square.
        padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        imageView = new ClipZoomImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new ClipBorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImage(bitmap);
    }

    public Bitmap getClippedBitmap() {
        // The same square the border draws. For example, a 1080x1920 layout with 60 px padding
        // gives 1080 - 120 = 960.
        int size = Math.min(getWidth(), getHeight()) - 2 * padding;
        // Draws the image view, with its current matrix, into a bitmap of the view's size, so the
        // crop follows the on-screen pan and zoom. The view must be laid out first, because a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(bitmap));
        // Centered offsets, for example (1080 - 960) / 2 = 60 across and (1920 - 960) / 2 = 480
        // down.
        return Bitmap.createBitmap(bitmap, (imageView.getWidth() - size) / 2, (imageView.getHeight() - size) / 2, size, size);
    }

    private class ClipBorderView extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Four rectangles shade everything around the square, then a 2-pixel white outline
            // marks its edge.
            int size = Math.min(getWidth(), getHeight()) - 2 * padding;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xAA000000);
            canvas.drawRect(0, 0, getWidth(), top, paint);
            canvas.drawRect(0, top + size, getWidth(), getHeight(), paint);
            canvas.drawRect(0, top, left, top + size, paint);
            canvas.drawRect(left + size, top, getWidth(), top + size, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            canvas.drawRect(left, top, left + size, top + size, paint);
        }
    }

    private class ClipZoomImageView extends ImageView {
        /**
         * Holds the running transform; drags and pinches are posted onto it instead of replacing
         * it.
         */
        private Matrix matrix = new Matrix();
        private ScaleGestureDetector scaleDetector;
        private float lastX, lastY;
        /**
         * Reset to false when a new image is set, so the next layout fits that image once.
         */
        private boolean fitted;

        ClipZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Scales about the pinch focus, so the point between the fingers stays in
                    // place.
                    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    setImageMatrix(matrix);
                    return true;
                }
            });
        }

        void setImage(Bitmap bitmap) {
            setImageBitmap(bitmap);
            fitted = false;
            requestLayout();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Fits only once per image, and only after the view has a width, so later layouts keep
            // the user's pan and zoom.
            if (!fitted && getDrawable() != null && getWidth() > 0) {
                int dw = getDrawable().getIntrinsicWidth();
                int dh = getDrawable().getIntrinsicHeight();
                int size = Math.min(getWidth(), getHeight()) - 2 * padding;
                // The larger ratio makes the image cover the square in both directions. For
                // example, a 4000x3000 image and a 960 square give max(0.24, 0.32) = 0.32, so the
                // image becomes 1280x960.
                float scale = Math.max(size * 1f / dw, size * 1f / dh);
                matrix.reset();
                // Centers the image in the view first, then scales about the view center so it
                // stays centered.
                matrix.postTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
                matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
                setImageMatrix(matrix);
                fitted = true;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event goes to the scale detector first so it can follow pinches.
            scaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pans only on single-finger moves while no pinch is in progress.
                    if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        setImageMatrix(matrix);
                    }
                    // Updated on every move, skipped ones too, so the next drag delta starts from
                    // the latest position.
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true;
        }
    }
}
