/*
 * Defines each ad kind as a pair of constants: an int code and a lowercase string code. The int
 * goes to the AbstractAd constructor, and the string is what getAdStrType returns. Codes run from
 * 1000 upward for the splash, banner, information-flow and video formats, with native at 2000 and
 * interstitial at 3000. Each STR_ constant sits next to the int it pairs with.
 */
package cn.ixdania.admobgensdk.ad.constant;

/**
 * 广告类型
 */
public class ADMobGenAdType {

    public static final int TYPE_SPLASH = 1000;
    public static final String STR_TYPE_SPLASH = "startup";
    public static final int TYPE_BANNER = 1001;
    public static final String STR_TYPE_BANNER = "banner";
    public static final int TYPE_INFORMATION = 1002;
    public static final String STR_TYPE_INFORMATION = "flow";

    /**
     * The image-layout variants of the information flow, codes 1003 to 1007, each pair with a
     * string ending in picflow that names the layout.
     */
    public static final int TYPE_INFORMATION_ONLY_IMAGE = 1003;
    public static final String STR_TYPE_INFORMATION_ONLY_IMAGE = "picflow";

    public static final int TYPE_INFORMATION_VERTICALPICFLOW = 1004;
    public static final String STR_TYPE_INFORMATION_VER_IMAGE = "verticalpicflow";

    public static final int TYPE_INFORMATION_RIGHTPICFLOW = 1005;
    public static final String STR_TYPE_INFORMATION_RIGHT_IMAGE = "rightpicflow";

    public static final int TYPE_INFORMATION_BOTTOMPICFLOW = 1006;
    public static final String STR_TYPE_INFORMATION_BOTTOM_IMAGE = "bottompicflow";

    public static final int TYPE_INFORMATION_LEFTPICFLOW = 1007;
    public static final String STR_TYPE_INFORMATION_LEFT_IMAGE = "leftpicflow";


    public static final int TYPE_INFORMATION_THREE_IMAGE = 1013;
    public static final String STR_TYPE_INFORMATION_THREE_IMAGE = "threepicflow";

    public static final int TYPE_INFORMATION_TWO_IMAGE_TWO_TEXT = 1014;
    public static final String STR_TYPE_INFORMATION_TWO_IMAGE_TWO_TEXT = "twopicflow";


    public static final int TYPE_REWARD_VOD = 1011;// 激励视频
    public static final String STR_TYPE_REWARD_VOD = "rewardvod";
    public static final int TYPE_AGGREGATE_REWARD = 1013;// 聚合激励
    public static final String STR_TYPE_AGGREGATE_REWARD = "mixpos";
    /**
     * ADMobGenDrawVod passes this code to its base constructor and returns STR_TYPE_DRAW_VOD from
     * getAdStrType.
     */
    public static final int TYPE_DRAW_VOD = 1012;//竖版视频
    public static final String STR_TYPE_DRAW_VOD = "drawvod";
    public static final int TYPE_FULL_SCREEN_VOD = 1014;//全屏视频
    public static final String STR_TYPE_FULL_SCREEN_VOD = "fullscreenvod";


    public static final int TYPE_NATIVE = 2000;
    public static final String STR_TYPE_NATIVE = "native";
    public static final int TYPE_NATIVE_UNIFIED = 2001;
    public static final String STR_TYPE_NATIVE_UNIFIED = "nativeunified";

    public static final int TYPE_INTERSTITIAL = 3000;
    public static final String STR_TYPE_INTERSTITIAL = "interstitial";


}
