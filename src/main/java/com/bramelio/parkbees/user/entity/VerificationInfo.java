/*
 * Carries a verification code request: action takes one of the four ACTION codes, naming what the
 * code sent to userPhoneNum is for, and usersafecode holds that code.
 */
package com.bramelio.parkbees.user.entity;

import com.synedex.core.model.BaseResponse;

public class VerificationInfo extends BaseResponse{

	/***获取验证码用于注册*/
	public static final String ACTION_REGISTER = "1";
	/***获取验证码用于忘记支付密码*/
	public static final String ACTION_FORGET = "2";
	/***获取验证码用于切换手机号码*/
	public static final String ACTION_SWITCH_PHONE = "3";
	/***获取验证码用于设置小蜂箱支付密码*/
	public static final String ACTION_SET_BOX_PAY_PASSWORD = "4";

	public String userPhoneNum;
	public String action;//1=注册，2=忘记支付密码，3=切换手机号码，4=设置小蜂箱支付密码
	public String usersafecode;//手机接收的验证码

}
