/*
 * Holds the parsed answer about a user's member and authorization status, plus a caller-set value
 * telling which of three source screens asked.
 */
package com.bramelio.parkbees.beeservice.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class AuthorizedSinkTooEntity extends BaseResponse{
    public static final int FROM_PAGE_BEE_MONEY_BOX = 0;  // 来自蜜蜂生财
    public static final int FROM_PAGE_F_TASK = 1; // 来自F计划
    public static final int FROM_PAGE_FINANCING_DETAIL = 2; // 来自理财产品详情

    @SerializedName("userid")
    public String userId;
    @SerializedName("haveright")
    public boolean isStandard; // 是否是甄选会员
    @SerializedName("isauthorize")
    public boolean isAuthorize; // 是否已授权用户全资产
    @SerializedName("taskfinished")
    public boolean isComplete; // 是否任务完成

    /**
     * Has no SerializedName, so Gson matches it by its own name; the FROM_PAGE constants give its
     * values 0 to 2.
     */
    public int fromPage;
}
