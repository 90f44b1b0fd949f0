/*
 * Holds the pop-up check response; isPop() returns true only when the raw value is exactly 1.
 */
package com.bramelio.parkbees.main.entity;

import com.synedex.core.model.BaseResponse;

public class CheckIsPopEntity extends BaseResponse{

    private int isPop;

    public boolean isPop(){
        return isPop == 1;
    }
}
