/*
 * Gson model for the money box summary. It holds account totals, a coupon count, the bound bank
 * card's details and account setup flags. The amount fields are private strings; their getters
 * parse them to double, pass them to DensityUtils.formatAmount, and return "0.00" when the server
 * sends nothing. The coupon count is public, and its getter returns "0" in place of an empty value
 * without formatting.
 */
package com.bramelio.parkbees.beebox.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

/**
 *  我的蜜宝箱 实体类
 */
public class BeeMoneyBoxEntity extends BaseResponse {

    /**
     * 总资产
     */
    @SerializedName("totalamount")
    private String totalAssets;

    /**
     * 投资本金
     */
    @SerializedName("principal")
    private String principalInvestment;

    /**
     * 待收益
     */
    @SerializedName("expectedrevenue")
    private String pendingIncome;

    /**
     * 累计收益
     */
    @SerializedName("generatedrevenue")
    private String accumulatedIncome;

    /**
     * 理财券个数
     */
    @SerializedName("couponnum")
    public String financialVoucher;

    /**
     * 可用余额
     */
    @SerializedName("availableamount")
    private String availableAmount;

    /**
     * 冻结金额
     */
    @SerializedName("frozenamount")
    private String frozenAmount;

    /**
     * 用户绑定银行卡名称
     */
    @SerializedName("bankname")
    public String bankCardName;

    /**
     * 用户绑定银行卡号
     */
    @SerializedName("bankcardno")
    public String bankCardNo;

    /**
     * Holder name of the bound card, passed through as sent.
     */
    @SerializedName("realname")
    public String bankCardRealName;

    /**
     * False when the key is absent, because Gson leaves an unset boolean at its default.
     */
    @SerializedName("isfinishid")
    public boolean isFinishId;

    /**
     * 设置支付密码
     */
    @SerializedName("isfinishpwd")
    public boolean isFinishPwd;

    /**
     * 是否有新的优惠券
     */
    @SerializedName("havenewcoupon")
    public boolean haveNewCoupon;

    /**
     * The card icon, limit and background strings are returned untouched; no getter adds a
     * fallback for them.
     */
    @SerializedName("banklogo")
    public String bankCardIcon;

    @SerializedName("banklimit")
    public String bankLimit;

    @SerializedName("background")
    public String bankBackground;

    public String getTotalAssets() {
        // Every amount getter below follows this pattern. Null or empty gives "0.00". Otherwise
        // the value goes through parseDouble, which throws NumberFormatException on non-numeric
        // text, and then through formatAmount.
        return TextUtils.isEmpty(totalAssets) ? "0.00" : DensityUtils.formatAmount(Double.parseDouble(totalAssets));
    }

    public String getPrincipalInvestment() {
        return TextUtils.isEmpty(principalInvestment) ? "0.00" : DensityUtils.formatAmount(Double.parseDouble(principalInvestment));
    }

    public String getPendingIncome() {
        return TextUtils.isEmpty(pendingIncome) ? "0.00" : DensityUtils.formatAmount(Double.parseDouble(pendingIncome));
    }

    public String getAccumulatedIncome() {
        return TextUtils.isEmpty(accumulatedIncome) ? "0.00" : DensityUtils.formatAmount(Double.parseDouble(accumulatedIncome));
    }

    public String getFinancialVoucher() {
        // Returned as sent, with no formatting. Reading the public field directly skips the "0"
        // fallback.
        return TextUtils.isEmpty(financialVoucher) ? "0" : financialVoucher;
    }

    public String getAvailableAmount() {
        return TextUtils.isEmpty(availableAmount) ? "0.00" : DensityUtils.formatAmount(Double.parseDouble(availableAmount));
    }

    public String getFrozenAmount() {
        // Frozen amount uses the same "0.00" fallback and formatting as the other amounts.
        return TextUtils.isEmpty(frozenAmount) ? "0.00" : DensityUtils.formatAmount(Double.parseDouble(frozenAmount));
    }
}
