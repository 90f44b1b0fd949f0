package cn.ixdania.admobgensdk.ad.constant;

/**
 * 广告尺寸设置
 */
public class MobADSize {

    /**
     * 宽度自适应屏幕宽度
     */
    public static final int FULL_WIDTH = -1;

    /**
     * 高度自适应
     */
    public static final int AUTO_HEIGHT = -2;

    //广告的宽
    private int width;

    //广告的高
    private int height;

    /**
     * 广告的尺寸
     *
     * @param width  宽
     * @param height 高
     */
    public MobADSize(int width, int height) {
        // Both values are stored unchecked. The negative FULL_WIDTH and AUTO_HEIGHT markers pass
        // through unchanged, as do any other ints.
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

}
