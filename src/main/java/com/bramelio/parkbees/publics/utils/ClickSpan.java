/*
 * Clickable text span that forwards taps to an optional listener and paints its text in a fixed
 * color.
 */
package com.bramelio.parkbees.publics.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickSpan extends ClickableSpan {
    private final View.OnClickListener listener;
    private final int color;

    public ClickSpan(View.OnClickListener listener, int color) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so neither ClickableSpan's link color nor its underline is applied;
        // this color and no underline are used instead.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
