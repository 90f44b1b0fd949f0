/*
 * Holds an OAuth token reply, with every field, expires_in included, kept as a string.
 */
package com.bramelio.parkbees.user.entity;

import com.synedex.core.model.BaseResponse;

public class WXLoginEntity extends BaseResponse {

	public String access_token;
	public String expires_in;
	public String refresh_token;
	public String openid;
	public String scope;
	public String unionid;

}
