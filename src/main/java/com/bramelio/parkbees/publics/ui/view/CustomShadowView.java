/*
 * Draws a rounded rectangle with a drop shadow under it. The constructor reads the fill colour,
 * the shadow colour and four insets from XML attributes, and onDraw paints the rectangle inset by
 * those amounts, so the shadow has room inside the view's bounds.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.DensityUtils;

/**
 * 自定义阴影
 */
public class CustomShadowView extends View {

    private Paint paint;
    private Context context;
    private float paddingBottom;
    private float paddingTop;
    private float paddingLeft;
    private float paddingRight;
    private int shadowColor;

    public CustomShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.paint = new Paint();
        // Attributes are read by position in the CustomShadowView styleable, not by name, so
        // changing the styleable's order changes what each index means; an unset inset falls back
        // to 0 dp.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomShadowView);
        int viewbgcolor = typedArray.getColor(0, getResources().getColor(R.color.white)); // 控件背景色
        shadowColor = typedArray.getColor(1, getResources().getColor(R.color.transparent_white));  //阴影颜色
        paddingTop = typedArray.getDimension(5, DensityUtils.dpToPx(this.context, 0));     //阴影宽度
        paddingBottom = typedArray.getDimension(2, DensityUtils.dpToPx(this.context, 0));     //阴影宽度
        paddingLeft = typedArray.getDimension(3, DensityUtils.dpToPx(this.context, 0));     //阴影宽度
        paddingRight = typedArray.getDimension(4, DensityUtils.dpToPx(this.context, 0));    //阴影宽度
        paint.setColor(viewbgcolor);

        /**
         * 使用软件绘制图层，硬件加速下无法显示阴影
         */
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShadowLayer(30, 5, 10, shadowColor);   //关键部分代码，这个是设置shadow的公共方法
        paint.setAntiAlias(true);  //抗锯齿
        // The rectangle spans the view minus the four insets; the shadow, blurred over 30 px and
        // shifted 5 px right and 10 px down, shows in that margin, and the corners have a 25 px
        // radius.
        canvas.drawRoundRect(new RectF(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom), 25, 25, paint);

    }
}
