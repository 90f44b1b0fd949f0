/*
 * Response model for car brands that serves both as one brand item and as a container, whose hot,
 * brand and model lists hold items of the same type.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarBrandEntity extends BaseResponse {
    public String id;

    /**
     * fullname
     * logo
     * initial
     */
    @SerializedName("fullname")
    public String brandName;
    @SerializedName("logo")
    public String brandLogo;
    /**
     * Gson maps the JSON "initial" value to a single char, so that value must be exactly one
     * character long.
     */
    @SerializedName("initial")
    public char firstAbb;


    public List<CarBrandEntity> hot;
    public List<CarBrandEntity> brand;
    public List<CarBrandEntity> model;
}
