/*
 * Advertisement and activity item used for banners, start pages, pop-ups and pushes, parsed from
 * JSON. It inherits the jump-target fields from AppletInfo, so one object can both describe the ad
 * and be handed to jump logic. The string constants are type codes that callers send when fetching
 * or reporting ads.
 */
package com.bramelio.parkbees.publics.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 广告entity
 */
public class AdvEntity extends AppletInfo implements Serializable
{
    public String id;// 活动ID
    /**
     * The JSON key "extramap" fills this field; the raw text is kept as a String.
     */
    @SerializedName("extramap")
    public String extraParameter;//额外参数
    public String pagetitle;//活动页面title
    public String tipcontent;//提示内容
    public String imagename;//页面图片id
    @SerializedName("thumbnail")
    public String shareimagename;//分享图片id
    /**
     * Values for the inherited actiontype; AppletInfo.isApplet tests for 3, the same value as
     * ACT_TYPE_APPLET.
     */
    public static final int ACT_TYPE_WEB = 1;
    public static final int ACT_TYPE_INSIDE_PAGE = 2;
    public static final int ACT_TYPE_APPLET = 3;


    /**
     * The same class serves as the response wrapper, so items arrive nested in this list.
     */
    public List<AdvEntity> data;

    //轮播位置提交字段
    public static final String ADD_UP_ADV_TYPE_CAROUSEL_FIGURE = "1";
    public static final String ADD_UP_ADV_TYPE_START_PAGE = "2";
    public static final String ADD_UP_ADV_TYPE_OTHER_PAGE = "3";

    //轮播图type
    public static final String CAROUSEL_TYPE_HOME = "1";
    public static final String CAROUSEL_TYPE_SERVICE = "2";
    public static final String CAROUSEL_TYPE_BEE_FINANCING = "3";

    //广告type
    public final static String GET_ADV_TYPE_POP = "popupad";
    public final static String GET_ADV_TYPE_APP_PRE_PAYMENT = "appPrePayment";
    public static final String GET_ADV_TYPE_RECHARGE_WALLET = "rechargewallet";
    public static final String GET_ADV_TYPE_RECHARGE_MON = "rechargemonthcard";
    public static final String GET_ADV_TYPE_RECHARGE_MON_AFTER = "monthcardlinkbanner";
    public static final String GET_ADV_TYPE_NO_SECRET = "4";


}
