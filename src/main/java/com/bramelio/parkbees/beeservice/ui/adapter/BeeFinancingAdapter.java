/*
 * Binds each financing product to a list row showing its title, its yield without the percent
 * sign, its minimum amount formatted through a string resource, its duration and up to two labels.
 * A tap on the row opens the detail screen for that entity. getLayoutId names the row layout, and
 * convert fills that row for one item.
 */
package com.bramelio.parkbees.beeservice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beeservice.entity.BeeFinancingEntity;
import com.bramelio.parkbees.beeservice.ui.activity.BeeFinancingDetailActivity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

/**
 * Describe: 理财列表
 */
public class BeeFinancingAdapter extends BaseRecyclerAdapter<BeeFinancingEntity> {

    public BeeFinancingAdapter(Context context, List<BeeFinancingEntity> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bee_financing_list;
    }

    @Override
    public void convert(ViewHolder holder, final BeeFinancingEntity entity) {

        // An empty field skips its setText, so that view keeps whatever text it already had.
        if (!TextUtils.isEmpty(entity.name)) {
            holder.setText(R.id.tv_title, entity.name);
        }

        if (!TextUtils.isEmpty(entity.getYield())) {
            // Only the percent sign is stripped, so a yield of "8.5%" is shown as "8.5".
            holder.setText(R.id.tv_finance_yield, entity.getYield().replace("%", ""));
        }

        if (!TextUtils.isEmpty(entity.getMinAmount())) {
            holder.setText(R.id.tv_investment_amount, context.getString(R.string.company_element, entity.getMinAmount()));
        }

        if (!TextUtils.isEmpty(entity.productDuration)) {
            holder.setText(R.id.tv_term_of_investment, entity.productDuration);
        }

        TextView tvLabel1 = (TextView) holder.getView(R.id.tv_label_1);
        TextView tvLabel2 = (TextView) holder.getView(R.id.tv_label_2);

        // Both label views get an explicit visibility in every branch, so a reused row never shows
        // a stale label. With ["A"], label 1 shows "A" and label 2 is hidden; with [], both are
        // hidden; any labels after the second are ignored.
        if (entity.getLabelList().length >= 1) {
            tvLabel1.setText(entity.getLabelList()[0]);
            tvLabel1.setVisibility(View.VISIBLE);

            if (entity.getLabelList().length >= 2) {
                tvLabel2.setText(entity.getLabelList()[1]);
                tvLabel2.setVisibility(View.VISIBLE);
            } else {
                tvLabel2.setVisibility(View.GONE);
            }
        } else {
            tvLabel1.setVisibility(View.GONE);
            tvLabel2.setVisibility(View.GONE);
        }

        holder.getView(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires that the adapter was created with an Activity context.
                BeeFinancingDetailActivity.start((Activity)context, entity);
            }
        });

    }
}
