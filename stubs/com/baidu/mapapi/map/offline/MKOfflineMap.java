// Stand-in for Baidu's offline map SDK: a small city catalogue and downloads that progress on the main thread, shared by all instances.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;

    /**
     * Every list and search answer comes from this fixed table of ten cities, and getHotCityList
     * returns its first four.
     */
    private static final Object[][] CITIES = {
            {340, "深圳市", 42_000_000}, {131, "北京市", 61_000_000}, {289, "上海市", 55_000_000},
            {257, "广州市", 48_000_000}, {179, "杭州市", 39_000_000}, {75, "成都市", 41_000_000},
            {218, "武汉市", 36_000_000}, {315, "南京市", 33_000_000}, {132, "重庆市", 45_000_000},
            {332, "天津市", 30_000_000}};
    /**
     * Download state lives only in memory and is lost when the process ends, whereas the Baidu SDK
     * keeps downloaded city maps in storage.
     */
    private static final Map<Integer, MKOLUpdateElement> local = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private static ArrayList<MKOLSearchRecord> records(int count) {
        ArrayList<MKOLSearchRecord> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new MKOLSearchRecord((Integer) CITIES[i][0], (String) CITIES[i][1], (Integer) CITIES[i][2]));
        }
        return list;
    }

    public ArrayList<MKOLSearchRecord> getHotCityList() {
        return records(4);
    }

    public ArrayList<MKOLSearchRecord> getOfflineCityList() {
        return records(CITIES.length);
    }

    public ArrayList<MKOLSearchRecord> searchCity(String name) {
        ArrayList<MKOLSearchRecord> found = new ArrayList<>();
        for (MKOLSearchRecord record : getOfflineCityList()) {
            if (name != null && record.cityName.replace("市", "").equals(name.replace("市", ""))) {
                found.add(record);
            }
        }
        return found;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        synchronized (local) {
            return new ArrayList<>(local.values());
        }
    }

    public MKOLUpdateElement getUpdateInfo(int cityID) {
        synchronized (local) {
            return local.get(cityID);
        }
    }

    public boolean start(int cityID) {
        MKOLSearchRecord record = null;
        for (MKOLSearchRecord r : getOfflineCityList()) {
            if (r.cityID == cityID) {
                record = r;
            }
        }
        if (record == null) {
            return false;
        }
        MKOLUpdateElement element;
        synchronized (local) {
            element = local.get(cityID);
            if (element == null) {
                element = new MKOLUpdateElement();
                element.cityID = cityID;
                element.cityName = record.cityName;
                element.serversize = record.size;
                local.put(cityID, element);
            }
        }
        if (element.status == MKOLUpdateElement.FINISHED && !element.update) {
            return true;
        }
        element.status = MKOLUpdateElement.DOWNLOADING;
        element.update = false;
        step(element);
        return true;
    }

    /**
     * No map data is fetched. Progress rises by 25 percent every 200 ms, so a city reaches 100
     * after four steps, about 800 ms. The Baidu SDK downloads real data.
     */
    private void step(final MKOLUpdateElement element) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (element.status != MKOLUpdateElement.DOWNLOADING) {
                    return;
                }
                element.ratio = Math.min(100, element.ratio + 25);
                element.size = (int) ((long) element.serversize * element.ratio / 100);
                if (element.ratio == 100) {
                    element.status = MKOLUpdateElement.FINISHED;
                } else {
                    step(element);
                }
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, element.cityID);
                }
            }
        }, 200);
    }

    public boolean pause(int cityID) {
        MKOLUpdateElement element = getUpdateInfo(cityID);
        if (element == null || element.status != MKOLUpdateElement.DOWNLOADING) {
            return false;
        }
        element.status = MKOLUpdateElement.SUSPENDED;
        return true;
    }

    public boolean update(int cityID) {
        MKOLUpdateElement element = getUpdateInfo(cityID);
        if (element == null) {
            return false;
        }
        element.ratio = 0;
        element.size = 0;
        element.update = true;
        return start(cityID);
    }

    public boolean remove(int cityID) {
        synchronized (local) {
            MKOLUpdateElement element = local.remove(cityID);
            if (element != null) {
                element.status = MKOLUpdateElement.UNDEFINED;
            }
            return element != null;
        }
    }
}
