/*
 * Holds the registration-gift activity response. Here the participation flag sits inside the image
 * object, while the other activity models keep isattend at top level.
 */
package com.bramelio.parkbees.main.entity;

import com.synedex.core.model.BaseResponse;

public class ActRegisterEntity extends BaseResponse{
    public DataImage img;
    //    赠送优惠券
    public DataCoupons gift;
    public String cycleend;
    public String  cyclestart;
    public String actid;

    class DataImage{
        public String img;
        public String isattend;
    }

    public class DataCoupons{
        public String giftCoupons;
    }
}
