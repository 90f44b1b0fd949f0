/*
 * Holds the set of swipe states used by SwipeStatusProvider.
 */
package com.bramelio.parkbees.publics.ui.view;

public class SwipeLayout {
    public enum SwipeStatus {
        Open, Close, Swiping
    }
}
