/*
 * Wraps a PopupWindow that dims the host activity's window while it shows. A Builder collects the
 * content view, size, focus and outside-touch flags and a background alpha, and create passes them
 * to the private constructor, which builds the PopupWindow. showAtLocation lowers the activity
 * window's alpha before showing. The dismiss listener sets the alpha back to 1, so both an outside
 * touch and dismiss() remove the dimming.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopupWindow {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final float backgroundAlpha;

    private CustomPopupWindow(Builder builder) {
        activity = builder.activity;
        backgroundAlpha = builder.backgroundAlpha;
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height, builder.focusable);
        // A background drawable with color 0, which is fully transparent, so only the content
        // view's own background shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(builder.outsideTouchable);
        // Every dismissal restores full opacity, whatever backgroundAlpha was.
        popupWindow.setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public CustomPopupWindow showAtLocation(View parent, int gravity, int x, int y) {
        // The window is dimmed before the popup shows; with the default alpha of 1 nothing visibly
        // changes.
        setWindowAlpha(backgroundAlpha);
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void setWindowAlpha(float alpha) {
        // This changes the whole activity window's alpha, so all of the activity behind the popup
        // fades; the edited attributes only take effect once passed back to setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static class Builder {
        private final Activity activity;
        private View contentView;
        /**
         * Both dimensions default to wrap-content; setSize replaces both.
         */
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private boolean focusable;
        private boolean outsideTouchable;
        /**
         * A value of 1 means no dimming unless setBackgroundAlpha is called.
         */
        private float backgroundAlpha = 1f;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        /**
         * An alias for setContentView.
         */
        public Builder setView(View view) {
            return setContentView(view);
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setBackgroundAlpha(float alpha) {
            this.backgroundAlpha = alpha;
            return this;
        }

        /**
         * Each call to create builds a new wrapper and a new PopupWindow from the builder's
         * current values.
         */
        public CustomPopupWindow create() {
            return new CustomPopupWindow(this);
        }
    }
}
