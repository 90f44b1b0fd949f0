/*
 * Maps one investment record from JSON, or a page of records through data, and formats its
 * timestamp for display.
 */
package com.bramelio.parkbees.beeservice.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvestmentRecordEntity extends BaseResponse{
    /**
     * 投资记录分页
     */
    @SerializedName("data")
    public List<InvestmentRecordEntity> data;
    /**
     * 投资记录Id
     */
    @SerializedName("investid")
    public String investId;
    /**
     * 投资的手机号码
     */
    @SerializedName("mobile")
    public String mobile;
    /**
     * 投资时间
     */
    @SerializedName("investtime")
    private String investTime;
    /**
     * 投资金额
     */
    @SerializedName("investamount")
    public String investAmount;


    /**
     * Parses investTime as a long and formats it as date and time; null or empty gives "--", while
     * non-numeric text throws NumberFormatException.
     */
    public String getInvestTime(){
        return !TextUtils.isEmpty(investTime) ? DateUtils2.formatDateTime(Long.parseLong(investTime)) : "--";
    }
}
