/*
 * Renders a single-choice list of placements. The row whose id equals selectedId shows the
 * selected icon and its discount text, and every other row shows the unselected icon with no
 * discount. setSelectedId only stores the id and does not refresh the list, so the caller must
 * trigger a redraw for the change to appear.
 */
package com.bramelio.parkbees.beeservice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.PropertyEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class PropertyPlacementAdapter extends BaseRecyclerAdapter<PropertyEntity.Placement> {

    /**
     * convert calls equals on this value, so it must stay non-null; passing null to setSelectedId
     * would make convert throw.
     */
    private String selectedId = "";

    public PropertyPlacementAdapter(Context context, List<PropertyEntity.Placement> data) {
        super(context, data);
    }

    public void setSelectedId(String id) {
        selectedId = id;
    }

    public String getSelectedId() {
        return selectedId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_property_list;
    }

    @Override
    public void convert(ViewHolder holder, PropertyEntity.Placement item) {
        ImageView cbSelect = (ImageView) holder.getView(R.id.cb_select);
        TextView tvDiscount = (TextView) holder.getView(R.id.tv_discount);

        // An item with a null id never matches. Both branches set the icon and the discount
        // visibility, so a reused row switches state fully.
        if (selectedId.equals(item.id)) {
            cbSelect.setImageResource(R.drawable.mine_wallet_saveway_selected);
            tvDiscount.setVisibility(View.VISIBLE);
            tvDiscount.setText(item.getDiscount(context));
        } else {
            cbSelect.setImageResource(R.drawable.mine_wallet_saveway_unselected);
            tvDiscount.setVisibility(View.GONE);
        }

        holder.setText(R.id.tv_name, item.name);
    }
}
