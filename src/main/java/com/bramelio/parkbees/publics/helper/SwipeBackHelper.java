/*
 * Closes an activity when the user swipes right starting at its left edge. It does this by
 * watching touches on the window's content view once the activity is set up.
 */
package com.bramelio.parkbees.publics.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackHelper {
    private final Activity activity;
    private float downX;
    private boolean fromEdge;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    public void attach() {
    }

    public void onPostCreate() {
        // This is the decor view's first child; if there is none, no gesture is installed.
        View content = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        if (content == null) return;
        // The edge zone is 20dp and the required swipe is a third of the screen width. At density
        // 3 on a 1080px-wide screen that is a 60px zone and a 360px swipe.
        final int edge = (int) (20 * activity.getResources().getDisplayMetrics().density);
        final int distance = activity.getResources().getDisplayMetrics().widthPixels / 3;
        content.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    fromEdge = downX < edge;
                    break;
                case MotionEvent.ACTION_UP:
                    if (fromEdge && event.getX() - downX > distance) activity.finish();
                    fromEdge = false;
                    break;
            }
            // Returning false leaves every touch for the content view's own handling.
            return false;
        });
    }
}
