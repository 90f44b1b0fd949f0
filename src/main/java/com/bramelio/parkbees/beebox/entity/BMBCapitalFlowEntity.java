/*
 * Gson model for capital-flow records. The response fills data from recordlist, and each element
 * of that list holds one record's time, description, type name and amount.
 */
package com.bramelio.parkbees.beebox.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *     资金流水
 */
public class BMBCapitalFlowEntity extends BaseResponse{

    @SerializedName("recordlist")
    public List<BMBCapitalFlowEntity > data;

    @SerializedName("recordtime")
    public String date;

    @SerializedName("recorddesc")
    public String recordDesc;

    @SerializedName("typename")
    public String typeName;

    public String amount;

    public String getDate() {
        // A null or empty recordtime gives "--". Any other value must parse as a long before
        // formatDateTime, so non-numeric text throws NumberFormatException.
        return !TextUtils.isEmpty(date)?DateUtils2.formatDateTime(Long.parseLong(date)):"--";
    }
}
