/*
 * Height-to-width ratios that choose the reward view layout; zero marks the splash-style case.
 */
package cn.ixdania.admobgensdk.biz.widget.reward;

/**
 * 图片高宽比例
 */
public enum HScale{
    SCALE_SPLASH(0F), // 高宽比例自定义的比例
    SCALE_NORMAL(9f/16f); // 高宽比例9:16

    private final float scaleRatio;

    HScale(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public float getHScale() {
        return scaleRatio;
    }
}
