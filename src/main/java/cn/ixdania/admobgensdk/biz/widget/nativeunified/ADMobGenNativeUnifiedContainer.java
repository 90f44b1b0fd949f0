/*
 * Hosts a native ad view in a FrameLayout and checks the rule on every layout pass: at most one
 * child, and, when the config flag is on, that child must have the exact class name ReflectUtil
 * gives. releaseClick removes click handling from the container and its first child.
 */
package cn.ixdania.admobgensdk.biz.widget.nativeunified;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.ixdania.admobgensdk.biz.store.AdConfigManager;
import cn.ixdania.admobgensdk.util.ReflectUtil;

/**
 * 信息流广告的承载View
 */
public class ADMobGenNativeUnifiedContainer extends FrameLayout {

    /**
     * Read from AdConfigManager in every constructor. When true, onLayout also checks the child's
     * class name.
     */
    private boolean checkChildClass;

    public ADMobGenNativeUnifiedContainer(Context context) {
        super(context);
        checkChildClass = AdConfigManager.getInstance().isCheckChildClass();
    }

    public ADMobGenNativeUnifiedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkChildClass = AdConfigManager.getInstance().isCheckChildClass();
    }

    public ADMobGenNativeUnifiedContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkChildClass = AdConfigManager.getInstance().isCheckChildClass();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int count = getChildCount();
        // Runs after super.onLayout, so any layout pass with two or more children throws.
        if (count > 1){
            throw new RuntimeException("ADMobGenNativeUnifiedContainer有且仅能有一个子控件");
        } else if (count > 0) {
            View childView = getChildAt(0);
            // Compares the exact runtime class name, so a subclass of the required container class
            // also fails the check.
            if (checkChildClass && childView != null && !ReflectUtil.nativeAdContainerClassName().equals(childView.getClass().getName())) {
                throw new RuntimeException("导入了广点通平台，ADMobGenNativeUnifiedContainer的子控件必须为 : " + ReflectUtil.nativeAdContainerClassName());
            }
        }
    }

    /**
     * Clears the listener and clickability of only the first child. Views nested deeper keep their
     * own listeners.
     */
    public void releaseClick() {
        setOnClickListener(null);
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            if (child != null) {
                child.setOnClickListener(null);
                child.setClickable(false);
            }
        }
    }
}
