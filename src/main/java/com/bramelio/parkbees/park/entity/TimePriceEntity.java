/*
 * A plain time/price pair, both kept as strings, used in ParkingLotListEntity.timeprice. The
 * no-arg constructor suits Gson, and the two-argument one builds entries directly.
 */
package com.bramelio.parkbees.park.entity;

public class TimePriceEntity {
    public String price;
    public String time;

    public TimePriceEntity() {
    }

    public TimePriceEntity(String price, String time) {
        this.price = price;
        this.time = time;
    }

    @Override
    public String toString() {
        return "TimePriceEntity{" +
                "price='" + price + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
