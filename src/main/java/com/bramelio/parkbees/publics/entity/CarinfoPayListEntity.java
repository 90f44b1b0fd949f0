/*
 * Payment channels bound to one car: a car id plus a list of channels, each with its code, name,
 * binding status and car id.
 */
package com.bramelio.parkbees.publics.entity;

import com.synedex.core.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CarinfoPayListEntity extends BaseResponse {

    public String carinfoid;//车辆id

    public List<Channellist> channellist;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing
     * CarinfoPayListEntity.
     */
    public class Channellist implements Serializable {
        public String carpaychannel;//支付渠道
        public String carpayname;//支付渠道名称
        public int carpaystatus;//车辆绑定状态
        public String onCarInfoId;//车辆id
    }
}
