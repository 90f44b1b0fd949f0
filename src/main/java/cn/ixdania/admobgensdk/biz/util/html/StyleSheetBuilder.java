/*
 * Assembles the CSS style block for native-style ads rendered in HTML, from an InformationAdStyle
 * plus a logo size, a logo URL and image URLs. Each private helper returns one rule group as a
 * string. The two public builders concatenate these groups in a fixed order between the opening
 * and closing style tags: reset, container, image, image background or three-image cells, logo,
 * title, ad tag, description and content box. The layout flag threads into the container, title
 * and content helpers so they switch together between a -webkit-box layout and normal flow.
 */
package cn.ixdania.admobgensdk.biz.util.html;

import cn.ixdania.admobgensdk.entity.InformationAdStyle;

/**
 * 用于构建图片广告的样式表
 */
public class StyleSheetBuilder {

    // 样式标签
    private static String openStyleTag() {
        return "<style>\n";
    }
    private static String closeStyleTag() {
        return "</style>\n";
    }

    // 基础样式
    private static String baseCss() {
        // Zeroes padding and margin on the common elements and defines the clearfix helper, whose
        // hidden pseudo-elements and clear: both make a parent wrap its floated children, such as
        // the floated ad tag.
        return "  @charset \"utf-8\";\n" +
                "  body, div, html, img {\n" +
                "    padding: 0;\n" +
                "    margin: 0\n" +
                "  }\n" +
                "\n" +
                "  .clearfix:after, .clearfix:before {\n" +
                "    content: \" . \";\n" +
                "    display: block;\n" +
                "    height: 0;\n" +
                "    font-size: 0;\n" +
                "    visibility: hidden\n" +
                "  }\n" +
                "\n" +
                "  .clearfix:after {\n" +
                "    clear: both\n" +
                "  }\n" +
                "\n" +
                "  .clearfix {\n" +
                "    zoom: 1\n" +
                "  }\n";
    }

    // 广告容器样式
    private static String containerCss(boolean isBoxLayout, String background, int top, int right, int bottom, int left) {
        // The four padding ints become one shorthand in top, right, bottom, left order, so 8, 12,
        // 8, 12 gives padding: 8px 12px 8px 12px. background is written as given, so it may be any
        // CSS background value, and the -webkit-box display on .mo_tb appears only when
        // isBoxLayout is true.
        return ".gdtmo {\n" +
                "    background: " + background + ";\n" +
                "    padding: " + top + "px " + right + "px " + bottom + "px " + left + "px\n" +
                "  }\n" +
                ".mo_tb {\n" +
                "    font-size: 14px;\n" +
                "    line-height: 1.5;\n" +
                "    box-sizing: border-box;\n" +
                "    font-family: Roboto-Regular, Arial, sans-serif;\n" +
                (isBoxLayout ? "display: -webkit-box;\n" : "") +
                "  }\n" +
                "\n" +
                "  .mo_tb * {\n" +
                "    box-sizing: border-box\n" +
                "  }\n";
    }

    // 图片样式
    private static String imageCss(String width) {
        // width is spliced in with no unit added, so the caller must supply a complete CSS length
        // such as 100% or 120px; every img then fills its parent's width.
        return ".image {\n" +
                "    position: relative;\n" +
                "    display: block;\n" +
                "    width: " + width + "\n" +
                "  }\n" +
                "img {\n" +
                "    display: block;\n" +
                "    width: 100%\n" +
                "  }\n";
    }

    // 图片背景颜色样式
    private static String imageBackgroundCss(String replaceColor, String imageUrl, int topLeft, int topRight,
                                             int bottomLeft, int bottomRight) {
        // CSS reads border-radius clockwise from top-left, which is why buildStyleSheet passes
        // right-bottom third and left-bottom fourth. replaceColor lies under the picture, so it
        // shows while the image loads or where it is transparent, and cover scaling crops rather
        // than distorts.
        return "  .gdtmo img {\n" +
                "    background: " + replaceColor + " url('" + cssEscape(imageUrl) + "') no-repeat center;\n" +
                "    background-size: cover;\n" +
                "    border-radius: " + topLeft + "px " + topRight + "px " + bottomLeft + "px " + bottomRight + "px;\n" +
                "  }\n";
    }

