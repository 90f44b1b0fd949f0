/*
 * Describes one start-page entry: id, name, schedule and image path. The same type also wraps the
 * response, since data nests more entries of this type. Time strings are parsed to longs only on
 * request and compared with the device clock.
 */
package com.bramelio.parkbees.main.entity;

import android.text.TextUtils;

import com.bramelio.parkbees.publics.entity.AppletInfo;

import java.io.Serializable;
import java.util.List;

public class StartPageEntity  extends AppletInfo implements Serializable{

	public String id;
	public String name;
	public String starttime;
	public String endtime;
	public String url;              //跳转地址
	public String filepath;         //图片下载地址（原地址）
	public List<StartPageEntity> data;

	public StartPageEntity() {
	}

	public StartPageEntity(String id, String filepath, String name, String url) {
		this.id = id;
		this.name = name;
		this.url = url;
		this.filepath = filepath;
	}

	public long getStarttime(){
		// A null or empty string gives 0; non-numeric text makes Long.parseLong throw
		// NumberFormatException.
		return !TextUtils.isEmpty(starttime) ? Long.parseLong(starttime) : 0;
	}
	public long getEndtime(){
		return !TextUtils.isEmpty(endtime) ? Long.parseLong(endtime) : 0;
	}

	/** 判断当前时间是否在有效期内 */
	public boolean checkValid(long startTime, long endTime) {
		long currentTime = System.currentTimeMillis();
		// Both bounds are exclusive: with start 1000 and end 2000, a current time of exactly 1000
		// or 2000 is not valid.
		return currentTime > startTime && currentTime < endTime;
	}

	/** 判断是否过期 */
	public boolean isExpire(long endTime) {
		long currentTime = System.currentTimeMillis();
		// A current time equal to endTime does not yet count as expired.
		return currentTime > endTime;
	}

	@Override
	public String toString() {
		return "StartPageEntity{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", starttime=" + starttime +
				", endtime=" + endtime +
				", url='" + url + '\'' +
				", filepath='" + filepath + '\'' +
				", data=" + data +
				'}';
	}
}
