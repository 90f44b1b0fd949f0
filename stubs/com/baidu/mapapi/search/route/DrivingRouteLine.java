// Stand-in for Baidu's route search: one driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {
    DrivingRouteLine(RouteNode starting, RouteNode terminal, List<DrivingStep> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
    }

    public static class DrivingStep extends RouteStep {
        DrivingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }
    }
}
