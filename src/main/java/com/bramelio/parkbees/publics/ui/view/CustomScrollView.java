/*
 * Reports every scroll position change of a ScrollView to one optional listener, passing the view
 * itself with the new and old x and y offsets.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 *监听滑动事件
 */
public class CustomScrollView extends ScrollView{
   public interface ScrollListener {
        void onScrollChanged2(ScrollView scrollView, int x, int y,
                             int oldx, int oldy);
    }

    /**
     * Only one listener is kept: setting another replaces it, and null turns reporting off.
     */
    private ScrollListener scrollListener = null;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base ScrollView handles the change before the listener sees it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }


}
