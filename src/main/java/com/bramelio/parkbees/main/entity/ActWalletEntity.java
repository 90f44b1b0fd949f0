/*
 * Holds the wallet activity response. Its gift and valid-day shape matches the share activity,
 * plus a first-recharge value wrapped in its own object.
 */
package com.bramelio.parkbees.main.entity;

import com.synedex.core.model.BaseResponse;

public class ActWalletEntity extends  BaseResponse{

    public  DataValiddaynum validdaynum;

    /**
     * The field and its nested type share one name, and Java keeps type names and field names
     * apart, so both resolve.
     */
    public FirstRechage FirstRechage;

    public DataGift gift;
    public String cycleend;
    public String  cyclestart;
    public String actid;
    public String isattend;

    public class FirstRechage{
        public String FirstRechage;
    }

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
