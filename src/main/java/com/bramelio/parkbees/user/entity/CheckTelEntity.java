/*
 * Holds the result of a phone-number check: phoneStatus takes one of the three REGISTER_STATUS
 * codes, telling whether the number is registered and whether a password was set.
 */
package com.bramelio.parkbees.user.entity;

import com.synedex.core.model.BaseResponse;

public class CheckTelEntity extends BaseResponse {
    /***账户不存在/手机号注册过但密码没有设置过*/
    public static final int REGISTER_STATUS_EXIST_NO_PASSWORD = 2;
    /***手机号没有注册过*/
    public static final int REGISTER_STATUS_EXIST_NONE = 3;
    /***手机号存在并设置过密码*/
    public static final int REGISTER_STATUS_EXIST = 1;
    /**
     * 1had register 2not pwd 3not exist
     */
    public int phoneStatus;
    public String userPhoneNum;


}
