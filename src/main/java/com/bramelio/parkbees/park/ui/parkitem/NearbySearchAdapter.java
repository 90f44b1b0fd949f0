/*
 * Fills each nearby-search result row from a SearchResultEntity. It shows the name with the last
 * search keyword highlighted in text_yellow, then the distance, the address or a fallback text,
 * and an icon picked by ptype.
 */
package com.bramelio.parkbees.park.ui.parkitem;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.park.presenter.SearchHistoryPresenter;
import com.bramelio.parkbees.park.entity.SearchResultEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/*
* 附近搜索结果列表适配器
* */

public class NearbySearchAdapter extends BaseRecyclerAdapter<SearchResultEntity> {

    public NearbySearchAdapter(Activity context, List<SearchResultEntity> mData) {
        super(context, mData);
        // Stores the activity in the context field, which convert later uses for colours and
        // strings.
        this.context = context;
    }

    /**
     * The keyword comes from the static SearchHistoryPresenter.lastKeyword at each bind, so rows
     * bound after it changes highlight the new keyword.
     */
    @Override
    public void convert(ViewHolder holder, SearchResultEntity object) {
        //名称
        holder.setHighlightText(R.id.tv_parkname, object.ploname, SearchHistoryPresenter.lastKeyword, context.getResources().getColor(R.color.text_yellow))
                //距离
                .setText(R.id.tv_distance, object.distanceStr);
        //地址
        if (!TextUtils.isEmpty(object.address)) {
            holder.setText(R.id.tv_parkaddress, object.address);
        } else {
            // A null or empty address shows the unknown placeholder instead of a blank line.
            holder.setText(R.id.tv_parkaddress, context.getString(R.string.unknown));
        }

        //图标
        ImageView parkingLogo = holder.getView(R.id.iv_logo);
        // Only ptype 1 gets the parking-lot icon; any other value, 0 included, gets the location
        // icon.
        if (object.ptype == 1) {
            parkingLogo.setImageResource(R.drawable.nearby_search_parkinglot);
        } else {
            parkingLogo.setImageResource(R.drawable.nearby_search_location);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result;
    }
}
