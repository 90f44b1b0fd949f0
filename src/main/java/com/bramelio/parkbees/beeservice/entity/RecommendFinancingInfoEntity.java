/*
 * Maps recommended finance products, each with an id, name, memo, yield, image and link, with the
 * full list arriving under financelist.
 */
package com.bramelio.parkbees.beeservice.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields without a SerializedName match JSON keys spelled exactly as declared.
 */
public class RecommendFinancingInfoEntity extends BaseResponse{
    /**
     * 产品ID
     */
    public String id;
    /**
     * 产品名称
     */
    public String financename;
    /**
     * 产品描述
     */
    public String memo;
    /**
     * 产品年化收益率
     */
    public String financeyield;
    /**
     * 产品图片
     */
    public String financeimg;
    /**
     * 产品链接
     */
    public String financeurl;
    /**
     * 推荐理财产品
     */
    @SerializedName("financelist")
    public List<RecommendFinancingInfoEntity> data;
}
