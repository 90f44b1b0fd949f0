/*
 * Lists parking lots by ploname and shows the one whose comid equals selectedComid in text_yellow;
 * all the others use text_black_90.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.ParkHistoryEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
*  <提现 历史停车场 >
*
*/
public class ParkHistoryAdapter extends BaseRecyclerAdapter<ParkHistoryEntity> {

    /**
     * Null until set, in which case no row is highlighted.
     */
    private String selectedComid;

    public void setSelectedComid(String selectedComid){
        this.selectedComid = selectedComid;
        // Redraws every row so the old highlight is removed and the new one is applied.
        notifyDataSetChanged();
    }

    public ParkHistoryAdapter(Context context, List<ParkHistoryEntity> data) {
        super(context, data);
    }


    @Override
    public void setData(List<ParkHistoryEntity> newData) {
        super.setData(newData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_history_park_pop_tx_list;
    }

    @Override
    public void convert(ViewHolder holder, ParkHistoryEntity info) {
        TextView textView = (TextView) holder.getView(R.id.tv_name);
        textView.setText(info.ploname);

        // The color is set in both branches so recycled rows never keep a stale highlight.
        if(info.comid.equals(selectedComid)){
            textView.setTextColor(context.getResources().getColor(R.color.text_yellow));
        }else{
            textView.setTextColor(context.getResources().getColor(R.color.text_black_90));
        }
    }
}
