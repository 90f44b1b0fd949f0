/*
 * Binds car brands into an alphabetical list and answers side index-bar lookups. setData records
 * the data index where each distinct firstAbb first appears, and keeps the letters in order of
 * appearance. convert shows a letter header only on rows whose index is one of those first
 * positions. getPositionForLetter and getLetters read the same index, so it must be built by
 * setData before either is used.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆品牌列表索引适配器
 */
public class CarBrandIndexAdapter extends BaseRecyclerAdapter<CarBrandEntity> {

    /**
     * Maps a first letter, stored as its char code, to the index of its first brand. For example,
     * [Audi 'A', BMW 'B', Benz 'B'] gives {A:0, B:1}, and letters becomes ["A", "B"].
     */
    private final SparseIntArray letterPositions = new SparseIntArray();
    // 保存所有不同的首个字母
    private final List<String> letters = new ArrayList<>();

    /**
     * Reads only the first character of text, so an empty string throws. Returns -1 for a letter
     * with no brands; the result is a data index and excludes any header rows.
     */
    public int getPositionForLetter(String text) {
        int index = letterPositions.indexOfKey(text.charAt(0));
        if (index >= 0) {
            return letterPositions.valueAt(index);
        }
        return -1;
    }

    public CarBrandIndexAdapter(Context context, List<CarBrandEntity> list) {
        super(context, list);
    }

    /**
     * Empties the data list and both indexes together, because setData only adds letters that are
     * not yet recorded and keeps old positions.
     */
    public void clearIndex() {
        data.clear();
        letterPositions.clear();
        letters.clear();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_brand_list;
    }

    @Override
    public void convert(ViewHolder holder, CarBrandEntity data) {
        //根据第一个字母对数据进行索引和分组
        holder.setText(R.id.tv_name, data.brandName);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);
        ImageLoaderHelper.displayImageOrLogo(context, imageView, data.brandLogo, R.drawable.car_models_default);
        TextView tvLetter = (TextView) holder.getView(R.id.tv_letter);
        // Subtracts the header rows so the adapter position can be compared with the data indexes
        // stored in letterPositions.
        int position = currentPosition - getHeaderCount();
        // Only the first brand of each letter gets a header, so the list must arrive grouped by
        // letter for the headers to line up.
        if (letterPositions.indexOfValue(position) >= 0) {
            char tag = data.firstAbb;
            tvLetter.setText(String.valueOf(tag));
            if (tvLetter.getVisibility() != View.VISIBLE) {
                tvLetter.setVisibility(View.VISIBLE);
            }
        } else {
            if (tvLetter.getVisibility() != View.GONE) {
                tvLetter.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setData(List<CarBrandEntity> data) {
        super.setData(data);
        for (int i = 0; i < data.size(); i++) {
            CarBrandEntity entity = data.get(i);
            // Only the first occurrence of each letter is stored; later items with the same letter
            // leave the index unchanged.
            if (letterPositions.indexOfKey(entity.firstAbb) < 0) {
                letterPositions.put(entity.firstAbb, i);
                letters.add(String.valueOf(entity.firstAbb));
            }
        }
    }
    /**
     * With mixHeader, the hot brand key is placed at index 0 and the letters shift up by one, e.g.
     * [hot, "A", "B"].
     */
    public String[] getLetters(boolean mixHeader) {
        String[] stringArray = null;
        if(mixHeader){
            stringArray = new String[letters.size()+1];
            stringArray[0] = context.getString(R.string.select_car_brand_hot_key);
        }else {
            stringArray = new String[letters.size()];
        }
        for (int i=0;i<letters.size();i++){
            if(mixHeader)
                stringArray[i+1] = String.valueOf(letters.get(i));
            else
                stringArray[i] = String.valueOf(letters.get(i));
        }
        return stringArray;
    }
}
