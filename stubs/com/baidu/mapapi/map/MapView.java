// Stand-in for Baidu's map SDK: a plain view with a Web-Mercator projection that lays out children, draws overlays, pans and turns taps into clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    /**
     * The options argument is ignored, while the Baidu SDK takes the initial map status and
     * controls from BaiduMapOptions.
     */
    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here, as is onPause, while the Baidu SDK resumes and pauses map rendering in these
     * calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
        removeAllViews();
    }

    private double scale() {
        return 256 * Math.pow(2, map.status.zoom);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    PointF toScreen(LatLng point) {
        LatLng centre = map.status.target;
        double s = scale();
        return new PointF((float) (getWidth() / 2.0 + (point.longitude - centre.longitude) / 360 * s),
                (float) (getHeight() / 2.0 + (mercator(centre.latitude) - mercator(point.latitude)) / (2 * Math.PI) * s));
    }

    LatLng fromScreen(float x, float y) {
        LatLng centre = map.status.target;
        double s = scale();
        double m = mercator(centre.latitude) - (y - getHeight() / 2.0) * 2 * Math.PI / s;
        return new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(m)) - Math.PI / 2),
                centre.longitude + (x - getWidth() / 2.0) * 360 / s);
    }

    float zoomToFit(LatLngBounds bounds, float current) {
        if (getWidth() == 0 || getHeight() == 0) {
            return current;
        }
        double lng = Math.max(bounds.northeast.longitude - bounds.southwest.longitude, 1e-6);
        double lat = Math.max(mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude), 1e-8);
        double fit = Math.min(getWidth() * 0.8 * 360 / (256 * lng), getHeight() * 0.8 * 2 * Math.PI / (256 * lat));
        return (float) Math.floor(Math.log(fit) / Math.log(2));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (child.getLayoutParams() instanceof MapViewLayoutParams) {
                MapViewLayoutParams lp = (MapViewLayoutParams) child.getLayoutParams();
                PointF p = lp.layoutMode == MapViewLayoutParams.ELayoutMode.mapMode && lp.position != null
                        ? toScreen(lp.position) : new PointF(w / 2f, h);
                child.layout((int) p.x - w / 2, (int) p.y - h, (int) p.x - w / 2 + w, (int) p.y);
            } else {
                child.layout(0, 0, r - l, b - t);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat background colour is painted under the overlays, with no map tiles, unlike
        // the Baidu SDK, which renders map imagery.
        canvas.drawColor(0xfff5f3f0);
        List<Overlay> overlays = new ArrayList<>(map.overlays);
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                for (int i = 1; i < line.points.size(); i++) {
                    PointF a = toScreen(line.points.get(i - 1)), b = toScreen(line.points.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, paint);
                }
            }
        }
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker && ((Marker) overlay).icon != null && ((Marker) overlay).icon.bitmap != null) {
                Marker marker = (Marker) overlay;
                PointF p = toScreen(marker.position);
                canvas.drawBitmap(marker.icon.bitmap, p.x - marker.icon.bitmap.getWidth() / 2f, p.y - marker.icon.bitmap.getHeight(), null);
            }
        }
        MyLocationData data = map.myLocationData;
        if (map.myLocationEnabled && data != null) {
            PointF p = toScreen(new LatLng(data.latitude, data.longitude));
            MyLocationConfiguration config = map.myLocationConfiguration;
            if (config != null && config.customMarker != null && config.customMarker.bitmap != null) {
                canvas.drawBitmap(config.customMarker.bitmap, p.x - config.customMarker.bitmap.getWidth() / 2f,
                        p.y - config.customMarker.bitmap.getHeight() / 2f, null);
            } else {
                paint.setColor(0xff3385ff);
                canvas.drawCircle(p.x, p.y, 12, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        // Only one-finger panning and taps are handled, so the pinch zoom, rotation and tilt
        // gestures of the Baidu SDK have no effect here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeStart(map.status);
                    }
                }
                if (dragging) {
                    LatLng target = fromScreen(getWidth() / 2f - (event.getX() - lastX), getHeight() / 2f - (event.getY() - lastY));
                    map.moveTo(target, map.status.zoom);
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChange(map.status);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (map.statusChangeListener != null) {
                        map.statusChangeListener.onMapStatusChangeFinish(map.status);
                    }
                } else {
                    click(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void click(float x, float y) {
        List<Overlay> overlays = new ArrayList<>(map.overlays);
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker && map.markerClickListener != null) {
                Marker marker = (Marker) overlays.get(i);
                PointF p = toScreen(marker.position);
                int w = marker.icon != null && marker.icon.bitmap != null ? marker.icon.bitmap.getWidth() : 40;
                int h = marker.icon != null && marker.icon.bitmap != null ? marker.icon.bitmap.getHeight() : 40;
                if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y
                        && map.markerClickListener.onMarkerClick(marker)) {
                    return;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }
}
