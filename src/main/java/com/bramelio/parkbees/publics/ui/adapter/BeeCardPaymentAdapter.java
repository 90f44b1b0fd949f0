/*
 * Binds the card choices on a payment page. Each row shows a card's name and total, its remaining
 * balance as a count or an amount, a selection mark, and for page type 19 a deduction tip. The
 * caller sets the selected card, which is tracked by card number.
 */
package com.bramelio.parkbees.publics.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.entity.BeeCardEntity;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 支付页选卡适配器
 */

public class BeeCardPaymentAdapter extends BaseRecyclerAdapter<BeeCardEntity> {
    /**
     * Compared with each card's cardNo; null leaves every row unmarked.
     */
    private String selectedCardNo;
    private int pageType;

    public String getSelectedCardNo() {
        return selectedCardNo;
    }

    /**
     * Does not refresh rows; callers must notify the adapter after changing it.
     */
    public void setSelectedCardNo(String selectedCardNo) {
        this.selectedCardNo = selectedCardNo;
    }

    public BeeCardPaymentAdapter(Activity context, List<BeeCardEntity> data, int pageType) {
        super(context, data);
        this.pageType = pageType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bee_card_payment;
    }

    @Override
    public void convert(ViewHolder holder, BeeCardEntity beeCardEntity) {
        // storageType为1时按次数显示，否则按金额显示
        if (beeCardEntity.storageType == 1) {
            // cardName and totalValue are joined before formatting, so a card named Gold with
            // total 10 becomes the single argument Gold10.
            holder.setText(R.id.tv_name,context.getString(R.string.bee_card_total_value_frequency, beeCardEntity.cardName + beeCardEntity.totalValue));
            holder.setText(R.id.tv_reset_value, context.getString(R.string.company_frequency, beeCardEntity.restValue));
            holder.setText(R.id.tv_reset_value_tip, context.getString(R.string.bee_card_payment_tip_frequency));
        } else {
            holder.setText(R.id.tv_name, context.getString(R.string.bee_card_total_value, beeCardEntity.cardName + beeCardEntity.totalValue));
            holder.setText(R.id.tv_reset_value, context.getString(R.string.company_element, beeCardEntity.restValue));
            holder.setText(R.id.tv_reset_value_tip, context.getString(R.string.bee_card_payment_tip_amount));
        }
        // cardNo must be non-null here, because equals is called on it.
        if (beeCardEntity.cardNo.equals(selectedCardNo)) {
            holder.getView(R.id.cb_select).setBackgroundResource(R.drawable.mine_wallet_saveway_selected);
        } else {
            holder.getView(R.id.cb_select).setBackgroundResource(R.drawable.mine_wallet_saveway_unselected);
        }
        // 显示月卡抵扣提示
       if(pageType == 19) {
           // pageType is fixed in the constructor, so every row shows or hides this tip the same
           // way.
           holder.setText(R.id.tv_mon_card_tip, context.getString(R.string.bee_card_payment_tip_mon_card, beeCardEntity.deductprice));
           holder.getView(R.id.tv_mon_card_tip).setVisibility(View.VISIBLE);
       } else{
           holder.getView(R.id.tv_mon_card_tip).setVisibility(View.GONE);
       }
    }
}
