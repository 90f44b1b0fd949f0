package com.bramelio.parkbees.mine.entity;

import com.synedex.network.entity.BaseResponse;

public class InvoiceMoneyEntity extends BaseResponse {
    public long endtime;
    public double parkprice;
}