    // logo样式
    private static String logoCss(int width, int height, String url, int radius) {
        // The logo is pinned to the image's bottom-right corner, scaled to 18px tall and
        // right-aligned in a width-by-height box; only its bottom-right corner is rounded, so it
        // can follow the image's own corner.
        return ".image .logo {\n" +
                "    position: absolute;\n" +
                "    width: " + width + "px;\n" +
                "    height: " + height + "px;\n" +
                "    background-size: auto 18px;\n" +
                "    background-repeat: no-repeat;\n" +
                "    background-position: right;\n" +
                "    bottom: 0;\n" +
                "    right: 0;\n" +
                "    background-image: url(" + cssEscape(url) + ");\n" +
                "    border-radius: 0px 0px " + radius + "px 0px;\n" +
                "  }\n";
    }

    // 标题样式
    private static String titleCss(boolean isBoxLayout, String titleColor, int titleFontSize, int marginTop,
                                   int marginRight, int marginBottom, int marginLeft, int adTextMinHeight) {
        StringBuilder builder = new StringBuilder();
        builder.append(".vda {\n").append("    color: ").append(titleColor).append(";\n")
                .append("    white-space: nowrap;\n")
                .append("    overflow: hidden;\n")
                .append("    text-overflow: ellipsis;\n");

        // In box layout the title spans the full width at the bottom of its container; otherwise
        // it stays in flow. Both branches use the larger of adTextMinHeight and titleFontSize as
        // line height, so 16 and 14 give 16px, which keeps the line at least as tall as the ad tag
        // beside it.
        if (isBoxLayout) {
            builder.append("    position: absolute;\n")
                    .append("    left: 0;\n")
                    .append("    bottom: 0;\n")
                    .append("    box-size: border-box;\n")
                    .append("    width: 100%;\n")
                    .append("    line-height: ").append(Math.max(adTextMinHeight, titleFontSize)).append("px;\n");
        } else {
            builder.append("    position: relative;\n")
                    .append("    left: 0;\n")
                    .append("    bottom: 0;\n")
                    .append("    box-size: border-box;\n")
                    .append("    line-height: ").append(Math.max(adTextMinHeight, titleFontSize)).append("px;\n");
        }
        // The margin parameters are emitted as padding, in top, right, bottom, left order.
        builder.append("    font-size: ").append(titleFontSize).append("px;\n")
                .append("    padding: ").append(marginTop).append("px ").append(marginRight).append("px ")
                .append(marginBottom)
                .append("px ").append(marginLeft).append("px\n")
                .append("  }\n");

        return builder.toString();
    }

    // 广告标签样式
    private static String adTagCss(String tagBackgroundColor, String tagTextColor, int tagRadius,
                                   int tagPaddingLeftRight, int tagTextFontSize, int tagTextMinHeight,
                                   int titleFontSize) {
        // With a tag font of 8px, the top padding works out to 1.5 × 0.8 = 1.2px, and any font of
        // 10px or more gets the full 1.5px. Dividing by 10f keeps small fonts from truncating to
        // zero. Left and right padding both take tagPaddingLeftRight, and the bottom padding is
        // fixed at 0.
        return ".vda .icon-ad {\n" +
                "    float: left;\n" +
                "    color: " + tagTextColor + ";\n" +
                "    background: " + tagBackgroundColor + ";\n" +
                "    border-radius: " + tagRadius + "px;\n" +
                // title的字号会影响高度
                "    height: " + Math.max(tagTextMinHeight, titleFontSize) + "px;\n" +
                // 上内边距随标签字号缩放，最大1.5px
                "    padding: " + 1.5f * Math.min(1f, tagTextFontSize/10f) + "px " + tagPaddingLeftRight + "px" +
                " 0px " + tagPaddingLeftRight + "px;\n" +
                "    margin-right: 5px;\n" +
                "    font-size: " + tagTextFontSize + "px;\n" +
                "  }\n";
    }

