/*
 * Holds the styling for an information-feed ad template as a fluent builder: every setter and
 * every build preset writes fields and returns the same object, so calls chain, and the getters
 * then read the final values. Presets overwrite only the fields they name, so call order decides
 * the result: titleMarginLeft(20).buildLeftImage() ends with titleMarginLeft 8, while
 * buildLeftImage().titleMarginLeft(20) keeps 20. Sizes are plain ints whose units come from the
 * field comments (dp, sp). Colors and image width are strings stored unchanged.
 */
package cn.ixdania.admobgensdk.entity;

public class InformationAdStyle {

    //模板整体的padding&背景色
    private String background = "";
    /**
     * Defaults give 10 on top and bottom and 16 on the sides; buildOnlyImage sets all four to 0
     * and is the only preset that touches padding.
     */
    private int paddingTop = 10;
    private int paddingRight = 16;
    private int paddingBottom = 10;
    private int paddingLeft = 16;
    //模板圆角
    private int leftTopRadius = 0;
    private int rightTopRadius = 0;
    private int leftBottomRadius = 0;
    /**
     * Of the four corner radii, only rightBottomRadius has a side effect: its setter copies the
     * value into adLogoRadius as well.
     */
    private int rightBottomRadius = 0;
    //图片的父view的宽度
    private String imageWidth = "100%";
    //默认占位图的背景色
    private String replaceColor = "";

    //标题样式
    private String titleColor = "";
    //字体单位：sp
    private int titleFontSize = 12;
    //单位：dp
    private int titleMarginTop = 8;
    //单位：dp
    private int titleMarginRight = 30;
    //单位：dp
    private int titleMarginBottom = 0;
    //单位：dp
    private int titleMarginLeft = 0;

    //描述信息样式
    private String desColor = "";
    //描述信息行数
    private int desMaxLine = 2;
    //字体单位：sp
    private int desFontSize = 14;
    //单位：dp
    private int desMarginTop = 8;
    //单位：dp
    private int desMarginRight = 0;
    //单位：dp
    private int desMarginBottom = 0;
    //单位：dp
    private int desMarginLeft = 0;

    //广告标识样式
    private String adTextBackground = "";
    private String adTextColor = "";
    /**
     * Defaults are radius 0 and font size 10; buildTwoImageTwoText changes them to 4 and 12.
     */
    private int adTextRadius = 0;
    private int adTextFontSize = 10;
    //单位：dp
    private int adTextPaddingTopBottom = 0;
    //单位：dp
    //默认4dp
    private int adTextPaddingLeftRight = 4;
    //单位：dp
    //默认16dp
    private int adTextMinHeight = 16;
    //单位：dp
    //默认为0
    private int adLogoRadius = 0;

    /**
     * Clamps to at least one line before storing, so 0 or -3 become 1 while 3 stays 3; no upper
     * bound is applied.
     */
    public InformationAdStyle desMaxLine(int desMaxLine) {
        desMaxLine = Math.max(1, desMaxLine);
        this.desMaxLine = desMaxLine;
        return this;
    }

    /**
     * Setters store the argument as given, with no range or null checks (desMaxLine is the only
     * one that adjusts its input), and return this so calls can chain.
     */
    public InformationAdStyle background(String background) {
        this.background = background;
        return this;
    }

