/*
 * Wraps one PopupWindow tied to an activity. It shows a content view at the bottom of the screen
 * while dimming the activity window, and undoes the dim on dismissal. show sets the window alpha,
 * and each dismiss listener installed here resets it to 1, so the dimming ends with the popup.
 */
package com.bramelio.parkbees.publics.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupHelper {
    private final Activity activity;
    private final PopupWindow popupWindow;

    public PopupHelper(Activity activity) {
        this.activity = activity;
        // Full screen width and content height; setHeight can override the height later.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent background drawable, so all visible styling comes from the content view.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The default listener only restores full opacity; setOnDismissListener replaces it.
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1f));
    }

    /**
     * Focusable lets the popup receive key events such as back; outsideTouchable lets taps outside
     * close it.
     */
    public void setCancelable(boolean touchable, boolean outsideTouchable) {
        popupWindow.setFocusable(touchable);
        popupWindow.setOutsideTouchable(outsideTouchable);
    }

    /**
     * Same as setCancelable.
     */
    public void configure(boolean touchable, boolean outsideTouchable) {
        setCancelable(touchable, outsideTouchable);
    }

    /**
     * Same as setCancelable.
     */
    public void setup(boolean touchable, boolean outsideTouchable) {
        setCancelable(touchable, outsideTouchable);
    }

    /**
     * Replaces the default listener but still restores alpha first, then calls listener, which
     * must not be null.
     */
    public void setOnDismissListener(final PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(() -> {
            setBackgroundAlpha(1f);
            listener.onDismiss();
        });
    }

    public void setHeight(int height) {
        popupWindow.setHeight(height);
    }

    /**
     * Replaces the content on each call. alpha dims the whole activity window until dismissal; for
     * example, 0.5 halves its opacity.
     */
    public void show(View content, View anchor, float alpha) {
        popupWindow.setContentView(content);
        setBackgroundAlpha(alpha);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Edits the activity window's attributes; 1 means fully opaque.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
