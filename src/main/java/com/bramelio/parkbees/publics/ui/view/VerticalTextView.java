/*
 * A TextSwitcher that cycles through a list of strings, sliding each one up into place. The
 * Runnable `next` moves currentIndex forward with wraparound and reschedules itself on the
 * main-thread handler while `scrolling` is true. Style fields are used when the factory creates
 * the child TextViews and are pushed to existing children by applyStyle. Clicks report the index
 * of the string shown at the time.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;

public class VerticalTextView extends TextSwitcher {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> texts = new ArrayList<>();
    /**
     * -1 means no text has been shown yet, so the first run of `next` shows index 0.
     */
    private int currentIndex = -1;
    private int textColor = Color.BLACK;
    private float textSize = 14f;
    private int paddingRight;
    private int paddingBottom;
    private long stillTime = 3000L;
    private OnItemClickListener listener;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (texts.isEmpty()) return;
            // The index wraps around. With 3 texts it goes -1 → 0 → 1 → 2 → 0.
            currentIndex = (currentIndex + 1) % texts.size();
            setText(texts.get(currentIndex));
            // The loop continues only while scrolling is true, so stopAutoScroll ends the chain
            // after the current step.
            if (scrolling) handler.postDelayed(this, stillTime);
        }
    };

    public VerticalTextView(Context context) {
        this(context, null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory runs for each child the TextSwitcher creates. It reads the style fields at
        // that moment, so styles set before the children exist still take effect.
        setFactory(() -> {
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            t.setMaxLines(1);
            t.setTextColor(textColor);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            t.setPadding(0, 0, paddingRight, paddingBottom);
            t.setOnClickListener(v -> {
                // Clicks before the first text is shown, while the index is -1, are ignored.
                if (listener != null && currentIndex >= 0) listener.onItemClick(currentIndex);
            });
            return t;
        });
        setAnimTime(300L);
    }

    public void setTextList(ArrayList<String> list) {
        texts.clear();
        if (list != null) texts.addAll(list);
        // Resets the index so the next step starts at the first string again. The shown text does
        // not change until `next` runs.
        currentIndex = -1;
    }

    public void setTextColor(int color) {
        textColor = color;
        applyStyle();
    }

    public void setTextSize(float size) {
        textSize = size;
        applyStyle();
    }

    public void setPaddingRight(int padding) {
        paddingRight = padding;
        applyStyle();
    }

    public void setPaddingBottom(int padding) {
        paddingBottom = padding;
        applyStyle();
    }

    private void applyStyle() {
        // Children that already exist do not rerun the factory, so each one is restyled here.
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setTextColor(textColor);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            t.setPadding(0, 0, paddingRight, paddingBottom);
        }
    }

    public void setTextStillTime(long time) {
        // The delay between switches applies from the next scheduled step onward.
        stillTime = time;
    }

    public void setAnimTime(long time) {
        // The new text slides in from one view height below its final position.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(time);
        // The old text slides up by one view height at the same time.
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(time);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void startAutoScroll() {
        scrolling = true;
        // Removing pending callbacks first stops a second call from starting a second, parallel
        // loop. The first switch happens right away instead of after stillTime.
        handler.removeCallbacks(next);
        handler.post(next);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler doesn't keep posting after the view leaves the window.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
