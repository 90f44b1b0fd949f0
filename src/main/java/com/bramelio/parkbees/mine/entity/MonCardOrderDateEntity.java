/*
 * Response model for a monthly card order: a start and end date, pay type, amount, unit price,
 * wallet price, a list of bee cards with one selected card, and coupon code and value.
 */
package com.bramelio.parkbees.mine.entity;

import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.synedex.core.model.BaseResponse;

import java.util.List;

public class MonCardOrderDateEntity extends BaseResponse {
    public long startdate;
    public long enddate;
    public long paytype;
    public double amount;
    public float unitprice;
    public String walletprice;
    public List<BeeCardEntity> beecardlist;
    public String couponcode;//优惠劵编号

    public double couponvalue;//优惠劵金额
    public BeeCardEntity selectBeeCard;

    @Override
    public String toString() {
        return "MonCardOrderDateEntity{" +
                "startdate=" + startdate +
                ", enddate=" + enddate +
                ", paytype=" + paytype +
                ", amount=" + amount +
                '}';
    }
}
