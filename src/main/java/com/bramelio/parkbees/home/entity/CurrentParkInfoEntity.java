/*
 * Carries the current parking order for one car as parsed from JSON, with prices, times, lock and
 * prepayment state, and coupon and bee card lists. ParkPayPresenter compares the string code
 * constants with a response's code to pick which dialog to show. The small boolean helpers turn
 * numeric or string flags into true or false.
 */
package com.bramelio.parkbees.home.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 当前停车信息的实体
 */
public class CurrentParkInfoEntity extends BaseResponse {
    /**
     * Compared with the response code both in the pre-pay check and in the payment submission.
     */
    public static final String PARKING_PAY_ERROR_CODE_CHANGE = "504";
    public static final String PARKING_PAY_ERROR_CODE_CAR_BINDED = "505";
    /**
     * 可用余额不足
     */
    public static final String PARKING_PAY_ERROR_CODE_BALANCE_NONE = "506";
    public static final String PARKING_PAY_ERROR_CODE_CAR_LEAVE = "507";

    public static final String CAR_LOCK = "1";
    public static final String CAR_UNLOCK = "2";

    /**
     * 非感应缴费未开启
     */
    public static final String NON_INDUCTIVE_PAYMENT_HAS_NOT_BEEN_OPENED = "508";

    /**
     * 非感应缴费已开启未关闭
     */
    public static final String NON_INDUCTIVE_PAYMENT_HAS_OPEN_AND_CLOSE = "509";

    public static final int MAN_TYPE_SELF_SUPPORT = 1;

    /**
     * 该停车场为代理停车场
     */
    public static final int MAN_TYPE_AGENT = 2;

    /**
     * 是月卡用户
     */
    public static final int IS_CARD_MON = 1;

    /**
     * 非月卡用户
     */
    public static final int IS_CARD_TEMP = 0;

    /**
     * 月卡过期
     */
    public static final int IS_EXPIRED_CARD_MON = 1;

    /**
     * 月卡未过期
     */
    public static final int IS_NOT_EXPIRED_CARD_MON = 2;

    public String id;
    public String carnumber;
    /**
     * 可用优惠券张数
     */
    public int couponsCount;

    public int ticketCount;
    public String ticketCode;

    /**
     * 可用优惠金额
     */
    public String couponsCardAmount;

    public double displayPrice;
    public String ploname; //停车场名称
    public double price;
    /**
     * ParkPayPresenter compares this against 0 and 200 to choose between paying at once, opening
     * payment selection, or confirming first.
     */
    public double amount;
    public double couponsAmount; //优惠金额
    public double ticketAmount;

    public int mantype;//停车场提供方 1 是自营 2 是代理
    @SerializedName("carmodelimg")
    public String carBrandUrl; // 品牌Logo
    public int isparking; // 1：停车中
    public int isPrepay; // 预付订单
    public String orderlock;//判断车是否锁
    public double receivableprice; // 应收费用
    public double prePaymentAmount; //车主已经缴纳的费用
    public long freeleavetime; // 免费离场时间
    public long intime;
    public long outtime;
    public long parktime;
    public long prepayTime; //预付时间
    public int onlinePay;

    public String ploid; // 停车场编号
    public int orderstatus; // 0：临时订单 ； 1：月卡订单
    public String chargerule; // 收费标准--包括停车时间，费率阶梯信息
    public List<CouponCardEntity> couponsList;

    public String showcarnumber; // 选择车辆界面显示的内容
    public String showploname; // 选择车辆界面显示的内容

    //非感应支付
    public int autopay; // 0：未开通   1：已经开通
    public String cardremind; // 提醒内容
    public String tips; // 非感应支付描述

    public BeeCardEntity selectBeeCard;
    // 标记订单类型
    public int iscard;
    // 判定月卡过期
    public int cardoverdue;
    public String couponCode;
    public List<CurrentParkInfoEntity> data;
    public List<BeeCardEntity> beecardlist;
    public List<CouponCardEntity> cardsList;


    /**
     * Any positive value counts as enabled, not only 1.
     */
    public boolean isOnlinePay() {
        return onlinePay > 0;
    }

    public boolean isPrepay() {

        return isPrepay == 1;
    }

    public boolean isparking() {
        return isparking == 1;
    }

    public boolean isLock() {
        // An empty or null orderlock means not locked. Otherwise the string is parsed as an
        // integer and any value above zero counts as locked, so "1" gives true and "0" gives
        // false.
        return !TextUtils.isEmpty(orderlock) && Integer.parseInt(orderlock) >0 ? true : false;
    }

}
