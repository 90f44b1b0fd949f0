/*
 * A BeeSay entry with id, imgtime and url, plus a data list of the same type for nested entries.
 * ParkingApi.getBeeSayImageUrl joins id and imgtime into the image file name.
 */
package com.bramelio.parkbees.park.entity;

import com.synedex.core.model.BaseResponse;

import java.util.List;

/**
 * 小蜜蜂说bean
 */
public class BeeSayEntity extends BaseResponse {

    public String url;
    public String id;
    public String imgtime;
    public List<BeeSayEntity> data;

    @Override
    public String toString() {
        return "BeeSayEntity{" +
                "url='" + url + '\'' +
                ", id='" + id + '\'' +
                ", imgtime='" + imgtime + '\'' +
                ", data=" + data +
                '}';
    }
}
