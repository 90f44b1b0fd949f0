/*
 * Holds the per-ad settings and state used to decide when an ad view counts as exposed, and hands
 * the actual work to ExposureUtils. addViewChangedListener attaches this object to the ad view
 * through ExposureUtils, and the listener's onPreDraw then calls onExposureCheck before each draw.
 * checkExposure passes the view, this object, the focus flag and the delay to ExposureUtils.
 * Minimum size, delay, the exposed flag, the last check time and a reusable Rect are kept here
 * behind accessors.
 */
package cn.ixdania.admobgensdk.ad.exposure;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.ixdania.admobgensdk.biz.splash.exposure.ExposureUtils;

/**
 * 广告曝光的帮助工具
 */

public class ExposureCheck {
    /**
     * Equal to the default of the delayTime field, but setDelayTime changes only that field.
     */
    public static final long DELAY_TIME = 100L;
    private ExposureCheckListener checkListener;

    //是否检查布局焦点的变化
    private boolean checkFouces;

    //是否曝光过
    private boolean exposured;
    //上一次检查的时间
    private long preTime;

    //矩形的各个边的坐标
    private Rect rect = new Rect();

    //最小宽度
    private int minWidth = 50;
    //最小高度
    private int minHeight = 50;

    //延时曝光检查的毫秒数
    private long delayTime = 100;


    public ExposureCheck(ExposureCheckListener checkListener) {
        // Sets the default minimum visible size to 50 by 50.
        this(50, 50, checkListener);
    }

    public ExposureCheck(int minWidth, int minHeight, ExposureCheckListener checkListener) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.checkListener = checkListener;
        // Every constructor switches focus checking on; setCheckFouces can turn it off afterwards.
        this.checkFouces = true;
    }

    public ExposureCheckListener getCheckListener() {
        return checkListener;
    }

    public void setCheckListener(ExposureCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isCheckFouces() {
        return checkFouces;
    }

    public void setCheckFouces(boolean checkFouces) {
        this.checkFouces = checkFouces;
    }

    public boolean isExposured() {
        return exposured;
    }

    public void setExposured(boolean exposured) {
        this.exposured = exposured;
    }

    public long getPreTime() {
        return preTime;
    }

    public void setPreTime(long preTime) {
        this.preTime = preTime;
    }

    public Rect getRect() {
        // Each call returns the same Rect instance and there is no setter, so callers fill it in
        // place.
        return rect;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    /**
     * 向广告的容器中添加检查广告是否曝光的监听器
     */
    public void addViewChangedListener(View adView) {
        ExposureUtils.attachExposureListener(adView, this);
    }

    public void removeViewChangedListener(View adView) {
        ExposureUtils.detachExposureListener(adView, this);
    }

    /**
     * 检查曝光的方法
     */
    public boolean checkExposure(View adView) {
        return ExposureUtils.checkExposure(adView, this, isCheckFouces(), delayTime);
    }

    public static abstract class ExposureCheckListener implements ViewTreeObserver.OnPreDrawListener {
        public abstract void onExposureCheck();

        @Override
        public final boolean onPreDraw() {
            onExposureCheck();
            // Returning true lets the current draw pass go ahead, so this check never cancels
            // drawing.
            return true;
        }
    }
}
