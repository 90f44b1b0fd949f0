/*
 * One payment-result entry: fee, amount paid, discount details and gift-pack status. The helpers
 * turn the server's string codes into a discount flag and a gift type.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;

public class GetPayResultInfo extends BaseResponse{
    public static final String GIFT_STATUS_SUCCESS = "0";
    public static final String GIFT_STATUS_NEED_CAR = "3";

    //礼包类型
    public static final String GIFT_TYPE_ONEC = "1";
    public static final String GIFT_TYPE_MONTH = "2";


    public String totalfee;//停车费用
    public String paymentname;//优惠支付类型
    public String discountinfo;//优惠详情，用字符表示
    public String discountamount;//代金券 优惠券优惠的总金额
    public String payamount;//支付金额
    public String havediscount;//是否存在优惠费用  1:有优惠
    public String giftstatus;//0:领取成功  3:需要进行车牌认证 领取礼包
    public String anxintype;// 1、3:按次礼包 2:包月礼包

    /**
     * Only the text "1" counts, and null or any other value returns false.
     */
    public boolean hasDiscount() {
        return "1".equals(havediscount);
    }

    /**
     * "2" maps to GIFT_TYPE_MONTH. "1" and "3" both map to GIFT_TYPE_ONEC. Anything else,
     * including null, returns null.
     */
    public String getGiftType() {
        if (GIFT_TYPE_MONTH.equals(anxintype)) return GIFT_TYPE_MONTH;
        if (GIFT_TYPE_ONEC.equals(anxintype) ||
                "3".equals(anxintype)) return GIFT_TYPE_ONEC;
        return null;
    }

}