    public InformationAdStyle paddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
        return this;
    }

    public InformationAdStyle paddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
        return this;
    }

    public InformationAdStyle paddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
        return this;
    }

    public InformationAdStyle paddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
        return this;
    }

    /**
     * Takes a percentage string such as the default 100% or the 30% that buildLeftImage and
     * buildRightImage set; the string is not parsed here.
     */
    public InformationAdStyle imageWidth(String imageWidth) {
        this.imageWidth = imageWidth;
        return this;
    }

    public InformationAdStyle leftTopRadius(int leftTopRadius) {
        this.leftTopRadius = leftTopRadius;
        return this;
    }

    public InformationAdStyle rightTopRadius(int rightTopRadius) {
        this.rightTopRadius = rightTopRadius;
        return this;
    }

    public InformationAdStyle leftBottomRadius(int leftBottomRadius) {
        this.leftBottomRadius = leftBottomRadius;
        return this;
    }

    /**
     * Besides the corner itself this also sets adLogoRadius, the only way to change that field, so
     * a later call overwrites both together.
     */
    public InformationAdStyle rightBottomRadius(int rightBottomRadius) {
        this.rightBottomRadius = rightBottomRadius;
        //广告logo的圆角 = 右下角圆角
        this.adLogoRadius = rightBottomRadius;
        return this;
    }

    public InformationAdStyle replaceColor(String replaceColor) {
        this.replaceColor = replaceColor;
        return this;
    }

    public InformationAdStyle titleColor(String titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public InformationAdStyle titleFontSize(int titleFontSize) {
        this.titleFontSize = titleFontSize;
        return this;
    }

    public InformationAdStyle titleMarginTop(int titleMarginTop) {
        this.titleMarginTop = titleMarginTop;
        return this;
    }

    public InformationAdStyle titleMarginBottom(int titleMarginBottom) {
        this.titleMarginBottom = titleMarginBottom;
        return this;
    }

    public InformationAdStyle desColor(String desColor) {
        this.desColor = desColor;
        return this;
    }

    public InformationAdStyle desFontSize(int desFontSize) {
        this.desFontSize = desFontSize;
        return this;
    }

    public InformationAdStyle desMarginTop(int desMarginTop) {
        this.desMarginTop = desMarginTop;
        return this;
    }

    public InformationAdStyle desMarginBottom(int desMarginBottom) {
        this.desMarginBottom = desMarginBottom;
        return this;
    }

    public InformationAdStyle adTextBackground(String adTextBackground) {
        this.adTextBackground = adTextBackground;
        return this;
    }

    public InformationAdStyle adTextColor(String adTextColor) {
        this.adTextColor = adTextColor;
        return this;
    }

    public InformationAdStyle adTextRadius(int adTextRadius) {
        this.adTextRadius = adTextRadius;
        return this;
    }

    public InformationAdStyle adTextFontSize(int adTextFontSize) {
        this.adTextFontSize = adTextFontSize;
        return this;
    }

    public InformationAdStyle adTextMinHeight(int adTextMinHeight) {
        this.adTextMinHeight = adTextMinHeight;
        return this;
    }

    public InformationAdStyle titleMarginRight(int titleMarginRight) {
        this.titleMarginRight = titleMarginRight;
        return this;
    }

    public InformationAdStyle titleMarginLeft(int titleMarginLeft) {
        this.titleMarginLeft = titleMarginLeft;
        return this;
    }

    public InformationAdStyle desMarginRight(int desMarginRight) {
        this.desMarginRight = desMarginRight;
        return this;
    }

    public InformationAdStyle desMarginLeft(int desMarginLeft) {
        this.desMarginLeft = desMarginLeft;
        return this;
    }

    public InformationAdStyle adTextPaddingLeftRight(int adTextPaddingLeftRight) {
        this.adTextPaddingLeftRight = adTextPaddingLeftRight;
        return this;
    }

    /**
     * Clears the space above the description and adds 8 below it; every other field, including
     * titles and padding, keeps its current value.
     */
    public InformationAdStyle buildBottomImage() {
        desMarginTop = 0;
        desMarginBottom = 8;
        return this;
    }

    /**
     * Applies the largest preset: description gap 16 above and 8 below, title moved to an 8 left
     * margin with its other margins 0 and font 14, ad label font 12, radius 4 and padding 8 by 4.
     * It also resets desColor, titleColor, adTextBackground and adTextColor to empty, discarding
     * any colors set earlier.
     */
    public InformationAdStyle buildTwoImageTwoText() {
        desMarginTop = 16;
        desMarginBottom = 8;
        desColor = "";

        titleMarginRight = 0;
        titleMarginLeft = 8;
        titleMarginTop = 0;
        titleMarginBottom = 0;
        titleFontSize = 14;
        titleColor = "";
        adTextBackground = "";
        adTextColor = "";
        adTextFontSize = 12;
        adTextPaddingLeftRight = 8;
        // This preset is the only place adTextPaddingTopBottom changes, since the class has no
        // setter for it.
        adTextPaddingTopBottom = 4;
        adTextRadius = 4;
        return this;
    }

    /**
     * Makes exactly the same changes as buildBottomImage: description top margin 0, bottom margin
     * 8.
     */
    public InformationAdStyle buildThreeImages() {
        desMarginTop = 0;
        desMarginBottom = 8;
        return this;
    }

    /**
     * Zeroes the outer padding only; margins, radii and text styles keep their current values.
     */
    public InformationAdStyle buildOnlyImage() {
        paddingTop = 0;
        paddingRight = 0;
        paddingBottom = 0;
        paddingLeft = 0;
        return this;
    }

    /**
     * Narrows the image container to 30% and gives title and description an 8 left margin, with
     * both top margins set to 0. Right margins, such as the default titleMarginRight of 30, are
     * left untouched.
     */
    public InformationAdStyle buildLeftImage() {
        imageWidth = "30%";
        titleMarginLeft = 8;
        desMarginLeft = 8;

        titleMarginTop = 0;
        desMarginTop = 0;
        return this;
    }

    /**
     * Mirror of buildLeftImage: 30% image width, 8 right margins for title and description, top
     * margins 0, left margins unchanged. Because titleMarginRight is overwritten, its default of
     * 30 becomes 8.
     */
    public InformationAdStyle buildRightImage() {
        imageWidth = "30%";
        titleMarginRight = 8;
        desMarginRight = 8;

        titleMarginTop = 0;
        desMarginTop = 0;
        return this;
    }

    /**
     * Getters return the stored values directly, with no defaults or conversions applied; string
     * fields hold null if a setter was given null.
     */
    public String getBackground() {
        return background;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getLeftTopRadius() {
        return leftTopRadius;
    }

    public int getRightTopRadius() {
        return rightTopRadius;
    }

    public int getLeftBottomRadius() {
        return leftBottomRadius;
    }

    public int getRightBottomRadius() {
        return rightBottomRadius;
    }

    public String getImageWidth() {
        return imageWidth;
    }

    public String getReplaceColor() {
        return replaceColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getTitleFontSize() {
        return titleFontSize;
    }

    public int getTitleMarginTop() {
        return titleMarginTop;
    }

    public int getTitleMarginRight() {
        return titleMarginRight;
    }

    public int getTitleMarginBottom() {
        return titleMarginBottom;
    }

    public int getTitleMarginLeft() {
        return titleMarginLeft;
    }

    public String getDesColor() {
        return desColor;
    }

    public int getDesMaxLine() {
        return desMaxLine;
    }

    public int getDesFontSize() {
        return desFontSize;
    }

    public int getDesMarginTop() {
        return desMarginTop;
    }

    public int getDesMarginRight() {
        return desMarginRight;
    }

    public int getDesMarginBottom() {
        return desMarginBottom;
    }

    public int getDesMarginLeft() {
        return desMarginLeft;
    }

    public String getAdTextBackground() {
        return adTextBackground;
    }

    public String getAdTextColor() {
        return adTextColor;
    }

    public int getAdTextRadius() {
        return adTextRadius;
    }

    public int getAdTextFontSize() {
        return adTextFontSize;
    }

    public int getAdTextPaddingTopBottom() {
        return adTextPaddingTopBottom;
    }

    public int getAdTextPaddingLeftRight() {
        return adTextPaddingLeftRight;
    }

    public int getAdTextMinHeight() {
        return adTextMinHeight;
    }

    /**
     * Equals the last value passed to rightBottomRadius, or 0 if that setter was never called.
     */
    public int getAdLogoRadius() {
        return adLogoRadius;
    }
}
