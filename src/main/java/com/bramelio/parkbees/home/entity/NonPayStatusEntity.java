/*
 * Holds whether the parking lot supports non-inductive payment, plus the two flag values for
 * showing it.
 */
package com.bramelio.parkbees.home.entity;

import com.synedex.core.model.BaseResponse;

public class NonPayStatusEntity extends BaseResponse {
    //停车场是否支持非感应缴费            1：支持，0： 不支持
    public int nonpaystatus;

    //平台是否支持非感应缴费        1: 支持， 0： 不支持
    public static final int SHOW_NOPAY_INFO = 1;
    public static final int HIDE_NOPAY_INFO = 0;
}
