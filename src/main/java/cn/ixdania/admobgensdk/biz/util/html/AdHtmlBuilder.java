/*
 * Builds complete HTML pages for native ad layouts that a WebView can render. Each public builder
 * combines the same pieces and wraps them with page: a stylesheet from StyleSheetBuilder carrying
 * the 32x14 logo size and the platform's image, a text block with title and description, and an
 * empty image block, placed in a layout-specific order. The three-image builder makes a different
 * stylesheet call and fills in fallback URLs when fewer than three images are given.
 */
package cn.ixdania.admobgensdk.biz.util.html;

import java.util.List;

import cn.ixdania.admobgensdk.biz.util.AdPlatformImages;
import cn.ixdania.admobgensdk.entity.InformationAdStyle;

public class AdHtmlBuilder {

    private static final int LOGO_WIDTH = 32;
    private static final int LOGO_HEIGHT = 14;

    /**
     * Puts the style markup in the head, next to a fixed, non-zoomable viewport, and wraps the
     * body markup in one outer div.
     */
    private static String page(String css, String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + css + "</head><body><div class=\"gdtmo mo_tb clearfix\">" + body + "</div></body></html>";
    }

    /**
     * The box flag goes straight to the stylesheet; each builder below picks it for its own
     * layout.
     */
    private static String css(InformationAdStyle style, String platform, String img, boolean box) {
        return StyleSheetBuilder.buildStyleSheet(style, LOGO_WIDTH, LOGO_HEIGHT,
                AdPlatformImages.getPlatformImage(platform, true), img, box);
    }

    /**
     * These divs are empty, so whatever they display has to come from the stylesheet classes.
     */
    private static String image() {
        return "<div class=\"image\"><div class=\"logo\"></div></div>";
    }

    private static String text(String title, String desc) {
        // A null title or description becomes empty text instead of the word null.
        return "<div class=\"content\"><div class=\"t\"><span class=\"vda\"><span class=\"icon-ad\">广告</span></span>"
                + (title == null ? "" : title) + "</div><div class=\"description\">" + (desc == null ? "" : desc) + "</div></div>";
    }

    public static String buildLargeImageHtml(InformationAdStyle style, String platform, String img, String desc, String title) {
        return page(css(style, platform, img, false), text(title, desc) + image());
    }

    public static String buildVerticalVideoHtml(InformationAdStyle style, String platform, String img, String desc, String title) {
        return page(css(style, platform, img, false), image() + text(title, desc));
    }

    public static String buildNotifyHtml(InformationAdStyle style, String platform, String img, String desc, String title) {
        return page(css(style, platform, img, true), text(title, desc) + image());
    }

    public static String buildHorizontalVideoHtml(InformationAdStyle style, String platform, String img) {
        return page(css(style, platform, img, false), image());
    }

    public static String buildImageOnlyHtml(InformationAdStyle style, String platform, String img) {
        return page(css(style, platform, img, false), image());
    }

    public static String buildSmallImageHtml(InformationAdStyle style, String platform, String img, String desc, String title) {
        return page(css(style, platform, img, true), image() + text(title, desc));
    }

    public static String buildVideoWithIconHtml(String img, String icon, InformationAdStyle style, String platform, String desc, String title) {
        return page(css(style, platform, img, true), "<img class=\"icon\" src=\"" + icon + "\"/>" + text(title, desc) + image());
    }

    public static String buildImageGroupHtml(boolean textFirst, String img, InformationAdStyle style, String platform,
                                             List<String> images, String desc, String title) {
        // Each missing slot repeats the one before it: [a] gives a,a,a, [a,b] gives a,b,b, and a
        // null or empty list uses img for all three.
        String url1 = images != null && images.size() > 0 ? images.get(0) : img;
        String url2 = images != null && images.size() > 1 ? images.get(1) : url1;
        String url3 = images != null && images.size() > 2 ? images.get(2) : url2;
        String group = "<div class=\"three_image_parent\"><div class=\"image_cell_first three_img1\"></div>"
                + "<div class=\"image_cell_after three_img2\"></div><div class=\"image_cell_after three_img3\"></div></div>";
        String css = StyleSheetBuilder.buildThreeImageStyleSheet(style, LOGO_WIDTH, LOGO_HEIGHT,
                AdPlatformImages.getPlatformImage(platform, true), url1, url2, url3);
        // textFirst puts the text block above the image row instead of below it.
        return page(css, textFirst ? text(title, desc) + group : group + text(title, desc));
    }
}
