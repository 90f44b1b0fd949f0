// Stand-in for Baidu's location SDK: the device position comes from the baidu.location.* system properties, delivered on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public static BDLocation currentLocation() {
        String city = System.getProperty("baidu.location.city", "深圳市");
        String province = System.getProperty("baidu.location.province", "广东省");
        return new BDLocation(Integer.parseInt(System.getProperty("baidu.location.loctype", "61")),
                Double.parseDouble(System.getProperty("baidu.location.latitude", "22.54152")),
                Double.parseDouble(System.getProperty("baidu.location.longitude", "114.010659")),
                Float.parseFloat(System.getProperty("baidu.location.radius", "30")), 0f,
                city, System.getProperty("baidu.location.citycode", "340"), province,
                System.getProperty("baidu.location.address", province + city));
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /**
     * Gives only 0 or 1 here, whereas Baidu's client can also answer 6 for a request that comes
     * too soon after the last one.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
        return 0;
    }

    private void deliver() {
        BDLocation location = currentLocation();
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
