/*
 * Holds the share activity response: cycle bounds, activity id and participation flag at top
 * level, plus a gift object of coupon and cash-tier values and a wrapped valid-day count, all as
 * strings.
 */
package com.bramelio.parkbees.main.entity;

import com.synedex.core.model.BaseResponse;

public class ActShareEntity extends BaseResponse{

    public String cycleend;
    public String  cyclestart;
    public String actid;
    public String isattend;
    public DataGift gift;
    public DataValiddaynum validdaynum;

    public class DataValiddaynum{
        public String validdaynum;
    }

    public class DataGift {
        public String giftCoupons;
        public String giftCash20;
        public String giftCash50;
        public String giftCash100;
    }
}
