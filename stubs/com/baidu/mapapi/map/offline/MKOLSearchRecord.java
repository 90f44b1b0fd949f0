// Stand-in for Baidu's offline map SDK: a city of the offline catalogue.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
    public int size;
    public ArrayList<MKOLSearchRecord> childCities;

    public MKOLSearchRecord() {
    }

    MKOLSearchRecord(int cityID, String cityName, int size) {
        this.cityID = cityID;
        this.cityName = cityName;
        this.size = size;
    }
}
