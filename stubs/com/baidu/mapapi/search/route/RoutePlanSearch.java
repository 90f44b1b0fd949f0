// Stand-in for Baidu's route search: a two-leg driving route between the nodes asked for, delivered on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        if (option.from == null || option.to == null || option.from.location == null || option.to.location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            LatLng from = option.from.location, to = option.to.location;
            LatLng corner = new LatLng(from.latitude, to.longitude);
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(from, corner)));
            steps.add(new DrivingRouteLine.DrivingStep(Arrays.asList(corner, to)));
            result.routeLines = new ArrayList<>();
            result.routeLines.add(new DrivingRouteLine(new RouteNode(from), new RouteNode(to), steps));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
