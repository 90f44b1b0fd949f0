/*
 * Holds the red-envelope activity response: its cycle bounds, two time strings and a coupon count
 * for each denomination, all kept as raw strings.
 */
package com.bramelio.parkbees.main.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class ActRedBagEntity extends BaseResponse{
    public String cyclestart;
    public String cycleend ;
    /**
     * 参与记录
     */
    public String isattend;
    public Time time;
    public RedBag redbag ;

    public class Time{
        public String time1;
        public String time2;
    }

    public class RedBag{
        /**
         * Inside the redbag object, the keys "2", "5" and "10" fill the three count fields.
         */
        @SerializedName("2")
        public String couponTowNum ;
        @SerializedName("5")
        public String couponFiveNum;
        @SerializedName("10")
        public String couponTenNum;
    }
}
