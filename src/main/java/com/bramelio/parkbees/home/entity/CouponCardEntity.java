/*
 * Describes a card or coupon parsed from JSON and derives its kind from the raw cardType and
 * couponType fields. getType turns those two fields into one of the TYPE_ constants. getNo,
 * getCouponAmount and isClp switch on that result to pick which of the differently named server
 * fields applies. When the raw type values are not recognised, getType, getNo and getCouponAmount
 * return null and isClp returns false.
 */
package com.bramelio.parkbees.home.entity;

import android.support.annotation.Nullable;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CouponCardEntity extends BaseResponse {
    /**
     * These values are what getType returns, not the raw cardType or couponType strings from the
     * server; getType never returns TYPE_NORMAL.
     */
    public static final String TYPE_CLP_CARD = "6";
    public static final String TYPE_CLP_COUPON = "7";
    public static final String TYPE_BEE_CARD = "5";
    public static final String TYPE_NORMAL = "0";
    public static final String TYPE_BEE_COUPON = "2";

    @SerializedName("formatamount")
    public String formatamount;
    @SerializedName("expirydate")
    public String expirydate;
    @SerializedName("isdonate")
    public boolean isDonate;
    @SerializedName("isactive")
    public boolean isActive;
    @SerializedName("couponsamount")
    public String couponsAmount;
    @SerializedName("couponname")
    public String couponName;
    @SerializedName("couponscode")
    public String couponCode;
    @SerializedName("couponid")
    public String couponId;
    @SerializedName("cardmemo")
    public String tMemo;
    @SerializedName("backgroundlogo")
    public String tBackground;
    @SerializedName("restvalue")
    public String tRestValue;
    @SerializedName("totalvalue")
    public String tTotalValue;
    @SerializedName("brandlogo")
    public String tLogo;
    @SerializedName("cardname")
    public String tName;

    @SerializedName("use_rule_desc")
    public String cMemo;
    @SerializedName("absolutely_bg_image")
    public String cBackground;
    @SerializedName("rest_amount")
    public String cRestAmount;
    @SerializedName("absolutely_issuer_logo")
    public String cLogo;
    @SerializedName("use_limit")
    public String cUseLimit;
    @SerializedName("use_type")
    public String cUseType;
    @SerializedName("use_amount")
    public String cUseAmount;
    @SerializedName("amount")
    public String cAmount;
    @SerializedName("no")
    public String cNo;

    @SerializedName("simplememo")
    public String couponMemo;
    @SerializedName("isvalid")
    public boolean isValid;
    @SerializedName("couponno")
    public String couponNo;
    @SerializedName("name")
    public String name;

    @SerializedName("cardType")
    public String cardType;
    @SerializedName("couponType")
    public String couponType;

    private String expandableName;

    /**
     * Returns this, so the name can be set in the middle of a call chain.
     */
    public CouponCardEntity setExpandableName(String name) {
        expandableName = name;
        return this;
    }

    public String getExpandableName() {
        return expandableName;
    }

    /**
     * 返回卡券类型
     *
     * @return 6：ClpCard  7:ClpCoupon  5:BeeCard  2:BeeCoupon
     */
    @Nullable
    public String getType() {
        // A non-empty cardType always decides. cardType "1" gives "6", "2" gives "5", and "3"
        // returns null without looking at couponType. couponType is read only when cardType is
        // empty or null: "1" gives "7" and "2" gives "2".
        if (cardType != null && !cardType.isEmpty()) {
            if ("1".equals(cardType)) {
                return TYPE_CLP_CARD;
            } else if ("2".equals(cardType)) {
                return TYPE_BEE_CARD;
            }
        } else if (couponType != null && !couponType.isEmpty()) {
            if ("1".equals(couponType)) {
                return TYPE_CLP_COUPON;
            } else if ("2".equals(couponType)) {
                return TYPE_BEE_COUPON;
            }
        }
        return null;
    }

    @Nullable
    public String getNo() {
        String type = getType();
        if (type != null) {
            switch (type) {
                case TYPE_BEE_CARD:
                case TYPE_BEE_COUPON:
                    // Bee types keep their number in couponCode, CLP types in cNo; an unknown type
                    // falls through to null.
                    return couponCode;
                case TYPE_CLP_CARD:
                case TYPE_CLP_COUPON:
                    return cNo;
            }
        }
        return null;
    }

    public String getCouponAmount() {
        String type = getType();
        if (type != null) {
            // A bee card has no case here, so it returns null just like an unknown type.
            switch (type) {
                case TYPE_CLP_CARD:
                    return cRestAmount;
                case TYPE_CLP_COUPON:
                    return cAmount;
                case TYPE_BEE_COUPON:
                    return couponsAmount;
            }
        }
        return null;
    }

    public boolean isClp() {
        String type = getType();
        // Calling equals on the constant keeps a null type from throwing, and a null type yields
        // false.
        return TYPE_CLP_CARD.equals(type) || TYPE_CLP_COUPON.equals(type);
    }
}
