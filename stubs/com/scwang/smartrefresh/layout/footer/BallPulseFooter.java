// Stand-in for SmartRefreshLayout 1.x: BallPulseFooter, three dots shown while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BallPulseFooter extends View implements RefreshFooter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SpinnerStyle spinnerStyle = SpinnerStyle.Translate;
    private boolean loading;

    public BallPulseFooter(Context context) {
        this(context, null);
    }

    public BallPulseFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xffeeeeee);
    }

    public BallPulseFooter setSpinnerStyle(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }

    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    public BallPulseFooter setAnimatingColor(int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onLoadingStateChanged(boolean loading) {
        this.loading = loading;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Three still dots are drawn while loading, with no pulsing animation, unlike the
        // library's footer, whose balls pulse in turn.
        if (!loading) return;
        float r = Math.min(getWidth(), getHeight()) / 8f;
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(getWidth() / 2f + i * r * 3, getHeight() / 2f, r, paint);
        }
    }
}