    // 描述样式
    private static String descriptionCss(String desColor, int desMaxLine, int desFontSize,
                                         int marginTop, int marginRight, int marginBottom, int marginLeft) {
        // The vertical -webkit-box with -webkit-line-clamp cuts the text after desMaxLine lines
        // with an ellipsis, and break-all lets long unbroken strings wrap anywhere. The margins
        // apply only inside an element with class t.
        return ".description {\n" +
                "    color: " + desColor + ";\n" +
                "    overflow: hidden;\n" +
                "    text-overflow: ellipsis;\n" +
                "    display: -webkit-box;\n" +
                "    -webkit-line-clamp: " + desMaxLine + ";\n" +
                "    -webkit-box-orient: vertical;\n" +
                "    word-break: break-all;\n" +
                "    font-size: " + desFontSize + "px;\n" +
                "  }\n" +
                "\n" +
                "  .t .description {\n" +
                "    margin: " + marginTop + "px " + marginRight + "px " + marginBottom + "px " + marginLeft + "px\n" +
                "  }\n";
    }
    // 内容区域样式
    private static String contentCss(int left, int right) {
        // Both builders call this with 0 and 0; .content takes all leftover width in a -webkit-box
        // row, and .box covers it completely.
        return "    .content {\n" +
                "        -webkit-box-flex: 1;\n" +
                "        position: relative;\n" +
                "        margin-right: " + right + "px;\n" +
                "        margin-left: " + left + "px;\n" +
                "    }\n" +
                "\n" +
                "    .box {\n" +
                "        position: absolute;\n" +
                "        height: 100%;\n" +
                "        width: 100%;\n" +
                "    }\n";
    }

    /**
     * 三图样式
     */
    private static String threeImageCss(String bgColor, String url1, String url2, String url3,
                                        int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // The three cells share one background color and one set of radii and differ only in URL.
        // Each cell flexes equally, and each cell after the first gets a 4px left gap, so in a
        // 300px row each cell is about 97.3px wide.
        return threeImgBgCss("three_img1", bgColor, url1, topLeft, topRight, bottomRight, bottomLeft)
                + threeImgBgCss("three_img2", bgColor, url2, topLeft, topRight, bottomRight, bottomLeft)
                + threeImgBgCss("three_img3", bgColor, url3, topLeft, topRight, bottomRight, bottomLeft)
                + "\n" +
                "  .three_image_parent {\n" +
                "    width: 100%;\n" +
                "    display: -webkit-box;\n" +
                "    -webkit-box-orient: horizontal;\n" +
                "  }\n" +
                "\n" +
                "  .image_cell_first {\n" +
                "    -webkit-box-flex: 1;\n" +
                "  }\n" +
                "\n" +
                "  .image_cell_after {\n" +
                "    -webkit-box-flex: 1;\n" +
                "    margin: 0px 0px 0px 4px;\n" +
                "  }";
    }

    private static String threeImgBgCss(String className, String bgColor, String url,
                                        int topLeft, int topRight,  int bottomRight, int bottomLeft) {

        // Unlike the single-image rule, background-size 100% 100% stretches each picture to fill
        // its cell instead of cropping it.
        return "." + className + " {\n" +
                "    background: " + bgColor + " url(\"" + cssEscape(url) + "\") no-repeat center;\n" +
                "    background-size: 100% 100%;\n" +
                "    border-radius: " + topLeft +"px " + topRight + "px "
                + bottomRight + "px " + bottomLeft + "px;\n" +
                "  }\n";
    }

