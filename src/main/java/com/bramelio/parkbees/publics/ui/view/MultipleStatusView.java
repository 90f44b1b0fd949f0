/*
 * A container that shows one screen state at a time: custom content, an error page that calls the
 * retry listener when tapped, or an icon-and-message page used for empty results. Each show method
 * replaces all current children with a single full-size view.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;

public class MultipleStatusView extends FrameLayout {
    private OnClickListener retryListener;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    public void showCustom(View view) {
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showError() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_status_error, this, false);
        // retryListener is read at click time, so a listener set after showError still receives
        // the click.
        view.setOnClickListener(v -> {
            if (retryListener != null) retryListener.onClick(v);
        });
        showCustom(view);
    }

    public void showStatus(int icon, String message) {
        // The view is inflated with attachToRoot false so that showCustom can add it with
        // full-size layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_status_message, this, false);
        ((ImageView) view.findViewById(R.id.iv_status_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.tv_status_message)).setText(message);
        showCustom(view);
    }

    public void showEmpty(int icon, String message) {
        showStatus(icon, message);
    }

    /**
     * The default empty page uses the bundled empty icon and string.
     */
    public void showEmpty() {
        showStatus(R.drawable.public_status_empty, getContext().getString(R.string.public_status_empty));
    }
}
