/*
 * A parking-lot detail response, returned by ParkingApi.getParkingLotDetail. data holds the lot
 * entries and timeprice holds time/price pairs.
 */
package com.bramelio.parkbees.park.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 停车场列表
 */
public class ParkingLotListEntity extends BaseResponse{
    public List<ParkingLotDetailEntity> data;
    /**
     * Gson reads the JSON key timeprice into this list. The list stays null when that key is
     * absent.
     */
    @SerializedName("timeprice")
    public List<TimePriceEntity> timeprice;

    public List<ParkingLotDetailEntity> getData() {
        return data;
    }

    public void setData(List<ParkingLotDetailEntity> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ParkingLotListEntity{" +
                "data=" + data +
                ", timeprice=" + timeprice +
                '}';
    }
}
