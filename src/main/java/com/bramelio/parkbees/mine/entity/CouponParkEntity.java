/*
 * Serializable response model for parking tickets, where data holds the list and each ticket keeps
 * its status and validity window as strings.
 */
package com.bramelio.parkbees.mine.entity;

import android.text.TextUtils;

import com.synedex.core.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CouponParkEntity extends BaseResponse implements Serializable {
    public List<CouponParkEntity> data;

    public String ploname;
    public String id;
    public String mebid;
    public String validtimeend;
    public String validtimestart;
    public String merchantid;
    public String ticketstatus;
    public String merchantname;
    public String ticketsname;
    public String carnumber;


    /**
     * Compares ticketstatus with "3" by calling equals on it, so a null ticketstatus throws
     * NullPointerException.
     */
    public boolean isUse() {
        return ticketstatus.equals("3");
    }

    /**
     * A null or empty value gives 0, and any other non-numeric text throws.
     */
    public long getValidTimeEnd() {
        return !TextUtils.isEmpty(validtimeend) ? Long.parseLong(validtimeend) : 0;
    }

    public long getValidtimestart() {
        return !TextUtils.isEmpty(validtimestart) ? Long.parseLong(validtimestart) : 0;
    }
}
