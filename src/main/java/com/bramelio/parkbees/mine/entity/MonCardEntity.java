/*
 * Serializable response model for monthly parking cards, where data holds the list. Most numeric
 * values arrive as strings, and each getter parses its field. Null or empty strings map to a
 * default, which is 0 for every getter except getCardstatus.
 */
package com.bramelio.parkbees.mine.entity;

import android.text.TextUtils;

import com.synedex.core.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MonCardEntity extends BaseResponse implements Serializable {

    public String id;

    public String cardcode;
    public String ploname;
    public String carnumber;
    public String count;
    public String minstartdate;
    public String maxenddate;
    public String unitprice;
    public long surplusDay;
    public long surplusHour;
    public long surplusMin;
    public String cardstatus;
    public String unitnumber;
    public String maxnum;
    public String unitprice_str;
    public String minstartdate_str;
    public String maxenddate_str;
    public String surplusDay_str;
    public String isrechargecard;
    public String changereason;
    public List<MonCardEntity> data;

    /**
     * Defaults to 1, not 0, when cardstatus is null or empty, and non-numeric text throws
     * NumberFormatException.
     */
    public int getCardstatus(){
        return !TextUtils.isEmpty(cardstatus) ? Integer.parseInt(cardstatus) : 1;
    }

    public int getCount() {
        return !TextUtils.isEmpty(count) ? Integer.parseInt(count) : 0;
    }

    public int getIsrechargecard() {
        return !TextUtils.isEmpty(isrechargecard) ? Integer.parseInt(isrechargecard) : 0;
    }

    /**
     * The start and end dates are parsed as long values, so date strings must hold plain integers.
     */
    public long getMaxenddate() {
        return !TextUtils.isEmpty(maxenddate) ? Long.parseLong(maxenddate) : 0;
    }

    public int getMaxnum() {
        return !TextUtils.isEmpty(maxnum) ? Integer.parseInt(maxnum) : 0;
    }

    public long getMinstartdate() {
        return !TextUtils.isEmpty(minstartdate) ? Long.parseLong(minstartdate) : 0;
    }

    public int getUnitnumber() {
        return !TextUtils.isEmpty(unitnumber) ? Integer.parseInt(unitnumber) : 0;
    }

    /**
     * Besides null and empty strings, the literal text "null" also gives 0, so for example "null"
     * returns 0.0 while "12.5" returns 12.5.
     */
    public double getUnitprice() {
        return !TextUtils.isEmpty(unitprice)  && !"null".equals(unitprice) ? Double.parseDouble(unitprice) : 0;
    }
}
