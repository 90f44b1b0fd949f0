/*
 * Makes a ViewPager take the height of the page it is showing. Callers register each page's view
 * by position and report the current position, and measuring sizes the pager exactly to that
 * page's natural height. Swipe paging can also be switched off.
 */
package com.bramelio.parkbees.publics.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 用于修改viewpager的高度
 */
public class CustomViewPager extends ViewPager {
	private boolean scrollable = true;  //是否允许滑动

	// 开始时的高度，该高度与首页布局的高度有关
	private int measuredHeight = 0;
	// 存储所有子view
	private HashMap<Integer, View> viewsByPosition = new LinkedHashMap<Integer, View>();
	// 当前的位置
	private int currentPosition;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size check works as a bounds check only when views are registered for positions 0 up
		// to size minus 1; with no entry yet, the last measured height is reused, which starts at
		// 0.
		if (viewsByPosition.size() > currentPosition) {
			View view = viewsByPosition.get(currentPosition);

			int width = widthMeasureSpec;
			// 宽度不变，高度改为页面内容的高度
			view.measure(width, MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			measuredHeight = view.getMeasuredHeight();
		}
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;

		if (viewsByPosition.size() > currentPosition) {
			ViewGroup.LayoutParams lp = getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, measuredHeight);
			} else {
				lp.height = measuredHeight;
			}
			// setLayoutParams requests a new layout, so the next measure pass takes its height
			// from the newly current page.
			setLayoutParams(lp);
		}
	}

	public void setObjectForPosition(View view, int position) {
		viewsByPosition.put(position, view);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/** return true;不执行viewpager的滑动 */
		return !this.scrollable ? true : super.onTouchEvent(event);
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public void setScrollble(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
