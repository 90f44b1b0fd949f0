// Stand-in for Baidu's offline map SDK: the download state of one city.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int UNDEFINED = 0;
    public static final int DOWNLOADING = 1;
    public static final int WAITING = 2;
    public static final int SUSPENDED = 3;
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    public int size;
    public int serversize;
    public int ratio;
    public int status;
    public boolean update;
}
