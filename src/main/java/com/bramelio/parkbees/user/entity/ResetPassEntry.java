/*
 * Carries a password reset request made of a phone number, the new password and an optional
 * security code, filled through its constructors.
 */
package com.bramelio.parkbees.user.entity;

import com.synedex.core.model.BaseResponse;

import java.io.Serializable;

public class ResetPassEntry extends BaseResponse implements Serializable{

	public String userPhoneNum;
	public String newPassWord;
	public String securitycode;
	
	public ResetPassEntry(){
		super();
	}

	/**
	 * The userid argument is stored as userPhoneNum, and securitycode stays null in this form.
	 */
	public ResetPassEntry(String userid, String npwd) {
		super();
		this.userPhoneNum = userid;
		this.newPassWord = npwd;
	}

	public ResetPassEntry(String userid, String npwd, String securitycode) {
		super();
		this.userPhoneNum = userid;
		this.newPassWord = npwd;
		this.securitycode = securitycode;
	}
}
