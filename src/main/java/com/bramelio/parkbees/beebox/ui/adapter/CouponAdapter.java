/*
 * Renders coupon rows for item_b_m_coupon_list. Each coupon gets either an interest-rate style or
 * a cash style, and the status string fixed at construction chooses coloured or grey card
 * backgrounds. Both sides of each branch set every view they style, so a row reused for a
 * different coupon is fully restyled.
 */
package com.bramelio.parkbees.beebox.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BMBCouponEntity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * 理财抵用券
 */
public class CouponAdapter extends BaseRecyclerAdapter<BMBCouponEntity> {
    /**
     * Set once in the constructor and read on every bind; there is no setter, so showing another
     * status needs a new adapter.
     */
    private String status;

    public CouponAdapter(Activity context, List<BMBCouponEntity> list, String status) {
        super(context, list);
        this.status = status;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void convert(ViewHolder holder, BMBCouponEntity entity) {
        TextView tv_element_symbol = (TextView) holder.getView(R.id.tv_element_symbol);
        TextView tv_element_sign = (TextView) holder.getView(R.id.tv_element_sign);
        // couponType "1" selects the interest style: the % sign is stripped from the value and
        // shown by tv_element_sign instead, so "1.5%" displays as "1.5". Any other type selects
        // the cash style with tv_element_symbol.
        if (entity.couponType.equals("1")) {
            holder.setText(R.id.tv_coupon_name, context.getString(R.string.b_m_box_financial_voucher_item_add_interest));
            tv_element_symbol.setVisibility(View.GONE);
            tv_element_sign.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_coupon_value, entity.couponvalue.replace("%", ""));
        } else {
            holder.setText(R.id.tv_coupon_name, context.getString(R.string.b_m_box_financial_voucher_item_cash));
            tv_element_symbol.setVisibility(View.VISIBLE);
            tv_element_sign.setVisibility(View.GONE);
            // The cash value has the company_element_only string removed, leaving just the number
            // next to the separately shown symbol.
            holder.setText(R.id.tv_coupon_value, entity.couponvalue.replace(context.getString(R.string.company_element_only), ""));
        }

        TextView tv_coupon_date = (TextView) holder.getView(R.id.tv_coupon_date);
        // The expiry line is the b_m_box_financial_voucher_item_expire format filled with
        // getEndTime(); an empty memo falls back to the default memo string.
        tv_coupon_date.setText(context.getString(R.string.b_m_box_financial_voucher_item_expire, entity.getEndTime()));
        if (!TextUtils.isEmpty(entity.couponmemo)) {
            holder.setText(R.id.tv_coupon_memo, entity.couponmemo);
        } else {
            holder.setText(R.id.tv_coupon_memo, context.getString(R.string.b_m_box_financial_voucher_item_memo));
        }

        LinearLayout ll_left = (LinearLayout) holder.getView(R.id.ll_left);
        LinearLayout ll_cost = (LinearLayout) holder.getView(R.id.ll_cost);
        // Only the first branch uses the coloured backgrounds and orange date. Both other paths
        // grey the card, and the middle one hides the date with INVISIBLE, so the date keeps its
        // layout space.
        if (status == "1") {
            ll_left.setBackgroundResource(R.drawable.mine_money_coupon01);
            ll_cost.setBackgroundResource(R.drawable.mine_money_coupon02);
            tv_coupon_date.setVisibility(View.VISIBLE);
            tv_coupon_date.setTextColor(context.getResources().getColor(R.color.text_orange));
        } else {
            if (status == "2") {
                tv_coupon_date.setVisibility(View.INVISIBLE);
            } else {
                tv_coupon_date.setVisibility(View.VISIBLE);

            }
            ll_left.setBackgroundResource(R.drawable.mine_money_coupon_grey01);
            ll_cost.setBackgroundResource(R.drawable.mine_money_coupon_grey02);
            tv_coupon_date.setTextColor(context.getResources().getColor(R.color.text_grey_subtitle_56));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_b_m_coupon_list;
    }
}
