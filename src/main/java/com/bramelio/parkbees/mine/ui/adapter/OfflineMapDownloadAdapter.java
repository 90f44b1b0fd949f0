/*
 * Lists locally stored offline map cities. Each row is an OffLineMapDownloadView bound to one
 * MKOLUpdateElement. Button taps are sent back to the hosting OfflineMapActivity by cityID, so the
 * adapter's context has to be that activity.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.ui.activity.OfflineMapActivity;
import com.bramelio.parkbees.mine.ui.adapter.view.OffLineMapDownloadView;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * <离线地图下载列表适配器>
 */
public class OfflineMapDownloadAdapter extends BaseRecyclerAdapter<MKOLUpdateElement> {


    public OfflineMapDownloadAdapter(Activity context, List<MKOLUpdateElement> data) {
        super(context, data);
    }


    /**
     * Each bind sets the row's element and replaces its button listener, so taps refer to the
     * element currently shown.
     */
    @Override
    public void convert(ViewHolder holder, MKOLUpdateElement entity) {
        ((OffLineMapDownloadView) holder.getItemView()).setView(entity);
        ((OffLineMapDownloadView) holder.getItemView()).setOnClickButtonListener(new OffLineMapDownloadView.OnDownloadButtonListener() {
            @Override
            public void onStartClick(View view, MKOLUpdateElement updateElement) {

                // The action is chosen from the button's current label: the pause label pauses,
                // and the start or failure label starts; any other label does nothing. Labels are
                // compared against string resources, so changing those strings changes the
                // behavior.
                if(((TextView)view).getText().equals(context.getString(R.string.off_line_map_download_pause_bt))){
                    ((OfflineMapActivity) context).pauseDownload(updateElement.cityID);
                }else if(((TextView)view).getText().equals(context.getString(R.string.off_line_map_download_start_bt))
                        ||((TextView)view).getText().equals(context.getString(R.string.off_line_map_download_fail_bt))){
                    ((OfflineMapActivity) context).startDownload(updateElement.cityID);
                }
            }

            // Delete and update are passed straight to the activity by cityID.
            @Override
            public void onDeleteClick(View view, MKOLUpdateElement updateElement) {
                ((OfflineMapActivity) context).removeDownload(updateElement.cityID);
            }

            @Override
            public void onUpdateClick(View view, MKOLUpdateElement updateElement) {
                ((OfflineMapActivity) context).updateDownload(updateElement.cityID);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_offline_map_download_list;
    }

    /**
     * Supplies a row view built in code, which convert casts back to OffLineMapDownloadView.
     */
    @Override
    public View getCustomView() {
        return new OffLineMapDownloadView(context);
    }
}
