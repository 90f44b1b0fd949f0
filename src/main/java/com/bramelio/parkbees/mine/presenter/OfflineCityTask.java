/*
 * Builds the offline-map city list from the map SDK's hot-city and full-city lists, adding a
 * located-city entry at the top when one can be found. Each group's first record has a suffix
 * appended to its cityName so that a renderer can tell where each group starts. The presenter
 * requires its activity to be an OfflineMapActivity, because it reads the MKOfflineMap from that
 * activity in the constructor.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bramelio.parkbees.mine.ui.activity.OfflineMapActivity;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.db.DBPreferences;
import com.bramelio.parkbees.publics.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 离线地图Task
 */
public class OfflineCityTask  extends ListContract.ListPresenter<MKOLSearchRecord> {

    /**
     * 离线地图相关变量
     */
    private MKOfflineMap offlineMap = null;
    private SpUtils locationCache;

    public OfflineCityTask(Activity activity, ListContract.ListView listView, ListContract.ListNavigator listNavigator) {
        super(activity, listView, listNavigator);
        // If the activity is any other Activity type, this cast throws ClassCastException, so the
        // task cannot be created.
        offlineMap = ((OfflineMapActivity) activity).getOfflineMap();
        locationCache = new SpUtils(activity, "frist_location");
    }

    @Override
    public void onStart() {
        List<MKOLSearchRecord> result = new ArrayList<>();

        // the first record of each group carries a group marker in its name
        List<MKOLSearchRecord> hot = offlineMap.getHotCityList();
        if (hot != null && !hot.isEmpty()) {
            // The suffix is written into the record the SDK returned. For example, hot names
            // "CityA", "CityB" become "CityAhot", "CityB"; a null or empty list adds nothing.
            hot.get(0).cityName = hot.get(0).cityName.concat("hot");
            result.addAll(hot);
        }

        List<MKOLSearchRecord> all = offlineMap.getOfflineCityList();
        if (all != null && !all.isEmpty()) {
            all.get(0).cityName = all.get(0).cityName.concat("all");
            result.addAll(all);
        }

        // The located city is looked up only when a non-empty name is stored. searchCity returns
        // null unless there is exactly one match, and in that case no location row is added.
        String curCity = DBPreferences.getDefault(activity).getLocationCityName();
        MKOLSearchRecord location = null;
        if (!TextUtils.isEmpty(curCity)) {
            location = searchCity(curCity);
            if (location != null) {
                location.cityName = location.cityName.concat("location");
            }
        }

        if (location != null) {
            // Inserting at index 0 puts the "location"-suffixed record ahead of the hot group.
            result.add(0, location);
        }

        // This sends the same message code as OfflineUpdateTask, just before the list is shown.
        view.sendMessage(131075);
        view.showList(result);
    }

  /**
   * 搜索城市的离线地图
   * @param name
   */
  private MKOLSearchRecord searchCity(String name) {
    ArrayList<MKOLSearchRecord> records = offlineMap.searchCity(name);
    // A null result, no match, or two or more matches all produce null, so an ambiguous name
    // yields no location record.
    if (records != null && records.size() == 1) {
      return records.get(0);
    }
    return null;
  }
}
