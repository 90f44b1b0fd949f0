/*
 * A city record from the city-list response. A top-level object also carries citylist, which
 * getCityIdByName searches.
 */
package com.bramelio.parkbees.park.entity;

import android.text.TextUtils;

import com.synedex.core.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 选择城市
 */
public class SelectCityEntity extends BaseResponse implements Serializable {

    public String cityid; //城市id
    public String citycode;//城市编码
    public String citycodebd;//城市百度编码
    public String cityname;//城市名字

    public List<SelectCityEntity> citylist; //城市列表

    public String getCityNameClearSuffix(){
        // Removes every occurrence of 市, not only a trailing one, so "北京市" gives "北京". A null or
        // empty name gives "".
        return !TextUtils.isEmpty(cityname) ? cityname.replace("市","") : "";
    }

    public String getCityIdByName(String cityName){
        if(citylist != null && citylist.size() > 0){
            for(int i = 0;i < citylist.size();i++){
                // Returns the id of the first entry whose name contains the argument, so a short
                // or empty argument can match an earlier city. It returns "" when there is no
                // match or no list.
                if(citylist.get(i).cityname.contains(cityName)){
                    return citylist.get(i).cityid;
                }
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "SelectCityEntity{" +
                "cityid='" + cityid + '\'' +
                ", citycode='" + citycode + '\'' +
                ", citycodebd='" + citycodebd + '\'' +
                ", cityname='" + cityname + '\'' +
                ", citylist=" + citylist +
                '}';
    }
}
