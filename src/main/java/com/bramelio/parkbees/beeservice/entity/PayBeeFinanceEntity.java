/*
 * Carries both the request values for buying a finance product and the purchase result read back
 * from JSON. Fields with a SerializedName come from the server. The rest, such as payPassword,
 * placementId and isUseBalance, have none, so they match by their own names or are set by the
 * caller. Getters turn the raw rate, income and dates into display text, each with a fixed
 * fallback.
 */
package com.bramelio.parkbees.beeservice.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.beebox.entity.GiftListItem;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayBeeFinanceEntity extends BaseResponse{
    /**
     * Values for isUseBalance: "1" pays with the balance and "2" does not.
     */
    public static final String BALANCE_USE = "1";
    public static final String BALANCE_UN_USE = "2";

    /**
     * 理财产品ID
     */
    public String financeId;
    /**
     * 用户ID
     */
    public String userId;
    /**
     * 理财产品名称
     */
    @SerializedName("productname")
    public String productName;
    /**
     * 产品期限
     */
    @SerializedName("productduration")
    public String productDuration;
    /**
     * 收益率
     */
    @SerializedName("rate")
    public String rate;
    /**
     * 购买时间
     */
    @SerializedName("investtime")
    private String investTime;
    /**
     * 置业Id
     */
    public String placementId;
    /**
     * 余额购买标志  1--余额购买，2--不使用余额购买  默认：1
     */
    public String isUseBalance;
    /**
     * 支付密码
     */
    public String payPassword;
    /**
     * 总天数
     */
    public String totalDays;
    /**
     * 预计收益
     */
    @SerializedName("expectincome")
    private String expectIncome;
    /**
     * 支付金额
     */
    @SerializedName("payamount")
    public String payAmount;
    /**
     * 优惠券类型:
     * 1 : 现金券；
     * 2 : 加息券
     */
    @SerializedName("coupontype")
    public String couponType;
    /**
     * 优惠券的值
     */
    @SerializedName("couponvalue")
    public String couponValue;
    /**
     * 到期日
     */
    @SerializedName("duedate")
    private String dueDate;
    /**
     * 赠品列表
     */
    @SerializedName("giftlist")
    public List<GiftListItem> giftList;

    {
        // Runs before any constructor body, so each instance built through a constructor starts
        // with balance payment selected until a caller or parsed JSON changes it.
        isUseBalance = BALANCE_USE;
    }

    /**
     * Unlike getDueDate, an empty purchase time falls back to a fixed text rather than "--".
     */
    public String getInvestTime(){
        return !TextUtils.isEmpty(investTime) ? DateUtils2.formatDateTime(Long.parseLong(investTime)) : "未知";
    }

    /**
     * 获取投资收益率
     */
    public String getYield(){
        // Applies the same percentage-to-fraction step as BeeFinancingEntity, so "8" becomes
        // "0.08".
        return !TextUtils.isEmpty(rate) ? String.valueOf(Double.parseDouble(rate) / 100): "0.0";
    }


    /**
     * 获取预计收益
     */
    public String getExpectIncome(){
        return TextUtils.isEmpty(expectIncome) ? "0.00": DensityUtils.formatAmount(Double.parseDouble(expectIncome));
    }

    /**
     * 获取到期日时间
     */
    public String getDueDate(){
        return !TextUtils.isEmpty(dueDate) ? DateUtils2.formatDate(Long.parseLong(dueDate)) : "--";
    }
}
