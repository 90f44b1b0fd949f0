/*
 * Response model for the user's coupons, where data holds the list and each element carries the
 * coupon's fields. Two JSON layouts feed one class: plain lowercase keys, and renamed keys mapped
 * through SerializedName. Time, type and consumed values are kept as private strings, and parsing
 * getters turn them into numbers, with 0 for empty values. String setters write those fields
 * directly.
 */
package com.bramelio.parkbees.mine.entity;

import android.text.TextUtils;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CouponEntity extends BaseResponse implements Serializable {
    public static final int STATE_FLAG_NOT_ACTIVE = 1;//未生效
    public static final int STATE_FLAG_NORMAL = 2;//正常
    public static final int STATE_FLAG_EXPIRING = 3;//即将过期

    public int haveInvalid;//是否有失效的优惠劵
    public String mebId;
    public String ifexpire;

    public List<CouponEntity> data;
    public String id;
    public String couponname;
    public String couponno;
    public String couponid;
    public String expirydate;
    public String et;
    /**
     * The three enterprise keys from the JSON are renamed to the company, memo and logo fields.
     */
    @SerializedName("enterprisename")
    public String couponcompany;
    public String couponvalue;
    @SerializedName("simplememo")
    public String couponmemo;
    @SerializedName("enterpriselogo")
    public String couponlogo;
    public String couponstyle;//优惠劵类型
    public String ordercode;
    @SerializedName("couponType")
    public String couponType;//1为 开放平台优惠券

    /**
     * The c-prefixed fields take snake_case JSON keys and stay strings, because nothing in this
     * class parses them.
     */
    @SerializedName("rest_amount")
    public String cRestAmount;
    @SerializedName("issuer_name")
    public String issuerName;
    @SerializedName("absolutely_issuer_logo")
    public String cLogo;
    @SerializedName("absolutely_bg_image")
    public String cBackground;
    @SerializedName("amount")
    public String cAmount;
    @SerializedName("use_amount")
    public String cUseAmount;
    @SerializedName("use_limit")
    public String cUseLimit;
    @SerializedName("use_type")
    public String cUseType;
    @SerializedName("formatamount")
    public String formatamount;
    @SerializedName("use_rule_desc")
    public String cMemo;
    @SerializedName("no")
    public String cNo;

    public String pagetitle;
    public String publicityinfo;
    public String publicityimg;
    public String publicityurl;
    public String usecondition;


    /**
     * The class has a no-arg constructor, so Gson keeps this default of 3 (expiring) when the JSON
     * has no stateflag key.
     */
    public int stateflag = STATE_FLAG_EXPIRING;



    /**
     * These strings are read only through the getters below, which parse them and treat null or
     * empty values as 0.
     */
    private String begintime;
    private String endtime;
    private String givetime;
    private String isconsume;
    private String coupontype;


    public CouponEntity() {

    }

    public CouponEntity(String couponname) {
        this.couponname = couponname;
    }

    /**
     * Any positive count gives true, and 0 or a negative count gives false.
     */
    public boolean isHaveInvalid() {
        return haveInvalid > 0;
    }

    /**判断是否是随机优惠劵*/
    public boolean isRandomCoupon(){
        return "1".equals(couponstyle);
    }

    /**判断优惠劵是否已经消费*/
    public boolean isConsume() {
        // A null or empty isconsume reads as not consumed, because getIsconsume returns 0 for it.
        return getIsconsume() == 1;
    }

    /**
     * Parses the stored string as a long, so text that is not a number throws
     * NumberFormatException.
     */
    public long getBeginTime() {
        return !TextUtils.isEmpty(begintime) ? Long.parseLong(begintime) : 0;
    }

    public void setBeginTime(String beginTime) {
        this.begintime = beginTime;
    }

    public long getEndTime() {
        return !TextUtils.isEmpty(endtime) ? Long.parseLong(endtime) : 0;
    }

    public void setEndTime(String endTime) {
        this.endtime = endTime;
    }

    public long getGiveTime() {
        return !TextUtils.isEmpty(givetime) ? Long.parseLong(givetime) : 0;
    }

    public void setGiveTime(String giveTime) {
        this.givetime = giveTime;
    }

    /**
     * Reads the lowercase "coupontype" JSON key, which Gson keeps apart from the camel-case
     * "couponType" key that isOpenPlatform checks.
     */
    public int getCoupontype() {
        return !TextUtils.isEmpty(coupontype) ? Integer.parseInt(coupontype) : 0;
    }

    public void setCoupontype(String coupontype) {
        this.coupontype = coupontype;
    }

    public int getIsconsume() {
        return !TextUtils.isEmpty(isconsume) ? Integer.parseInt(isconsume) : 0;
    }

    public void setIsconsume(String isconsume) {
        this.isconsume = isconsume;
    }

    public boolean isOpenPlatform(){
        return "1".equals(couponType);
    }
}
