/*
 * Tracks whether a view has been shown to the user. attachExposureListener hooks an
 * ExposureCheck's pre-draw listener onto the view's tree observer. checkExposure applies a
 * throttled visibility and size test and records a positive result on the ExposureCheck, so later
 * checks and attaches stop once the view is exposed.
 */
package cn.ixdania.admobgensdk.biz.splash.exposure;

import android.graphics.Rect;
import android.view.View;

import cn.ixdania.admobgensdk.ad.exposure.ExposureCheck;

public class ExposureUtils {

    public static void attachExposureListener(View main, ExposureCheck exposureCheck) {

        // Removing the listener first keeps it from being registered twice when attach is called
        // again.
        detachExposureListener(main, exposureCheck);

        if (main == null || main.getViewTreeObserver() == null) {
            return;
        }

        if (exposureCheck == null) {
            return;
        }

        // An already exposed check needs no listener.
        if (exposureCheck.isExposured()) {
            return;
        }

        main.getViewTreeObserver().addOnPreDrawListener(exposureCheck.getCheckListener());
    }

    public static void detachExposureListener(View main, ExposureCheck exposureCheck) {

        if (main == null || main.getViewTreeObserver() == null) {
            return;
        }

        if (exposureCheck == null) {
            return;
        }

        main.getViewTreeObserver().removeOnPreDrawListener(exposureCheck.getCheckListener());
    }

    /**
     * Marks the check as exposed once the view is visible, larger than the minimum size and at least
     * half visible starting from its top-left corner. Checks run at most once per the given interval.
     *
     * @return true if the view was found exposed by this call
     */
    public static boolean checkExposure(View main, ExposureCheck exposureCheck, boolean checkFocus, long exposureDealyMillis) {

        if (main == null || exposureCheck == null) {
            return false;
        }

        if (exposureCheck.isExposured()) {
            return false;
        }

        final long curTime = System.currentTimeMillis();

        // Throttling example: with a 500 ms interval, a call made 300 ms after the last check
        // returns false without looking at the view.
        if (curTime - exposureCheck.getPreTime() < exposureDealyMillis) {
            return false;
        }

        // Stamped before the visibility tests, so a failed test still uses up the interval.
        exposureCheck.setPreTime(curTime);

        if (main.getVisibility() != View.VISIBLE) {
            return false;
        }

        if (checkFocus && !main.hasWindowFocus()) {
            return false;
        }

        final int mainWidth = main.getMeasuredWidth();
        final int mainHeight = main.getMeasuredHeight();

        // Both sizes must strictly exceed the minimums, so a width equal to the minimum fails.
        if (mainWidth <= exposureCheck.getMinWidth() || mainHeight <= exposureCheck.getMinHeight()) {
            return false;
        }

        boolean exposured = false;

        Rect visRect = exposureCheck.getRect();

        // The Rect is reused across calls, so it is cleared first.
        visRect.set(0, 0, 0, 0);
        main.getLocalVisibleRect(visRect);
        int visWidth = visRect.right - visRect.left;
        int visHeight = visRect.bottom - visRect.top;

        // Example: for a 400x300 view, a visible rect of (0,0)-(200,150) counts, since 200 >= 200
        // and 150 >= 150. A rect starting at left 10 does not count, however large it is.
        if (visRect.left == 0 && visWidth >= mainWidth / 2 && visRect.top == 0 && visHeight >= mainHeight / 2) {
            exposured = true;
        }

        if (exposured) {
            exposureCheck.setExposured(true);
        }

        return exposured;
    }

}
