/*
 * Paints a filled circle ringed by a stroked border, sized to the view, in place of the image
 * content: onDraw never calls super and draws only the two circles, and only while a drawable is
 * set. Setting an image converts it to a bitmap and calls updateDrawingParams, which refreshes
 * both paints and both radii from the current size and border width; onSizeChanged and
 * setBorderWidth reuse it. Calls that arrive before the attribute-reading constructor finishes
 * only set pendingUpdate, and that constructor replays them once initialized is true. The scale
 * type is fixed at center crop.
 */
package com.bramelio.parkbees.park.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bramelio.parkbees.R;

/**
 * 绘制圆形填充和边框的ImageView
 */
public class ParkLotImageView extends ImageView {

    private static final int DEFAULT_SHAPE_FLAG = 1;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_COLOR = Color.BLACK;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF innerBounds = new RectF();
    private final RectF outerBounds = new RectF();

    private final Paint fillPaint = new Paint();
    private final Paint borderPaint = new Paint();

    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    private int fillColor = DEFAULT_COLOR;

    /**
     * Neither flag has an initializer, so a pendingUpdate set while the ImageView constructor
     * applies a source image survives the field initialization that runs after super().
     */
    private boolean initialized;
    private boolean pendingUpdate;
    private Bitmap imageBitmap;

    private float borderRadius;
    private float fillRadius;

    public ParkLotImageView(Context context) {
        super(context);
    }

    public ParkLotImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParkLotImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // super.setScaleType bypasses this class's override, which only validates and stores
        // nothing.
        super.setScaleType(DEFAULT_SCALE_TYPE);

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.ParkLotImageView, defStyle, 0);
        // Indices 1, 0 and 2 select entries of the ParkLotImageView styleable; missing entries
        // keep the defaults of no border and black colors.
        borderWidth = obtainStyledAttributes.getDimensionPixelSize(1,
                DEFAULT_BORDER_WIDTH);
        borderColor = obtainStyledAttributes.getColor(0, DEFAULT_BORDER_COLOR);
        fillColor = obtainStyledAttributes.getColor(2, DEFAULT_COLOR);
        obtainStyledAttributes.recycle();

        initialized = true;

        // Replays an update requested during super construction, e.g. by a src attribute, now that
        // the attributes have been read.
        if (pendingUpdate) {
            updateDrawingParams();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Reports center crop regardless of what was passed to setScaleType.
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other type throws; passing CENTER_CROP is accepted and does nothing.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format(
                    "ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // The fill is drawn first so the border stroke paints over its edge.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, fillRadius, fillPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDrawingParams();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // An unchanged color returns early and skips the redraw.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        // Only the paint and a redraw are needed here, since neither radius depends on color.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        updateDrawingParams();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        imageBitmap = bm;
        updateDrawingParams();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Non-bitmap drawables are rasterized here; a null result makes updateDrawingParams return
        // early.
        imageBitmap = toBitmap(drawable);
        updateDrawingParams();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        imageBitmap = toBitmap(getDrawable());
        updateDrawingParams();
    }

    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    // A ColorDrawable is rendered into a 1x1 bitmap, while other drawables use
                    // their intrinsic width and height.
                    Bitmap bitmapDrawable = drawable instanceof ColorDrawable ? Bitmap
                            .createBitmap(1, 1, BITMAP_CONFIG) : Bitmap.createBitmap(
                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                            BITMAP_CONFIG);
                    Canvas canvas = new Canvas(bitmapDrawable);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = bitmapDrawable;
                } catch (OutOfMemoryError e) {
                    // 内存不足时返回null
                }
            }
        }
        return bitmap;
    }

    /**
     * While no bitmap is held this returns before touching paints, so the radii keep their last
     * values, zero at first.
     */
    private void updateDrawingParams() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }
        if (imageBitmap == null) {
            return;
        }
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        outerBounds.set(0, 0, getWidth(), getHeight());
        // The stroke is centered on its radius, so half the border width is taken off each side.
        // Example: a 100x80 view with border 4 gives borderRadius min(38, 48) = 38, and the stroke
        // covers radii 36 to 40.
        borderRadius = Math.min((outerBounds.height() - borderWidth) / 2,
                (outerBounds.width() - borderWidth) / 2);
        // For that example innerBounds is (4, 4, 96, 76), 92 wide and 72 high, so fillRadius is
        // min(36, 46) = 36 and meets the stroke's inner edge.
        innerBounds.set(borderWidth, borderWidth, outerBounds.width()
                - borderWidth, outerBounds.height() - borderWidth);
        fillRadius = Math.min(innerBounds.height() / 2, innerBounds.width() / 2);
        invalidate();
    }



}
