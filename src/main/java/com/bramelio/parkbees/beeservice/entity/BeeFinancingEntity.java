/*
 * Maps one finance product from JSON, or a page of products through data, and turns its raw string
 * fields into display text. Fields behind getters are private, and the rest are read directly.
 * Each getter replaces a null or empty field with a fixed default. Rates are divided by 100,
 * amounts are passed to DensityUtils, and numeric timestamps are passed to DateUtils2. A present
 * but non-numeric value makes the parse calls throw NumberFormatException.
 */
package com.bramelio.parkbees.beeservice.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.beebox.entity.GiftListItem;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Serves both as one product and as a list wrapper, since the data field holds further instances
 * of this same type.
 */
public class BeeFinancingEntity extends BaseResponse {
    /**
     * These are int codes, but productType arrives as a String, so one side must be converted
     * before comparing.
     */
    public static final int PRODUCT_TYPE_NEW_HAND = 1;
    public static final int PRODUCT_TYPE_PERIODICAL_SELECTION = 2;
    public static final int PRODUCT_TYPE_EXCLUSIVE_ACTIVITIES = 3;
    public static final int PRODUCT_TYPE_EXCLUSIVE_BEE = 4;


    /**
     * Has no SerializedName, so Gson fills it only from a JSON key spelled exactly id.
     */
    public String id;
    /**
     * 理财产品ID
     */
    @SerializedName("financeid")
    public String financeId;
    /**
     * 产品名称
     */
    @SerializedName("productname")
    public String name;
    /**
     * 期限
     */
    @SerializedName("productduration")
    public String productDuration;
    /**
     * 投资收益率
     */
    @SerializedName("rate")
    public String yield;
    /**
     * 总投资天数---预估收益
     */
    @SerializedName("totaldays")
    public String totalDays;
    /**
     * 该产品的叙做累积价格
     */
    @SerializedName("accumulatedprice")
    private String accumulatedPrice;
    /**
     * 开售时间
     */
    @SerializedName("opentime")
    public String openTime;
    /**
     * 起息日
     */
    @SerializedName("valuedate")
    public String valueDate;
    /**
     * 到期日
     */
    @SerializedName("duedate")
    public String dueDate;
    /**
     * 单笔最大投资金额
     */
    @SerializedName("maxamount")
    private String maxAmount;
    /**
     * 单笔最小投资金额
     */
    @SerializedName("minamount")
    private String minAmount;
    /**
     * 投资递增金额
     */
    @SerializedName("stepamount")
    private String stepAmount;
    /**
     * 累计销售量
     */
    @SerializedName("salecount")
    private String saleCount;
    /**
     * 预计收益
     */
    @SerializedName("expectincome")
    private String expectIncome;
    /**
     * 风险等级
     */
    @SerializedName("riskrank")
    public String riskRank;
    /**
     * 剩余额度
     */
    @SerializedName("balance")
    private String balance;
    /**
     * 剩余竞购时间
     */
    @SerializedName("leftbidtime")
    private String leftBidTime;
    /**
     * 总额度
     */
    @SerializedName("totalamount")
    private String totalAmount;
    /**
     * 常见问题的网页地址
     */
    @SerializedName("commonquestion")
    public String commonQuestion;
    /**
     * 标签列表
     */
    @SerializedName("taglist")
    public String labelList;

    /**
     * 蜜蜂金融产品亮点
     */
    @SerializedName("productlightspot")
    public String productLightSpot;

    /**
     * 风控措施
     */
    @SerializedName("riskcontrolmethod")
    public String riskControlMethod;

    /**
     * 还款方式
     */
    @SerializedName("rebackmethod")
    public String reBackMethod;

    /**
     * 资金用途
     */
    @SerializedName("fundusage")
    public String fundUsage;

    /**
     * 礼品列表
     */
    @SerializedName("giftlist")
    public List<GiftListItem> giftList;
    /**
     * 本产品是否可以选择使用优惠券
     */
    @SerializedName("usecoupon")
    public boolean useCoupon;

    /**
     * 产品类型 1:新手专享，2：精选产品，3：专属活动，4：蜜蜂专享
     */
    @SerializedName("producttype")
    public String productType;

