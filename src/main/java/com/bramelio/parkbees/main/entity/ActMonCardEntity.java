/*
 * Holds the monthly-card activity response. The type, discount and derate count each arrive as a
 * nested JSON object that wraps its values, so callers read, for example, type.ctype rather than a
 * flat string.
 */
package com.bramelio.parkbees.main.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ActMonCardEntity extends BaseResponse{
    /**
     * 月卡类型
     */
    public DataType type;
    /**
     * 月卡优惠描述
     */
    public DataDiscount discount;

    /**
     * 参与记录
     */
    public String isattend ;
    public String actid;
    public DataDeratecount deratecount;

    public class DataType{
        @SerializedName("type")
        public String ctype;
    }

    public class DataDiscount{
        @SerializedName("discount")
        public String discount;
        public String month;

    }

    public class DataDeratecount{
        /**
         * Unlike every other value in these activity models, this one is held as a float rather
         * than a String.
         */
        @SerializedName("deratecount")
        public float deratecount;
    }

}
