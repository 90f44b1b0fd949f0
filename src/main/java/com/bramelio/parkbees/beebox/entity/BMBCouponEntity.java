/*
 * Gson model for coupons. A response fills data from couponlist, and each element holds the
 * coupon's value, expiry, type and description. The constants hold the string codes for coupon
 * status and coupon type.
 */
package com.bramelio.parkbees.beebox.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券
 */
public class BMBCouponEntity extends BaseResponse implements Serializable {

    /**
     * 优惠券状态 未使用
     */
    public static final String COUPON_STATUS_NOT_USED = "1";
    /**
     * 优惠券状态 已使用
     */
    public static final String COUPON_STATUS_USED = "2";
    /**
     * 优惠券状态 已过期
     */
    public static final String COUPON_STATUS_EXPIRE = "3";
    /**
     * 优惠券类型 加息券
     */
    public static final String COUPON_TYPE_ADD_INTEREST = "1";
    /**
     * 优惠券类型 现金券
     */
    public static final String COUPON_TYPE_CASH = "2";

    /**
     * Set on the list response; each element in it uses the per-coupon fields below.
     */
    @SerializedName("couponlist")
    public List<BMBCouponEntity> data;

    @SerializedName("value")
    public String couponvalue;

    @SerializedName("outtime")
    public String endtime;

    /**
     * The type code is kept as a string, so it matches the COUPON_TYPE_ constants only as text.
     */
    @SerializedName("type")
    public String couponType;

    @SerializedName("description")
    public String couponmemo;

    public String getEndTime() {
        // Uses formatDate, unlike the formatDateTime that flow records use. A null or empty
        // outtime gives "--", and non-numeric text throws NumberFormatException.
        return !TextUtils.isEmpty(endtime)?DateUtils2.formatDate(Long.parseLong(endtime)):"--";

    }
}
