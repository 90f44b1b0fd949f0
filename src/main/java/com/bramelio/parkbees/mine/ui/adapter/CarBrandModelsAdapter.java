/*
 * Binds car brand entities into item_car_brand_models_list rows, showing only each brand's name.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.content.Context;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class CarBrandModelsAdapter extends BaseRecyclerAdapter<CarBrandEntity> {
    public CarBrandModelsAdapter(Context context, List<CarBrandEntity> mList) {
        super(context, mList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_brand_models_list;
    }

    @Override
    public void convert(ViewHolder holder, CarBrandEntity data) {
        holder.setText(R.id.tv_name,data.brandName);
    }
}
