/*
 * Response model for wallet transactions, where data holds the records and each record keeps its
 * business type, time, trade type, amount and logo as strings.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

import java.util.List;

public class WalletHistoryEntity extends BaseResponse {
    public List<WalletHistoryEntity> data;

    public String businesstype;
    public String tradetime;
    public String tradetype;
    public String detailsprice;
    public String logo;

    @Override
    public String toString() {
        return "WalletHistoryEntity{" +
                "businesstype='" + businesstype + '\'' +
                ", tradetime='" + tradetime + '\'' +
                ", tradetype='" + tradetype + '\'' +
                ", detailsprice='" + detailsprice + '\'' +
                ", data=" + data +
                '}';
    }
}
