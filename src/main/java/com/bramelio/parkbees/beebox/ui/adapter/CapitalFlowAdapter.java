/*
 * Fills one item_b_m_capital_flow_list row per BMBCapitalFlowEntity with its type name, the date
 * from getDate(), the amount and the record description.
 */
package com.bramelio.parkbees.beebox.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BMBCapitalFlowEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 理财资金流水
 */
public class CapitalFlowAdapter extends BaseRecyclerAdapter<BMBCapitalFlowEntity> {


    public CapitalFlowAdapter(Activity context, List<BMBCapitalFlowEntity> list) {
        super(context, list);
    }

    @Override

    @SuppressLint("SimpleDateFormat")
    public void convert(ViewHolder holder, BMBCapitalFlowEntity entity) {

        holder.setText(R.id.tv_name, entity.typeName);
        holder.setText(R.id.tv_time, entity.getDate());
        holder.setText(R.id.tv_amount, entity.amount);
        // An empty or null recordDesc sets the text to "" explicitly, so a reused row does not
        // keep the description of the entry it showed before.
        if (!TextUtils.isEmpty(entity.recordDesc)) {
            holder.setText(R.id.tv_record_desc, entity.recordDesc);
        } else {
            holder.setText(R.id.tv_record_desc, "");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_b_m_capital_flow_list;
    }
}
