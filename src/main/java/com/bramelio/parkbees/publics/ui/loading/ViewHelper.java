/*
 * Swaps a view in its layout for status content, such as an error or message screen, and back
 * again. The constructor records the original view's parent, index and layout params. showView
 * then replaces whatever sits at that index with another view using the same params, and restore
 * puts the original back.
 */
package com.bramelio.parkbees.publics.ui.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;

public class ViewHelper {
    private final View view;
    private final ViewGroup parentView;
    private final int viewIndex;
    private final ViewGroup.LayoutParams params;
    private View currentView;

    public ViewHelper(View view) {
        this.view = view;
        this.params = view.getLayoutParams();
        // Without a parent, the window's content frame is used instead; the index then stays 0 if
        // the view is not one of its children.
        this.parentView = view.getParent() != null ? (ViewGroup) view.getParent() : (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        int index = 0;
        if (parentView != null) {
            for (int i = 0; i < parentView.getChildCount(); i++) {
                if (parentView.getChildAt(i) == view) {
                    index = i;
                    break;
                }
            }
        }
        this.viewIndex = index;
        this.currentView = view;
    }

    public View getView() {
        return view;
    }

    public void showView(View newView) {
        // With no parent, or with this view already shown, there is nothing to do.
        if (parentView == null || currentView == newView) return;
        currentView = newView;
        if (parentView.getChildAt(viewIndex) != newView) {
            // A view can have only one parent, so it is detached from any previous one before
            // being added here.
            ViewGroup newParent = (ViewGroup) newView.getParent();
            if (newParent != null) newParent.removeView(newView);
            parentView.removeViewAt(viewIndex);
            parentView.addView(newView, viewIndex, params);
        }
    }

    public void restore() {
        showView(view);
    }

    public void showError(View.OnClickListener retryListener) {
        // A fresh layout is inflated with no root on every call, so the stored params decide its
        // size. Tapping anywhere on it triggers the retry listener.
        View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_status_error, null);
        layout.setOnClickListener(retryListener);
        showView(layout);
    }

    public void showStatus(int icon, String message) {
        View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_status_message, null);
        ((ImageView) layout.findViewById(R.id.iv_status_icon)).setImageResource(icon);
        ((TextView) layout.findViewById(R.id.tv_status_message)).setText(message);
        showView(layout);
    }
}
