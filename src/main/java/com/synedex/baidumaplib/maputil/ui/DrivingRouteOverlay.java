/*
 * Turns a driving route into map overlay options: one polyline joining every step's way-points,
 * plus start and end markers when a subclass supplies icons. Callers set the route with setData
 * and then use OverlayManager.addToMap, which calls getOverlayOptions; with no route set, nothing
 * is drawn. Subclasses set the icons and line colour by overriding the getters, whose defaults
 * return null and 0.
 */
package com.synedex.baidumaplib.maputil.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线：起点、终点标记和路线折线
 */
public class DrivingRouteOverlay extends OverlayManager {
    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (routeLine == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> points = new ArrayList<>();
        if (routeLine.getAllStep() != null) {
            for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
                if (step.getWayPoints() == null) {
                    continue;
                }
                for (LatLng point : step.getWayPoints()) {
                    // Consecutive exact duplicates are dropped, so a point shared where one step
                    // ends and the next begins is kept once: steps [A,B] and [B,C] give [A,B,C].
                    if (points.isEmpty() || !same(points.get(points.size() - 1), point)) {
                        points.add(point);
                    }
                }
            }
        }
        // A line needs at least two distinct points; a route that collapses to one point gets
        // markers only.
        if (points.size() >= 2) {
            // A colour of 0 from getLineColor means unset and selects the semi-transparent blue
            // default, so a subclass cannot ask for colour 0.
            options.add(new PolylineOptions().points(points).width(10).color(getLineColor() != 0 ? getLineColor() : 0xAA0000FF).zIndex(0));
        }
        if (routeLine.getStarting() != null && getStartMarker() != null) {
            // Markers use zIndex 10 and so draw above the line at 0.
            options.add(new MarkerOptions().position(routeLine.getStarting().getLocation()).icon(getStartMarker()).zIndex(10));
        }
        if (routeLine.getTerminal() != null && getTerminalMarker() != null) {
            options.add(new MarkerOptions().position(routeLine.getTerminal().getLocation()).icon(getTerminalMarker()).zIndex(10));
        }
        return options;
    }

    private static boolean same(LatLng a, LatLng b) {
        return a.latitude == b.latitude && a.longitude == b.longitude;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public int getLineColor() {
        return 0;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
