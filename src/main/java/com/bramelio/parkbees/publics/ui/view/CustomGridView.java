/*
 * Lets a GridView sit inside a scrolling parent and still lay out every row: the height limit
 * handed to the grid is swapped for a very large upper bound, so the grid measures to its full
 * content height.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 重写gridview使之在scrollview中能完全显示
 */
public class CustomGridView extends GridView {
    public CustomGridView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }


    public CustomGridView(Context context){
         super(context);
    }


    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        /** 高度参数 MeasureSpec.AT_MOST 指定控件最大可用空间，大小为 2^29 - 1 */

        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
