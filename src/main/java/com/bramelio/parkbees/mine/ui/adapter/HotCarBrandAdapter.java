/*
 * Binds car brands into item_car_brand_hot_list rows with a name and a logo. When brandLogo cannot
 * be shown, car_models_default is used as the fallback image.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.CarBrandEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ImageLoaderHelper;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class HotCarBrandAdapter extends BaseRecyclerAdapter<CarBrandEntity> {
    public HotCarBrandAdapter(Context context, List<CarBrandEntity> mList) {
        super(context, mList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_car_brand_hot_list;
    }

    @Override
    public void convert(ViewHolder holder, CarBrandEntity data) {
        holder.setText(R.id.tv_name, data.brandName);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_logo);
        ImageLoaderHelper.displayImageOrLogo(context, imageView, data.brandLogo, R.drawable.car_models_default);
    }
}
