/*
 * A view that draws an animated loading indicator, a BaseIndicator drawable, inside its padded
 * bounds. The view becomes the drawable's callback, and verifyDrawable accepts it, so animation
 * frames that call invalidateSelf redraw this view. show and hide switch visibility together with
 * starting and stopping the indicator; the other show/hide methods just call them.
 */
package com.bramelio.parkbees.publics.ui.view.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.bramelio.parkbees.publics.ui.view.avi.indicators.ThreeDotsIndicator;

public class AVLoadingIndicatorView extends View {
    private BaseIndicator indicator = new ThreeDotsIndicator();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator.setCallback(this);
        // Default indicator color. setIndicatorColor changes it.
        indicator.setColor(0xfff39f11);
    }

    public void setIndicator(BaseIndicator indicator) {
        // The old indicator is stopped before being replaced so its animators stop running.
        this.indicator.stop();
        this.indicator = indicator;
        indicator.setCallback(this);
        // Sets bounds from the current size right away, because onSizeChanged won't run again
        // until the size changes.
        indicator.setBounds(0, 0, getWidth(), getHeight());
    }

    public void setIndicatorColor(int color) {
        indicator.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        indicator.start();
    }

    public void hide() {
        indicator.stop();
        setVisibility(GONE);
    }

    public void showIndicator() {
        show();
    }

    public void hideIndicator() {
        hide();
    }

    public void startLoadingAnim() {
        show();
    }

    public void stopLoadingAnim() {
        hide();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this check the View would ignore invalidations coming from the indicator, and
        // the animation would not redraw.
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The indicator is inset by the padding so it draws inside the padded area.
        indicator.setBounds(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the animators when the view leaves the window so they don't keep running.
        indicator.stop();
        super.onDetachedFromWindow();
    }
}
