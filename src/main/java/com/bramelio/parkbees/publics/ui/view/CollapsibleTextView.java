/*
 * Shows a description that, when it wraps past one line, is cut to one line with a dot marker and
 * a down arrow, and switches between that and full length on each arrow tap. setDesc and onClick
 * only set state or the check flag and request a layout, so every change passes through onLayout,
 * which reads the line count and either hides the arrow or posts ArrowToggleTask to apply the next
 * look.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;

public class CollapsibleTextView extends RelativeLayout implements View.OnClickListener {

    /**
     * STATE_OPEN and STATE_EXPANDED share the value 1; ArrowToggleTask also passes STATE_OPEN's
     * value to setMaxLines as a line count.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_COLLAPSED = 2;
    private static final int STATE_EXPANDED = 1;

    private TextView descText;
    private TextView dotView;
    private ImageView arrowView;
    /**
     * Starts false so the first layout runs the line check; onClick clears it to run the check
     * again, while setDesc leaves it as it is.
     */
    private boolean layoutChecked;
    private int state;

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = inflate(context, R.layout.view_collapsible_textview, this);
        descText = (TextView) v.findViewById(R.id.tv_desc);
        dotView = (TextView) v.findViewById(R.id.tv_dot);
        arrowView = (ImageView) v.findViewById(R.id.iv_arrow);
        arrowView.setOnClickListener(this);

    }

    public final void setDesc(CharSequence s, TextView.BufferType b) {
        descText.setText(s, b);
        // Puts the state where ArrowToggleTask's first branch will cut the text to one line on the
        // next checked layout.
        state = STATE_COLLAPSED;
        requestLayout();
    }

    public void setTextColor(int color){
        descText.setTextColor(color);
        dotView.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        layoutChecked = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!layoutChecked) {
            layoutChecked = true;
            int lineCount = descText.getLineCount();
            // Text that fits on one line needs no toggle, so the arrow is removed and the state
            // leaves both task branches.
            if (lineCount <= 1) {
                state = STATE_NONE;
                arrowView.setVisibility(View.GONE);
                descText.setMaxLines(2);
            } else {
                // Changing max lines and visibility requests another layout, so the change is
                // posted to run after the current layout pass.
                post(new ArrowToggleTask());
            }
        }
    }

    class ArrowToggleTask implements Runnable {
        @Override
        public void run() {
            // The states alternate: from 2, show one line with the dot and a down arrow and move
            // to 1; from 1, show every line with an up arrow and move back to 2.
            if (state == STATE_COLLAPSED) {
                descText.setMaxLines(STATE_OPEN);
                arrowView.setVisibility(View.VISIBLE);
                dotView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.public_down_icon);
                state = STATE_OPEN;
            } else if (state == STATE_OPEN) {
                descText.setMaxLines(Integer.MAX_VALUE);
                dotView.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                arrowView.setImageResource(R.drawable.public_up_icon);
                state = STATE_COLLAPSED;
            }
        }
    }
}
