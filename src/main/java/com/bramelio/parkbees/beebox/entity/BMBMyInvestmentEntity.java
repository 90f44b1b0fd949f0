/*
 * Gson model for the user's investments. The response fills data from investlist, and each element
 * describes one investment: amount, rate, expected return, coupon use, gifts and contract link.
 * The rate and the three timestamps stay raw and are converted only in getters. The timestamps are
 * private, so callers must read them through those getters, each of which returns a placeholder
 * when the raw value is empty.
 */
package com.bramelio.parkbees.beebox.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BMBMyInvestmentEntity extends BaseResponse {

    /**
     * 加息优惠券
     */
    public static final String USE_COUPON_STATUS_INTEREST="1";
    /**
     * 现金券
     */
    public static final String USE_COUPON_STATUS_CASH="2";
    /**
     * 未使用优惠券
     */
    public static final String USE_COUPON_STATUS_NONE="0";

    /**
     * Filled only on the list response; the other fields belong to the elements of this list.
     */
    @SerializedName("investlist")
    public List<BMBMyInvestmentEntity> data;

    /**
     * 投资id
     */
    public String investId;
    /**
     * 标id
     */
    public String loanId;

    @SerializedName("loanTitle")
    public String name;

    @SerializedName("amount")
    public String investmentAmount;

    @SerializedName("rate")
    public String yield;

    @SerializedName("expectedInterest")
    public String expectedReturn;

    /**
     * The raw value is read only through getSubmitTime, which formats it with formatDateTime.
     */
    @SerializedName("submitTime")
    private String  submitTime;

    @SerializedName("valueDate")
    private String valueDate;

    @SerializedName("dueDate")
    private String dueDate;

    @SerializedName("showDuration")
    public String showDuration;

    @SerializedName("frontShowDuration")
    public String frontShowDuration;

    /**
     * 使用的优惠券  @see #USE_COUPON_STATUS_CASH #USE_COUPON_STATUS_INTEREST
     */

    @SerializedName("coupontype")
    public String couponType;

    /**
     * The coupon value is kept as the raw string, beside couponType and couponMemo.
     */
    @SerializedName("couponvalue")
    public String couponValue;
    /**
     * 优惠说明
     */

    @SerializedName("couponmemo")
    public String couponMemo;


    /**
     * Gift items for this investment. Each GiftListItem applies its own defaults for type, amount
     * and quantity.
     */
    @SerializedName("giftlist")
    public List<GiftListItem> giftList;

    @SerializedName("contracturl")
    public String contractUrl;

    public String getYield() {
        // Divides the raw rate by 100. For example, "850" gives 8.5 and prints "8.5", and "1200"
        // gives "12.0", because String.valueOf(double) keeps a decimal. Empty gives "0.0", and
        // non-numeric text throws NumberFormatException.
        return !TextUtils.isEmpty(yield) ?
                String.valueOf(Double.parseDouble(yield)/100) :"0.0";
    }

    /***
     * 生效日
     */
    public String getValueDate() {
        // The value and due dates follow one rule: empty gives "--", otherwise the parsed long
        // goes to formatDate.
        return !TextUtils.isEmpty(valueDate)?DateUtils2.formatDate(Long.parseLong(valueDate)):"--";

    }


    /**
     * 到期日
     */
    public String getDueDate() {
        return !TextUtils.isEmpty(dueDate)?DateUtils2.formatDate(Long.parseLong(dueDate)):"--";

    }

    /**
     * 提交时间
     */
    public String getSubmitTime() {
        // Unlike the two dates, submit time goes through formatDateTime.
        return !TextUtils.isEmpty(submitTime)? DateUtils2.formatDateTime(Long.parseLong(submitTime)):"--";
    }
}
