/*
 * Response model for monthly card payment history, where data holds the records and each record
 * keeps its id, pay time, pay way code and total price as strings.
 */
package com.bramelio.parkbees.mine.entity;

import android.text.TextUtils;

import com.synedex.core.model.BaseResponse;

import java.util.List;

public class MonCardSaveHistoryEntity extends BaseResponse {
    /**
     * PAYWAY_SCAN adds a fourth code, 4, beyond the three that the block comment below lists.
     */
    public static final String PAYWAY_ONLINE = "1";
    public static final String PAYWAY_LINE = "2";
    public static final String PAYWAY_THIRD_PARTY = "3";
    public static final String PAYWAY_SCAN = "4";
    /*paytime 支付时间
payway 1-线上 2-线下 3-第三方
totalPrice 支付金额*/

    public List<MonCardSaveHistoryEntity> data;
    public String id;
    public String paytime;
    public String payway;

    public String totalprice;

    public String totalprice_str;

    /**
     * Parses totalprice and returns 0 for a null or empty string, so for example "30.00" returns
     * 30.0.
     */
    public double getTotalprice() {
        return !TextUtils.isEmpty(totalprice) ? Double.parseDouble(totalprice) : 0;
    }

    @Override
    public String toString() {
        return "MonCardSaveHistoryEntity{" +
                "id='" + id + '\'' +
                ", paytime='" + paytime + '\'' +
                ", payway='" + payway + '\'' +
                ", totalprice=" + totalprice +
                ", totalprice_str='" + totalprice_str + '\'' +
                ", data=" + data +
                '}';
    }
}
