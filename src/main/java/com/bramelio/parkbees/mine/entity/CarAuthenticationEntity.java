/*
 * Response model with an int count and a reminder text each for the car code and the engine code.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

public class CarAuthenticationEntity extends BaseResponse{
    public int carcodenum;
    public String carcoderemind;
    public int enginecodenum;
    public String enginecoderemind;
}
