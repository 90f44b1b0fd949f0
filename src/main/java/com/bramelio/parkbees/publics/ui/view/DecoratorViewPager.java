/*
 * Decides during dispatch whether a drag belongs to this ViewPager or to a parent that scrolls
 * vertically. Each event first lets the parent intercept again. On down, the pointer id and start
 * point are stored; on each move, the offset from that start, or else the finger's horizontal
 * speed, decides whether to call requestDisallowInterceptTouchEvent(true). The event then goes on
 * to normal ViewPager dispatch, so paging itself is unchanged.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 *  思路：
 *    1. 重写dispatchTouchEvent();
 *    2.获取down时坐标，move时坐标，计算x偏移和y偏移
 *       判断：move的偏移满足的多个条件。如果结果为真，说明这是想切换Page， 否则这时想要竖直滚动。
 *      处理：如果是要切换Page，通知父控件不要拦截自己的事件
 *
 * 判断切换Page的条件：
 * 0.0 手指的X的偏移 大于 最小的偏移
 * 1.0 手指X的偏移大于 Y偏移的 某个倍数的时候
 * 2.0 当手指X偏移刚好要把一个page 滚动过去的时候。
 *
 *
 * DecoratorViewPager
 */
public class DecoratorViewPager  extends ViewPager{

    /**
     * One tracker serves the whole view and collects every dispatched event; it is cleared after
     * each speed check, so the next check sees only movement since then.
     */
    private VelocityTracker velocityTracker;
    private static final int INVALID_POINTER_ID = -1;
    private int activePointerId = INVALID_POINTER_ID;
    //手指按下的坐标
    private float initialX;
    private float initialY;
    private int touchSlop;


    public DecoratorViewPager(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        velocityTracker = VelocityTracker.obtain();
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }


    public DecoratorViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }








    /*
        * onInterceptTouchEvent() 事件的拦截，是否拦截我们的事件，如果条件满足，则会走我们的onTouchEvent()
        * 处理事件，否则就不会走
        * onTouchEvent() 表示对事件拦截的处理。
        * onDispatchTouchEvent()  ,进行事件的分发处理。
        *
        * 在子View的dispatchTouchEvent里面通过getParent().requestDisallowInterceptTouchEvent(true)阻止父布局拦截事件。
    **/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {


        // Resetting to false on every event means a claim made on one move lasts only until the
        // next event, where it is decided again.
        getParent().requestDisallowInterceptTouchEvent(false);
        velocityTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Only the first pointer of the down is followed; later moves find it by id, since
                // indexes shift as fingers come and go.
                activePointerId = MotionEventCompat.getPointerId(event, 0);
                final float x = getPointerX(event, activePointerId);
                if (x != -1) {
                    initialX = x;
                }

                final float y = getPointerY(event, activePointerId);
                if (initialY != -1) {
                    initialY = y;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float x = getPointerX(event, activePointerId);
                final float y = getPointerY(event, activePointerId);

                // -1 marks a coordinate that could not be read, such as when the followed pointer
                // is missing from the event; such a move decides nothing.
                if (initialX == -1 || x == -1 || initialY == -1 || y == -1) {
                    break;
                }

                final float deltaX = Math.abs(x - initialX);
                final float deltaY = Math.abs(y - initialY);

                getScrollX();

                int targetPage = getCurrentItem();


                // Horizontal when the X offset passes the slop and 0.7 times it still exceeds the
                // Y offset: with a slop below 30, deltaX 30 and deltaY 20 give 21 > 20 and claim
                // the gesture, while deltaY 25 goes on to the speed check.
                if (deltaX > touchSlop&&deltaX*0.7f>deltaY) { // 手指X偏移大于某个值 + 手指X的偏移大于Y偏移的某个倍数
                    Log.d("DecoratorViewPager", "横向滚动");
                    Log.d("DecoratorViewPager", "requestDisallowInterceptTouchEvent:true");
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                } else { // 根据滑动速度判断是否切换Page


                    // Units of 1000 give pixels per second; a speed of at least 50 either way
                    // moves the target one page, and a positive speed (a rightward swipe) moves it
                    // toward the previous page.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float velocityX = velocityTracker.getXVelocity();
                    if (Math.abs(velocityX) >= 50f) {
                        if (velocityX > 0) {
                            ///往右滑动
                            targetPage--;
                        } else {
                            ///往左滑动
                            targetPage++;
                        }
                    }
                    // Clamped to the attached child views: on page 0 a rightward fling gives -1,
                    // clamped back to 0, which equals the current page, so the parent may
                    // intercept.
                    targetPage = Math.max(0, Math.min(targetPage, getChildCount() - 1));
                    velocityTracker.clear();

                    Log.d("DecoratorViewPager", "当前位置:" + this.getCurrentItem());
                    Log.d("DecoratorViewPager", "要滚动到的位置:" + targetPage);

                    if(targetPage!=this.getCurrentItem()) {
                        Log.d("DecoratorViewPager", "requestDisallowInterceptTouchEvent:true");
                        this.getParent().requestDisallowInterceptTouchEvent(true);
                    }else {
                        Log.d("DecoratorViewPager", "requestDisallowInterceptTouchEvent:false");
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }
        }



        return super.dispatchTouchEvent(event);
    }



    private float getPointerY(MotionEvent event, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(event, pointerIndex);
    }

    private float getPointerX(MotionEvent event, int activePointerId) {
        final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getX(event, pointerIndex);
    }
}
