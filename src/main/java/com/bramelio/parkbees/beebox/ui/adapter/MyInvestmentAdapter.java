/*
 * Binds each BMBMyInvestmentEntity into an item_my_investment_list row showing title, yield,
 * amount, due date and expected return, plus a contract button and a coupon label whose visibility
 * depends on the entity.
 */
package com.bramelio.parkbees.beebox.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.beebox.entity.BMBMyInvestmentEntity;
import com.bramelio.parkbees.beebox.ui.activity.ContractByProductPDFActivity;
import com.bramelio.parkbees.publics.base.BaseRecyclerAdapter;
import com.bramelio.parkbees.publics.utils.ViewHolder;

import java.util.List;

public class MyInvestmentAdapter extends BaseRecyclerAdapter<BMBMyInvestmentEntity> {

    public MyInvestmentAdapter(Context context, List<BMBMyInvestmentEntity> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_my_investment_list;
    }

    @Override
    public void convert(ViewHolder holder, final BMBMyInvestmentEntity investment) {
        // Empty or null text fields are written as "" rather than skipped, so a reused row never
        // shows the previous investment's values.
        if (!TextUtils.isEmpty(investment.name)) {
            holder.setText(R.id.tv_title, investment.name);
        } else {
            holder.setText(R.id.tv_title, "");
        }
        holder.setText(R.id.tv_finance_yield, investment.getYield());
        if (!TextUtils.isEmpty(investment.investmentAmount)) {
            holder.setText(R.id.tv_investment_amount, investment.investmentAmount);
        } else {
            holder.setText(R.id.tv_investment_amount, "");
        }
        holder.setText(R.id.tv_due_date, investment.getDueDate());
        if (!TextUtils.isEmpty(investment.expectedReturn)) {
            holder.setText(R.id.tv_expected_return, investment.expectedReturn);
        } else {
            holder.setText(R.id.tv_expected_return, "");
        }

        TextView bt_see_contract = (TextView) holder.getView(R.id.bt_see_contract);
        // The contract button is shown only when contractUrl is non-empty; the click listener
        // below is still attached in both cases.
        if (!TextUtils.isEmpty(investment.contractUrl)) {
            bt_see_contract.setVisibility(View.VISIBLE);
        } else {
            bt_see_contract.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so that it captures this row's investment;
        // start2 receives the adapter context cast to Activity.
        holder.getView(R.id.bt_see_contract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractByProductPDFActivity.start2((Activity) context, investment);
            }
        });

        TextView tv_label = (TextView) holder.getView(R.id.tv_label);
        // "0".equals handles a null couponType: only the exact string "0" hides the label, while
        // null or any other value shows couponMemo.
        if ("0".equals(investment.couponType)) {
            tv_label.setVisibility(View.GONE);
        } else {
            tv_label.setVisibility(View.VISIBLE);
            tv_label.setText(investment.couponMemo);
        }
    }
}
