/*
 * Binds CouponParkEntity rows into item_coupon_park_list, showing the ticket name and a validity
 * line. For named tickets it also shows the merchant and the car park the ticket is limited to.
 */
package com.bramelio.parkbees.mine.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.CouponParkEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.DateUtils2;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class CouponParkAdapter extends BaseRecyclerAdapter<CouponParkEntity> {

    /**
     * Same Activity that is handed to the base class, kept here for string lookups.
     */
    private Context activityContext;

    public CouponParkAdapter(Activity context, List<CouponParkEntity> dataset) {
        super(context, dataset);
        this.activityContext = context;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void convert(ViewHolder holder, final CouponParkEntity entity) {
        holder.setText(R.id.tv_coupon_label, entity.ticketsname);
        TextView tv_coupon_date = ((TextView) holder.getView(R.id.tv_coupon_date));
        // A validity end of 0 means no end date, so the indefinite-period text is shown. Otherwise
        // start and end both go through DateUtils2.formatDate into the two-argument
        // coupon_has_term_of_validity template.
        if (entity.getValidTimeEnd() == 0) {
            tv_coupon_date.setText(activityContext.getString(R.string.coupon_use_indefinite_period));
        } else {
            tv_coupon_date.setText(
                    activityContext.getString(R.string.coupon_has_term_of_validity,
                            DateUtils2.formatDate(entity.getValidtimestart()), DateUtils2.formatDate(entity.getValidTimeEnd())));
        }
        // With a ticket name, the amount block, merchant and coupon_use_limit park line are shown.
        // An empty or null name swaps them for the unknown-ticket view, and the merchant and park
        // texts are left unset.
        if (!TextUtils.isEmpty(entity.ticketsname)) {
            holder.getView(R.id.ll_cur_money).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_conpon_unknow).setVisibility(View.GONE);
            holder.setText(R.id.tv_coupon_limit, entity.merchantname);
            holder.setText(R.id.tv_park_name, activityContext.getString(R.string.coupon_use_limit, entity.ploname));
        } else {
            holder.getView(R.id.ll_cur_money).setVisibility(View.GONE);
            holder.getView(R.id.tv_conpon_unknow).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_park_list;
    }

}
