// Stand-in for Baidu's search SDK: a step of a route.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
    protected List<LatLng> wayPoints;

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