    /**
     * 理财产品列表
     */
    @SerializedName("data")
    public List<BeeFinancingEntity> data;

    /**
     * 获取投资收益率
     */
    public String getYield(){
        // Converts a percentage to a fraction: "5" gives 5 / 100 = 0.05, returned as "0.05"; null
        // or empty gives "0.0".
        return !TextUtils.isEmpty(yield) ? String.valueOf(Double.parseDouble(yield) / 100): "0.0";
    }

    /**
     * 获取最大投资金额
     */
    public String getMaxAmount(){
        // Null or empty becomes "0"; any other text is returned untouched, so callers that parse
        // it still see exactly what the server sent.
        return TextUtils.isEmpty(maxAmount) ? "0" : maxAmount;
    }

    /**
     * 获取最小投资金额
     */
    public String getMinAmount(){
        return TextUtils.isEmpty(minAmount) ? "0" : minAmount;
    }

    /**
     * 获取投资递增金额
     */
    public String getStepAmount(){
        return TextUtils.isEmpty(stepAmount) ? "0" : stepAmount;
    }

    /**
     * 累计销售量
     */
    public String getSaleCount(){
        return TextUtils.isEmpty(saleCount) ? "0" : saleCount;
    }

    /**
     * 获取预计收益
     */
    public String getExpectIncome(){
        // Only this getter and getAccumulatedPrice default to "0.00"; a present value is parsed as
        // a double before formatting.
        return TextUtils.isEmpty(expectIncome) ? "0.00": DensityUtils.formatAmount(Double.parseDouble(expectIncome));
    }

    /**
     * The only setter here; it replaces the raw price that getAccumulatedPrice later rounds and
     * renders.
     */
    public void setAccumulatedPrice(String accumulatedPrice) {
        this.accumulatedPrice = accumulatedPrice;
    }

    /**
     * 获取该产品的叙做累计价格
     */
    public String getAccumulatedPrice(){
        // Rounds through DensityUtils.roundAmount and renders the result with String.valueOf,
        // unlike getExpectIncome, which uses formatAmount.
        return TextUtils.isEmpty(accumulatedPrice) ? "0.00" : String.valueOf(DensityUtils.roundAmount(Double.parseDouble(accumulatedPrice)));
    }

    /**
     * 获取剩余额度
     */
    public String getBalance(){
        return TextUtils.isEmpty(balance) ? "0" : balance;
    }

    /**
     * 获取剩余竞购时间
     */
    public String getLeftBidTime(){
        // Parses the value as a long and formats it as date and time; the three date getters below
        // use formatDate instead, and all of them show "--" when the field is empty.
        return !TextUtils.isEmpty(leftBidTime) ? DateUtils2.formatDateTime(Long.parseLong(leftBidTime)) : "--";
    }

    /**
     * 获取理财产品开售时间
     */
    public String getOpenTime(){
        return !TextUtils.isEmpty(openTime) ? DateUtils2.formatDate(Long.parseLong(openTime)) : "--";
    }

    /**
     * 获取开始计息时间
     */
    public String getValueDate(){
        return !TextUtils.isEmpty(valueDate) ? DateUtils2.formatDate(Long.parseLong(valueDate)) : "--";
    }

    /**
     * 获取到期日时间
     */
    public String getDueDate(){
        return !TextUtils.isEmpty(dueDate) ? DateUtils2.formatDate(Long.parseLong(dueDate)) : "--";
    }

    /**
     * 总额度
     */
    public String getTotalAmount(){
        return TextUtils.isEmpty(totalAmount) ? "0" : totalAmount;
    }

    /**
     * Splits the comma-separated tag string: "a,b" gives ["a", "b"], and null or empty gives an
     * empty array. String.split drops trailing empty entries, so "a,b," also yields two tags.
     */
    public String[] getLabelList(){
        // This local array shadows the field of the same name, so the field is reached through
        // this.labelList.
        String[] labelList;
        if (TextUtils.isEmpty(this.labelList)){
            labelList = new String[0];
        }else{
            labelList = this.labelList.split(",");
            if (labelList == null){
                labelList = new String[0];
            }
        }
        return labelList;
    }
}
