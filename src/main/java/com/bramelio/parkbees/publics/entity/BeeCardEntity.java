/*
 * Card and coupon entity shared by several responses, from card lists to older coupon lists to
 * card detail and recharge screens. Each payload fills only its own group of fields, so most
 * fields stay at their defaults in any one object. The nested data list makes the same class act
 * as the wrapper. The storage-type constants describe storageType, and isOpenPlatform reads
 * cardType.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 优惠卡券类型entity
 */

public class BeeCardEntity extends BaseResponse {

    //按次储值
    public static final int BEE_CARD_STORAGE_TYPE_FREQUENCY = 1;
    //金额充值
    public static final int BEE_CARD_STORAGE_TYPE_AMOUNT = 2;

    /**
     * Gson accepts either "beecardlist" or "data" as the key for this list, so two response shapes
     * share one field.
     */
    @SerializedName(value = "beecardlist",alternate = "data")
    public List<BeeCardEntity> data;

    // 所有优惠信息
    @SerializedName("cardname")
    public String cardName; //卡券名称
    /**
     * This is kept as a String, and isOpenPlatform treats only the exact text "1" as open
     * platform.
     */
    @SerializedName("cardType")
    public String cardType; //卡的类型 1：开放平台卡券/优惠券
    @SerializedName("cardno")
    public String cardNo;// cardNo
    @SerializedName("brandlogo")
    public String brandLogo;//卡券图片
    @SerializedName("amount")
    public String cAmount;  //卡券面值，元
    @SerializedName("cardmemo")
    public String cardMemo;//备注信息

    // 旧版优惠卡券
    @SerializedName("name")
    public String name;// 卡券名称
    @SerializedName("backgroundlogo")
    public String backgroundLogo;// 卡券logo
    @SerializedName("couponType")
    public String couponType;// 0：优惠券（现金券），1：停车券
    /**
     * This is a raw number from the server, and nothing here converts it.
     */
    @SerializedName("endtime")
    public long endTime;
    @SerializedName("starttime")
    public long startTime;
    @SerializedName("isactive")
    public boolean isActive; // 是否已开通停车劵状态
    @SerializedName("expirydate")
    public String expirydate;  // 优惠券（现金券）有效期
    @SerializedName("deductprice")
    public String deductprice;  //优惠券（现金券） 面额


    //卡券列表 有效/无效状态
    @SerializedName("absolutely_bg_image")
    public String cBackground;          //背景图
    @SerializedName("absolutely_issuer_logo")
    public String cLogo;              //卡券图片
    @SerializedName("use_amount")
    public String cUseAmount;         //可用金额
    @SerializedName("rest_amount")
    public String cRestAmount;        //剩余金额
    @SerializedName("use_limit")
    public String cUseLimit;          //使用范围
    @SerializedName("use_rule_desc")
    public String cMemo;             //使用说明
    /**
     * The server sends a JSON boolean here, not a numeric code like most other flags.
     */
    @SerializedName("isdonate")
    public boolean isDonate;            //是否可转增 true：可转增 false：不可转增
    @SerializedName("no")
    public String cNo;               //卡券id



    //卡券信息
    @SerializedName("restvalue")
    public String restValue;    //剩余金额
    @SerializedName("totalvalue")
    public String totalValue;   //金额
    /**
     * This is compared against BEE_CARD_STORAGE_TYPE_FREQUENCY (1) and
     * BEE_CARD_STORAGE_TYPE_AMOUNT (2).
     */
    @SerializedName("storagetype")
    public int storageType;  //充值方式 1.按次2.按金额
    @SerializedName("orderid")
    public String orderId;   //订单id
    /**
     * Reports whether invalid cards exist, so the screen can offer them separately.
     */
    @SerializedName("haveinvalid")
    public boolean isHaveInvalid;//是否有失效卡券

    //使用类型
    @SerializedName("use_type")
    public String cUseType;

    /**
     * The only constructor takes a name, which allows a local placeholder item with just cardName
     * set.
     */
    public BeeCardEntity(String cardName) {
        this.cardName = cardName;
    }


    /**
     * The literal comes first, so a null cardType returns false without an exception.
     */
    public boolean isOpenPlatform() {
        return "1".equals(cardType);
    }


}
