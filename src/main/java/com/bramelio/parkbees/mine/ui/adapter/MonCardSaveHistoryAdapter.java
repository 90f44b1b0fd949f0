/*
 * Binds each monthly-card recharge record to an item_moncard_save_history row showing the payment
 * time, payment method and total amount.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;
import android.content.Context;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.MonCardSaveHistoryEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class MonCardSaveHistoryAdapter extends BaseRecyclerAdapter<MonCardSaveHistoryEntity> {
    /**
     * Kept for string lookup; holds the activity passed to the constructor.
     */
    private Context context;

    public MonCardSaveHistoryAdapter(Activity activity, List<MonCardSaveHistoryEntity> datas) {
        super(activity, datas);
        this.context = activity;
    }

    @Override
    public void convert(ViewHolder holder, MonCardSaveHistoryEntity monCardSaveHistory) {
        // The amount goes through the company_element format string with totalprice_str; the time
        // and method are set as they come. The chained setText calls rely on each call returning
        // the holder.
        holder.setText(R.id.tv_moncard_history_date, monCardSaveHistory.paytime)
                .setText(R.id.tv_moncard_pay_way, monCardSaveHistory.payway)
                .setText(R.id.tv_moncard_money_amount, context.getString(R.string.company_element, monCardSaveHistory.totalprice_str));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_moncard_save_history;
    }
}
