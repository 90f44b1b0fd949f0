/*
 * Gson model for bank card data. The outer response holds one BankCardDetail. BankCardDetail also
 * serves as a list response: its banklist elements are themselves BankCardDetail items.
 */
package com.bramelio.parkbees.beebox.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FTBankCardDetailEntity extends BaseResponse {
    /**
     * Has no SerializedName, so Gson fills it from the JSON key bankCard exactly.
     */
    public BankCardDetail bankCard;

    /**
     * BankCardListPresenter uses this inner type directly as its response type, not the outer
     * class.
     */
    public class BankCardDetail extends BaseResponse {
        @SerializedName("bankname")
        public String bankName;
        @SerializedName("banklogo")
        public String bankLogo;
        @SerializedName("cardname")
        public String cardName;
        @SerializedName("cardno")
        public String cardNo;
        @SerializedName("cardtype")
        public String cardType;
        @SerializedName("bankcode")
        public String bankCode;
        @SerializedName("issupport")
        public boolean isSupport;
        @SerializedName("expmonth")
        public String expMonth;
        @SerializedName("expyear")
        public String expYear;
        @SerializedName("memo")
        public String memo;
        /**
         * Filled on list responses; BankCardListPresenter reads this list and shows it.
         */
        @SerializedName("banklist")
        public List<BankCardDetail> data;
        /**
         * A plain string under the key bankcard, separate from the outer bankCard object field.
         */
        @SerializedName("bankcard")
        public String bankCard;

    }
}
