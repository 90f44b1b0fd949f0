/*
 * Request and result model for a monthly card recharge that extends the shared pay-success model.
 * It holds card, amount, pay type, business type, plot, wallet and coupon fields, as well as the
 * chosen bee card and a count of bee cards. Two constructors fill different amount fields for
 * different recharge calls.
 */
package com.bramelio.parkbees.mine.entity;

import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.entity.PaySuccessEntity;

public class MonCardRechargeEntity extends PaySuccessEntity {
    public final static String PAYT_TYPE_WALLET = "1";//钱包
    public final static String PAY_TYPE_OTHER = "2";//其他支付方式
    public final static String PAY_TYPE_MIXTURE = "3";//混合

    public String cardid;
    public String cardnum;
    public String rechargemoney;
    public String paytype;
    public String businesstype;
    public String rechargetype;
    public String rechargeprice;
    public String ploid;
    public String walletprice;
    public String totalPrice;

    public double couponvalue;//优惠券面额
    public String couponcode;
    public BeeCardEntity selectBeeCard;
    public int beecardsize;

    /**
     * Leaves every field at its default value, for code that fills the fields one at a time.
     */
    public MonCardRechargeEntity() {
    }

    /**
     * Sets the recharge type and recharge price, while rechargemoney stays null.
     */
    public MonCardRechargeEntity(String cardid, String cardnum, String paytype, String rechargetype, String rechargeprice, String businesstype) {
        this.cardid = cardid;
        this.cardnum = cardnum;
        this.paytype = paytype;
        this.rechargetype = rechargetype;
        this.rechargeprice = rechargeprice;
        this.businesstype = businesstype;
    }

    /**
     * Sets rechargemoney instead, so rechargetype and rechargeprice stay null.
     */
    public MonCardRechargeEntity(String cardid, String cardnum, String rechargemoney,String paytype,String businesstype) {
        this.cardid = cardid;
        this.cardnum = cardnum;
        this.rechargemoney = rechargemoney;
        this.paytype = paytype;
        this.businesstype = businesstype;
    }
}
