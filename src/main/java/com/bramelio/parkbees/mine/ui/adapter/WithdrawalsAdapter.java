/*
 * Binds withdrawal history entries into item_withdrawals_history rows, showing the account,
 * amount, time, reason and status name.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.app.Activity;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.WithdrawalsEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class WithdrawalsAdapter extends BaseRecyclerAdapter<WithdrawalsEntity> {

    public WithdrawalsAdapter(Activity activity, List<WithdrawalsEntity> mList) {
        super(activity, mList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_withdrawals_history;
    }

    @Override
    public void convert(ViewHolder holder, WithdrawalsEntity data) {
        holder.setText(R.id.tv_user, data.userAccount);
        holder.setText(R.id.tv_amount, data.amount);
        // Only the time is formatted, through DateUtils2.formatTime; the other fields are shown as
        // received.
        holder.setText(R.id.tv_date, DateUtils2.formatTime(data.time));
        holder.setText(R.id.tv_reason, data.reason);
        holder.setText(R.id.tv_status, data.statusName);
    }
}
