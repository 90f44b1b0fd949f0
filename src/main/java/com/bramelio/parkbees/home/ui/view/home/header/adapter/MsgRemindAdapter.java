/*
 * Binds month-card expiry reminders to recycler rows. Each row shows a title, lot name and plate,
 * the days left measured from a caller-supplied timestamp, and an optional renew button. The renew
 * click copies the reminder's card fields into a recharge object and a card object and hands both
 * to the presenter. setCurrentTs should be called before rows are bound; until then the reference
 * time is 0.
 */
package com.bramelio.parkbees.home.ui.view.home.header.adapter;

import android.content.Context;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.home.entity.MsgRemindEntity;
import com.bramelio.parkbees.home.presenter.HomePresenter;
import com.bramelio.parkbees.mine.entity.MonCardEntity;
import com.bramelio.parkbees.mine.entity.MonCardRechargeEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页月卡到期提醒
 */
public class MsgRemindAdapter extends BaseRecyclerAdapter<MsgRemindEntity> {

    /**
     * One day in milliseconds; the L suffix makes the product a long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private final HomePresenter presenter;
    /**
     * Reference time in milliseconds that each reminder's end time is measured against; it stays 0
     * until setCurrentTs is called.
     */
    private long currentTs;

    public MsgRemindAdapter(Context context, List<MsgRemindEntity> list, HomePresenter presenter) {
        super(context, list);
        this.presenter = presenter;
    }

    public void setCurrentTs(long currentTs) {
        this.currentTs = currentTs;
    }

    @Override
    public void setData(List<MsgRemindEntity> list) {
        // A null list is replaced with an empty one, so the base adapter never holds null.
        super.setData(list == null ? new ArrayList<MsgRemindEntity>() : list);
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_msg_remind;
    }

    @Override
    public void convert(ViewHolder holder, final MsgRemindEntity msg) {
        holder.setText(R.id.tv_remind_title, msg.title);
        holder.setText(R.id.tv_park_name, msg.ploname);
        holder.setText(R.id.tv_car_plate, msg.carnumber);
        // Integer division truncates toward zero. With 2.5 days left, (2.5 × DAY_MILLIS) /
        // DAY_MILLIS gives 2. With less than a day left it gives 0, which shows the expired text
        // below, as does any negative value.
        long daysLeft = (msg.monCardEndTime - currentTs) / DAY_MILLIS;
        holder.setText(R.id.tv_remind_days, daysLeft > 0
                ? context.getString(R.string.home_mon_card_days_left, daysLeft)
                : context.getString(R.string.home_mon_card_expired));
        View renewButton = holder.getView(R.id.bt_renew);
        // The button shows only when isOnLinePay is true, but the listener is attached either way.
        renewButton.setVisibility(msg.isOnLinePay() ? View.VISIBLE : View.GONE);
        renewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MonCardRechargeEntity rechargeEntity = new MonCardRechargeEntity();
                rechargeEntity.cardid = msg.monCardId;
                MonCardEntity monCard = new MonCardEntity();
                monCard.id = msg.monCardId;
                monCard.ploname = msg.ploname;
                monCard.carnumber = msg.carnumber;
                // Numeric reminder fields are turned into strings for the card entity; maxenddate
                // receives the raw millisecond count as text.
                monCard.unitprice = String.valueOf(msg.unitprice);
                monCard.unitnumber = String.valueOf(msg.minMonth);
                monCard.maxnum = String.valueOf(msg.maxMonth);
                monCard.maxenddate = String.valueOf(msg.monCardEndTime);
                presenter.recharge(rechargeEntity, monCard);
            }
        });
    }
}
