/*
 * Response model for saved parking lots, where data holds the list and each element keeps its
 * coordinates and reform status as strings that the getters parse into numbers.
 */
package com.bramelio.parkbees.mine.entity;

import android.text.TextUtils;

import com.synedex.core.model.BaseResponse;

import java.util.List;

public class CollectionParkEntity extends BaseResponse {
    public List<CollectionParkEntity> data;

    public String id;
    public String mebId;
    public String ploname;
    public String latitude;
    public String longitude;
    public String address;
    public String reformstatus;


    /**
     * A null or empty string gives 0, but any other text that is not a number throws
     * NumberFormatException.
     */
    public double getLongitude() {
        return !TextUtils.isEmpty(longitude) ? Double.parseDouble(longitude) : 0;
    }


    public double getLatitude() {
        return !TextUtils.isEmpty(latitude) ? Double.parseDouble(latitude) : 0;
    }

    public int getReformStatus() {
        return !TextUtils.isEmpty(reformstatus) ? Integer.parseInt(reformstatus) : 0;
    }
}
