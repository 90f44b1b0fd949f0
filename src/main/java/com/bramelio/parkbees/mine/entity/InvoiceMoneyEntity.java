/*
 * Response model carrying an end time and a parking price.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

public class InvoiceMoneyEntity extends BaseResponse {
    public long endtime;
    public double parkprice;
}
