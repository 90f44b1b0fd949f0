/*
 * A refresh header view that shows a centered indeterminate progress spinner. getView returns the
 * layout itself, and onRefreshStateChanged shows the spinner only while refreshing.
 */
package com.bramelio.parkbees.publics.ui.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class CircleHeader extends FrameLayout implements RefreshHeader {
    private final ProgressBar progressBar;

    public CircleHeader(Context context) {
        this(context, null);
    }

    public CircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        // INVISIBLE hides the spinner but keeps its space in the layout, so the header size
        // doesn't change.
        progressBar.setVisibility(refreshing ? VISIBLE : INVISIBLE);
    }
}
