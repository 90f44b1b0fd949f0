/*
 * Feeds a two-level expandable list of offline map regions from the map SDK's search records.
 * Groups are the top-level records and children are their childCities. A group whose cityName
 * contains a tag word gets a section header, and that word is removed from the displayed name.
 * Download state for each city comes from updateElements, a cache keyed by cityID that
 * refreshUpdateElements rebuilds from the MKOfflineMap. Rows show new state only after that
 * refresh and a rebind.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseExpandableAdapter;
import com.bramelio.parkbees.publics.utils.DensityUtils;
import com.bramelio.parkbees.publics.utils.ExpandViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * <离线地图列表适配器>
 */
public class OfflineMapAdapter extends BaseExpandableAdapter<MKOLSearchRecord> {

    /**
     * Marker words embedded in a group's cityName. convertGroup checks them in the order location,
     * hot, all, and only the first match is used.
     */
    public static final String TAG_LOCATION = "location";
    public static final String TAG_HOT = "hot";
    public static final String TAG_ALL = "all";
    /**
     * Keyed by cityID; a city with no entry is shown as not downloaded.
     */
    private HashMap<Integer, MKOLUpdateElement> updateElements = new HashMap<>();
    private MKOfflineMap offlineMap;


    public OfflineMapAdapter(Activity context, List<MKOLSearchRecord> data, MKOfflineMap map) {
        super(context, data);
        this.offlineMap = map;
    }

    @Override
    public int getChildLayout() {
        return R.layout.item_offline_map_children_list;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // A group with no child list counts as having 0 children.
        List<MKOLSearchRecord> childCities = data.get(groupPosition).childCities;
        return childCities == null ? 0 : childCities.size();
    }

    public MKOLSearchRecord getChild2(int groupPosition, int childPosition) {
        // Indexes into the group's childCities; valid positions run from 0 to
        // getChildCount(groupPosition) - 1.
        MKOLSearchRecord entity = data.get(groupPosition).childCities.get(childPosition);
        return entity;
    }

    @Override
    public MKOLSearchRecord getChildItem(int groupPosition, int childPosition) {
        return getChild2(groupPosition, childPosition);
    }

    @Override
    public void bindChild(ExpandViewHolder holder, MKOLSearchRecord childObject, int groupPosition) {
        MKOLSearchRecord record = (MKOLSearchRecord) childObject;
        convertChild(holder, record, groupPosition);
    }

    @Override
    public int getGroupLayout() {
        return R.layout.item_offline_map_group_list;
    }

    @Override
    public void bindGroup(ExpandViewHolder holder, MKOLSearchRecord groupObject) {
        MKOLSearchRecord record = (MKOLSearchRecord) groupObject;
        convertGroup(holder, record);
    }

