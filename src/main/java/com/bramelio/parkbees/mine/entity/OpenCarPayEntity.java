/*
 * Serializable response holding an open status, an open URL and JSON request data for a car
 * payment.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

import java.io.Serializable;

public class OpenCarPayEntity extends BaseResponse implements Serializable{
    /**
     * OPEN_CAR_PAY_OK and CLOSE_CAR_PAY share the value 1, so a status of 1 matches both
     * constants.
     */
    public static final int OPEN_CAR_PAY_OK = 1;
    public static final int CLOSE_CAR_PAY = 1;
    public static final int OPEN_CAR_PAY_URL = 2;
    public static final int OPEN_CAR_PAY_IS_GREY_LIST = 3;
    public int openstatus;
    public String openurl;
    public String jsonRequestData;
}
