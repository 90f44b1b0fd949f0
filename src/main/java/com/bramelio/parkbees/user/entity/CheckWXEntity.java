/*
 * Holds the result of a WX binding check, carrying the member id, both nicknames, the phone number
 * and the push setting.
 */
package com.bramelio.parkbees.user.entity;

import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

public class CheckWXEntity extends BaseResponse {
	/**有效原始会员*/
	public String mebid;
	/**微信用户昵称*/
	public String wxnickname;
	public int bindstatus;
	public String userPhoneNum;
	public String nickname;
	/**1：打开；2：关闭*/
	@SerializedName("pushnotify")
	public int pushNotify = 1;

	
	/**
	 * True only when bindstatus is 1; any other code reads as unbound.
	 */
	public boolean isBindstatus(){
		return bindstatus == 1;
	}

}
