/*
 * Maps a user's available asset amount, bound bank card and list of placement coupons, and turns
 * them into display text. The inner Placement entries format their own value, extra income and
 * expiry tip. The tip is built from string resources, so that last step needs a Context.
 */
package com.bramelio.parkbees.beeservice.entity;

import android.content.Context;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PropertyEntity extends BaseResponse{

    /**
     *  可用资产金额
     */
    @SerializedName("availableamount")
    private String availableAmount;
    /**
     * 添加的银行卡
     */
    @SerializedName("bankcardno")
    public String bankCardNo;
    /**
     * 置业优惠券列表
     */
    @SerializedName("data")
    public List<Placement> couponList;

    /**
     * An inner, non-static class, so each Placement belongs to an enclosing PropertyEntity
     * instance.
     */
    public class Placement {
        /**
         * 置业Id
         */
        @SerializedName("placementid")
        public String id;
        /**
         * 置业名称
         */
        @SerializedName("placementname")
        public String name;
        /**
         * 置业优惠券数值
         */
        @SerializedName("placementvalue")
        private String value;
        /**
         * 置业优惠券类型
         */
        @SerializedName("placementtype")
        public String type;
        /**
         * 额外收益
         */
        @SerializedName("extraincome")
        private String extraIncome;
        /**
         * 过期时间
         */
        @SerializedName("outtime")
        private String outTime;

        /**
         * A null or empty value reads as "0", and so does extraIncome in the next getter.
         */
        public String getValue(){
            return TextUtils.isEmpty(value) ? "0" : value;
        }

        public String getExtraIncome(){
            return TextUtils.isEmpty(extraIncome) ? "0" : extraIncome;
        }

        /**
         * Fills the same tip resource either way. With no outTime the first argument is a fixed
         * literal; otherwise it is an expiry text built from another resource around the formatted
         * date. The second argument comes from getExtraIncome, so it is never null.
         */
        public String getDiscount(Context context){
            return TextUtils.isEmpty(outTime) ?
                    context.getString(R.string.b_f_payment_bee_box_property_tip, "无限期", getExtraIncome()) :
                    context.getString(R.string.b_f_payment_bee_box_property_tip, context.getString(R.string.b_m_box_financial_voucher_item_expire, DateUtils2.formatDate(Long.parseLong(outTime))), getExtraIncome());
        }
    }

    /**
     * 获取可用资产金额
     */
    public String getAvailableAmount(){
        // Non-numeric text makes Double.parseDouble throw NumberFormatException.
        return TextUtils.isEmpty(availableAmount) ? "0.00" : DensityUtils.formatAmount(Double.parseDouble(availableAmount));
    }

    public PropertyEntity(){}

    /**
     * Lets a caller build the entity locally; availableAmount is stored raw and only formatted
     * when getAvailableAmount is called.
     */
    public PropertyEntity(String availableAmount, String bankCardNo){
        this.availableAmount = availableAmount;
        this.bankCardNo = bankCardNo;
    }
}