    /**
     * Escapes a value for use inside url(), whether quoted or not. Spaces, control characters,
     * DEL, both quote marks, backslash, angle brackets and parentheses become a backslash, the
     * character code in hex and a space, so a b becomes a\20 b. The trailing space ends the hex
     * escape, so a following hex-like character is not absorbed into it; null becomes the text
     * null.
     */
    private static String cssEscape(String url) {
        String value = String.valueOf(url);
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c <= 0x20 || c == 0x7f || c == '"' || c == '\'' || c == '\\'
                    || c == '<' || c == '>' || c == '(' || c == ')') {
                builder.append('\\').append(Integer.toHexString(c)).append(' ');
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    public static String buildStyleSheet(InformationAdStyle adStyle,
                                         int logoWidth, int logoHeight, String logoUrl, String imgUrl, // 公共属性
                                         boolean isWrapLayout) { // 是否使用-webkit-box布局
        // A null adStyle is replaced by a default InformationAdStyle, so the getters below always
        // run on a real object. When isWrapLayout is false, the box display, the pinned title and
        // the content and box rules are left out entirely.
        if (adStyle == null) {
            adStyle = new InformationAdStyle();
        }
        return openStyleTag() + baseCss() +
                containerCss(isWrapLayout, adStyle.getBackground(),
                        adStyle.getPaddingTop(), adStyle.getPaddingRight(), adStyle.getPaddingBottom(), adStyle.getPaddingLeft()) +
                imageCss(adStyle.getImageWidth()) +
                imageBackgroundCss(adStyle.getReplaceColor(), imgUrl,
                        adStyle.getLeftTopRadius(), adStyle.getRightTopRadius(), adStyle.getRightBottomRadius(), adStyle.getLeftBottomRadius()) +
                logoCss(logoWidth, logoHeight, logoUrl, adStyle.getAdLogoRadius()) +
                titleCss(isWrapLayout, adStyle.getTitleColor(), adStyle.getTitleFontSize(),
                        adStyle.getTitleMarginTop(), adStyle.getTitleMarginRight(), adStyle.getTitleMarginBottom(), adStyle.getTitleMarginLeft(),
                        adStyle.getAdTextMinHeight()) +
                adTagCss(adStyle.getAdTextBackground(), adStyle.getAdTextColor(), adStyle.getAdTextRadius(),
                        adStyle.getAdTextPaddingLeftRight(), adStyle.getAdTextFontSize(), adStyle.getAdTextMinHeight(),
                        adStyle.getTitleFontSize()) +
                descriptionCss(adStyle.getDesColor(), adStyle.getDesMaxLine(), adStyle.getDesFontSize(),
                        adStyle.getDesMarginTop(), adStyle.getDesMarginRight(), adStyle.getDesMarginBottom(), adStyle.getDesMarginLeft()) +
                (isWrapLayout ? contentCss(0, 0) : "") +
                closeStyleTag();
    }

    /**
     * 三图样式表
     */
    public static String buildThreeImageStyleSheet(InformationAdStyle adStyle, int logoWidth, int logoHeight, String logoUrl,
                                                   String url1, String url2, String url3) {
        if (adStyle == null) {
            adStyle = new InformationAdStyle();
        }
        // Follows the same sequence as buildStyleSheet, but always uses non-box layout for the
        // container and title, with the three cell rules in place of the .gdtmo img background;
        // the content and box rules are still appended.
        return openStyleTag() + baseCss() +
                containerCss(false, adStyle.getBackground(),
                        adStyle.getPaddingTop(), adStyle.getPaddingRight(), adStyle.getPaddingBottom(), adStyle.getPaddingLeft()) +
                imageCss(adStyle.getImageWidth()) +
                threeImageCss(adStyle.getReplaceColor(), url1, url2, url3, adStyle.getLeftTopRadius(),
                        adStyle.getRightTopRadius(), adStyle.getRightBottomRadius(), adStyle.getLeftBottomRadius()) +
                logoCss(logoWidth, logoHeight, logoUrl, adStyle.getAdLogoRadius()) +
                titleCss(false, adStyle.getTitleColor(), adStyle.getTitleFontSize(),
                        adStyle.getTitleMarginTop(), adStyle.getTitleMarginRight(), adStyle.getTitleMarginBottom(), adStyle.getTitleMarginLeft(),
                        adStyle.getAdTextMinHeight()) +
                adTagCss(adStyle.getAdTextBackground(), adStyle.getAdTextColor(), adStyle.getAdTextRadius(),
                        adStyle.getAdTextPaddingLeftRight(), adStyle.getAdTextFontSize(), adStyle.getAdTextMinHeight(),
                        adStyle.getTitleFontSize()) +
                descriptionCss(adStyle.getDesColor(), adStyle.getDesMaxLine(), adStyle.getDesFontSize(),
                        adStyle.getDesMarginTop(), adStyle.getDesMarginRight(), adStyle.getDesMarginBottom(), adStyle.getDesMarginLeft()) +
                contentCss(0, 0) +
                closeStyleTag();
    }


}
