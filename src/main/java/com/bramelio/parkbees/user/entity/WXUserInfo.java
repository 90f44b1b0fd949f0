/*
 * Holds a WX user profile. Its sex codes are the ints 1 and 2, unlike User's strings "0" and "1",
 * so the values must be mapped when copied across.
 */
package com.bramelio.parkbees.user.entity;

import com.synedex.core.model.BaseResponse;

import java.util.List;

public class WXUserInfo extends BaseResponse {

	/***用户唯一标识*/
	public String openid;
	public String nickname;
	/***普通用户性别，1为男性，2为女性*/
	public int sex;
	/***普通用户个人资料填写的省份*/
	public String province;
	/***普通用户个人资料填写的城市*/
	public String city;
	/***国家，如中国为CN*/
	public String country;
	/***用户头像，最后一个数值代表正方形头像大小（有0、46、64、96、132数值可选，0代表640*640正方形头像），用户没有头像时该项为空*/
	public String headimgurl;
	public List<String> privilege;
	/**当且仅当开发者帐号绑定到微信开放平台帐号下才会获取到*/
	public String unionid;

	public static int USER_SEX_MALE = 1;//男性
	public static int USER_SEX_FEMALE = 2;

}
