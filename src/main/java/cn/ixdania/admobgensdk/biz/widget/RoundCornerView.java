/*
 * Draws an overlay that paints bgColor only in the four corners outside a rounded rectangle and
 * leaves the middle transparent, so content beneath appears to have rounded corners. It fills the
 * whole view in an offscreen layer, then clears a rounded-rect path from it.
 */
package cn.ixdania.admobgensdk.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class RoundCornerView extends View {
    private Paint paint = new Paint();
    private final PorterDuffXfermode xfermode;
    /**
     * Holds two values per corner, the x and y radius, in the top-left, top-right, bottom-right,
     * bottom-left order that Path.addRoundRect expects.
     */
    private final float[] radii;
    private final RectF rect;
    private final Path path;

    public RoundCornerView(Context context, int bgColor, int topLeftRadius, int topRightRadius,
                    int bottomRightRadius, int bottomLeftRadius) {
        super(context);

        // 设置Paint
        paint.setColor(bgColor); // 设置为背景色
        paint.setAntiAlias(true);

        // 设置擦除模式
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        // 设置圆角半径
        radii = new float[]{
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
        };

        // rect需要在ondraw里根据宽高设置，此处可先不设置绝对值
        rect = new RectF(0, 0, 0, 0);

        // 设置Path
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The offscreen layer saved below is needed so that CLEAR erases only this view's own
        // fill, not what is already drawn beneath it.
        int canvasWidth = this.getWidth();
        int canvasHeight = this.getHeight();

        // 1.创建画布的图层
        int saved = canvas.saveLayer(
                0, 0, canvasWidth, canvasHeight,
                null, // 图层的画笔
                Canvas.ALL_SAVE_FLAG
        );

        // 2.先绘制背景色
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);
        // 3.修改画笔为擦除模式，擦除圆角矩形区域，只保留四角的背景色
        paint.setXfermode(xfermode);
        // 根据View的当前宽高设置绘制区域
        rect.set(0, 0, canvasWidth, canvasHeight);
        // The path object is reused on every draw, so it must be reset; otherwise each frame would
        // add another rounded rect to it.
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CCW);
        canvas.drawPath(path, paint);
        // 恢复Paint的Xfermode为null
        paint.setXfermode(null);

        // 4.将canvas之前创建的图层进行图形的叠加
        canvas.restoreToCount(saved);
    }


}
