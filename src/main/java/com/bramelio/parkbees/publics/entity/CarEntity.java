/*
 * Vehicle entity used both as a list wrapper through data and as a single car. It carries the
 * plate codes, model details, binding status, the auto-pay setting and the per-car payment channel
 * list. The no-argument constructor lets Gson keep the field defaults below when a key is missing.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆相关实体
 */
public class CarEntity extends BaseResponse {
    @SerializedName("data")
    public List<CarEntity> data;
    //车辆Code
    @SerializedName("carnumber")
    public String carNumber;

    //车牌号
    @SerializedName("showcarnumber")
    public String showCarNumber;

    //头像logo
    @SerializedName("modellogo")
    public String modelLogo;

    //车辆名称
    @SerializedName("modelname")
    public String modelName;


    //车辆绑定状态
    @SerializedName("bindstatus")
    public String bindStatus = BIND_STATUS_UN_AUTHENTICATION;

    //绑定状态：未认证
    public static final String BIND_STATUS_UN_AUTHENTICATION = "1";
    //绑定状态：已认证
    public static final String BIND_STATUS_AUTHENTICATION = "2";
    //绑定状态：失效
    public static final String BIND_STATUS_INVALID = "3";

    //显示无感数量
    public String nonsecretname;


    //*****************************************************
    //无感支付绑定车辆列表
    public List<CarinfoPayListEntity> carinfopaylist = new ArrayList<>();


    /**
     * Filled from the JSON key "autopay" and defaults to PAY_AUTO (1); PAY_MANUAL is 2.
     */
    @SerializedName("autopay")
    public int payment = PAY_AUTO;

    public static final int PAY_AUTO = 1;//自动付费
    public static final int PAY_MANUAL = 2;//是人工付费

    //开通无感
    public static final int NON_INDUCTIVE_PAY_CLOSE = 0;
    public static final int NON_INDUCTIVE_PAY_OPEN = 1;


    public CarEntity() {
    }

    /**
     * Builds a local car with only carNumber set, keeping the defaults for bindStatus and payment.
     */
    public CarEntity(String carNumber) {
        this.carNumber = carNumber;
    }


}
