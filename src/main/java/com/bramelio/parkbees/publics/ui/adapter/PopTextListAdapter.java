/*
 * Lists plain strings and colours the one equal to selectedText differently from the rest.
 */
package com.bramelio.parkbees.publics.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class PopTextListAdapter extends BaseRecyclerAdapter<String> {

    private String selectedText;

    /**
     * Refreshes every row at once, so a new selection shows immediately; null highlights no row.
     */
    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
        notifyDataSetChanged();
    }

    public PopTextListAdapter(Context context, List<String> list) {
        super(context, list);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void setData(List<String> data) {
        super.setData(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_pop_tx_list;
    }

    @Override
    public void convert(ViewHolder holder, String item) {
        TextView tvView = holder.getView(R.id.tv_name);
        tvView.setText(item);
        // item must be non-null; each row compares itself with the current selectedText when it is
        // bound.
        if(item.equals(selectedText)){
            tvView.setTextColor(context.getResources().getColor(R.color.text_grey_subtitle_56));
        } else{
            tvView.setTextColor(context.getResources().getColor(R.color.text_black_90));
        }
    }
}
