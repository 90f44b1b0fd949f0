/*
 * Binds gift entries to a row with a value and a title. convert picks the string resource for the
 * value according to the item type, and it blanks the title when the item has no name.
 */
package com.bramelio.parkbees.beeservice.ui.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.GiftListItem;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class GiftListAdapter extends BaseRecyclerAdapter<GiftListItem> {

    public GiftListAdapter(Context context, List<GiftListItem> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_investment_gift_list;
    }

    @Override
    public void convert(ViewHolder holder, GiftListItem entity) {

        // Item type 1 shows an amount, other types show a count
        if (entity.getItemType() == 1) {
            // Both branches format the number through a string resource, so the unit text comes
            // from resources rather than from the entity.
            holder.setText(R.id.tv_value, context.getString(R.string.company_element, entity.getTotalAmount()));
        } else {
            holder.setText(R.id.tv_value, context.getString(R.string.company_piece_of, entity.getQuantity()));
        }

        if (!TextUtils.isEmpty(entity.itemName)) {
            holder.setText(R.id.tv_title, entity.itemName);
        } else {
            // The explicit empty text keeps a reused row from showing the previous item's title.
            holder.setText(R.id.tv_title, "");
        }


    }
}
