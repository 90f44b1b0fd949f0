/*
 * Contract for reporting the current swipe state and receiving touch-up events.
 */
package com.bramelio.parkbees.publics.ui.view;

public interface SwipeStatusProvider {
    SwipeLayout.SwipeStatus getCurrentStatus();

    void onTouchUp();
}
