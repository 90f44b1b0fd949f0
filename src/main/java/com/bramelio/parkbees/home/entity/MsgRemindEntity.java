package com.bramelio.parkbees.home.entity;

import android.text.TextUtils;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MsgRemindEntity extends BaseResponse {
    public String ploname;
    public String carnumber;
    public String title;
    public String id;
    @SerializedName("cardlist")
    public List<MsgRemindEntity> data;
    //是否可以在线开卡			1-可以，0-否
    @SerializedName("isrechargecard")
    public String onlinePay = "0";
    //cardid       int    false    卡id
    @SerializedName("cardid")
    public String monCardId;
    //unitnumber    int    false    单次购买最小月数
    @SerializedName("unitnumber")
    public int minMonth;
    //maxnum		int 	false 		最大月数
    @SerializedName("maxnum")
    public int maxMonth;
    //finaltime    	lond   	false 	月卡到期时间，时间戳，显示月份读取该月1号
    @SerializedName("finaltime")
    public long monCardEndTime;
    // unitprice		float	false	单价
    public double unitprice;

    /**
     * True only for a positive integer, e.g. "1". "0", null or "" give false.
     */
    public boolean isOnLinePay() {
        if (!TextUtils.isEmpty(onlinePay)) {
            if (Integer.parseInt(onlinePay) > 0) return true;
        }
        return false;
    }
}
