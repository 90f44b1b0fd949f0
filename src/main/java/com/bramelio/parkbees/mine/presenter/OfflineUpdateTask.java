/*
 * Shows the offline-map update entries from the MKOfflineMap owned by the hosting
 * OfflineMapActivity, in reverse of the order the SDK returns them.
 */
package com.bramelio.parkbees.mine.presenter;

import android.app.Activity;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bramelio.parkbees.mine.ui.activity.OfflineMapActivity;
import com.bramelio.parkbees.publics.contract.ListContract;

import java.util.Collections;
import java.util.List;

/**
 * @description: 离线地图Task
 */
public class OfflineUpdateTask extends ListContract.ListPresenter<MKOLUpdateElement> {

  /**
   * 离线地图相关变量
   */
  private MKOfflineMap offlineMap = null;

  public OfflineUpdateTask(Activity activity, ListContract.ListView listView, ListContract.ListNavigator listNavigator) {
    super(activity, listView, listNavigator);
    offlineMap = ((OfflineMapActivity) activity).getOfflineMap();
  }

  @Override
  public void onStart() {
    List<MKOLUpdateElement> data = offlineMap.getAllUpdateInfo();
    view.sendMessage(131075);
    // Collections.reverse reorders the list the SDK returned in place. A null or empty list is
    // passed to showList unchanged.
    if (data != null && data.size() > 0) {
      Collections.reverse(data);
    }
    view.showList(data);
  }
}
