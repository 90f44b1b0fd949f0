/*
 * Binds a grid of image paths for a photo picker. In multi-select mode each tap toggles the path
 * in a static selection list, after first asking the listener whether the change is allowed. In
 * single-select mode each tap replaces the selection with the tapped path. After every tap the
 * listener is told the new count.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.ui.view.avi.AVLoadingIndicatorView;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.LinkedList;
import java.util.List;

public class PhotoSelectorAdapter extends BaseRecyclerAdapter<String> {


    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    private PhotoSelectListener listener;

    private boolean multiSelect;
    /**
     * Static, so one selection list is shared by every adapter instance and outlives each of them.
     */
    public static List<String> selectedPhotos = new LinkedList<>();

    public PhotoSelectorAdapter(Activity activity, List<String> dataList, boolean multiSelect) {
        super(activity, dataList);
        this.multiSelect = multiSelect;
    }

    public static List<String> getSelectedPhotos() {
        return selectedPhotos;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_photo_selector;
    }

    @Override
    public void convert(ViewHolder holder, final String path) {
        holder.setImageResource(R.id.id_item_image, R.color.grey_light_2);
        ImageView ivSelect = (ImageView) holder.getView(R.id.id_item_select);
        ImageView ivImage = (ImageView) holder.getView( R.id.id_item_image);
        // In single-select mode no selection indicator is shown at all.
        if (!multiSelect) {
            ivSelect.setVisibility(View.GONE);
        } else {

            if (selectedPhotos.contains(path)) {
                ivSelect.setImageResource(R.drawable.mine_wallet_saveway_selected);
            } else {
                // Resource 0 clears the indicator image for a path that is not selected.
                ivSelect.setImageResource(0);
            }

            // Selected photos also get a color filter over the image, which marks them beyond the
            // check icon.
            if (selectedPhotos.contains(path)) {
                ivSelect.setImageResource(R.drawable.mine_wallet_saveway_selected);
                ivImage.setColorFilter(Color.parseColor("#77000000"));
            }
        }

        // The indicator view is stored as the image's tag so the click handler can update it
        // without looking it up again.
        ivImage.setTag(ivSelect);
        ivImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean changed;
                if (multiSelect) {
                    // changed is true when the tap is about to add the path and false when it is
                    // about to remove it.
                    boolean select = selectedPhotos.contains(path);
                    if (!select) {
                        changed = true;
                    } else {
                        changed = false;
                    }

                    boolean can = true;
                    if (listener != null) {
                        //回调判断能否选中
                        can = listener.canSelect(selectedPhotos.size(), changed);
                    }

                    if (can) {
                        //刷新选中列表
                        if (!selectedPhotos.contains(path)) {
                            selectedPhotos.add(path);
                        } else {
                            selectedPhotos.remove(path);
                        }

                        ImageView iv = (ImageView) v.getTag();
                        if (changed) {
                            iv.setImageResource(R.drawable.mine_wallet_saveway_selected);
                        } else {
                            iv.setImageResource(R.drawable.mine_wallet_saveway_unselected);
                        }
                    }

                } else {
                    // Single-select mode skips canSelect and always leaves exactly one path
                    // selected.
                    selectedPhotos.clear();
                    selectedPhotos.add(path);
                    changed = true;
                }

                if (listener != null) {
                    // Called even when canSelect refused the change, and then it reports the
                    // unchanged count.
                    listener.onSelectChanged(selectedPhotos.size(), changed);
                }

            }
        });

        LinearLayout llLoading = (LinearLayout) holder.getView(R.id.ll_loading);
        AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView) holder.getView(R.id.indicator);
        // The real image is loaded by path over the grey placeholder that was set at the start of
        // convert.
        ImageLoaderHelper.displayLogoImage(context,ivImage,path);
    }

    public interface PhotoSelectListener {
        boolean canSelect(int originalCount, boolean select);

        void onSelectChanged(int selected, boolean select);
    }

}
