// Stand-in for Baidu's map SDK: map state (centre, zoom, overlays, user position) behind a MapView, callbacks on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapView mapView;
    final List<Overlay> overlays = new ArrayList<>();
    MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    float maxZoom = 21, minZoom = 3;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    OnMarkerClickListener markerClickListener;
    OnMapStatusChangeListener statusChangeListener;
    OnMapTouchListener touchListener;
    OnMapClickListener mapClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /**
     * The stub ignores this, whereas Baidu's map shows or hides 3D buildings.
     */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        mapView.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.invalidate();
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, clampZoom(status.zoom));
    }

    /**
     * The stub treats this like animateMapStatus and applies the change later on the main thread,
     * whereas Baidu's setMapStatus moves the map at once without animation.
     */
    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    /**
     * The stub does not animate: it sets the new status in one step and tells the listener start,
     * change and finish once each, whereas Baidu's map animates and reports changes along the way.
     */
    public void animateMapStatus(final MapStatusUpdate update) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                MapStatus from = status;
                moveTo(target(update), zoom(update));
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(from);
                    statusChangeListener.onMapStatusChange(status);
                    statusChangeListener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    void moveTo(LatLng target, float zoom) {
        status = new MapStatus(target, clampZoom(zoom));
        mapView.requestLayout();
        mapView.invalidate();
    }

    private LatLng target(MapStatusUpdate update) {
        if (update.bounds != null) {
            return update.bounds.getCenter();
        }
        return update.target != null ? update.target : status.target;
    }

    private float zoom(MapStatusUpdate update) {
        if (update.bounds != null) {
            return mapView.zoomToFit(update.bounds, status.zoom);
        }
        return update.zoom >= 0 ? update.zoom : status.zoom;
    }

    private float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create(this);
        overlay.map = this;
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        mapView.invalidate();
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        mapView.invalidate();
    }

    /**
     * The stub ignores this, whereas Baidu's map hides the shown info window.
     */
    public void hideInfoWindow() {
    }
}
