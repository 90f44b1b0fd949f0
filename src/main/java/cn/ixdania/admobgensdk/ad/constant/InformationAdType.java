/*
 * Int codes for the display layouts of an information-flow ad; values are not consecutive, with 2
 * and 7 to 9 unassigned and the three-picture layouts at 10 and 11.
 */
package cn.ixdania.admobgensdk.ad.constant;

//信息流广告的展示形式
public class InformationAdType {
    public static final int NORMAL = 0;
    public static final int BOTTOM_IMAGE = 1;
    public static final int LEFT_IMAGE = 3;
    public static final int RIGHT_IMAGE = 4;
    public static final int VERTICALPICFLOW = 5;
    public static final int ONLY_IMAGE = 6;


    public static final int TWO_PIC_TWO_TEXT_FLOW = 12;
    public static final int THREE_PIC_FLOW = 10;
    public static final int THREE_PIC_FLOW_AUTO_FIT = 11;
}
