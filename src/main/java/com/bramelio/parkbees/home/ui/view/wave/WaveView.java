/*
 * Draws a water wave inside a circle, square or rounded rectangle. On each size change it paints
 * one sine period into a bitmap at the default amplitude and water level and wraps it in a
 * horizontally repeating shader. onDraw then moves that fixed image through the shader matrix to
 * apply the current shift, amplitude and level ratios. The setters only store a value and
 * invalidate. Nothing is drawn until the view has a positive size.
 */
package com.bramelio.parkbees.home.ui.view.wave;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹视图：一条正弦波铺成的着色器，按相位、振幅和水位变换后画出形状
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE, SQUARE, ROUNDED_RECTANGLE
    }

    /**
     * The amplitude and level baked into the cached bitmap; onDraw scales and translates relative
     * to these two values.
     */
    private static final float DEFAULT_AMPLITUDE_RATIO = 0.05f;
    private static final float DEFAULT_WATER_LEVEL_RATIO = 0.5f;
    /**
     * ARGB colour, a translucent white.
     */
    private static final int WAVE_COLOR = 0x33FFFFFF;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private final RectF rect = new RectF();
    private BitmapShader waveShader;
    private ShapeType shapeType = ShapeType.CIRCLE;
    /**
     * Horizontal shift as a fraction of the width, fed 0 to 1 by WaveAnimator.
     */
    private float waveShiftRatio;
    private float amplitudeRatio = DEFAULT_AMPLITUDE_RATIO;
    private float waterLevelRatio = DEFAULT_WATER_LEVEL_RATIO;

    public WaveView(Context context) {
        super(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bitmap.createBitmap rejects zero dimensions, so the shader is dropped instead and onDraw
        // draws nothing.
        if (w <= 0 || h <= 0) {
            waveShader = null;
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wavePaint.setColor(WAVE_COLOR);
        wavePaint.setStrokeWidth(2);
        // One full sine period spans the width, so neighbouring tiles of the REPEAT shader join at
        // their edges.
        double angularFrequency = 2 * Math.PI / w;
        float amplitude = h * DEFAULT_AMPLITUDE_RATIO;
        float waterLevel = h * DEFAULT_WATER_LEVEL_RATIO;
        for (int x = 0; x < w; x++) {
            // For a 200×100 view, amplitude is 5 and the level is 50, so y runs from 45 to 55.
            // Each column is filled from the curve down to the bottom.
            float y = (float) (waterLevel + amplitude * Math.sin(x * angularFrequency));
            canvas.drawLine(x, y, x, h, wavePaint);
        }
        // Horizontal REPEAT lets the shift translation wrap around; vertical CLAMP extends the
        // edge rows past the bitmap.
        waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        paint.setShader(waveShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (waveShader == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The vertical scale pivots on the baked water line, so the level stays put while the
        // height changes. For example, amplitudeRatio 0.1 gives 0.1 / 0.05 = 2 and doubles the
        // wave height.
        shaderMatrix.setScale(1, amplitudeRatio / DEFAULT_AMPLITUDE_RATIO, 0, h * DEFAULT_WATER_LEVEL_RATIO);
        // Vertical translation moves the line from 0.5 to the target level. For a level of 0.7 on
        // a height of 100 it is (0.5 - 0.7) × 100 = -20, which raises the water by 20px.
        shaderMatrix.postTranslate(waveShiftRatio * w, (DEFAULT_WATER_LEVEL_RATIO - waterLevelRatio) * h);
        waveShader.setLocalMatrix(shaderMatrix);
        switch (shapeType) {
            case CIRCLE:
                // The radius uses the smaller side, so the circle fits inside the view.
                canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
                break;
            case ROUNDED_RECTANGLE:
                rect.set(0, 0, w, h);
                float radius = Math.min(w, h) / 10f;
                canvas.drawRoundRect(rect, radius, radius, paint);
                break;
            default:
                canvas.drawRect(0, 0, w, h, paint);
                break;
        }
    }
}
