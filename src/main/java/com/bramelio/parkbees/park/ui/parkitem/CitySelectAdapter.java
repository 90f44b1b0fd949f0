/*
 * Binds each SelectCityEntity to one grid cell of item_city_select_gridview by writing its
 * cityname into tv_city_select.
 */
package com.bramelio.parkbees.park.ui.parkitem;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.entity.SelectCityEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/*
* 城市选择适配器
* */

public class CitySelectAdapter extends BaseRecyclerAdapter<SelectCityEntity> {

    public CitySelectAdapter(Activity context, List<SelectCityEntity> mData) {
        super(context, mData);

    }
    @Override
    public int getLayoutId() {
        return R.layout.item_city_select_gridview;
    }

    /**
     * Only the name is shown; no other field of the entity is bound.
     */
    @Override
    public void convert(ViewHolder holder, SelectCityEntity object) {
        //城市
        holder.setText(R.id.tv_city_select, object.cityname);
    }
}
