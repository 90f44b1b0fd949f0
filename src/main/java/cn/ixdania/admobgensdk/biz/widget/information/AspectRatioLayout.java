/*
 * Lays out its children in a box whose width comes from the parent, a fixed width or a fraction of
 * the parent width, and whose height is that width times a height-to-width ratio. Each measure
 * pass reports the final size to an optional listener.
 */
package cn.ixdania.admobgensdk.biz.widget.information;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 固定宽高比的布局
 */
public class AspectRatioLayout extends RelativeLayout {
    private final float ratio;
    private final int fixedWidth;
    private final float widthScale;
    private OnWHChangedListener listener;

    public AspectRatioLayout(Context context) {
        // The default ratio makes the height 9/16 of the width.
        this(context, 0.5625f);
    }

    public AspectRatioLayout(Context context, float ratio) {
        this(context, ratio, 0, 0);
    }

    /**
     * fixedWidth takes precedence over widthScale; zero for both keeps the width the parent
     * offers.
     */
    public AspectRatioLayout(Context context, float ratio, int fixedWidth, float widthScale) {
        super(context);
        this.ratio = ratio;
        this.fixedWidth = fixedWidth;
        this.widthScale = widthScale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED width spec yields 0 here.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        setMeasuredDimension(width, height);
        width = getMeasuredWidth();
        if (fixedWidth != 0) {
            width = fixedWidth;
        } else if (widthScale != 0) {
            width = (int) (width * widthScale);
        }
        // Example: width 1080 with widthScale 0.5 gives 540, and a ratio of 0.6667 then gives a
        // height of 360.
        int finalWidth = width;
        width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // a ratio of -1 keeps the measured height instead of deriving it from the width
        height = -1.0f == ratio ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec((int) (finalWidth * ratio), MeasureSpec.EXACTLY);

        super.onMeasure(width, height);
        if (listener != null) {
            // Called on every measure pass, not only when the size actually changes.
            listener.onSizeChanged(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    public void setOnWHChangedListener(OnWHChangedListener listener) {
        this.listener = listener;
    }

    public interface OnWHChangedListener {
        void onSizeChanged(int w, int h);
    }
}
