/*
 * Withdrawal record parsed by Gson, where each SerializedName maps a server key onto a renamed
 * field. The data list nests further records of this same type, so one class models both the list
 * response and each item.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WithdrawalsEntity extends BaseResponse {
    @SerializedName("cbalance")
    public String balance;//余额
    @SerializedName("withdrawmoney")
    public String amount;//提现金额
    @SerializedName("applytime")
    public long time;//时间戳
    @SerializedName("mebtel")
    public String userAccount;//申请提现的用户账号
    @SerializedName("status_name")
    public String statusName;//申请提现的用户状态
    @SerializedName("refund_label")
    public String reason;//拒绝理由

    public List<WithdrawalsEntity> data;


}
