/*
 * Holds the activity sections of one response, each read from a numeric JSON key. SerializedName
 * ties each digit key to a typed section field, so a field can be renamed without changing the key
 * it reads.
 */
package com.bramelio.parkbees.main.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ActAllEntity extends BaseResponse{

    /**
     * 红包活动状态
     */
    @SerializedName("4")
    public ActRedBagEntity RedAct;
    /**
     * 月卡状态
     */
    @SerializedName("6")
    public ActMonCardEntity MonAct;
    /**
     * 钱包状态
     */
    @SerializedName("2")
    public ActWalletEntity WalletAct;
    /**
     * 注册有惊喜状态
     */
    @SerializedName("1")
    public ActRegisterEntity registAct;
    /**
     * 分享有惊喜活动状态
     */
    @SerializedName("5")
    public ActShareEntity SharedAct;



}
