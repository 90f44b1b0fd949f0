package cn.ixdania.admobgensdk.ad.constant;

/**
 * 广告平台
 */
public class ADMobGenAdPlaforms {
    // 百度联盟
    public static final String PLAFORM_BAIDU = "baidu";
    // 优量汇
    public static final String PLAFORM_GDT = "gdt";
    // Inmobi
    public static final String PLAFORM_INMOBI = "inmobi";
    // Mopub
    public static final String PLAFORM_MOPUB = "mopub";
    // Mobvista
    public static final String PLAFORM_MOBVSITA = "mobvsita";
    // Toutiao
    public static final String PLAFORM_TOUTIAO = "toutiao";
    // MGTV
    public static final String PLAFORM_MGTV = "MGADSDK";
    // KuaiShou
    public static final String PLAFORM_KUAISHOU = "ksadsdk";
    // AdMob
    public static final String PLAFORM_ADMOB = "AdMob";
}
