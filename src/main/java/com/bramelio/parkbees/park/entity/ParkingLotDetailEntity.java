/*
 * Details of one parking lot, extending the search result with a charge rule, a picture and two
 * integer flags that are read as booleans.
 */
package com.bramelio.parkbees.park.entity;

/**
 * 停车场详情bean
 */
public class ParkingLotDetailEntity extends SearchResultEntity {

    private int externalcar;//0-不允许临时车 1-允许临时车
    private int electronicticket;//0-不支持电子票 1-支持电子票
    public String chargerule;//收费规则

    public String picture;//车场图片

    /**
     * Both flag getters return true only for 1. Any other number gives false, including 0 when the
     * field is absent from the response.
     */
    public boolean isExternalCar() {
        return externalcar == 1;
    }

    public boolean ieLectronicTicket() {
        return electronicticket == 1;
    }


    @Override
    public String toString() {
        return "ParkingLotDetailEntity{" +
                "chargerule='" + chargerule + '\'' +
                ", picture='" + picture + '\'' +
                '}';
    }
}
