/*
 * Draws the ImageView's bitmap cropped to a centered circle, surrounded by two optional concentric
 * rings: an inner ring of width linerWidth and an outer border of width borderWidth. The setters
 * only store a color or width and invalidate. onDraw rebuilds a BitmapShader on each pass, scaled
 * so the bitmap's shorter side fills the circle's diameter, and draws a ring only when its width
 * is above zero. Drawables that are not bitmaps, and a view with no width yet, fall back to normal
 * ImageView drawing.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleDoubleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private int linerWidth;

    public CircleDoubleImageView(Context context) {
        this(context, null);
    }

    public CircleDoubleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        linerPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        // The inner ring is transparent by default, so until a color is set it only takes up
        // space.
        linerPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }

    public void setLinerColor(int color) {
        linerPaint.setColor(color);
        invalidate();
    }

    public void setLigntrWidth(int width) {
        linerWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || getWidth() == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius shrinks by both ring widths so the rings fit inside the view; for example,
        // 100x100 with border 4 and liner 2 gives 50 - 4 - 2 = 44.
        float radius = Math.min(cx, cy) - borderWidth - linerWidth;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Scaling by the shorter bitmap side covers the whole circle and crops the longer side;
        // for example, a 200x100 bitmap with radius 44 gives 88 / 100 = 0.88.
        float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        m.setScale(scale, scale);
        // The translation centers the scaled bitmap on (cx, cy).
        m.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        shader.setLocalMatrix(m);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
        if (linerWidth > 0) {
            linerPaint.setStrokeWidth(linerWidth);
            // A stroke is centered on its path, so adding half the width places the ring just
            // outside the image circle.
            canvas.drawCircle(cx, cy, radius + linerWidth / 2f, linerPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // The border sits outside the inner ring: in the example its center radius is 44 + 2 +
            // 2 = 48, covering 46 to 50.
            canvas.drawCircle(cx, cy, radius + linerWidth + borderWidth / 2f, borderPaint);
        }
    }
}
