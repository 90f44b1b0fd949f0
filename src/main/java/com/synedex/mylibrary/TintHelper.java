/*
 * Colours the activity's status bar from a colour resource; Window.setStatusBarColor needs API
 * level 21 or higher.
 */
package com.synedex.mylibrary;

import android.app.Activity;
import android.support.v4.content.ContextCompat;

public class TintHelper {

    public static void initStatusBar(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
