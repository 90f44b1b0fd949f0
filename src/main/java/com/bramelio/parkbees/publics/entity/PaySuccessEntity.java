/*
 * Prepay response whose fields cover several payment channels. There are wallet-style signing
 * parameters, a tn, an open URL and the bank's JSON request data, plus order ids by order kind and
 * the exchange id used to query order status. Each channel fills only its own fields.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class PaySuccessEntity extends BaseResponse{


    //post返回
    public String parampackage;
    public String partnerid;
    public String noncestr;
    public String timestamp;
    public String prepayid;
    public String appid;
    public String sign;

    public String tn;
    public String orderid;//预交停车费 订单id
    public String openurl;

    public String rechargeid;//储值订单id
    public String cardorderlistid;//金额充值订单id

    public String payparams;

    //建行返回获取订单状态的参数
    public String jsonRequestData;
    public String payUrl;

    //易停车信息
    @SerializedName("token")
    public String abpayinfo;

    public String exchangeid;//查询订单状态所需的交易id
    
    public String deductMode;

    /**
     * Only the exact value "PROACTIVE" counts, and a null deductMode returns false.
     */
    public boolean isNoSecretPayment() {
        return "PROACTIVE".equals(deductMode);
    }

}
