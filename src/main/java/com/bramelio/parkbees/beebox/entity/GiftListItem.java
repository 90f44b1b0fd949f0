/*
 * One gift attached to an investment, filled by Gson and Serializable so it can be passed whole
 * between components. Its getters turn the raw strings into display values and supply defaults.
 */
package com.bramelio.parkbees.beebox.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.GeoUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftListItem implements Serializable {
	/** 礼品类型 */
    public static final int GIFT_TYPE_BALANCE = 1;
    public static final int GIFT_TYPE_COUPON = 2;
    /**
     * A missing itemtype leaves this int at 0, which getItemType maps to a type.
     */
    @SerializedName("itemtype")
    private int itemType;
    /** 礼品名称 */
    @SerializedName("itemname")
    public String itemName;

    /** 单个礼品金额 */
    @SerializedName("singlevalue")
    private String singleValue;

    // 礼品数量
    @SerializedName("quantity")
    private String quantity;
// 礼品总金额

    @SerializedName("totalamount")
    private String totalAmount;

    public int getItemType() {
        // Zero is reported as 1, which is GIFT_TYPE_BALANCE. For example, 0 gives 1 and 2 gives 2.
        return itemType == 0 ? 1 : itemType;
    }

    public String getSingleValue() {
        // An empty single value gives "0.00"; otherwise the value is parsed and passed to
        // formatAmount.
        return TextUtils.isEmpty(singleValue) ? "0.00" : DensityUtils.formatAmount(Double.parseDouble(singleValue));
    }

    public int getQuantity() {
        // Returns 0 when quantity is empty or fails GeoUtils.isNumeric, so only text that passes
        // that check reaches Integer.parseInt.
        return TextUtils.isEmpty(quantity) || !GeoUtils.isNumeric(quantity) ? 0 : Integer.parseInt(quantity);
    }

    public String getTotalAmount() {
        // Unlike getSingleValue, the total is not formatted, and it defaults to "0" rather than
        // "0.00".
        return TextUtils.isEmpty(totalAmount) ? "0" : totalAmount;
    }
}
