/*
 * Extends User with registration results: activity join flags and message, a security code, a
 * captcha image link and registration gifts. The int flags isHigherMeb and isChangePassword are
 * read through same-named boolean helpers where 1 means true.
 */
package com.bramelio.parkbees.user.entity;

public class RegisterEntity extends User {
	public String isjoinact;// 是否自动参加活动，返回“是”的，则跳转到参加成功界面
	public String joinactsuccess;//参加活动成功，返回成功的文字提示

	public int isHigherMeb;//0=过低，1=正常
	public boolean isHigherMeb(){
		return isHigherMeb == 1;
	}
	public String securitycode;//验证码
	public int isChangePassword;
	public boolean isChangePassword(){
		return isChangePassword == 1;
	}
	public String imgurl;//随机验证码图片链接
	public String giftcoupons;//注册赠送的优惠券，返回空时则没抽到
	public int giftcash;//注册赠送的现金


	public RegisterEntity() {
		super();
	}

	public RegisterEntity(String userPhoneNum, String userPwd,
                          String securitycode) {
		// Phone number and password are stored in User's fields; only the security code is kept on
		// this class.
		super(userPhoneNum, userPwd);
		this.securitycode = securitycode;
	}
	
	

}
