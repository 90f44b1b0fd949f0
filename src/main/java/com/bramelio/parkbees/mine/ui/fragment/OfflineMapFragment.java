/*
 * Lists offline map cities in an expandable list and starts a download when a city is tapped.
 * initParams takes the MKOfflineMap from the hosting activity, which is cast to
 * OfflineMapActivity, and builds the adapter and OfflineCityTask presenter from it. A group with
 * no child cities acts as a single city and downloads on tap, while a group with children expands
 * and flips its arrow icon. Before each new list is shown the adapter's update elements are
 * refreshed, so the click handlers check status against current download data.
 */
package com.bramelio.parkbees.mine.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.presenter.OfflineCityTask;
import com.bramelio.parkbees.mine.ui.activity.OfflineMapActivity;
import com.bramelio.parkbees.mine.ui.adapter.OfflineMapAdapter;
import com.bramelio.parkbees.publics.base.BaseListFragment;
import com.bramelio.parkbees.publics.contract.ListContract;
import com.bramelio.parkbees.publics.model.PhoneBindPresenterStub;

import java.util.List;

import urils.ecaray.com.ecarutils.Utils.ToastUtils;

public class OfflineMapFragment extends BaseListFragment<OfflineCityTask> implements ListContract.ListView {

    private MKOfflineMap mOffline = null;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells BaseListFragment to use its expandable list for this fragment.
        isExpandable = true;
    }

    @Override
    public void initViews(View rootView) {
        initExpandableListView(rootView);
        if (expandableListView != null) {
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    MKOLSearchRecord item = (MKOLSearchRecord) parent
                            .getItemAtPosition(groupPosition);
                    // A null or empty childCities list means the group row is itself a
                    // downloadable city.
                    if (item.childCities == null || item.childCities.size() <= 0) {
                        // The update map is keyed by city id: an entry with status 4 shows
                        // off_line_map_download_tip instead of downloading, and a city with no
                        // entry or any other status starts a download.
                        if (((OfflineMapAdapter) expandableAdapter)
                                .getUpdateElements().get(item.cityID) != null
                                && ((OfflineMapAdapter) expandableAdapter)
                                .getUpdateElements()
                                .get(Integer.valueOf(item.cityID)).status == 4) {
                            ToastUtils.show(activity, R.string.off_line_map_download_tip);
                        } else {
                            ((OfflineMapActivity) activity).startDownload(item.cityID);
                            // Redraws the rows so the city just queued shows its new state.
                            expandableAdapter.notifyDataSetChanged();
                        }
                        // Returning true consumes the click, so a single-city row never tries to
                        // expand.
                        return true;
                    } else {
                        ImageView iv_arrow = (ImageView) v.findViewById(R.id.iv_arrow);
                        // The arrow's current drawable is compared by constant state with
                        // public_down_icon to tell which icon is showing, and is swapped to the
                        // other one.
                        if (iv_arrow.getDrawable().getCurrent()
                                .getConstantState()
                                .equals(activity.getResources()
                                        .getDrawable(
                                                R.drawable.public_down_icon)
                                        .getConstantState())) { // 目前向下，变成向上
                            iv_arrow.setImageResource(R.drawable.public_up_icon);
                        } else {
                            iv_arrow.setImageResource(R.drawable.public_down_icon);
                        }
                        // Returning false lets the list expand or collapse the group as usual.
                        return false;
                    }
                }
            });
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    MKOLSearchRecord group = (MKOLSearchRecord) parent
                            .getItemAtPosition(groupPosition);
                    // The child city is taken from the group's childCities at the tapped index,
                    // then checked with the same status-4 rule as single-city groups.
                    MKOLSearchRecord item = group.childCities.get(childPosition);
                    if (((OfflineMapAdapter) expandableAdapter)
                            .getUpdateElements().get(item.cityID) != null
                            && ((OfflineMapAdapter) expandableAdapter)
                            .getUpdateElements()
                            .get(Integer.valueOf(item.cityID)).status == 4) {
                        ToastUtils.show(activity, R.string.off_line_map_download_tip);
                    } else {
                        ((OfflineMapActivity) activity).startDownload(item.cityID);
                        expandableAdapter.notifyDataSetChanged();
                    }
                    return false;
                }
            });
            // The default group indicator is removed because each row draws its own arrow.
            expandableListView.setGroupIndicator(null);
        }
    }

    @Override
    public void initParams() {
        mOffline = ((OfflineMapActivity) activity).getOfflineMap();
        expandableAdapter = new OfflineMapAdapter(activity, null, mOffline);
        presenter = new OfflineCityTask(activity, this, new PhoneBindPresenterStub());
    }

    @Override
    public void showList(List data) {
        ((OfflineMapAdapter) expandableAdapter).refreshUpdateElements();
        super.showList(data);
    }

    @Override
    public void initData() {
        refreshData();
    }
}
