/*
 * Shows a list of photo albums in a popup and reports the tapped album to a listener. The caller
 * passes an inflated content view that must hold a ListView with id id_list_dir. The private
 * adapter and the click handler read the same albums list, so a row position maps straight to an
 * album, and each row shows the album's first image, name and image count.
 */
package com.bramelio.parkbees.mine.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.AlbumPhotoEntity;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;

import java.util.List;

/**
 * 相册目录选择弹窗
 */
public class AlbumPopupWindow extends PopupWindow {

    private List<AlbumPhotoEntity> albums;
    /**
     * Null until setOnAlbumSelectListener is called, and taps are ignored while it is null.
     */
    private OnAlbumSelectListener onAlbumSelectListener;

    public interface OnAlbumSelectListener {
        void onAlbumSelected(AlbumPhotoEntity album);
    }

    public AlbumPopupWindow(int width, int height, List<AlbumPhotoEntity> albums, View contentView) {
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is shown.
        super(contentView, width, height, true);
        this.albums = albums;
        // A fully transparent background is set so that setOutsideTouchable below can close the
        // popup on outside taps.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
        listView.setAdapter(new AlbumAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onAlbumSelectListener != null) {
                    // The popup stays open after a pick unless the listener dismisses it.
                    onAlbumSelectListener.onAlbumSelected(AlbumPopupWindow.this.albums.get(position));
                }
            }
        });
    }

    public void setOnAlbumSelectListener(OnAlbumSelectListener listener) {
        this.onAlbumSelectListener = listener;
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public AlbumPhotoEntity getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, so every field below must be set on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_dir, parent, false);
            }
            AlbumPhotoEntity album = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            ImageLoaderHelper.displayImage(parent.getContext(), image, album.getFirstImagePath());
            ((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(album.getName());
            ((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(String.valueOf(album.getCount()));
            return convertView;
        }
    }
}