    public void convertGroup(ExpandViewHolder holder, MKOLSearchRecord record) {
        TextView tv_top = (TextView) holder.getView(R.id.tv_top);
        TextView tv_city_name = (TextView) holder.getView(R.id.tv_city_name);
        // Example: cityName "hotShanghai" shows the hot header and the name "Shanghai". replace
        // removes every occurrence of the tag, not only a leading one.
        if (record.cityName.contains(TAG_LOCATION)) {
            tv_top.setVisibility(View.VISIBLE);
            tv_top.setText(context.getString(R.string.off_line_map_list_location));
            tv_city_name.setText(record.cityName.replace(TAG_LOCATION, ""));
        } else if (record.cityName.contains(TAG_HOT)) {
            tv_top.setVisibility(View.VISIBLE);
            tv_top.setText(context.getString(R.string.off_line_map_list_hot));
            tv_city_name.setText(record.cityName.replace(TAG_HOT, ""));
        } else if (record.cityName.contains(TAG_ALL)) {
            tv_top.setVisibility(View.VISIBLE);
            tv_top.setText(context.getString(R.string.off_line_map_list_all));
            tv_city_name.setText(record.cityName.replace(TAG_ALL, ""));
        } else {
            // Plain groups hide the header so a recycled row does not keep one from an earlier
            // bind.
            tv_top.setVisibility(View.GONE);
            tv_city_name.setText(record.cityName);
        }
        ImageView arrowImage = (ImageView) holder.getView(R.id.iv_arrow);
        TextView tv_size = (TextView) holder.getView(R.id.tv_size);
        ImageView downloadImage = (ImageView) holder.getView(R.id.iv_download);
        TextView tv_status = (TextView) holder.getView(R.id.tv_status);

        // Groups that have children show an arrow in place of size and status. A group with no
        // children is shown like a downloadable city.
        if (record.childCities != null && record.childCities.size() > 0) {
            arrowImage.setVisibility(View.VISIBLE);
            tv_size.setVisibility(View.GONE);
            downloadImage.setVisibility(View.GONE);
            tv_status.setVisibility(View.GONE);
        } else {
            arrowImage.setVisibility(View.GONE);
            tv_size.setVisibility(View.VISIBLE);
            downloadImage.setVisibility(View.VISIBLE);
            tv_size.setText(DensityUtils.formatSize(record.size));
            // Status is looked up in the cached update map by the record's cityID.
            updateDownloadStatus(record.cityID, downloadImage, tv_status);
        }
    }

    /**
     * Child rows show size, name and download status, with no header or arrow handling.
     */
    public void convertChild(ExpandViewHolder holder, MKOLSearchRecord record, int groupPosition) {
        holder.setText(R.id.tv_size, DensityUtils.formatSize(record.size));
        holder.setText(R.id.tv_city_name, record.cityName);
        ImageView downloadImage = (ImageView) holder.getView(R.id.iv_download);
        TextView tv_status = (TextView) holder.getView(R.id.tv_status);
        updateDownloadStatus(record.cityID, downloadImage, tv_status);
    }


    /**
     * Downloading, waiting and finished each show a status label with the icon_download image. Any
     * other status, or no entry for the city, hides the label and shows icon_un_download.
     */
    private void updateDownloadStatus(int cityId, ImageView downloadImage, TextView tv_status) {
        if (updateElements.get(cityId) != null) {
            if (updateElements.get(cityId).status == MKOLUpdateElement.DOWNLOADING) {
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText(R.string.off_line_map_download_ing);
                downloadImage.setImageResource(R.drawable.icon_download);
            } else if (updateElements.get(cityId).status == MKOLUpdateElement.WAITING) {
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText(R.string.off_line_map_download_wait);
                downloadImage.setImageResource(R.drawable.icon_download);
            } else if (updateElements.get(cityId).status == MKOLUpdateElement.FINISHED) {
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText(R.string.off_line_map_download_done);
                downloadImage.setImageResource(R.drawable.icon_download);
            } else {
                tv_status.setVisibility(View.GONE);
                downloadImage.setImageResource(R.drawable.icon_un_download);
            }
        } else {
            tv_status.setVisibility(View.GONE);
            downloadImage.setImageResource(R.drawable.icon_un_download);
        }
    }

    /**
     * Returns the live map rather than a copy, so changes the caller makes show up in later binds.
     */
    public HashMap<Integer, MKOLUpdateElement> getUpdateElements() {
        return updateElements;
    }

    public void refreshUpdateElements() {
        // Cleared first so cities that no longer appear in the SDK's list lose their old status.
        updateElements.clear();
        List<MKOLUpdateElement> localMapList = offlineMap.getAllUpdateInfo();
        // A null list leaves the map empty, so every city shows as not downloaded.
        if (localMapList != null) {
            for (int i = 0; i < localMapList.size(); i++) {
                MKOLUpdateElement element = localMapList.get(i);
                // A later element with the same cityID replaces an earlier one.
                updateElements.put(element.cityID, element);
            }
        }
    }
}
