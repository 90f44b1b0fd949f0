/*
 * A vertical strip of letters, A to Z unless replaced through setLetterSet, that reports the
 * letter under the finger. The height is split into equal rows, one per letter: onDraw centers
 * each letter in its row, and onTouchEvent maps the touch's y to the same row and calls the
 * listener on press and drag.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LetterBarView extends View {
    public interface OnLetterSelectListener {
        void onLetterSelected(String letter);
    }

    private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterSelectListener listener;

    public LetterBarView(Context context) {
        this(context, null);
    }

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 is multiplied by scaledDensity to get pixels, so the size follows the user's font
        // scale.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetterSet(String[] letters) {
        // null keeps the current letters; an empty array is accepted, after which nothing is drawn
        // and touches are not consumed.
        if (letters != null) this.letters = letters;
        invalidate();
    }

    public void setOnLetterSelectListener(OnLetterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.length == 0) return;
        float itemHeight = getHeight() / (float) letters.length;
        for (int i = 0; i < letters.length; i++) {
            // Each baseline sits three quarters of the way down its row; 26 letters in 520 px give
            // 20 px rows and a first baseline at y = 15.
            canvas.drawText(letters[i], getWidth() / 2f, itemHeight * (i + 0.75f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.length == 0 || getHeight() == 0) return false;
        // y divided by the height, times the count: in the 520 px example, y = 45 gives 2.25,
        // index 2, "C"; a y at or below the bottom edge gives an index of the count or more and is
        // ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (index >= 0 && index < letters.length && listener != null
                && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
            listener.onLetterSelected(letters[index]);
        }
        // Returns true even when no letter is reported, so the view keeps receiving the move
        // events of the gesture.
        return true;
    }
}
