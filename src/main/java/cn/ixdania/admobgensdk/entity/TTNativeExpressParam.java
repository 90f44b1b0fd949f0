/*
 * Holds width, height and a low-version flag for express-template ad rendering; only the width is
 * required up front.
 */
package cn.ixdania.admobgensdk.entity;

/**
 * 穿山甲模板渲染专用参数
 *
 */

public class TTNativeExpressParam {

    //广告期望宽度(dp)
    private int width;

    //期望高度(dp)
    private int height;

    //默认值为false
    private boolean withoutLowVersion;

    /**
     * Height stays 0 and withoutLowVersion stays false until their setters are called.
     */
    public TTNativeExpressParam(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isWithoutLowVersion() {
        return withoutLowVersion;
    }

    public void setWithoutLowVersion(boolean withoutLowVersion) {
        this.withoutLowVersion = withoutLowVersion;
    }
}
