// Stand-in for Baidu's map SDK: a point of interest on the map.
package com.baidu.mapapi.map;

public class MapPoi {
}
