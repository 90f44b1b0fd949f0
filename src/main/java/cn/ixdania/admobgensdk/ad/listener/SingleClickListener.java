/*
 * Debounces clicks: the final onClick filters calls by view id and time, and only the clicks that
 * pass reach onSingleClick.
 */
package cn.ixdania.admobgensdk.ad.listener;

import android.view.View;

/**
 * 阻止一段时间内的重复点击
 */
public abstract class SingleClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private int lastViewId = 0;

    /**
     * 点击的不是上一次的控件时，直接回调
     * 点击的是同一个控件时，距上次回调超过 250ms 才回调
     *
     * @param v 点击的控件
     */
    @Override
    public final void onClick(View v) {
        final long newClickTime = System.currentTimeMillis();
        int viewId = v.getId();
        if (lastViewId != viewId) {
            lastViewId = viewId;
            notifyClick(v, newClickTime);
        } else if (newClickTime - lastClickTime > 250) {
            notifyClick(v, newClickTime);
        }
    }

    private void notifyClick(View v, long newClickTime) {
        lastClickTime = newClickTime;
        onSingleClick(v);
    }

    /**
     * 单击的回调
     *
     * @param v 点击的控件
     */
    public abstract void onSingleClick(View v);
}
