/*
 * Response model for invoice history, where data holds the records and each record keeps its
 * price, status, time range, express details and member id.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

import java.util.List;

public class InvoiceHistoryListEntity extends BaseResponse {
    public List<InvoiceHistoryListEntity> data;
    public double invoiceprice;
    public String invoicestatus;
    public long begintime;
    public long endtime;
    public String express;
    public String expresscode;
    public String mebId;

    @Override
    public String toString() {
        return "InvoiceHistoryListEntity{" +
                "invoiceprice=" + invoiceprice +
                ", invoicestatus='" + invoicestatus + '\'' +
                ", begintime=" + begintime +
                ", endtime=" + endtime +
                ", express='" + express + '\'' +
                ", expresscode='" + expresscode + '\'' +
                ", mebId='" + mebId + '\'' +
                ", data=" + data +
                '}';
    }
}
