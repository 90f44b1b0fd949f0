/*
 * Front layer of a swipe row. It acts as a plain LinearLayout while the provider reports the Close
 * status; in any other status it takes every touch from its children and tells the provider when
 * the finger lifts.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 *  FrontLayout 在onInterceptTouchEvent中处理事件的拦截：
 *        侧滑区域未关闭时拦截所有事件，手指抬起时通知侧滑布局。
 */

public class FrontLayout extends LinearLayout {

    /**
     * Must be set before the first touch arrives, since both touch methods query it.
     */
    private SwipeStatusProvider statusProvider;

    public FrontLayout(Context context) {
        super(context);
    }

    public FrontLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrontLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeLayout(SwipeStatusProvider statusProvider) {
        this.statusProvider=statusProvider;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (statusProvider.getCurrentStatus() == SwipeLayout.SwipeStatus.Close) {
            return super.onInterceptTouchEvent(ev);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for the down as well keeps the rest of the gesture, including the up,
        // coming to this view.
        boolean flag = true;

        if (statusProvider.getCurrentStatus() == SwipeLayout.SwipeStatus.Close) {
            flag = super.onTouchEvent(event);
            return flag;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                this.statusProvider.onTouchUp();
                break;
        }
        return flag;

    }
}
