/*
 * Models a user profile as returned by the server, with Gson mapping JSON keys such as bfcount,
 * carbrand and pushnotify onto renamed fields. Status codes issetpwd, isbindwx and pushNotify are
 * ints where 1 means yes, read through boolean helpers; their defaults of 2, 2 and 1 remain when a
 * key is absent. Money strings go through DensityUtils.formatMoney, falling back to "0.00" when
 * empty. The car number and brand lists are joined into comma-separated text.
 */
package com.bramelio.parkbees.user.entity;

import android.content.Context;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.synedex.core.model.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User extends BaseResponse implements Serializable{
	public String userPhoneNum;
	public String userPwd;
	public String nickname;//昵称
	/*****男*/
	public static String USER_SEX_MALE = "0";
	/***女*/
	public static String USER_SEX_FEMALE = "1";
	/***可能没有返回（保留字段）*/
	public String sex;//0男；1女
	public String birth;//出生日期
	public String balance;//账户金额	string
	public int msgcount;//消息数	integer
	@SerializedName("bfcount")
	public int fvCount;//bfCount
	public List<String> carNum = new ArrayList<String>();
	public int issetpwd = 2;//1had setting 2had not setting
	public int isbindwx = 2;//1had binding 2had not binding
	public String wxnickname;//微信用户昵称
	@SerializedName("carbrand")
	public List<String> carBrandList = new ArrayList<>();
	
	public User() {
		super();
	}
	
	public User(String userPhoneNum, String userPwd) {
		super();
		this.userPhoneNum = userPhoneNum;
		this.userPwd = userPwd;
	}
	
	/***
	 * 根据服务器返回的字段返回字符的<code>sex</code>
	 * @param context  上下文环境
	 * @return 例如：sex为0转换为“男”
	 */
	public String getSexString(Context context){
		// The constant is the receiver of equals, so a null sex falls through to the null return
		// instead of throwing.
		if(USER_SEX_FEMALE.equals(sex)){
			return context.getString(R.string.person_info_sex_female);
		}else if(USER_SEX_MALE.equals(sex)){
			return context.getString(R.string.person_info_sex_male);
		}else{
			// Null is returned for a missing or unknown code, so callers must handle it.
			return null;
		}
	}

	public String getBalance() {
		// A non-numeric balance makes parseDouble throw NumberFormatException.
		if(!TextUtils.isEmpty(balance)){
			return DensityUtils.formatMoney(Double.parseDouble(balance));
		}else{
			return "0.00";
		}
	}
	
	/***获取个数*/
	public int getCarNumCount(){
		return carNum.size();
	}

	/***用户是否设置密码*/
	public boolean isSetPwd(){
		return issetpwd == 1;
	}

	/***判断是否绑定微信*/
	public boolean isBindWX(){
		return isbindwx == 1;
	}

	/***把<code>carNum</code>用逗号拼接成一个字符串*/
	public String getCarNumListString(){
		String carNumListString = "";
		if(carNum != null && carNum.size() > 0){
			for(int i = 0; i < carNum.size(); i++){
				// Leading empty elements are skipped because the result is still empty, but later
				// ones leave an empty slot, e.g. ["", "A", "", "B"] gives "A,,B".
				if(TextUtils.isEmpty(carNumListString)){
					carNumListString = carNum.get(i);
				}else{
					carNumListString = carNumListString + "," + carNum.get(i);
				}
			}
		}
		return carNumListString;
		
	}
	/**
	 * Joins carBrandList with the same rule as getCarNumListString.
	 */
	public String getCarBrandListString(){
		String carBrandString = "";
		if(carBrandList != null && carBrandList.size() > 0){
			for(int i = 0; i < carBrandList.size(); i++){
				if(TextUtils.isEmpty(carBrandString)){
					carBrandString = carBrandList.get(i);
				}else{
					carBrandString = carBrandString + "," + carBrandList.get(i);
				}
			}
		}
		return carBrandString;

	}
	/**
	 * Set only through setMoneyAmount; getMoneyAmount returns it formatted, or "0.00" when empty.
	 */
	private String moneyAmount;
	public void setMoneyAmount(String moneyAmount){
		this.moneyAmount = moneyAmount;
	}

	public int couponAmount;
	public int monCardAmount;
	public String getMoneyAmount(){
		if(!TextUtils.isEmpty(moneyAmount))
			return DensityUtils.formatMoney(Double.parseDouble(moneyAmount));
		else return "0.00";
	}

	/***1：打开；2：关闭*/
	@SerializedName("pushnotify")
	public int pushNotify = 1;

	/***是否接受停蜂推送*/
	public boolean isOpenBeePush(){
		return pushNotify == 1;
	}
}
