/*
 * Forwards to NetworkUtils.isFastClick, so both share one last-click timestamp.
 */
package com.bramelio.parkbees.publics.utils;

public class ClickUtils {

    public static boolean isFastClick() {
        return NetworkUtils.isFastClick();
    }
}
