/*
 * Binds each saved parking lot to an item_favorite_list row showing its name and address. A tap
 * opens the lot's detail screen with a SearchResultEntity built from the row data. A long press
 * shows a one-item dialog; choosing that item hands the lot id to the OnDeleteListener, which is
 * left to remove it.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.CollectionParkEntity;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.park.ui.activity.ParkingLotDetailActivity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 收藏停车场适配器
 */
public class CollectionParkAdapter extends BaseRecyclerAdapter<CollectionParkEntity> {

    @Override
    public int getLayoutId() {
        return R.layout.item_favorite_list;
    }
    private CollectionParkAdapter.OnDeleteListener deleteListener;

    public void setDeleteListener(CollectionParkAdapter.OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public CollectionParkAdapter(Activity activity, List<CollectionParkEntity> datas) {
        super(activity, datas);
    }

    @Override
    public void convert(ViewHolder holder, final CollectionParkEntity data) {
        holder.setText(R.id.tv_park_name, data.ploname);
        holder.setText(R.id.tv_park_address,data.address);
        // Returning true consumes the long press, so the click listener on the same root does not
        // also open the detail screen.
        holder.getView(R.id.rl_root).setOnLongClickListener(v -> {
            //弹出删除列表
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setItems(new String[]{context.getString(R.string.is_del)}, (dialog1, which) -> {
                        // Without a listener, choosing the item does nothing; the dialog only
                        // reports the id and never removes the row itself.
                        if (deleteListener != null) {
                            deleteListener.onDelete(data.id);
                        }
                    }).create();
            dialog.show();
            return true;
        });

        holder.getView(R.id.rl_root).setOnClickListener(v -> openParkDetail(data));
    }

    /**
     * 打开停车场详情
     */
    private void openParkDetail(CollectionParkEntity data) {
        // The detail screen takes a SearchResultEntity, so the favorite's fields are copied into
        // one. The coordinates are turned into strings with String.valueOf.
        Intent intent = new Intent(context, ParkingLotDetailActivity.class);
        SearchResultEntity result = new SearchResultEntity();
        result.id =data.id;
        result.ploname = data.ploname;
        result.address = data.address;
        result.longitude = String.valueOf(data.getLongitude());
        result.latitude = String.valueOf(data.getLatitude());
        result.reformstatus = data.getReformStatus();
        intent.putExtra("extra_parking_data", result);//停车场收藏
        // Tells the detail screen the lot is already a favorite. REORDER_TO_FRONT brings a running
        // detail activity forward instead of starting another.
        intent.putExtra("extra_is_favorite", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public interface OnDeleteListener {
        void onDelete(String id);
    }
}
