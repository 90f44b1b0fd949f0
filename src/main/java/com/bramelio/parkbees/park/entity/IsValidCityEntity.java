/*
 * The answer to ParkingApi.checkValidCity. isValidCity is true only when valid equals 1, so 0 or
 * any other code counts as unsupported.
 */
package com.bramelio.parkbees.park.entity;

import com.synedex.core.model.BaseResponse;

import java.io.Serializable;

public class IsValidCityEntity extends BaseResponse implements Serializable {

    private int valid;// 0-不支持 1-支持

    public boolean isValidCity(){
        return valid == 1;
    }

    @Override
    public String toString() {
        return "IsValidCityEntity{" +
                "valid=" + valid +
                '}';
    }
}
