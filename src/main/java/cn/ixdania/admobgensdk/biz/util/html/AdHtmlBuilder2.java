/*
 * Builds a self-contained HTML page for one image ad that fills its viewport. The ad image is
 * drawn twice: once stretched and blurred as the full-bleed background, and once inside a centered
 * card. The logo sits as a round badge on the card's top edge, and a pill-shaped button sits near
 * the bottom. buildAdHtml splices the three caller values into a fixed template, and each passes
 * through htmlEncode first, so quotes and angle brackets cannot end a src attribute or the button
 * text early.
 */
package cn.ixdania.admobgensdk.biz.util.html;

import android.text.TextUtils;

public class AdHtmlBuilder2 {

    /**
     * imageUrl feeds both img tags, logoUrl feeds the badge and button is the visible label; a
     * null argument becomes the text null rather than failing.
     */
    public static String buildAdHtml(String imageUrl, String logoUrl, String button) {
        // The card keeps a 5:3 shape by giving img_content zero height and a padding-bottom of
        // 60%, which CSS measures against width. On a 360px-wide screen the card is 92% of that,
        // 331.2px, so its image box is 198.72px tall. left 50%, top 0 and translate(-50%, -50%)
        // center the 78px icon on the midpoint of the card's top edge. The button sits 15% above
        // the bottom, and translateX(-50%) centers it on left 50%.
        return "<style>\n" +
                "  @charset \"utf-8\";\n" +
                "  html, body {\n" +
                "    position: relative;\n" +
                "    margin: 0;\n" +
                "    width: 100%;\n" +
                "    height: 100%;\n" +
                "  }\n" +
                "\n" +
                "\n" +
                "  .content {\n" +
                "    display: -webkit-box;\n" +
                "    -webkit-box-align: center;\n" +
                "    -webkit-box-pack: center;\n" +
                "    -webkit-box-orient: vertical;\n" +
                "    position: absolute;\n" +
                "    width: 100%;\n" +
                "    height: 100%;\n" +
                "  }\n" +
                "\n" +
                "  .bg_color {\n" +
                "    width: 100%;\n" +
                "    height: 100%;\n" +
                "    object-fit: cover;\n" +
                "    position: absolute;\n" +
                "    -webkit-filter: blur(30px);\n" +
                "  }\n" +
                "\n" +
                "  .img_parent {\n" +
                "    position: relative;\n" +
                "    display: block;\n" +
                "    width: 92%;\n" +
                "    margin-top: -10%;\n" +
                "  }\n" +
                "\n" +
                "  .img_content {\n" +
                "    position: relative;\n" +
                "    width: 100%;\n" +
                "    height: 0;\n" +
                "    margin: 0;\n" +
                "    object-fit: cover;\n" +
                "    padding-bottom: 60%;\n" +
                "    background-color: #ffffff;\n" +
                "    border-radius: 5px;\n" +
                "    box-shadow: 1px 3px 50px #cccccc;\n" +
                "  }\n" +
                "\n" +
                "  .img_data{\n" +
                "    position: absolute;\n" +
                "    width: 100%;\n" +
                "    height: 100%;\n" +
                "    border-radius: 5px;\n" +
                "    object-fit: cover;\n" +
                "  }\n" +
                "\n" +
                "  .img_icon {\n" +
                "    position: absolute;\n" +
                "    left: 50%;\n" +
                "    top: 0;\n" +
                "    width: 78px;\n" +
                "    height: 78px;\n" +
                "    background-color: #ffffff;\n" +
                "    border-radius: 78px;\n" +
                "    object-fit: cover;\n" +
                "    padding: 5px;\n" +
                "    overflow: hidden;\n" +
                "    transform: translateX(-50%) translateY(-50%);\n" +
                "  }\n" +
                "\n" +
                "  .button {\n" +
                "    background-color: #f08080;\n" +
                "    bottom: 15%;\n" +
                "    left: 50%;\n" +
                "    white-space: nowrap;\n" +
                "    overflow: hidden;\n" +
                "    transform: translateX(-50%);\n" +
                "    font-size: 16px;\n" +
                "    font-family: Roboto-Regular, Arial, sans-serif;\n" +
                "    text-overflow: ellipsis;\n" +
                "    position: absolute;\n" +
                "    color: #ffffff;\n" +
                "    border-radius: 48px;\n" +
                "    padding: 12px 48px 12px 48px;\n" +
                "  }\n" +
                "\n" +
                "</style>\n" +
                "<html>\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">\n" +
                "<meta charset=\"utf-8\">\n" +
                "<style></style>\n" +
                "\n" +
                "<div class=\"content\">\n" +
                "  <img class=\"bg_color\" src=\"" + htmlEncode(imageUrl) + "\"/>\n" +
                "  <div class=\"img_parent\">\n" +
                "    <div class=\"img_content\">\n" +
                "      <img class=\"img_data\" src=\"" + htmlEncode(imageUrl) + "\"/>\n" +
                "    </div>\n" +
                "    <img class=\"img_icon\" src=\"" + htmlEncode(logoUrl) + "\"/>\n" +
                "  </div>\n" +
                "  <div class=\"button\">" + htmlEncode(button) + "</div>\n" +
                "\n" +
                "</div>\n" +
                "</html>\n" +
                "\n";
    }

    /**
     * String.valueOf turns null into the text null before Android's TextUtils.htmlEncode replaces
     * ampersand, angle brackets and both quote marks with entities, so this never throws on null
     * input.
     */
    private static String htmlEncode(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

}
