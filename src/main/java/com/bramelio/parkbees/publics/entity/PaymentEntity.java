/*
 * Payment method entity from the server, with a data list holding the methods or signed contracts.
 * It also describes local entries built by the constructors. paymentType carries the method code,
 * compared against the int constants such as WALLET_PAY (0), CBC_BANK_PAY (4), ABC_BANK_PAY (12)
 * and UNIONPAY (23). The USE_TYPE and CMB_RECHARGE_WAY strings are codes that say what a method is
 * being used for and how a recharge jumps.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 支付方式entity
 */
public class PaymentEntity extends BaseResponse {
    /**
     * The list is read from "paymentlist" or "contractlist", so both response shapes share this
     * field.
     */
    @SerializedName(alternate = "contractlist", value = "paymentlist")
    public List<PaymentEntity> data;


    //显示当前支付方式是否是在审核 1显示   其他不显示 且不可点击
    public int displaytype;

    // 是否签约 true 已签约
    @SerializedName("iscontract")
    public boolean isPaymentBind;
    //招行签约URL
    @SerializedName("bindurl")
    public String bindUrl;

    public String sort;

    //联名卡专用请求参数
    @SerializedName("jsonrequestdata")
    public String jsonRequestData;

/***********************云闪付支付方式接口************************/

    @SerializedName("recommendstr")
    public String lable;                                                       //标签文案

    @SerializedName("paymentimg")
    public String paymentLogo;

    @SerializedName("paymenttype")
    public int typeOfPayment;        //分类:1 银联卡 2 第三方

    @SerializedName("discountinfo")
    public String paymentDiscount;         //优惠标签

    @SerializedName("paymentvalue")
    public int paymentType;             //支付方式code

    @SerializedName("paymentname")
    public String paymentName;              //支付方式名称,

    @SerializedName("displayBeeWallet")
    public int showWallet;       // 是否显示蜂蜜币

    /**
     * This is only set by the constructors and not read from JSON, so server entries keep -1.
     */
    public int iconRes = -1;                  //图标 当前自用



    public static final int WALLET_PAY = 0;
    public static final int ZFB_PAY = 1;
    public static final int WX_PAY = 2;
    public static final int CMB_BANK_PAY = 3;
    public static final int CBC_BANK_PAY = 4;   //建行
    public static final int NO_SENSE_PAY = 5;           //无感支付
    public static final int CHE_LI_PAI_SALL = 6;           //车卡易
    public static final int ABC_BANK_PAY = 12;           //农行付
    /**
     * A value of -1 marks that no payment method has been chosen.
     */
    public static final int NONE_SELECT = -1;//未选择支付方式

    public static final int PAYMENT_IS_SHOW = 1;//支付方式在审核中  1：显示  2：隐藏不显示
    public static final int PAYMENT_IS_HIDE = 2;


    public static final int UNIONPAY = 23;


    public static final String USE_TYPE_WALLET = "1";//支付方式 用作蜂蜜币支付
    public static final String USE_TYPE_NON_CARD = "2";//支付方式 用作无感支付
    public static final String USE_TYPE_TOP_UP_PAYMENT = "3";//支付方式 用作充值缴费支付

    //招行充值使用类型 1.使用H5跳转充值  2.使用APP内页跳转招行APP 进行充值
    public static final String CMB_RECHARGE_WAY_H5 = "1";
    public static final String CMB_RECHARGE_WAY_APP = "2";

    /**
     * Builds a local entry; paymentDiscount and the server fields stay unset.
     */
    public PaymentEntity(int paycode, String payname, int payico) {
        this.paymentType = paycode;
        this.paymentName = payname;
        this.iconRes = payico;
    }

    /**
     * Same as the three-argument constructor, but it also sets the discount label.
     */
    public PaymentEntity(int paycode, String payname, int payico, String payextl) {
        this.iconRes = payico;
        this.paymentName = payname;
        this.paymentDiscount = payextl;
        this.paymentType = paycode;
    }
}
